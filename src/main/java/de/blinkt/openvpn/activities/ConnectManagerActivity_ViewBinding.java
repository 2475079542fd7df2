/*
 * Connects a ConnectManagerActivity to its layout. The constructor finds each required view under
 * source and casts it into the activity's fields. It also gives the back view a debounced click
 * listener that calls target.back. unbind undoes this by nulling the fields and removing the
 * listener, and it may run only once for each binding.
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

public class ConnectManagerActivity_ViewBinding implements Unbinder {
   /**
    * Kept so unbind can clear the activity's fields. unbind sets it to null, which is why a second
    * unbind throws.
    */
   public ConnectManagerActivity target;
   /**
    * Kept only so unbind can remove its click listener, because the activity has no field for this
    * view.
    */
   public View backView;

   @UiThread
   public ConnectManagerActivity_ViewBinding(final ConnectManagerActivity target, View source) {
      this.target = target;
      target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
      target.mRecordView = Utils.findRequiredViewAsType(source, R.id.record_view, "field 'mRecordView'", LinearLayout.class);
      target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
      target.mListView = Utils.findRequiredViewAsType(source, R.id.area_list, "field 'mListView'", RecyclerView.class);
      target.mNowUserPhone = Utils.findRequiredViewAsType(source, R.id.now_phone, "field 'mNowUserPhone'", TextView.class);
      target.tvCountMax = Utils.findRequiredViewAsType(source, R.id.tv_count_max, "field 'tvCountMax'", TextView.class);
      target.tvCountCurrent = Utils.findRequiredViewAsType(source, R.id.tv_count_current, "field 'tvCountCurrent'", TextView.class);
      target.rvCurrentDevices = Utils.findRequiredViewAsType(source, R.id.rv_current_devices, "field 'rvCurrentDevices'", RecyclerView.class);
      // The description string is used in the error that findRequiredView raises if back_view is
      // missing from the layout.
      View view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
      this.backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.back(clicked);
         }
      });
   }

   @Override
   public void unbind() {
      // A local copy lets the activity's fields still be cleared after this.target has been
      // nulled.
      ConnectManagerActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mEmptyView = null;
         target.mRecordView = null;
         target.mTitle = null;
         target.mListView = null;
         target.mNowUserPhone = null;
         target.tvCountMax = null;
         target.tvCountCurrent = null;
         target.rvCurrentDevices = null;
         // Removing the listener also drops the anonymous listener's reference to the activity.
         this.backView.setOnClickListener(null);
         this.backView = null;
      }
   }
}
