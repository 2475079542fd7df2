/*
 * ConfirmDialog with its own layout and the ConfirmListener button order, typed so that delete
 * callers pass their own listener type.
 */
package unnamed;

import android.content.Context;

import com.nuts.rocket.R;

/**
 * The last confirmation before the account is deleted: the first button (3rd argument) calls
 * onCancel(), the second onConfirm().
 */
public class AccountDeleteDialog extends ConfirmDialog {

    public interface AccountDeleteListener extends ConfirmListener {
    }

    public AccountDeleteDialog(Context context, String message, String cancelText,
                               String confirmText, boolean cancelable,
                               AccountDeleteListener listener) {
        super(context, message, cancelText, confirmText, cancelable, listener);
        // Set after super() still works, because ConfirmDialog reads layoutId only in onCreate,
        // when the dialog is first shown.
        layoutId = R.layout.dialog_account_delete;
    }
}
