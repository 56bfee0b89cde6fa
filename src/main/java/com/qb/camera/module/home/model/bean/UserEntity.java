/*
 * Holds the VIP state the server sends for a user: an expiry time, a permanent flag, and the
 * server's current time used by isExpired.
 */
package com.qb.camera.module.home.model.bean;

/** The user as the app's server answers it. */
public class UserEntity {

    private long vipExpireTime;
    private boolean permanent;
    private Long currentTimeMillis;

    public Long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public boolean isPermanent() {
        return permanent;
    }

    /** Measured on the server's clock when it sent one, so the device's clock grants nothing. */
    public boolean isExpired() {
        // A null or 0 server time falls back to the device clock. Example: vipExpireTime 1000 with
        // currentTimeMillis 1000 counts as expired, since the test is <=.
        long now = currentTimeMillis != null && currentTimeMillis != 0L ? currentTimeMillis : System.currentTimeMillis();
        return vipExpireTime <= now;
    }
}
