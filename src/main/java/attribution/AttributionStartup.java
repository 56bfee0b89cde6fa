/*
 * Carries the startup report URL from the report configuration to the thread that ReportCallback
 * starts.
 */
package attribution;

/** The startup event that BackgroundTask type 2 posts to url. */
public final class AttributionStartup {

    public final String url;

    public AttributionStartup(String url) {
        this.url = url;
    }
}
