/*
 * Shows a dialog with only a confirm view. Tapping it calls the supplied listener and then
 * dismisses the dialog. The view is looked up in onCreate, so the click handler is attached only
 * once the dialog has been created.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nuts.rocket.R;

public class ConnectFailDialog extends Dialog {
    public TextView confirmView;
    public ConfirmListener listener;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is called without a null check, so the constructor must be given a
            // non-null listener.
            ConnectFailDialog.this.listener.onConfirm();
            ConnectFailDialog.this.dismiss();
        }
    };

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConnectFailDialog(Context context, ConfirmListener listener) {
        super(context, R.style.common_dialog);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_fail);
        this.confirmView = findViewById(R.id.confirm);
        this.confirmView.setOnClickListener(this.clickListener);
        // Gives the confirm view initial focus, so key navigation starts on it.
        this.confirmView.requestFocus();
    }
}
