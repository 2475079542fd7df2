/*
 * Wires a ProvinceLineActivity to its layout. The constructor looks up each required view by id
 * and stores the lists, counter and containers into the activity's fields. It then attaches click
 * listeners that forward taps to the activity's handler methods. Views that carry a listener are
 * also kept in this object's own fields so unbind can later detach them. The constructor runs on
 * the UI thread with a source view that already holds these ids, and unbind may be called only
 * once.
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

public class ProvinceLineActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks bindings that were already
   * released.
   */
  public ProvinceLineActivity target;

  /**
   * Each of these view fields holds a clickable view only so unbind can remove its listener. Only
   * the more-area view is also stored in the activity, as tvMoreArea.
   */
  public View viewMoreArea;

  public View viewBack;

  public View viewLineAll;

  public View viewLineFav;

  public View viewShowLast;

  public View viewShowNormal;

  public View viewRefreshLast;

  public View viewSearch;

  @UiThread
  public ProvinceLineActivity_ViewBinding(final ProvinceLineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that failure message.
    target.mLastList = Utils.findRequiredViewAsType(source, R.id.last_list, "field 'mLastList'", RecyclerView.class);
    target.mProviceListView = Utils.findRequiredViewAsType(source, R.id.area_list, "field 'mProviceListView'", RecyclerView.class);
    target.mLastCount = Utils.findRequiredViewAsType(source, R.id.last_count, "field 'mLastCount'", TextView.class);
    target.mLastView = Utils.findRequiredViewAsType(source, R.id.last_view, "field 'mLastView'", LinearLayout.class);
    // One view serves both as the tvMoreArea field and as the click source for moreArea, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_more_area, "field 'tvMoreArea' and method 'moreArea'");
    target.tvMoreArea = Utils.castView(view, R.id.tv_more_area, "field 'tvMoreArea'", TextView.class);
    viewMoreArea = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls moreArea once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreArea();
      }
    });
    target.mFavRecyclerView = Utils.findRequiredViewAsType(source, R.id.fav_area_list, "field 'mFavRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_all, "method 'lineAll'");
    viewLineAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam hands the clicked view to lineAll as a TextView and fails if the view at
        // line_all is of another type; lineFav below does the same.
        target.lineAll(Utils.castParam(v, "doClick", 0, "lineAll", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.line_fav, "method 'lineFav'");
    viewLineFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lineFav(Utils.castParam(v, "doClick", 0, "lineFav", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.show_last, "method 'showLast'");
    viewShowLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLast(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_normal, "method 'showNormal'");
    viewShowNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNormal(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_last, "method 'refreshLast'");
    viewRefreshLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshLast(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_linear, "method 'goSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSearch(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProvinceLineActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLastList = null;
    target.mProviceListView = null;
    target.mLastCount = null;
    target.mLastView = null;
    target.tvMoreArea = null;
    target.mFavRecyclerView = null;

    // Listeners are removed before the references are dropped so these views stop holding the
    // anonymous listeners, which capture the activity.
    viewMoreArea.setOnClickListener(null);
    viewMoreArea = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLineAll.setOnClickListener(null);
    viewLineAll = null;
    viewLineFav.setOnClickListener(null);
    viewLineFav = null;
    viewShowLast.setOnClickListener(null);
    viewShowLast = null;
    viewShowNormal.setOnClickListener(null);
    viewShowNormal = null;
    viewRefreshLast.setOnClickListener(null);
    viewRefreshLast = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
