/*
 * Spans that open a document URL, read from a string resource, in a view intent. The base class
 * defaults to the user agreement, and PolicySpan passes the privacy policy resource.
 */
package helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.tuopu.axxja.R

/** A link in the privacy text that opens its document, whose URL is a setting. */
open class UserAgreementSpan(
    private val context: Context,
    private val urlRes: Int = R.string.user_agreement_url
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The resource is read on every click, so a changed setting takes effect without
        // rebuilding the span.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlRes))))
    }
}

class PolicySpan(context: Context) : UserAgreementSpan(context, R.string.privacy_policy_url)
