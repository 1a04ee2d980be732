/*
 * The host's part of running the app under Robolectric, the way a phone would: start the stub
 * server, start the manifest's launcher activity, let time pass on the main looper, launch each
 * activity that an intent names, and tell what a screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import stubserver.StubServer;

public final class Phone {

    private Phone() {
    }

    /** Starts the stub server and the launcher activity, then follows the app for ms. */
    public static Activity launch(long ms) throws IOException {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return follow(start(intent), ms);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        // Frames come only as time passes, so looping animations (the help overlay) don't keep
        // the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        startProviders();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets ms pass, in steps that also give background threads time; an activity that the
     * current one starts is launched and followed in its place. */
    public static Activity follow(Activity activity, long ms) {
        for (long passed = 0; passed < ms; passed += 100) {
            idle(100);
            startServices();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
        }
        return activity;
    }

    /** Grants what the activity last asked for and tells it so, as the permission dialog would. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Launches the activity that caller started for a result, lets the user act on it, and
     * hands its result back to caller once it has finished. */
    public static Activity forResult(Activity caller, Consumer<Activity> user) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (shadowOf(caller).peekNextStartedActivity() == request.intent) {
            shadowOf(caller).getNextStartedActivity(); // the same start, also listed as a plain one
        }
        Activity callee = start(request.intent);
        user.accept(callee);
        idle(100);
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle(100);
        return callee;
    }

    /** Creates each content provider that the manifest declares, as the phone does when the
     * app's process starts. */
    public static void startProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(provider.authority)) {
                    if (client == null) {
                        Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates and starts each service that the app has asked to start. */
    public static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets ms pass on the main looper, with real time for background threads. */
    public static void idle(long ms) {
        letBackgroundThreadsRun(Math.min(ms, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void letBackgroundThreadsRun(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the app finish what it started before the test ends, as it would before the phone
     * ends its process: time passes until, for a quarter second, no other thread has run the
     * app's or a library's code and nothing has been posted to the main looper (10 s at most). */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 100 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            letBackgroundThreadsRun(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !appCodeRunsInBackground() ? quiet + 1 : 0;
        }
    }

    private static boolean appCodeRunsInBackground() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (!HOST_CODE.matcher(frame.getClassName()).matches()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Classes of the JVM, the test tools and the stub server, which run beside the app. */
    private static final Pattern HOST_CODE =
            Pattern.compile("(java|javax|jdk|sun|com\\.sun|org\\.apache\\.maven|org\\.junit|org\\.robolectric|stubserver)\\..*");

    /** Lets time pass until done holds (30 s at most), starting the services the app asks for. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle(100);
            startServices();
            if (done.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Fingers touching the view, at the x, y pairs given. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** What the screen shows: the activity, each shown text and each pager's page count. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void describe(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            sb.append("  pages: ").append(((ViewPager) view).getAdapter().getCount()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
