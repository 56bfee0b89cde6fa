// Stand-in for the maker's report SDK (not served): the device id that QBReporter keeps.
package com.qb.report;

import android.content.Context;
import android.provider.Settings;

public final class DeviceConfigure {

    public interface Callback {
        void onResult(String value);
    }

    static volatile String qid = "";

    private DeviceConfigure() {
    }

    /** The device id, "" until QBReporter has made it. */
    public static String getQID() {
        return qid;
    }

    /** Answers "did" with the device id; no OAID provider exists here, so "oaid" is answered "". */
    public static void get(String key, Callback callback) {
        callback.onResult("did".equals(key) ? qid : "");
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
