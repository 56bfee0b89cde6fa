/*
 * Builds the WeChat API object from the app id in resources and registers that id once per
 * handler. wxApi stays writable, and ScreensTest puts a proxy there.
 */
package pay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuopu.axxja.R;

/** Holds the WeChat API that BackgroundTask type 1 sends a payment through. */
public final class WechatPayHandler {

    public IWXAPI wxApi;

    public WechatPayHandler(Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        wxApi.registerApp(appId);
    }
}
