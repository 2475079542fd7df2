/*
 * Robolectric tests of the 我的 tab of a real HomeActivity. They check the membership header for
 * VIP, SVIP and no membership, the screen each menu item starts, the help page extras, customer
 * service opening nothing without WeChat, and the renew button switching to the purchase tab. The
 * bound invite code and the header reset come from server state and a bus event. clickTab and find
 * locate a bottom-bar tab by its visible title; WebTabsTest reuses clickTab.
 */
package de.blinkt.openvpn.fragments;

import static de.blinkt.openvpn.activities.SetActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.next.easynavigation.view.EasyNavigationBar;
import com.nuts.rocket.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.activities.AboutActivity;
import de.blinkt.openvpn.activities.AcountActivity;
import de.blinkt.openvpn.activities.BandCodeActivity;
import de.blinkt.openvpn.activities.BuyRecordsActivity;
import de.blinkt.openvpn.activities.ConnectManagerActivity;
import de.blinkt.openvpn.activities.HomeActivity;
import de.blinkt.openvpn.activities.SetActivity;
import unnamed.BusManager;
import unnamed.Constants;
import unnamed.MemberInfoEvent;
import unnamed.MembershipState;
import unnamed.PrefsUtil;

/** The 我的 tab of the home screen, with its customer-service item. */
public class MineFragmentTest extends AppTest {

    @Test
    public void showsMembershipAndOpensEachMenuItem() throws Exception {
        String phone = loggedInUser();
        // Level 1 gives the VIP greeting; level 20 in the next test gives the SVIP one.
        server.grantMembership(phone, 1, 30);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView date = home.findViewById(R.id.vip_date);
        // The date is filled in after the token check answers, so the test polls until it is
        // non-empty.
        waitFor(() -> date.getText().length() > 0);
        assertEquals(LocalDate.now().plusDays(30).toString(), date.getText().toString());
        assertEquals("尊贵的VIP用户欢迎您！", text(home, R.id.tip_tv));
        assertEquals(phone, text(home, R.id.user_phone));
        assertEquals(View.VISIBLE, home.findViewById(R.id.vip_dj).getVisibility());

        clickTab(home, "我的");
        assertEquals("立即续费", text(home, R.id.buy_now));
        int[] items = {R.id.menu_2, R.id.iv_connect_manger, R.id.menu_yqm, R.id.menu_about, R.id.menu_set, R.id.user_center};
        Class<?>[] screens = {BuyRecordsActivity.class, ConnectManagerActivity.class, BandCodeActivity.class,
                AboutActivity.class, SetActivity.class, AcountActivity.class};
        // items and screens are parallel arrays. Each getNextStartedActivity pops the intent, so
        // every check sees only the click just made.
        for (int i = 0; i < items.length; i++) {
            click(home.findViewById(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home.findViewById(R.id.menu_help));
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals("用户帮助", help.getStringExtra("title"));
        assertEquals(Constants.HELP_URL, help.getStringExtra("url"));

        // WeChat's SDK finds no WeChat here, so customer service opens nothing.
        assertFalse(MembershipState.openCustomerService(home));
        // Matches the false just returned: the contact item starts no activity.
        click(home.findViewById(R.id.menu_contact));
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home.findViewById(R.id.buy_now));
        waitFor(() -> ((EasyNavigationBar) home.findViewById(R.id.navigationBar)).getViewPager().getCurrentItem() == 1);
        // This class extends AppTest rather than HomeTest, so no shared teardown destroys the
        // activity; each test tears it down itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void svipBoundCodeAndLevelZeroFromEvents() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 20, 30);
        String other = newPhone();
        register(other, "abc12345");
        JsonObject bind = new JsonObject();
        bind.addProperty("code", server.inviteCode(other));
        // The invite code is bound before the activity starts, so the header shows it from the
        // first query.
        post("app/userBindInviteCode", bind, PrefsUtil.getString("token"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView date = home.findViewById(R.id.vip_date);
        waitFor(() -> date.getText().length() > 0);
        assertEquals(LocalDate.now().plusDays(30).toString(), date.getText().toString());
        assertEquals("尊贵的SVIP用户欢迎您！", text(home, R.id.tip_tv));
        View item = home.findViewById(R.id.menu_yqm);
        assertEquals(server.inviteCode(other), ((TextView) item.findViewById(R.id.band_code)).getText().toString());
        // With a code bound, the arrow is hidden and tapping the item starts no binding screen.
        assertEquals(View.GONE, item.findViewById(R.id.arrow_wz).getVisibility());
        click(item);
        assertNull("a bound code opens no binding screen", shadowOf(home).getNextStartedActivity());

        // An event with no fields set is read as level zero: no membership text, an empty date and
        // a hidden level badge.
        BusManager.getInstance().post(new MemberInfoEvent());
        waitFor(() -> true);
        assertEquals("暂未开通会员", text(home, R.id.vip_t));
        assertEquals("", text(home, R.id.vip_date));
        assertEquals(View.GONE, home.findViewById(R.id.vip_dj).getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Reads from the activity's whole view tree, unlike HomeTest's helper, which reads only the
     * home fragment.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the bottom-bar tab whose title is title. */
    static void clickTab(HomeActivity home, String title) {
        // The title's parent is taken as the tappable tab; a title not on screen makes find return
        // null and this call throw.
        click((View) find(home.getWindow().getDecorView(), title).getParent());
    }

    /**
     * Depth-first, parents before children, returning the first TextView whose text equals title;
     * contentEquals compares styled text as plain characters.
     */
    private static View find(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
