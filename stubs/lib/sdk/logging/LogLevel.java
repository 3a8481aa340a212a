package lib.sdk.logging;

/**
 * Stand-in for the log levels of an outside module and logging library.
 */
public enum LogLevel {
    INFO
}
