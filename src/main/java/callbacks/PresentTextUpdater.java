/*
 * Formats the animator's current value into a string resource template and shows it in the present
 * text view on each animation frame.
 */
package callbacks;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.qb.camera.databinding.ActivityComposePictureBinding;
import com.qb.camera.module.compose.ui.ComposePictureActivity;
import com.tuopu.axxja.R;

public final class PresentTextUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ComposePictureActivity activity;

    public PresentTextUpdater(ComposePictureActivity composePictureActivity) {
        this.activity = composePictureActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        TextView textView = ((ActivityComposePictureBinding) activity.getBinding()).presentTextView;
        // The template's format specifier must fit the animated value's type, for example %d for
        // an Integer, or String.format throws IllegalFormatConversionException.
        String string = activity.getString(R.string.present_text);
        // Fill the animated value into the localized template
        String text = String.format(string, animatedValue);
        textView.setText(text);
    }
}
