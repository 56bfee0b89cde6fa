// Stand-in for the maker's report SDK (not served): app id, channel and version from the manifest.
package com.qb.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class Properties {

    private static volatile Properties instance;

    private final String appId;
    private final String channel;
    private final String appVersion;

    private Properties(String appId, String channel, String appVersion) {
        this.appId = appId;
        this.channel = channel;
        this.appVersion = appVersion;
    }

    static void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            instance = new Properties(meta == null ? "" : meta.getString("QB_APP_ID", ""),
                    meta == null ? "" : meta.getString("UMENG_CHANNEL", ""), version == null ? "" : version);
        } catch (PackageManager.NameNotFoundException e) {
            instance = new Properties("", "", "");
        }
    }

    public static Properties getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public static String getProperty(String key, String defaultValue) {
        return "$appVersion".equals(key) ? instance.appVersion : defaultValue;
    }
}
