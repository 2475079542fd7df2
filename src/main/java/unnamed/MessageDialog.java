/*
 * Builds a ConfirmDialog on the message layout in one of two forms: fixed 确定 and 取消 buttons with
 * the closable flag true, or one button with a label the caller chooses.
 */
package unnamed;

import android.content.Context;

import com.nuts.rocket.R;

/** A notice: the message with 确定 and 取消 (Listener), or with one labelled button (Callback). */
public class MessageDialog extends ConfirmDialog {

    /** 确定 calls onConfirm(), 取消 calls onCancel(). */
    public interface Listener extends ConfirmDialog.Callback {
    }

    /** The one button calls onConfirm(). */
    public interface Callback extends ConfirmDialog.Callback {
    }

    public MessageDialog(Context context, String message, Listener listener) {
        super(context, message, "确定", "取消", true, listener);
        // Set after super() returns, so it replaces whatever layout ConfirmDialog's constructor
        // put in layoutId.
        layoutId = R.layout.dialog_message;
    }

    public MessageDialog(Context context, String message, String buttonText, Callback callback) {
        super(context, message, buttonText, callback);
        layoutId = R.layout.dialog_message;
    }
}
