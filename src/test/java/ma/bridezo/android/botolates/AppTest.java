/*
 * Base for the app's Robolectric tests: it starts StandInServer once per test class on the files
 * under src/test/resources/site, and offers helpers to start or recreate activities with string
 * extras, wait for background threads, and find, read and click views by their shown text.
 */
package ma.bridezo.android.botolates;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Runs the app's activities against the stand-in site of src/test/resources/site. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.start(new File("src/test/resources/site"));
    }

    /** Lets the app's threads and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Allows 20 seconds, alternating 10 ms of main-looper work with 20 ms sleeps so background
        // threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes a test failure instead of another pass of the loop.
                throw new AssertionError(e);
            }
        }
    }

    static Intent intent(Class<? extends Activity> activity, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        // Extras come as name, value pairs: ("currentLeague", "9352") adds one extra; an odd count
        // throws ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static <T extends Activity> T start(Class<T> activity, String... extras) {
        return start(activity, intent(activity, extras));
    }

    /** Starts the activity and has the system recreate it from its saved state, as after a rotation. */
    static <T extends Activity> T recreated(Class<T> activity, String... extras) {
        // setup takes the activity through create, start and resume; recreate then destroys it and
        // rebuilds it from its saved state.
        return Robolectric.buildActivity(activity, intent(activity, extras)).setup().recreate().get();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Every text shown under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden text views are skipped, so only what a user could see is collected, depth first.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the nearest clickable view around the text shown under root. */
    static void click(View root, String text) {
        View view = find(root, text);
        // Climbs to the first ancestor with a click listener, since a row such as ButsFragment's
        // listens on its container, not on its title; text that is not found gives null and a
        // NullPointerException here.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // The first visible exact match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a row of the list in a dialog. */
    static void pick(Dialog dialog, int listId, int position) {
        ((ListView) dialog.findViewById(listId)).performItemClick(null, position, position);
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
