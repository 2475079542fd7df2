/*
 * Wraps ConfirmDialog with the policy layout, no message and the closable flag false. The first
 * and second button clicks become the listener's onAgree and onDisagree.
 */
package unnamed;

import android.content.Context;

import com.nuts.rocket.R;

/**
 * The privacy policy notice of the first start: 同意 calls onAgree(), 不同意 onDisagree(); nothing
 * else closes it.
 */
public class PolicyDialog extends ConfirmDialog {

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    public PolicyDialog(Context context, Listener listener) {
        // The anonymous Callback captures listener, so listener must be non-null by the first
        // click.
        super(context, null, "同意", "不同意", false, new Callback() {
            @Override
            public void onFirstButtonClick() {
                listener.onAgree();
            }

            @Override
            public void onSecondButtonClick() {
                listener.onDisagree();
            }
        });
        layoutId = R.layout.dialog_policy;
    }
}
