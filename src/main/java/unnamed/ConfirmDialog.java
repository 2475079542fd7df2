/*
 * Dialog whose buttons route through a Callback: the constructors store the message, labels and
 * callback, onCreate fills the layout on first show, and each button calls its Callback method,
 * then dismisses. ConfirmListener callers are wrapped in a Callback with the button order
 * reversed; the one-button form leaves secondText null.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nuts.rocket.R;

/**
 * A message with one or two buttons; a button runs its listener method and closes the dialog.
 * The first button carries the 3rd constructor argument's label, the second the 4th's. Which
 * listener method a button calls depends on the listener type, as each type says.
 */
public class ConfirmDialog extends Dialog {

    /** The layout; a subclass with its own look sets its own in its constructor. */
    public int layoutId = R.layout.dialog_confirm;
    public final String message;
    public final String firstText;
    public final String secondText;
    /**
     * Never a ConfirmListener itself: that constructor wraps the listener in a Callback first.
     */
    public final Callback callback;

    /**
     * First button: onFirstButtonClick() = onConfirm(); second button: onSecondButtonClick() =
     * onCancel(). Override either name.
     */
    public interface Callback {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        /**
         * The click methods default to onConfirm and onCancel, so a listener may override either
         * the click name or the outcome name.
         */
        default void onFirstButtonClick() {
            onConfirm();
        }

        default void onSecondButtonClick() {
            onCancel();
        }
    }

    /** As Callback: the first button confirms, the second cancels. */
    public interface Listener extends Callback {
    }

    /** As Callback: the first button confirms, the second cancels. */
    public interface OnButtonClickListener extends Callback {
    }

    /** The one-button form's listener: the button calls onConfirm(). */
    public interface OnConfirmListener extends Callback {
    }

    /** The other way round: the first button (3rd argument) cancels, the second confirms. */
    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * @param secondText the second button's label; null shows no second button
     * @param cancelable whether back (or a tap outside) may close the dialog without a choice
     */
    public ConfirmDialog(Context context, String message, String firstText, String secondText,
                         boolean cancelable, Callback callback) {
        super(context, R.style.common_dialog);
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
        this.callback = callback;
        // When false, neither back nor a tap outside closes the dialog; a close without a button
        // runs no Callback method, as no cancel listener is set.
        setCancelable(cancelable);
    }

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText,
                         boolean cancelable, ConfirmListener listener) {
        this(context, message, cancelText, confirmText, cancelable, new Callback() {
            // First button → onCancel, second → onConfirm, the reverse of the default Callback
            // mapping.
            @Override
            public void onFirstButtonClick() {
                listener.onCancel();
            }

            @Override
            public void onSecondButtonClick() {
                listener.onConfirm();
            }
        });
    }

    /** One button labelled confirmText. */
    public ConfirmDialog(Context context, String message, String confirmText, Callback callback) {
        // The one-button form is always cancelable; new ConfirmDialog(ctx, msg, "Yes", cb) shows a
        // single "Yes" that calls cb.onConfirm().
        this(context, message, confirmText, null, true, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId is read here, not in the constructor, so an assignment in a subclass
        // constructor takes effect.
        setContentView(layoutId);
        // The layout must hold views with ids message, first_button and second_button; the calls
        // below use all three.
        TextView messageView = findViewById(R.id.message);
        TextView firstButton = findViewById(R.id.first_button);
        TextView secondButton = findViewById(R.id.second_button);
        // A null message keeps the layout's text; no second label, no second button.
        if (message != null) {
            messageView.setText(message);
        }
        firstButton.setText(firstText);
        if (secondText != null) {
            secondButton.setText(secondText);
        } else {
            secondButton.setVisibility(View.GONE);
        }
        firstButton.setOnClickListener(view -> {
            // The callback runs before dismiss(), so it still sees the dialog open.
            callback.onFirstButtonClick();
            dismiss();
        });
        secondButton.setOnClickListener(view -> {
            callback.onSecondButtonClick();
            dismiss();
        });
    }
}
