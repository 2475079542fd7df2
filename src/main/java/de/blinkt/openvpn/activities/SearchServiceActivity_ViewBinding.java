/*
 * Attaches the search screen's views to the activity: the constructor looks up the list and the
 * search field in the given root view and routes clicks on the cancel view to back through a
 * debouncing listener. unbind clears those fields and the click handler. A second unbind throws
 * because target is already null.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class SearchServiceActivity_ViewBinding implements Unbinder {
  public SearchServiceActivity target;

  public View cancelView;

  @UiThread
  public SearchServiceActivity_ViewBinding(final SearchServiceActivity target, View source) {
    this.target = target;

    View view;
    // These lookups throw if a view with the given id is missing from the layout.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.service_list, "field 'mListView'", RecyclerView.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.et_keywords, "field 'mEditSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'back'");
    cancelView = view;
    // Debouncing stops rapid repeated taps from calling back more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEditSearch = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
