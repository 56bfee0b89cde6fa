// Stand-in for ThinkingData's analytics SDK (not served): keeps what it is given, writes events to logcat.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private static final String TAG = "ThinkingAnalytics";
    private static volatile long timeOffset;

    private final String appId;
    private String accountId = "";
    private String distinctId = "";
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    private DynamicSuperPropertiesTracker dynamicTracker;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    /**
     * This stub ignores context and serverUrl and makes a new object on every call. The
     * ThinkingData SDK uploads tracked events to serverUrl, while track here only writes them to
     * logcat.
     */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return new ThinkingAnalyticsSDK(appId);
    }

    /** Event times follow the server's clock from now on. */
    public static void calibrateTime(long serverTimeMillis) {
        timeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(properties, superProperties, true);
    }

    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
    }

    public synchronized void user_set(JSONObject properties) {
        merge(properties, userProperties, true);
        Log.i(TAG, appId + " user_set " + userProperties);
    }

    /** Keeps the first value of each property. */
    public synchronized void user_setOnce(JSONObject properties) {
        merge(properties, userProperties, false);
        Log.i(TAG, appId + " user_setOnce " + userProperties);
    }

    public synchronized void track(String event) {
        JSONObject properties = new JSONObject();
        merge(superProperties, properties, true);
        if (dynamicTracker != null) {
            merge(dynamicTracker.getDynamicSuperProperties(), properties, true);
        }
        Log.i(TAG, appId + " " + event + " account=" + accountId + " distinct=" + distinctId
                + " time=" + (System.currentTimeMillis() + timeOffset) + " " + properties);
    }

    private static void merge(JSONObject from, JSONObject into, boolean overwrite) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (overwrite || !into.has(key)) {
                    into.put(key, from.get(key));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }
}
