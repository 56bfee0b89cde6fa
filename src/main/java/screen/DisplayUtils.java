/*
 * Reads the width in pixels from the system Resources, so no Context is needed.
 */
package screen;

import android.content.res.Resources;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
