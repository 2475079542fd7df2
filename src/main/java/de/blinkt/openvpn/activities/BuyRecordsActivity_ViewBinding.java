/*
 * Connects a BuyRecordsActivity to its layout. The constructor fills the title, empty view and
 * list fields, and routes clicks on the back view to back through a debouncing listener. unbind
 * clears those fields and the listener, and throws if it is called a second time.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class BuyRecordsActivity_ViewBinding implements Unbinder {
  public BuyRecordsActivity target;

  public View backView;

  @UiThread
  public BuyRecordsActivity_ViewBinding(final BuyRecordsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, and the error names the
    // field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.area_list, "field 'mListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  public void unbind() {
    BuyRecordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEmptyView = null;
    target.mListView = null;

    // Removing the listener drops the view's hold on the activity through the anonymous listener.
    backView.setOnClickListener(null);
    backView = null;
  }
}
