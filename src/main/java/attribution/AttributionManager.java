/*
 * Keeps one process-wide attribution manager, created lazily through the holder-class idiom. It
 * stores the application context and an AttributionRequest whose base URL is the server_url
 * resource followed by "attribution".
 */
package attribution;

import android.content.Context;

import com.tuopu.axxja.R;

public final class AttributionManager {

    public static final class Holder {
        public static final AttributionManager instance = new AttributionManager();
    }

    public AttributionRequest request;
    public Context context;

    /** App calls this on each start: a fresh request against the app's server. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Every call replaces request, so the finished and attributed flags start fresh on each
        // start.
        request = new AttributionRequest(context.getString(R.string.server_url) + "attribution");
    }
}
