/*
 * Namespace for the privacy dialog's listener; onAgree receives the dialog and onDisagree takes
 * nothing.
 */
package helper

import android.app.Dialog

object PrivacyDialog {
    interface Listener {
        fun onAgree(dialog: Dialog)
        fun onDisagree()
    }
}
