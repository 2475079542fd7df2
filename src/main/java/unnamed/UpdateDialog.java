/*
 * Builds a ConfirmDialog on the update layout with 立即更新 and, unless the update is forced, 以后再说. A
 * forced update also passes the closable flag as false.
 */
package unnamed;

import android.content.Context;

import com.nuts.rocket.R;

/**
 * Offers a new version: the update text with 立即更新 (onUpdate() = onConfirm()) and 以后再说
 * (onCancel()). A forced update has no 以后再说 and can't be closed otherwise.
 */
public class UpdateDialog extends ConfirmDialog {

    public interface Callback extends ConfirmDialog.Callback {
        default void onUpdate() {
            onConfirm();
        }

        /**
         * The first button calls onUpdate, whose default calls onConfirm, so overriding either one
         * handles the click.
         */
        @Override
        default void onFirstButtonClick() {
            onUpdate();
        }
    }

    public UpdateDialog(Context context, String content, boolean forceUpdate, Callback callback) {
        super(context, content, "立即更新", forceUpdate ? null : "以后再说", !forceUpdate, callback);
        layoutId = R.layout.dialog_update;
    }
}
