// Stand-in for the maker's report SDK (not served): makes the device id once and keeps it.
package com.qb.report;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class QBReporter {

    private static Context context;

    private QBReporter() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        Properties.init(context);
        updateDeviceInfo();
    }

    public static void updateDeviceInfo() {
        SharedPreferences prefs = context.getSharedPreferences("qb-report", Context.MODE_PRIVATE);
        String id = prefs.getString("qid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("qid", id).apply();
        }
        DeviceConfigure.qid = id;
    }
}
