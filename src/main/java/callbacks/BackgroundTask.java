/*
 * Runs one of several deferred jobs on whichever thread executes it, with taskType choosing the
 * job and target and extra holding its two inputs, cast to the types that job expects. Type 0
 * places a view over a figure and reveals it. Type 1 sends a WeChat payment request built from
 * order JSON. Type 2 waits for device identifiers and then posts a startup event. Every other type
 * runs one attribution query and schedules retries on the request's handler. Any throwable,
 * checked or not, is passed through sneakyThrow so it leaves run unchanged.
 */
package callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import analytics.Analytics;
import analytics.AppContextHolder;
import analytics.DebugLog;
import attribution.AttributionRequest;
import attribution.AttributionStartup;
import attribution.AttributionTask;
import attribution.OaidLatchCallback;
import com.aliyun.sls.android.producer.Log;
import com.qb.report.DeviceConfigure;
import com.qb.report.Properties;
import com.tencent.mm.opensdk.modelpay.PayReq;
import http.HttpClient;
import pay.WechatPayHandler;
import util.NetworkUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {

    /**
     * Selects the job in run: 0, 1 or 2, or any other value for the attribution query.
     */
    public final int taskType;
    /**
     * First input of the job; its runtime type must match the cast in the chosen case, or run
     * throws ClassCastException.
     */
    public final Object target;
    /**
     * Second input: a FigureEntity, a WechatPayHandler or a Context, depending on taskType.
     */
    public final Object extra;

    public BackgroundTask(Object target, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        try {
            // Used only by the default case to hold the parsed result before it is copied into
            // attributionResult2.
            AttributionRequest.AttributionResult attributionResult;
            switch (this.taskType) {
                case 0:
                    // Place the view centered on the figure's position
                    View it = (View) this.target;
                    FigureEntity figureEntity = (FigureEntity) this.extra;
                    // This case changes views, which Android allows only on the main thread.
                    it.setRotation(figureEntity.getCurrentRotation());
                    // Subtracting half the width turns the centre into a left edge: centre x 300
                    // with width 100 gives x 250. Half sizes use integer division, so a width of
                    // 101 also subtracts 50.
                    it.setX(figureEntity.getCenterX() - (it.getWidth() / 2));
                    it.setY(figureEntity.getCenterY() - (it.getHeight() / 2));
                    // The view stays hidden until it has been rotated and moved into place.
                    it.setVisibility(View.VISIBLE);
                    it.requestLayout();
                    return;
                case 1:
                    // Start a WeChat payment from the order info JSON
                    String orderInfo = (String) this.target;
                    WechatPayHandler payHandler = (WechatPayHandler) this.extra;
                    // Text that is not valid JSON makes this constructor throw JSONException,
                    // which leaves run through sneakyThrow. A missing key below does not throw,
                    // because optString returns an empty string for it.
                    JSONObject successObj = new JSONObject(orderInfo);
                    PayReq payReq = new PayReq();
                    payReq.appId = successObj.optString("appid");
                    payReq.partnerId = successObj.optString("partnerid");
                    payReq.prepayId = successObj.optString("prepayid");
                    payReq.nonceStr = successObj.optString("noncestr");
                    payReq.timeStamp = successObj.optString("timestamp");
                    payReq.packageValue = successObj.optString("package");
                    payReq.sign = successObj.optString("sign");
                    payHandler.wxApi.sendReq(payReq);
                    return;
                case 2:
                    AttributionStartup startup = (AttributionStartup) this.target;
                    Context context = (Context) this.extra;
                    // Wait until the device QID and OAID are available
                    while (TextUtils.isEmpty(DeviceConfigure.getQID())) {
                        try {
                            // Polls every 200 ms with no time limit and keeps polling after an
                            // interrupt, so this case blocks its thread until a QID appears and
                            // must not run on the main thread.
                            Thread.sleep(200L);
                        } catch (InterruptedException unused) {
                        }
                    }
                    // A one-count latch is handed to OaidLatchCallback for the oaid lookup; await
                    // blocks with no timeout until the latch reaches zero, and an interrupt only
                    // ends the wait early.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    DeviceConfigure.get("oaid", new OaidLatchCallback(countDownLatch));
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException unused2) {
                    }
                    try {
                        String appId = Properties.getInstance().getAppId();
                        String qid = DeviceConfigure.getQID();
                        HttpClient httpClient = new HttpClient();
                        HttpClient.HttpRequest defaultHttpRequest = new HttpClient.DefaultHttpRequest();
                        defaultHttpRequest.url = startup.url;
                        // Method code 1 is sent with the JSON body built below, while the default
                        // case uses code 0 with its parameters in the URL.
                        defaultHttpRequest.method = 1;
                        JSONObject other = new JSONObject();
                        other.put("event", "startup");
                        other.put("appId", appId);
                        other.put("smDid", qid);
                        other.put("ipv6", NetworkUtils.getIpv6Address());
                        String reqBody = other.toString();
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        defaultHttpRequest.body = reqBody.getBytes();
                        HttpClient.HttpResponse response = httpClient.execute(defaultHttpRequest);
                        String responseBody = response.body().string();
                        // Request and response details are logged only when debug logging is
                        // enabled; if the headers map is null, an empty header string is logged.
                        if (DebugLog.config.enabled) {
                            DebugLog.debug("QBAttributionClient#run: url {}", defaultHttpRequest.url);
                            Map<String, String> map = defaultHttpRequest.headers;
                            StringBuilder headerBuilder = new StringBuilder();
                            if (map != null) {
                                for (String str : map.keySet()) {
                                    headerBuilder.append(str);
                                    headerBuilder.append(":");
                                    headerBuilder.append(map.get(str));
                                    headerBuilder.append("\n");
                                }
                            }
                            DebugLog.debug("QBAttributionClient#run: headers\n{}", headerBuilder.toString());
                            DebugLog.debug("QBAttributionClient#run: reqBody\n{}", reqBody);
                            DebugLog.debug("QBAttributionClient#run: response {}", responseBody);
                        }
                        // Only the HTTP status code is reported, as the label of a
                        // cs_startup_status analytics log; the response body is logged but not
                        // parsed.
                        int statusCode = response.code;
                        Log log = Analytics.createLog(AppContextHolder.ContextProvider.INSTANCE.provide(context));
                        log.putContent("action", "cs_startup_status");
                        log.putContent("label", String.valueOf(statusCode));
                        Analytics.send(context, log);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    // Any taskType other than 0, 1 or 2 ends up here and makes one attribution
                    // attempt for the request in target.
                    AttributionRequest attributionRequest = (AttributionRequest) this.target;
                    Context context2 = (Context) this.extra;
                    // The start time is taken before the request, so the retry delay below
                    // includes the time the HTTP call took.
                    long currentTimeMillis = System.currentTimeMillis();
                    // The counter rises before the request, so the logged count includes this
                    // attempt.
                    attributionRequest.requestCount++;
                    AttributionRequest.AttributionResult attributionResult2 = null;
                    try {
                        String appId2 = Properties.getInstance().getAppId();
                        String qid2 = DeviceConfigure.getQID();
                        String property = Properties.getProperty("$appVersion", "");
                        String channel = Properties.getInstance().getChannel();
                        HttpClient httpClient2 = new HttpClient();
                        HttpClient.HttpRequest defaultHttpRequest2 = new HttpClient.DefaultHttpRequest();
                        // Parameters are joined into the query string as they are, without URL
                        // encoding.
                        defaultHttpRequest2.url = attributionRequest.baseUrl + "?appId=" + appId2 + "&smDid=" + qid2 + "&appVersion=" + property + "&channel=" + channel;
                        defaultHttpRequest2.method = 0;
                        HttpClient.HttpResponse response2 = httpClient2.execute(defaultHttpRequest2);
                        String responseBody2 = response2.body().string();
                        if (DebugLog.config.enabled) {
                            DebugLog.debug("QBAttributionRequest#run: 第{}次 url {}", attributionRequest.requestCount, defaultHttpRequest2.url);
                            DebugLog.debug("QBAttributionRequest#run: 第{}次 response {}", attributionRequest.requestCount, responseBody2);
                        }
                        // A result is built only for status 200 with a data object. Any other
                        // status, a missing data object, or an exception while requesting or
                        // parsing leaves attributionResult2 null, which leads to a retry.
                        if (response2.code == 200) {
                            JSONObject optJSONObject = new JSONObject(responseBody2).optJSONObject("data");
                            if (optJSONObject != null) {
                                attributionResult = new AttributionRequest.AttributionResult();
                                // realPlatform defaults to an empty string when the key is absent,
                                // and that later counts as not attributed.
                                attributionResult.realPlatform = optJSONObject.optString("realPlatform", "");
                            } else {
                                attributionResult = null;
                            }
                            attributionResult2 = attributionResult;
                        }
                    } catch (Exception unused4) {
                    }
                    // Once finished has been set, later attempts end here without scheduling or
                    // reporting anything.
                    if (!attributionRequest.finished.get()) {
                        // No result yet: retry, at most once per second
                        if (attributionResult2 == null) {
                            // elapsed counts from the start of this attempt: a call that took 300
                            // ms schedules the next attempt 700 ms later, while one that took 1500
                            // ms posts it at once.
                            long elapsed = System.currentTimeMillis() - currentTimeMillis;
                            if (elapsed < 1000) {
                                // Retries are new AttributionTask objects, with type 7 when
                                // delayed and type 4 when posted directly.
                                attributionRequest.handler.postDelayed(new AttributionTask(attributionRequest, context2, 7), 1000 - elapsed);
                                return;
                            } else {
                                attributionRequest.handler.post(new AttributionTask(attributionRequest, context2, 4));
                                return;
                            }
                        }
                        // Setting finished before removeCallbacksAndMessages(null) drops every
                        // pending retry on the handler and makes any attempt still running skip
                        // its report.
                        attributionRequest.finished.set(true);
                        attributionRequest.handler.removeCallbacksAndMessages(null);
                        // An empty realPlatform or the value "zr" counts as not attributed; any
                        // other value counts as attributed.
                        boolean attributed = !(TextUtils.isEmpty(attributionResult2.realPlatform) || "zr".equals(attributionResult2.realPlatform));
                        if (attributed) {
                            // The attributed case passes true to onResult and reports ad, and the
                            // other case passes false and reports zr, both under
                            // client_attributed_http.
                            attributionRequest.onResult(context2, true, false);
                            Analytics.report(context2, "client_attributed_http", "ad", null);
                            return;
                        }
                        attributionRequest.onResult(context2, false, false);
                        Analytics.report(context2, "client_attributed_http", "zr", null);
                        return;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
