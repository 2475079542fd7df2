/*
 * Static helpers for the line-screen tests, run against AppTest's server and prefs. syncMembership
 * copies the token check into prefs, so a new grant reaches the membership gate without opening
 * home. storeEarlierPick and stored write and read the Room-backed line table through
 * ProfileManager's dao. row and find locate rendered RecyclerView rows by their name text, while
 * started and dialogMessage wait for the next screen or the app's ConfirmDialog. HeldTasks lets a
 * test hold back executor work and run it in an order of its choosing.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.model.ServiceProfile;
import unnamed.ConfirmDialog;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;

/** What the line screen tests share: the membership prefs, rows by name, the stored line. */
abstract class LineScreens extends AppTest {

    /** Runs the token check and stores level and trial end as HomeActivity.verifyToken does. */
    static void syncMembership() throws Exception {
        // Both level and freeEndTime must be present in data, because Gson's get returns null for
        // a missing key and the getAs call on it would throw.
        JsonObject data = post("checkToken/check", new JsonObject(), PrefsUtil.getString("token")).getAsJsonObject("data");
        PrefsUtil.putInt("buy_level", data.get("level").getAsInt());
        PrefsUtil.putLong("FREE_END_TIME", data.get("freeEndTime").getAsLong());
    }

    /** Stores a line the user picked earlier, which a new pick must replace. */
    static void storeEarlierPick() {
        // Id 99 differs from every line the tests pick, so a stored() result holding only the new
        // id shows that this earlier row was replaced rather than kept alongside.
        ServiceProfile old = new ServiceProfile();
        old.setId(99);
        old.setServerName("旧线路");
        ProfileManager.getInstance().getDao().insert(old);
    }

    /** The ids of the stored lines. */
    static List<Integer> stored() {
        return ProfileManager.getInstance().getDao().getAll().stream().map(ServiceProfile::getId).collect(Collectors.toList());
    }

    /** The shown row whose name reads name. */
    static View row(RecyclerView list, String name) {
        // Rows are bound only after the list loads asynchronously, so find is polled until the row
        // exists and then run once more to return it.
        waitFor(() -> find(list, name) != null);
        return find(list, name);
    }

    /**
     * Scans only the attached children, which are the rows laid out now, not every adapter item.
     * Each row must have an R.id.name TextView, or getText throws. It returns the first row whose
     * text matches, or null if none does.
     */
    private static View find(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            // contentEquals compares the characters of any CharSequence, so a styled or spanned
            // text still matches a plain name.
            if (name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the screen to open another one and returns its intent. */
    static Intent started(Activity activity, Class<?> screen) {
        // peek leaves the intent queued for the wait, while getNextStartedActivity removes it, so
        // a second call to started sees the screen opened after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for a dialog of the app's own (not the loading spinner) and returns its message. */
    static String dialogMessage() {
        // The loading spinner can be the latest dialog while a request runs, so the wait accepts
        // only a showing ConfirmDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Taps the shown dialog's first button. */
    static void tapDialogFirstButton() {
        // Acts on the latest dialog without waiting, so call it after dialogMessage has confirmed
        // the dialog is up.
        ShadowDialog.getLatestDialog().findViewById(R.id.first_button).performClick();
    }

    /** Stands in for a screen's latency executor: keeps the tests it is given until the test runs them. */
    static final class HeldTasks extends AbstractExecutorService {
        /**
         * execute only appends, so no task runs until a test calls run on an entry; the list keeps
         * the order of submission.
         */
        final List<Runnable> tasks = new ArrayList<>();

        @Override
        public void execute(Runnable task) {
            tasks.add(task);
        }

        /**
         * Doing nothing here means a screen that shuts its executor down leaves the held tasks in
         * place, still runnable.
         */
        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            // Returns the live list itself, not a copy, and does not empty it.
            return tasks;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            // Reports termination at once, so a caller waiting on the executor never blocks.
            return true;
        }
    }
}
