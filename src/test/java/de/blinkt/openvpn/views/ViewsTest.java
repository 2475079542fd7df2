/*
 * Robolectric tests for the app's own views, each built directly or inflated from a layout, then
 * measured, laid out and drawn by hand. CircleProgress is drawn onto the Arcs canvas, which keeps
 * only the last circle radius and arc, so its geometry and animation state can be compared as
 * plain numbers. Animations and CountDownButton's ticks advance only when the test moves the main
 * looper's shadow on by an explicit duration. app() supplies the application context every view is
 * built with, and bounds() gives a view's laid-out frame.
 */
package de.blinkt.openvpn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nuts.rocket.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.core.ProfileManager;
import unnamed.VpnProfile;

/** The app's own views. */
public class ViewsTest extends AppTest {

    @Test
    public void circleProgressDrawsArcForProgressAndAnimates() {
        CircleProgress progress = new CircleProgress(app());
        // An exact 200 by 200 size fixes the expected geometry: a radius of 80 and an oval inset
        // by 20 on every side.
        progress.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        progress.layout(0, 0, 200, 200);
        progress.setProgress(25);
        Arcs arcs = new Arcs();
        progress.draw(arcs);
        assertEquals(80f, arcs.radius, 0f);
        assertEquals(new RectF(20, 20, 180, 180), arcs.oval);
        // Progress 25 is expected to give a 90 degree sweep, a quarter of the 360 reached after
        // the animation below. It starts at 270, the top of the circle in Canvas angles, where 0
        // points right and angles grow clockwise.
        assertEquals(270f, arcs.start, 0f);
        assertEquals(90f, arcs.sweep, 0f);

        progress.startValueAnimation(1000, false);
        // 1200 ms of looper time is more than the 1000 ms the animation was started with, so it
        // has run its course and the sweep is expected at 360.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        progress.draw(arcs);
        assertEquals(360f, arcs.sweep, 0f);
        // The looping animation starts again from an empty circle.
        progress.startDefaultAnimation();
        progress.draw(arcs);
        assertEquals(0f, arcs.sweep, 0f);

        // Started again while it loops, then taken off the screen: neither animation goes on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(progress);
        progress.startDefaultAnimation();
        ((ViewGroup) progress.getParent()).removeView(progress);
        progress.draw(arcs);
        float stopped = arcs.sweep;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        progress.draw(arcs);
        assertEquals(stopped, arcs.sweep, 0f);
    }

    @Test
    public void countDownButtonTicksByItsIntervalAndReenables() {
        // The expected labels fit 500 ms per tick and 3000 ms in all. The label starts at 3S and
        // shows 2S after one 500 ms step, with 2500 ms left. After 2600 ms more, 3100 ms in all,
        // the count is over.
        CountDownButton button = new CountDownButton(app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cdbInterval, "500").addAttribute(R.attr.cdbTotal, "3000").build());
        assertEquals("获取验证码", button.getText().toString());
        button.startTimer();
        // idle() runs only the tasks due now; the first update must already show 3S and have
        // disabled the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3S", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2S", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // Past the 3000 ms total, the button shows its resend label and takes clicks again.
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void userCenterItemsTakeTheirAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating fragment_mine is what applies each item's XML attributes. The checks read the
        // title, the icon's resource and the divider's visibility back from the item's child
        // views.
        View mine = LayoutInflater.from(activity).inflate(R.layout.fragment_mine, null);
        UserCenterItemView records = mine.findViewById(R.id.menu_2);
        UserCenterItemView set = mine.findViewById(R.id.menu_set);
        assertEquals("购买记录", ((TextView) records.findViewById(R.id.m_title)).getText().toString());
        assertEquals(R.mipmap.icon_menu_item, shadowOf(((ImageView) records.findViewById(R.id.m_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, records.findViewById(R.id.view_line).getVisibility());
        assertEquals("设置", ((TextView) set.findViewById(R.id.m_title)).getText().toString());
        // menu_set's divider is INVISIBLE rather than GONE, while menu_2's stays VISIBLE, so each
        // item takes its own divider setting from the layout.
        assertEquals(View.INVISIBLE, set.findViewById(R.id.view_line).getVisibility());
    }

    @Test
    public void multiLineRadioGroupWrapsAndKeepsOneChecked() {
        MultiLineRadioGroup group = new MultiLineRadioGroup(app());
        group.setOrientation(LinearLayout.HORIZONTAL);
        List<RadioButton> buttons = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RadioButton button = new RadioButton(app());
            group.addView(button, new LinearLayout.LayoutParams(120, 50));
            buttons.add(button);
        }
        // Three 120-wide buttons in 300 pixels: two fit on the first row (240), and the third
        // wraps, so two rows of 50 give a height of 100.
        group.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(100, group.getMeasuredHeight());
        group.layout(0, 0, 300, 100);
        // The second button follows the first on row one; the third starts row two at x 0.
        assertEquals(new Rect(120, 0, 240, 50), bounds(buttons.get(1)));
        assertEquals(new Rect(0, 50, 120, 100), bounds(buttons.get(2)));
        // The buttons lie in different rows, yet checking the third must still uncheck the first.
        buttons.get(0).performClick();
        buttons.get(2).performClick();
        assertFalse(buttons.get(0).isChecked());
        assertEquals(buttons.get(2).getId(), group.getCheckedRadioButtonId());

        group.setOrientation(LinearLayout.VERTICAL);
        // With a fixed height of 120, a column holds two 50-high buttons (100) and the third
        // starts a second column. That gives a width of 2 × 120 = 240 and puts the third button at
        // x 120, y 0.
        group.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        assertEquals(240, group.getMeasuredWidth());
        group.layout(0, 0, 240, 120);
        assertEquals(new Rect(120, 0, 240, 50), bounds(buttons.get(2)));
    }

    @Test
    public void defaultVpnListOffersEveryProfileByUuid() {
        // The test relies on getProfiles being the manager's live collection. Its size after
        // addProfile gives the new profile's index, and removing from it in finally undoes the
        // addition.
        Collection<VpnProfile> profiles = ProfileManager.getInstance(app()).getProfiles();
        VpnProfile added = new VpnProfile("广东移动1");
        ProfileManager.getInstance(app()).addProfile(added);
        try {
            DefaultVPNListPreference preference = new DefaultVPNListPreference(app(), null);
            int last = profiles.size() - 1;
            // The new profile is expected last in both arrays, with its name as the entry and its
            // UUID string as the value.
            assertEquals("广东移动1", preference.getEntries()[last]);
            assertEquals(added.getUUIDString(), preference.getEntryValues()[last]);
        } finally {
            // Removed straight from the collection, so later tests find the manager's profiles as
            // they were.
            profiles.remove(added);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The view's frame after layout, in its parent's coordinates, for comparing with expected
     * Rects.
     */
    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** A canvas that keeps the last circle and arc drawn on it. */
    private static final class Arcs extends Canvas {
        float radius;
        float start;
        float sweep;
        RectF oval;

        @Override
        public void drawCircle(float cx, float cy, float r, Paint paint) {
            radius = r;
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            // Copied, so any later change to the RectF passed in leaves the recorded oval as it
            // was drawn.
            this.oval = new RectF(oval);
            start = startAngle;
            sweep = sweepAngle;
        }
    }
}
