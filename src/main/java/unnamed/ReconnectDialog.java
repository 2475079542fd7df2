/*
 * Dialog offering three mutually exclusive reconnect choices as check boxes, each inside a
 * clickable row. onCreate inflates the layout, looks up the views, preselects a box from the
 * stored "reconnect_times" preference, and then wires row clicks and box check changes. A
 * selection reports 2 for box one, -1 for box two or 1 for box three to the listener given to the
 * constructor, and then dismisses the dialog. The dialog itself never writes the preference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.nuts.rocket.R;

public class ReconnectDialog extends Dialog {
    public CheckBox checkOne;
    public CheckBox checkThree;
    public CheckBox checkTwo;
    /**
     * Called with no null check from every row and box handler, so it must be non-null before the
     * user makes a pick.
     */
    public ReconnectListener listener;
    public RelativeLayout rowOne;
    public RelativeLayout rowThree;
    public RelativeLayout rowTwo;

    public interface ReconnectListener {
        void onReconnectSelected(int reconnectValue);
    }

    public ReconnectDialog(Context context, ReconnectListener reconnectListener) {
        super(context, R.style.common_dialog);
        this.listener = reconnectListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_reconnect);
        this.checkOne = findViewById(R.id.check1);
        this.checkTwo = findViewById(R.id.check2);
        this.checkThree = findViewById(R.id.check3);
        this.rowOne = findViewById(R.id.view_check1);
        this.rowTwo = findViewById(R.id.view_check2);
        this.rowThree = findViewById(R.id.view_check3);
        // "1" preselects box three and "-1" box two, as the rows below report them; every other
        // stored value preselects box one.
        String reconnectTimes = PrefsUtil.getString("reconnect_times");
        // The boxes are set here, before any change listener is attached, so restoring the saved
        // choice neither reports a value nor dismisses.
        if (reconnectTimes.equals("1")) {
            this.checkOne.setChecked(false);
            this.checkTwo.setChecked(false);
            this.checkThree.setChecked(true);
        } else if (reconnectTimes.equals("-1")) {
            this.checkOne.setChecked(false);
            this.checkTwo.setChecked(true);
            this.checkThree.setChecked(false);
        } else {
            this.checkOne.setChecked(true);
            this.checkTwo.setChecked(false);
            this.checkThree.setChecked(false);
        }
        this.rowOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If box one was unchecked, checking it fires its change listener, which reports 2
                // and dismisses; the row then reports only while the dialog still shows.
                ReconnectDialog.this.checkOne.setChecked(true);
                ReconnectDialog.this.checkTwo.setChecked(false);
                ReconnectDialog.this.checkThree.setChecked(false);
                if (ReconnectDialog.this.isShowing()) {
                    ReconnectDialog.this.listener.onReconnectSelected(2);
                }
                // dismiss runs whether or not the box listener has already dismissed the dialog.
                ReconnectDialog.this.dismiss();
            }
        });
        // Row two follows the same pattern as row one. If box two was unchecked, its listener
        // reports -1 and dismisses, so the isShowing guard blocks a second report. If it was
        // already checked, no change fires and the row reports -1 itself.
        this.rowTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReconnectDialog.this.checkTwo.setChecked(true);
                ReconnectDialog.this.checkOne.setChecked(false);
                ReconnectDialog.this.checkThree.setChecked(false);
                if (ReconnectDialog.this.isShowing()) {
                    ReconnectDialog.this.listener.onReconnectSelected(-1);
                }
                ReconnectDialog.this.dismiss();
            }
        });
        // Row three works the same way with the value 1, so exactly one report reaches the
        // listener per click.
        this.rowThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReconnectDialog.this.checkThree.setChecked(true);
                ReconnectDialog.this.checkOne.setChecked(false);
                ReconnectDialog.this.checkTwo.setChecked(false);
                if (ReconnectDialog.this.isShowing()) {
                    ReconnectDialog.this.listener.onReconnectSelected(1);
                }
                ReconnectDialog.this.dismiss();
            }
        });
        // Box one reports 2 when it becomes checked, as row one does, so tapping the box directly
        // and tapping the row give the same result.
        this.checkOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change to checked acts. The other boxes fire this kind of listener with
                // false when they are unchecked, and those calls are ignored, so one pick yields
                // one report.
                if (isChecked) {
                    ReconnectDialog.this.checkTwo.setChecked(false);
                    ReconnectDialog.this.checkThree.setChecked(false);
                    ReconnectDialog.this.listener.onReconnectSelected(2);
                    // Dismissing here makes isShowing false, which is what stops the row handlers
                    // from reporting the same pick again.
                    ReconnectDialog.this.dismiss();
                }
            }
        });
        // Box two reports -1 and clears boxes one and three.
        this.checkTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ReconnectDialog.this.checkOne.setChecked(false);
                    ReconnectDialog.this.checkThree.setChecked(false);
                    ReconnectDialog.this.listener.onReconnectSelected(-1);
                    ReconnectDialog.this.dismiss();
                }
            }
        });
        // Box three reports 1 and clears boxes one and two.
        this.checkThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ReconnectDialog.this.checkOne.setChecked(false);
                    ReconnectDialog.this.checkTwo.setChecked(false);
                    ReconnectDialog.this.listener.onReconnectSelected(1);
                    ReconnectDialog.this.dismiss();
                }
            }
        });
    }
}
