/*
 * Robolectric tests that drive each helper as a caller would. Each test checks only effects
 * visible through Android or Robolectric shadows: work run, canvas calls made, preference values,
 * soft keyboard visibility, fragment pages and a thread waking. Collaborators are built inline:
 * task() makes Task objects from two flags and a Runnable, and RecordingCanvas logs drawing calls
 * as strings. Where a helper schedules work on the main thread, the test moves the main looper on
 * by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

/** The uncalled utilities that work with Android classes, each called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    @Test
    public void schedulerRunsWaitingTasksInBatches() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            int n = i;
            // Neither ready nor direct, so these tasks wait in the queue, and none runs before the
            // looper moves.
            scheduler.submit(task(false, false, () -> ran.add(n)));
        }
        assertEquals(0, ran.size());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The first task forms a batch alone; the others wait for it, then go five at a time.
        int[] expected = {1, 6, 11, 12};
        for (int count : expected) {
            main.idleFor(Duration.ofMillis(TaskScheduler.maxQueueSize));
            assertEquals(count, ran.size());
        }
        // The batches keep submission order, so the tasks ran 0 through 11 in turn.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), ran);

        // A direct task runs on the caller's thread; a ready one on the background pool.
        Thread[] threads = new Thread[2];
        // A direct task runs inside submit itself, so its thread is recorded before submit
        // returns, with no looper step.
        scheduler.submit(task(false, true, () -> threads[0] = Thread.currentThread()));
        assertSame(Thread.currentThread(), threads[0]);
        CountDownLatch done = new CountDownLatch(1);
        // A ready task runs off the caller's thread. The test therefore waits up to 10 seconds on
        // a one-count latch instead of idling the looper.
        scheduler.submit(task(true, false, () -> {
            threads[1] = Thread.currentThread();
            done.countDown();
        }));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The background pool's threads carry names starting with BlockCompleted, which tells them
        // apart from the test thread.
        assertTrue(threads[1].getName().startsWith("BlockCompleted"));
    }

    /**
     * The two flags pick the path taken above: both false queue the task, direct runs it on the
     * calling thread, and ready sends it to the background pool.
     */
    private static Task task(boolean ready, boolean direct, Runnable work) {
        return new Task() {
            @Override
            public boolean isBlockCompleted() {
                return ready;
            }

            @Override
            public boolean shouldRunDirectly() {
                return direct;
            }

            @Override
            public void execute() {
                work.run();
            }
        };
    }

    @Test
    public void clipDrawableDrawsOnlyOutsideItsClip() {
        // With no clip set, drawing is a single drawRect over the 30 by 30 bounds.
        ClipRectDrawable drawable = new ClipRectDrawable(null);
        drawable.setBounds(0, 0, 30, 30);
        // A one-element array lets the anonymous callback count invalidations; the scheduling
        // calls are ignored.
        int[] invalidations = {0};
        drawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidations[0]++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        RecordingCanvas canvas = new RecordingCanvas();
        drawable.draw(canvas);
        assertEquals(List.of("draw [0,0][30,30]"), canvas.ops);

        // Two calls set the same 10 to 20 clip, once by floats and once by a RectF, and together
        // they are expected to cause one invalidation.
        drawable.setClipBounds(10f, 10f, 20f, 20f);
        drawable.setClipBoundsRect(new RectF(10f, 10f, 20f, 20f));
        assertEquals(1, invalidations[0]);
        canvas.ops.clear();
        drawable.draw(canvas);
        // With a clip, drawing is wrapped in save and restore, so the clip-out ends with this
        // draw. The rect is still drawn over the full bounds, with only the part outside the clip
        // showing.
        assertEquals(List.of("save", "clipOut [10.0,10.0][20.0,20.0]", "draw [0,0][30,30]", "restore"), canvas.ops);

        // reset clears the clip and invalidates once more; after it, drawing is back to a bare
        // drawRect.
        drawable.reset();
        assertEquals(2, invalidations[0]);
        canvas.ops.clear();
        drawable.draw(canvas);
        assertEquals(List.of("draw [0,0][30,30]"), canvas.ops);
    }

    /** Records the calls a drawable makes on it. */
    private static class RecordingCanvas extends Canvas {
        final List<String> ops = new ArrayList<>();

        @Override
        public int save() {
            ops.add("save");
            return 1;
        }

        @Override
        public boolean clipOutRect(RectF rect) {
            // toShortString prints [left,top][right,bottom]. RectF prints floats and Rect prints
            // ints, which is why clipOut entries show 10.0 and draw entries show 0.
            ops.add("clipOut " + rect.toShortString());
            return true;
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            ops.add("draw " + rect.toShortString());
        }

        @Override
        public void restore() {
            ops.add("restore");
        }
    }

    @Test
    public void keysetWriterStoresTheKeysetInPreferences() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The arguments are the preference key and the preferences file name. The checks read the
        // string stored under keyset in the file keys.
        SharedPrefKeysetWriter writer = new SharedPrefKeysetWriter(app, "keyset", "keys");
        writer.writeKeyset(() -> new byte[]{1, 2, 3, (byte) 0xff});
        assertEquals("AQID/w==", app.getSharedPreferences("keys", Context.MODE_PRIVATE).getString("keyset", null));
        // writeBundle stores under the same key and replaces the keyset written before.
        writer.writeBundle(() -> "x".getBytes());
        assertEquals("eA==", app.getSharedPreferences("keys", Context.MODE_PRIVATE).getString("keyset", null));

        // With a null file name, the writer falls back to the default shared preferences.
        new SharedPrefKeysetWriter(app, "keyset", null).writeKeyset(() -> new byte[]{0});
        assertEquals("AA==", PreferenceManager.getDefaultSharedPreferences(app).getString("keyset", null));
    }

    @Test
    public void keyboardStaysWithinTheFieldsAndHidesWhenFocusLeaves() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        EditText phone = new EditText(activity);
        EditText code = new EditText(activity);
        EditText other = new EditText(activity);
        // other is added first, so any default focus lands on it rather than on the bound fields.
        // Binding must therefore move focus to phone itself.
        layout.addView(other);
        layout.addView(phone);
        layout.addView(code);
        activity.setContentView(layout);
        // Runs pending main-looper work so the views are attached and able to take focus before
        // the helper is bound.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        // Binding is expected to focus the first field and show the keyboard at once.
        KeyboardFocusUtils.bindKeyboardFocus(phone, code);
        assertTrue(phone.hasFocus());
        assertTrue(keyboard.isSoftInputVisible());
        // Moving focus between the two bound fields keeps the keyboard up; focus on the unbound
        // field hides it.
        code.requestFocus();
        assertTrue(keyboard.isSoftInputVisible());
        other.requestFocus();
        assertFalse(keyboard.isSoftInputVisible());
        controller.destroy();
    }

    @Test
    public void tabsAdapterMakesTitledPagesWithTheArguments() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // The adapter gets the activity's support fragment manager and the context that turns
        // title resources into the strings checked below.
        TabsPagerAdapter adapter = new TabsPagerAdapter(activity.getSupportFragmentManager(), activity);
        adapter.addTab(com.nuts.rocket.R.string.app_name, Fragment.class);
        adapter.addTab(android.R.string.ok, DialogFragment.class);
        Bundle arguments = new Bundle();
        arguments.putString("line", "42");
        // Set once, after both tabs are added, and expected to reach the fragments getItem makes
        // later.
        adapter.setArguments(arguments);

        assertEquals(2, adapter.getCount());
        assertEquals(activity.getString(com.nuts.rocket.R.string.app_name), adapter.getPageTitle(0));
        assertEquals(activity.getString(android.R.string.ok), adapter.getPageTitle(1));
        Fragment page = adapter.getItem(1);
        assertEquals(DialogFragment.class, page.getClass());
        assertEquals("42", page.getArguments().getString("line"));
        // getItem makes a new fragment of the tab's class on every call rather than handing back
        // an earlier one.
        assertNotSame(page, adapter.getItem(1));
        controller.destroy();
    }

    @Test
    public void wakeWaiterUnparksTheWaitingThread() throws Exception {
        AtomicBoolean woken = new AtomicBoolean();
        Thread thread = new Thread(() -> {
            LockSupport.park();
            woken.set(true);
        });
        WaiterThreadBase waiter = new WaiterThreadBase() {
            @Override
            public Thread getWaiterThread() {
                return thread;
            }
        };
        thread.start();
        // Spins until the thread has reached park (WAITING) or has ended, so the wake-up is tested
        // on a thread that is really waiting.
        while (thread.isAlive() && thread.getState() != Thread.State.WAITING) {
            Thread.yield();
        }
        // The helper is expected to reach the parked thread through getWaiterThread. join is
        // limited to 10 seconds, so a missed wake-up fails the assertion instead of hanging the
        // run.
        waiter.wakeWaiter();
        thread.join(10_000);
        assertTrue(woken.get());
    }
}
