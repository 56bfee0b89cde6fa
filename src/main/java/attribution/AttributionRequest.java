/*
 * Holds the state of one attribution run, shared by worker threads and main-looper tasks.
 * requestAttribution starts a thread named "attribution" that runs BackgroundTask with type 3 on
 * this request. Outcomes come back through onResult, which stores any outcome that did not time
 * out in shared preferences. dispatchResult then records the outcome and posts the callback to the
 * main looper. AttributionTask's timeout claims finished with compareAndSet, so it acts only when
 * nothing has set that flag first.
 */
package attribution;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callbacks.BackgroundTask;

import java.util.concurrent.atomic.AtomicBoolean;

/** One attribution of this install: the request state that BackgroundTask type 3 works on. */
public final class AttributionRequest {

    public static final class AttributionResult {
        public String realPlatform;
    }

    /** Retries, the timeout and the callback run on the main looper; the requests on threads. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timeout in AttributionTask ends the run only if it is the one that changes this from
     * false to true.
     */
    public final AtomicBoolean finished = new AtomicBoolean();
    /**
     * Holds the last outcome passed to dispatchResult; a timeout stores false here.
     */
    public final AtomicBoolean attributed = new AtomicBoolean();
    public volatile boolean enabled = true;
    /** Milliseconds until the timeout task ends the attribution. */
    public long timeout;
    public final String baseUrl;
    public volatile int requestCount;
    /**
     * Volatile, so a callback set on one thread is seen by the thread that dispatches the result.
     */
    private volatile Runnable callback;

    public AttributionRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void requestAttribution(Context context) {
        new Thread(new BackgroundTask(this, context, 3), "attribution").start();
    }

    public void onResult(Context context, boolean attributed, boolean timedOut) {
        // A timed-out result is not kept, so the next launch asks the server again
        if (!timedOut) {
            // Mode 0 is MODE_PRIVATE. An attributed install is stored as "1" and any other outcome
            // as "2", and apply writes in the background.
            context.getSharedPreferences("qb-report-qb-adapter", 0).edit()
                    .putString("attribution_info", attributed ? "1" : "2").apply();
        }
        dispatchResult(context, attributed, timedOut);
    }

    public void dispatchResult(Context context, boolean attributed, boolean timedOut) {
        this.attributed.set(attributed);
        // Read once into a local, so a setCallback on another thread cannot change it between the
        // null check and the post.
        Runnable callback = this.callback;
        if (callback != null) {
            // Posting runs the callback on the main thread, whichever thread delivered the result.
            // With no callback set, the outcome is only recorded in attributed.
            handler.post(callback);
        }
    }
}
