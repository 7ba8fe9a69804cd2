/*
 * Runs the app under Robolectric as if on a device. main starts the local stub server, or reuses
 * one already bound to the port, then runs only the run test through JUnit and exits 0 on success
 * and 1 on failure. run resolves the launcher intent and builds each activity the app then starts
 * explicitly, idling the main looper in 100 ms steps. It stops 10 s after the last start and
 * prints the final screen's visible text and list sizes.
 */
package com.brilelin.girlfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric is the app's host here: this creates the manifest's application, starts
 * the MAIN / LAUNCHER activity, runs the main looper, follows each activity that the app starts and
 * prints the screen that it reaches. Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // STUB_PORT must hold a number: when it is missing or not numeric, parseInt throws
            // something other than BindException, so main ends with IllegalStateException.
            StubServer.start(Integer.parseInt(System.getenv("STUB_PORT")), new File("stubs/server/data"),
                    System.getenv("PIXABAY_API_KEY"));
        } catch (Exception e) {
            // Already running (BindException): the app uses that one.
            if (!(e instanceof BindException)) throw new IllegalStateException(e);
        }
        // Request.method runs just the run method of this class, so JUnit still applies the
        // Robolectric runner declared on it.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        long end = System.currentTimeMillis() + 30000;
        // The loop goes on while a start is pending or the deadline lies ahead. Each started
        // activity resets the deadline to 10 s later, so a run with no further starts ends 10 s
        // after the last one.
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                // setup takes the activity through create, start, resume and visible before the
                // looper is idled.
                activity = Robolectric.buildActivity(classOf(info.activityInfo.name), intent).setup().get();
                System.out.println("started " + activity.getClass().getSimpleName());
                end = System.currentTimeMillis() + 10000;
            }
            // Idling in 100 ms steps lets posted and delayed work of the current activity run
            // before its next started intent is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as share or view intents, are dropped, so only
            // explicit starts of the app's own activities are followed.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Views that are not visible are skipped with their whole subtree. A text view with text
     * prints that text, and a recycler view with an adapter prints its item count. Every view
     * group's children are printed two spaces deeper, including a recycler view's own item views.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items:");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
