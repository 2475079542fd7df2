// Stand-in for the EasyNavigationBar library (not served by any registry): a bottom tab bar over
// a ViewPager, built in code from Android's own widgets, with the builder calls HomeActivity makes.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Set up with defaultSetting() and the builder calls, then build() builds the tabs and pages. */
public class EasyNavigationBar extends LinearLayout {
    /** Tab taps: another tab tapped (true keeps the current one), or the current tab tapped again. */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    /** Told once the tabs are built. */
    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    private String[] titles = {};
    private int[] normalIcons = {};
    private int[] selectIcons = {};
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private float iconSize = 22;
    private int textSize = 12;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private int textTop = 2;
    private int lineHeight = 1;
    private int lineColor = Color.LTGRAY;
    private int normalTextColor = Color.GRAY;
    private int selectTextColor = Color.BLACK;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private int navigationBackground = Color.WHITE;
    private int navigationHeight = 60;
    private boolean smoothScroll;
    private boolean canScroll = true;
    private OnTabClickListener tabClickListener;
    private OnTabLoadListener tabLoadListener;

    private final ViewPager viewPager;
    private final View line;
    private final LinearLayout tabBar;
    private final List<ImageView> tabIcons = new ArrayList<>();
    private final List<TextView> tabTexts = new ArrayList<>();

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return canScroll && super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return canScroll && super.onTouchEvent(event);
            }
        };
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        line = new View(context);
        tabBar = new LinearLayout(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeight)));
    }

    /** Starts the set-up; the defaults are the fields' values. */
    public EasyNavigationBar defaultSetting() {
        // Nothing is reset here, so values set before this call are kept; the library's
        // defaultSetting puts its defaults back.
        return this;
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIcons) {
        this.selectIcons = selectIcons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Icon size in dp. */
    public EasyNavigationBar iconSize(float iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /** Title text size, in the unit of textSizeType. */
    public EasyNavigationBar tabTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Gap between icon and title in dp. */
    public EasyNavigationBar tabTextTop(int textTop) {
        this.textTop = textTop;
        return this;
    }

    /** Height of the line above the bar in px. */
    public EasyNavigationBar lineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public EasyNavigationBar lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public EasyNavigationBar navigationBackground(int navigationBackground) {
        this.navigationBackground = navigationBackground;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
        return this;
    }

    /** Whether switching pages animates. */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    /** Whether the pages can be swiped. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        this.canScroll = canScroll;
        return this;
    }

    /** Bar mode: 0, plain tabs, is the only one built here. */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    /** Bar height in dp. */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** Pages kept clear of the bar: the only layout built here (the pager sits above it). */
    public EasyNavigationBar hasPadding(boolean hasPadding) {
        return this;
    }

    /** Unit of tabTextSize: 1 sp, 2 dp. */
    public EasyNavigationBar textSizeType(int textSizeType) {
        this.textSizeUnit = textSizeType == 2 ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener tabLoadListener) {
        this.tabLoadListener = tabLoadListener;
        return this;
    }

    /** Builds the tabs and the pages, shows the first one. */
    public EasyNavigationBar build() {
        line.setBackgroundColor(lineColor);
        line.getLayoutParams().height = lineHeight;
        tabBar.setBackgroundColor(navigationBackground);
        tabBar.getLayoutParams().height = dp(navigationHeight);
        tabBar.removeAllViews();
        tabIcons.clear();
        tabTexts.clear();
        for (int i = 0; i < titles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(scaleType);
            tab.addView(icon, new LayoutParams(dp(iconSize), dp(iconSize)));
            TextView text = new TextView(getContext());
            text.setText(titles[i]);
            text.setTextSize(textSizeUnit, textSize);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp(textTop);
            tab.addView(text, textParams);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(v, position));
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabIcons.add(icon);
            tabTexts.add(text);
        }
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        showSelected(viewPager.getCurrentItem());
        if (tabLoadListener != null) {
            tabLoadListener.onTabLoadCompleteEvent();
        }
        return this;
    }

    /** Shows the page of this tab. */
    public void selectTab(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void onTabClick(View tab, int position) {
        if (position == viewPager.getCurrentItem()) {
            if (tabClickListener != null) {
                tabClickListener.onTabReSelectEvent(tab, position);
            }
        } else if (tabClickListener == null || !tabClickListener.onTabSelectEvent(tab, position)) {
            viewPager.setCurrentItem(position, smoothScroll);
        }
    }

    private void showSelected(int position) {
        for (int i = 0; i < tabIcons.size(); i++) {
            boolean selected = i == position;
            tabIcons.get(i).setImageResource(selected ? selectIcons[i] : normalIcons[i]);
            tabTexts.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
