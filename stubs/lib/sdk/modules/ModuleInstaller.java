package lib.sdk.modules;

import android.app.Application;

/**
 * Stand-in for the module installer of an outside module and logging library. init takes the
 * application as the handler of install requests when it is one; requestInstall is what the
 * library does when a feature needs a module: it asks that handler, or fails without one.
 */
public class ModuleInstaller {
    public enum Status {
        INSTALLED, FAILED
    }

    public interface Callback {
        void onResult(Status status);
    }

    public interface InstallHandler {
        void requestInstall(String module, Callback callback);
    }

    private static InstallHandler handler;

    public static void init(Application application) {
        handler = application instanceof InstallHandler ? (InstallHandler) application : null;
    }

    public static void requestInstall(String module, Callback callback) {
        if (handler == null) {
            callback.onResult(Status.FAILED);
        } else {
            handler.requestInstall(module, callback);
        }
    }
}
