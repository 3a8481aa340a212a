package lib.sdk.provider;

/**
 * Stand-in for the default provider of an outside module and logging library; the app only
 * creates it and hands it to AppResources.
 */
public class DefaultProvider {
}
