/*
 * Builds report log records for the attribution client and passes them to one shared log producer
 * client. report has createLog stamp the app id, channel, device id and package name on a record.
 * It then adds the action, the label and any extra pairs, and hands the record to send. send
 * creates the client on its first call and adds every record to that same client.
 */
package analytics;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.qb.report.DeviceConfigure;
import com.qb.report.Properties;

import java.util.Map;

/** Report logs of the attribution client, sent through the log producer. */
public final class Analytics {

    /**
     * Created on the first send and then kept for the whole process; send is synchronized, so two
     * threads cannot each create a client.
     */
    private static LogProducerClient client;

    private Analytics() {
    }

    /** A log that already names the app and the device. */
    public static Log createLog(Context context) {
        Log log = new Log();
        log.putContent("app_id", Properties.getInstance().getAppId());
        log.putContent("channel", Properties.getInstance().getChannel());
        log.putContent("sm_did", DeviceConfigure.getQID());
        log.putContent("package", context.getPackageName());
        return log;
    }

    public static synchronized void send(Context context, Log log) {
        if (client == null) {
            client = new LogProducerClient();
        }
        client.addLog(log);
    }

    /**
     * A null extra adds nothing; otherwise its entries are put after action and label, in the
     * map's iteration order.
     */
    public static void report(Context context, String action, String label, Map<String, String> extra) {
        // The application context goes to createLog, which reads only the package name from it.
        Log log = createLog(AppContextHolder.ContextProvider.INSTANCE.provide(context));
        log.putContent("action", action);
        log.putContent("label", label);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                log.putContent(entry.getKey(), entry.getValue());
            }
        }
        send(context, log);
    }
}
