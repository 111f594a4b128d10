package id.bravarex.application.matiklaundry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.function.BooleanSupplier;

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

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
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
