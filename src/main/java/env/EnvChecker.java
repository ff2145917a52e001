package env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Tells a debuggable (test) build, which uses the fixed keys, from a release build. */
public final class EnvChecker {

    private EnvChecker() {
    }

    /**
     * True only when the installed app carries the debuggable flag; otherwise false.
     */
    public static boolean useFixedKey(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
