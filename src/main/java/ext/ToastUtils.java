/*
 * Shows a short toast through the App instance, so callers need no context of their own. Also
 * wraps setOnClickListener as a static call.
 */
package ext;

import android.view.View;
import android.widget.Toast;

import com.qb.camera.App;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
