/*
 * A Runnable tied to one AttributionRequest and its context. Any type other than 1 starts another
 * attribution thread through requestAttribution. Type 1 acts as the timeout.
 */
package attribution;

import android.content.Context;

/** Type 1 is the timeout of an attribution; any other type runs its request again. */
public final class AttributionTask implements Runnable {

    private final AttributionRequest request;
    private final Context context;
    private final int type;

    public AttributionTask(AttributionRequest request, Context context, int type) {
        this.request = request;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        // Only the first claim of finished ends the run; if something has already set it, the
        // timeout does nothing. timedOut true makes onResult skip the stored value and dispatch
        // false.
        if (type != 1) {
            request.requestAttribution(context);
        } else if (request.finished.compareAndSet(false, true)) {
            // Pending retries go, and the attribution ends as not attributed
            request.handler.removeCallbacksAndMessages(null);
            request.onResult(context, false, true);
        }
    }
}
