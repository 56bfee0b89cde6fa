/*
 * Builds debug messages by replacing each "{}" in turn with the next argument, then writes the
 * result to logcat under the QBReport tag.
 */
package analytics;

import android.util.Log;

/** Debug logging of the report client; "{}" in a message takes the next argument. */
public final class DebugLog {

    public static final Config config = new Config();

    public static final class Config {
        public volatile boolean enabled;
    }

    private DebugLog() {
    }

    /**
     * Example: the format "a {} b {}" with the single argument 1 gives "a 1 b {}". When there are
     * more arguments than placeholders, the loop stops at the first failed indexOf and the rest
     * are dropped.
     */
    public static void debug(String format, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(format, from, at).append(arg);
            from = at + 2;
        }
        // Appends the text after the last placeholder that was filled, including any placeholders
        // still left without an argument.
        out.append(format.substring(from));
        Log.d("QBReport", out.toString());
    }
}
