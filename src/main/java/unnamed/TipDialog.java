/*
 * A ConfirmDialog on the tip layout with one button whose label the caller chooses. layoutId is
 * set after super() and replaces whatever ConfirmDialog's constructor put there.
 */
package unnamed;

import android.content.Context;

import com.nuts.rocket.R;

/** A tip with one labelled button, which calls onConfirm(). */
public class TipDialog extends ConfirmDialog {

    public interface OnConfirmListener extends ConfirmDialog.Callback {
    }

    public TipDialog(Context context, String message, String buttonText,
                     OnConfirmListener listener) {
        super(context, message, buttonText, listener);
        layoutId = R.layout.dialog_tip;
    }
}
