package com.solrovia.adirpaparzi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solrovia.adirpaparzi.entity.PhotographerInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.network.GetPhotographerTask;
import com.solrovia.adirpaparzi.network.GetUserInfoTask;
import com.solrovia.adirpaparzi.utils.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the app under Robolectric against the server replacement that the build started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Robolectric gives each test its own application, so anything a test writes here is gone
     * before the next test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits for a listener's answer while the main looper runs, as it does in the app.
     */
    public static <T> T await(AtomicReference<T> answer) throws Exception {
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds of 20 ms, about 30 seconds both in real time and on the main looper's
        // clock.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            // moves the clock too, which the image loader's delayed deliveries wait for
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so one that turned true on the last
        // round still passes.
        assertTrue("nothing came in time", done.call());
    }

    public static void click(ListView list, int position) {
        // The row comes straight from the adapter, so the click works even if the list was never
        // laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * A finger's tap on the middle of the view, given to the screen's window where the user sees it.
     */
    public static void tap(Activity activity, View view) {
        // Lets pending layout and posted work finish first, so the view's position and size are
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP is 50 ms after the DOWN, well short of a long press, so it counts as a plain tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the view posts when the finger lifts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen that this one started, once it comes.
     */
    public static Intent nextStarted(Activity from) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            // Robolectric removes an intent from its queue once it is returned, so the first one
            // found is kept and not asked for again.
            if (next.get() == null) {
                next.set(shadowOf(from).getNextStartedActivity());
            }
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Loads the photographer and signs in, keeping what the sign-in keeps.
     */
    public static UserInfo signIn(String userName, String password) throws Exception {
        WZApplication application = (WZApplication) RuntimeEnvironment.getApplication();
        AtomicReference<PhotographerInfo> photographer = new AtomicReference<>();
        new GetPhotographerTask(application, photographer::set).execute();
        // The photographer is set on the application before the user is loaded.
        application.setPhotographerInfo(await(photographer));
        AtomicReference<UserInfo> user = new AtomicReference<>();
        new GetUserInfoTask(application, userName, password, false, user::set).execute();
        application.setUserInfo(await(user));
        // Screens started later read the token and the stored name and password, just as they
        // would after a real sign-in.
        WZApplication.token = user.get().token;
        PrefManager.writePrefString(application, "UserName", userName);
        PrefManager.writePrefString(application, "UserPassword", password);
        return user.get();
    }

    /**
     * What the server replacement holds now.
     */
    public static JSONObject serverState() throws Exception {
        // The file is read again on every call, so it shows the server's latest writes.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("target/server-state.json")), StandardCharsets.UTF_8));
    }

    /**
     * What the server replacement holds for this user now.
     */
    public static JSONObject serverUser(String guid) throws Exception {
        JSONArray users = serverState().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("GUID").equals(guid)) {
                return users.getJSONObject(i);
            }
        }
        // Null when no user has this GUID; callers then fail on the null.
        return null;
    }
}
