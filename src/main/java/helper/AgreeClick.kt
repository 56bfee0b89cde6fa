/*
 * Click handlers for the privacy dialog's buttons. Agree hands the dialog to the listener;
 * disagree dismisses the dialog first and then tells the listener.
 */
package helper

import android.app.Dialog
import android.view.View

class AgreeClick(private val listener: PrivacyDialog.Listener, private val dialog: Dialog) : View.OnClickListener {
    // The listener dismisses the dialog itself, and only once the agreement is stored
    override fun onClick(v: View) = listener.onAgree(dialog)
}

class DisagreeClick(private val dialog: Dialog, private val listener: PrivacyDialog.Listener) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        listener.onDisagree()
    }
}
