/*
 * Butter Knife binding that assigns MineFragment's seven view fields from the inflated layout and
 * attaches a debouncing click listener that forwards to onClickMenu on nine views. Each clickable
 * view is also kept in its own field, so unbind can detach its listener after nulling the target's
 * fields. If any required id is missing from the layout, the constructor throws.
 */
package de.blinkt.openvpn.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

import de.blinkt.openvpn.views.UserCenterItemView;

public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment target;

  /**
   * These views are held only so that unbind can detach their click listeners; buy_now and
   * menu_yqm are also bound to fields of the target.
   */
  public View viewBuyNow;

  public View viewConnectManager;

  public View viewMenuYqm;

  public View viewMenuAbout;

  public View viewMenuHelp;

  public View viewMenu2;

  public View viewUserCenter;

  public View viewMenuContact;

  public View viewMenuSet;

  /**
   * Runs on the UI thread, with source being the fragment's root view.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.vip_t, "field 'mTimeView'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    target.mVipDate = Utils.findRequiredViewAsType(source, R.id.vip_date, "field 'mVipDate'", TextView.class);
    target.mVipImg = Utils.findRequiredViewAsType(source, R.id.vip_dj, "field 'mVipImg'", ImageView.class);
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'mUserPhone'", TextView.class);
    // buy_now and menu_yqm are both fields and click targets, so each is found once and cast to
    // its field type, and the description names both uses in any error.
    view = Utils.findRequiredView(source, R.id.buy_now, "field 'tvBuyNow' and method 'onClickMenu'");
    target.tvBuyNow = Utils.castView(view, R.id.buy_now, "field 'tvBuyNow'", TextView.class);
    viewBuyNow = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap runs onClickMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_yqm, "field 'mYqmView' and method 'onClickMenu'");
    target.mYqmView = Utils.castView(view, R.id.menu_yqm, "field 'mYqmView'", UserCenterItemView.class);
    viewMenuYqm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    // This view and the others below have no field in the fragment, only the click route to
    // onClickMenu.
    view = Utils.findRequiredView(source, R.id.iv_connect_manger, "method 'onClickMenu'");
    viewConnectManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_2, "method 'onClickMenu'");
    viewMenu2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_contact, "method 'onClickMenu'");
    viewMenuContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about, "method 'onClickMenu'");
    viewMenuAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_center, "method 'onClickMenu'");
    viewUserCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_set, "method 'onClickMenu'");
    viewMenuSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_help, "method 'onClickMenu'");
    viewMenuHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMenu(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeView = null;
    target.mTipTv = null;
    target.mVipDate = null;
    target.mVipImg = null;
    target.mUserPhone = null;
    target.tvBuyNow = null;
    target.mYqmView = null;

    // The listeners are removed so these views stop holding the fragment through the anonymous
    // listener classes.
    viewBuyNow.setOnClickListener(null);
    viewBuyNow = null;
    viewMenuYqm.setOnClickListener(null);
    viewMenuYqm = null;
    viewConnectManager.setOnClickListener(null);
    viewConnectManager = null;
    viewMenu2.setOnClickListener(null);
    viewMenu2 = null;
    viewMenuContact.setOnClickListener(null);
    viewMenuContact = null;
    viewMenuAbout.setOnClickListener(null);
    viewMenuAbout = null;
    viewUserCenter.setOnClickListener(null);
    viewUserCenter = null;
    viewMenuSet.setOnClickListener(null);
    viewMenuSet = null;
    viewMenuHelp.setOnClickListener(null);
    viewMenuHelp = null;
  }
}
