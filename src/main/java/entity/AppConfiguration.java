/*
 * Model of the server's app configuration, read only through getters. App holds contact details
 * and a VIP check flag. Attribute holds whether attribution is open, its timeout and a VIP flag.
 * With no setters, an absent section stays null and absent flags and times stay false and 0.
 */
package entity;

/** The app configuration that the server hands out for a token. */
public class AppConfiguration {

    /**
     * Null when the answer has no app section, so callers must check before reading it.
     */
    private App app;
    private Attribute attribute;

    public App getApp() {
        return app;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public static class App {
        private String email;
        private String customerService;
        private boolean vipChecked;

        public String getEmail() {
            return email;
        }

        public String getCustomerService() {
            return customerService;
        }

        public boolean getVipChecked() {
            return vipChecked;
        }
    }

    /** Attribution settings, and whether the configuration makes everyone VIP. */
    public static class Attribute {
        private boolean open;
        /** Milliseconds. */
        private long timeout;
        private boolean vip;

        public boolean getOpen() {
            return open;
        }

        public long getTimeout() {
            return timeout;
        }

        public boolean getVip() {
            return vip;
        }
    }
}
