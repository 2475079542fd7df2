/*
 * Settings row that inflates its own layout, then fills a title, an icon and a bottom divider from
 * XML attributes. setView turns the row into a value display by showing a subtitle and hiding the
 * arrow.
 */
package de.blinkt.openvpn.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nuts.rocket.R;

public class UserCenterItemView extends RelativeLayout {

    private TextView title;
    private TextView subtitle;

    private ImageView icon;
    private ImageView arrow;

    private View divider;

    private String titleText;
    private int iconResId;

    private boolean showDivider;

    /**
     * Only inflates the layout: it reads no attributes and doesn't call applyData, like the
     * one-argument constructor.
     */
    public UserCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public UserCenterItemView(Context context) {
        super(context);
        initViews(context);
    }

    public UserCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                de.blinkt.openvpn.R.styleable.UserCenterItemView);
        titleText = array.getString(R.styleable.UserCenterItemView_ucTitle);
        // The icon is -1 when no attribute is given, and showDivider defaults to true.
        iconResId = array.getResourceId(R.styleable.UserCenterItemView_ucIcon,-1);
        showDivider = array.getBoolean(R.styleable.UserCenterItemView_ucShowDivider,true);

        array.recycle();

        // Must follow initViews, since it writes to the views found there.
        applyData();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_center_itemview,this);

        title = findViewById(R.id.m_title);
        subtitle = findViewById(R.id.band_code);

        icon = findViewById(R.id.m_icon);
        arrow = findViewById(R.id.arrow_wz);

        divider = findViewById(R.id.view_line);

    }

    public void applyData() {
        title.setText(titleText);
        icon.setImageResource(iconResId);
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space in the layout, while only hiding it.
            divider.setVisibility(View.INVISIBLE);
        }
    }
    public void setView(String code) {
        subtitle.setText(code);
        subtitle.setVisibility(View.VISIBLE);
        // GONE removes the arrow from the layout entirely, unlike the divider, which is only
        // hidden.
        arrow.setVisibility(View.GONE);
    }

}
