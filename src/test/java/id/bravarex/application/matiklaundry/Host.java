package id.bravarex.application.matiklaundry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.SUBSCRIPTION.Subscription;
import id.bravarex.application.matiklaundry.VIDEO.Video;
import stub.StubServer;

/**
 * The host's part, which a device and its network do for the app: starts the stub backend on a
 * free loopback port, sends the app's https://api.service.example there (the setting is the
 * system property "api.stub", host:port) and refuses every other host, starts Firebase as
 * Android does at process start, launches activities and answers permission prompts as a user
 * would.
 */
public final class Host {

    public static final String API_HOST = "api.service.example";

    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new StubHandler() : null);
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM; it reads "api.stub" on every call
        }
    }

    private Host() {
    }

    /** Opens the app's API host on the stub; any other https host is unreachable. */
    static class StubHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String stub = System.getProperty("api.stub");
            if (!API_HOST.equals(url.getHost()) || stub == null) {
                throw new IOException("no route to " + url.getHost());
            }
            return new URL("http://" + stub + url.getFile()).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return openConnection(url);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }

    /** A fresh stub with empty data, where the app's calls now go. */
    public static StubServer startStub() throws IOException {
        StubServer stub = StubServer.start(0);
        System.setProperty("api.stub", "127.0.0.1:" + stub.port());
        return stub;
    }

    /** What Android does at process start: Firebase's init provider runs. */
    public static void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's activities in the order they came to the front, as the system's task keeps them. */
    private static final List<Activity> fronts = new ArrayList<>();

    /**
     * What a new process starts with, where Robolectric runs many tests in one main thread and
     * one class loader: the app's static lists empty, its request queue gone with its threads, no
     * activity of an earlier test counted as on screen, and the main thread's animation clock on
     * this test's reset clock (it kept the last test's later time, which froze scrolls and view
     * animations until the clock caught up).
     * The device keeps the stores' time zone, as a phone in their country does, so the app's dates
     * and the stub's agree at every hour (Robolectric resets the zone between tests).
     */
    public static void startProcess() {
        TimeZone.setDefault(TimeZone.getTimeZone(StubServer.ZONE));
        Beranda.listBanner = new ArrayList<>();
        Beranda.listNotif = new ArrayList<>();
        Video.listItems = new ArrayList<>();
        Profil.listBank = new ArrayList<>();
        Subscription.listBank = new ArrayList<>();
        if (AllFunction.requestQueue != null) {
            AllFunction.requestQueue.stop();
            AllFunction.requestQueue = null;
        }
        // read outside a frame, it takes the current time
        AnimationUtils.currentAnimationTimeMillis();
        fronts.clear();
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                fronts.remove(activity);
                fronts.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                fronts.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    /**
     * The activity a user sees: the last one resumed that is not closing. (Robolectric does not
     * pause the one below when a test opens the next screen, as Android would.)
     */
    public static Activity foreground() {
        for (int i = fronts.size() - 1; i >= 0; i--) {
            if (!fronts.get(i).isFinishing() && !fronts.get(i).isDestroyed()) {
                return fronts.get(i);
            }
        }
        return null;
    }

    /**
     * What a process's end does to the app's network calls still under way (Volley's, Glide's),
     * which otherwise answer into the next test's main thread, even before its app exists: with
     * the stub stopped they fail at once, and their answers are let in here.
     */
    public static void endProcess() {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = callsUnderWay() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A Volley dispatcher working on a request, or Glide fetching and decoding an image. */
    private static boolean callsUnderWay() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("take")) {
                    break;
                }
                if (frame.getClassName().startsWith("com.android.volley.") && frame.getMethodName().equals("processRequest")
                        || frame.getClassName().equals("com.bumptech.glide.load.engine.DecodeJob")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Volley's dispatcher threads alive in this process; each request queue starts its own. */
    public static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) {
                count++;
            }
        }
        return count;
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static ActivityController<? extends Activity> launchApp() throws ClassNotFoundException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /** Taps "Allow" (or "Don't allow") on the permission prompt the activity shows, if any. */
    public static void answerPermissions(Activity activity, boolean allow) {
        var request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                shadowOf(app()).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // the prompt itself is an activity the system started; it closes once answered
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * A device's shared storage: the public folders (Documents, ...) lie under its root, where
     * FileProvider's external-path looks; one folder for the whole run, as FileProvider keeps its
     * roots. (Robolectric's own split puts them in two unrelated folders.)
     */
    public static java.io.File sharedStorage() throws IOException {
        java.nio.file.Path root = java.nio.file.Files.createDirectories(java.nio.file.Path.of(System.getProperty("java.io.tmpdir"), "device-storage-" + ProcessHandle.current().pid()));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(root);
        return root.toFile();
    }

    /** Lets the app's clock run on by the given time. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main thread while background work (network, tasks) goes on, until the test holds. */
    public static void waitUntil(BooleanSupplier test) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (test.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen shows: " + visibleTexts(null));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The dialog on top, if one shows: the one the foreground activity showed last (a covered
     * activity's dialogs are hidden with it).
     */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Activity top = foreground();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = activityOf(shown.get(i).getContext());
            if (top == null || owner == null || owner == top) {
                return shown.get(i).isShowing() ? shown.get(i) : null;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The texts a user sees: the activity's shown views and, on top, the dialog that shows. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), texts);
        }
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Waits until the activity or the dialog on top shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitUntil(() -> visibleTexts(activity).contains(text));
    }

    /** Taps the button so labelled (OK, IYA, ...) on the dialog on top. */
    public static void tapDialog(String label) {
        View button = dialog() == null ? null : find(dialog().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no button " + label + " on " + visibleTexts(null));
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        if (view instanceof android.widget.Button && view.isShown() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
