/*
 * Wraps getApplicationContext in one enum instance, which Analytics.report calls before it builds
 * a log.
 */
package analytics;

import android.content.Context;

public final class AppContextHolder {

    private AppContextHolder() {
    }

    /** Hands out the application context, so no log keeps an activity alive. */
    public enum ContextProvider {
        INSTANCE;

        public Context provide(Context context) {
            return context.getApplicationContext();
        }
    }
}
