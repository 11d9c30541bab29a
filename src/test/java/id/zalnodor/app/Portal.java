/*
 * Shared helpers for screen tests. start launches a local portal process once per JVM and
 * publishes its URL in a system property. fresh rebuilds the ApiClient singleton for each test's
 * application. await and settle run the main looper until HTTP callbacks have landed. hold, drop
 * and offline control when answers arrive or make calls fail. The remaining helpers sign up, sign
 * in, call the API and drive views the way the screens would.
 */
package id.zalnodor.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import id.zalnodor.app.api.ApiCallback;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.databinding.ActivityLoginBinding;
import id.zalnodor.app.ui.auth.LoginActivity;
import id.zalnodor.app.ui.canvas.DrawingView;
import id.zalnodor.app.ui.main.MainActivity;
import id.zalnodor.app.util.ImageUtils;

/**
 * Test support: runs the portal stand-in (stubs/portal.py) once per test JVM on a free port and
 * points the app at it; the steps the screen tests share. Its data lives as long as the JVM, so each test uses usernames of its own.
 * The seed holds one suspended account, "tertangguh" (password "rahasia123").
 */
public final class Portal {
    /**
     * The password that signUp registers and that signIn(username) uses.
     */
    public static final String PASSWORD = "rahasia123";
    /**
     * System property holding the portal base URL. Its presence also marks the portal as started.
     */
    private static final String PROPERTY = "zalnodor.portal.url";
    /**
     * Written to seed.json on start and loaded by the portal. It provides one already-suspended
     * account.
     */
    private static final String SEED = "[{\"name\": \"Tari Tertangguh\", \"username\": \"tertangguh\","
            + " \"email\": \"tertangguh@mail.example\", \"password\": \"rahasia123\", \"status\": \"suspended\","
            + " \"suspension\": {\"reason\": \"Spam berulang\", \"details\": \"Mengirim tautan iklan.\","
            + " \"starts_at\": \"2026-01-01 00:00:00\", \"ends_at\": \"2099-01-01 00:00:00\", \"is_permanent\": false}}]";

    /**
     * Stays null when the property was set before start ran; hold then does nothing.
     */
    private static Process process;

    private Portal() {}

    private static synchronized void start() throws Exception {
        // Under synchronized, the property check lets at most one portal start per JVM. If the
        // property was set externally, no process is started.
        if (System.getProperty(PROPERTY) != null) return;
        Path data = Files.createTempDirectory("portal");
        Path seed = Files.writeString(data.resolve("seed.json"), SEED);
        // Port 0 lets the process choose a free port, which it reports as the first line of its
        // output. stderr is discarded so nothing has to read it.
        process = new ProcessBuilder("python3", "stubs/portal.py", "--port", "0",
                "--data", data.toString(), "--seed", seed.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The hook kills the portal when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String url = out.readLine();
        // A null line means the process ended before printing. Anything other than a loopback URL
        // aborts the start.
        if (url == null || !url.startsWith("http://127.0.0.1:")) throw new IllegalStateException("portal: " + url);
        System.setProperty(PROPERTY, url);
    }

    /**
     * ApiClient is a process-wide singleton, while Robolectric gives every test a new application:
     * this gives the test's application a new client, pointed at the stand-in.
     */
    public static ApiClient fresh() {
        try {
            start();
            // Reflection clears the singleton field, so initialize builds a new client for this
            // test's application instead of keeping the previous test's.
            Field instance = ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ApiClient.initialize(RuntimeEnvironment.getApplication());
        return ApiClient.get();
    }

    /**
     * Runs the main looper, where the app's HTTP callbacks land, until done holds (10 s at most).
     */
    public static void await(BooleanSupplier done) {
        // Each round idles the main looper so posted callbacks run, then checks done. The 10 ms
        // sleep lets the HTTP threads progress. After 10 000 ms the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the portal");
    }

    /**
     * Stops (SIGSTOP) or resumes (SIGCONT) the stand-in started here, so that the answers to the
     * calls made meanwhile land when the test says.
     */
    public static void hold(boolean held) {
        try {
            // Signals the process by pid, and waitFor ensures the signal was sent before the test
            // continues.
            if (process != null) new ProcessBuilder("kill", held ? "-STOP" : "-CONT",
                    String.valueOf(process.pid())).start().waitFor();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What runs the calls of the app's client. */
    private static okhttp3.Dispatcher calls() {
        try {
            // Reads ApiClient's private client field, so these helpers depend on that field's name
            // and type.
            Field client = ApiClient.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((okhttp3.OkHttpClient) client.get(ApiClient.get())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no call of the app's client is in flight and its callbacks ran. */
    public static void settle() {
        okhttp3.Dispatcher calls = calls();
        // The extra idle afterwards runs callbacks that were posted as the last call finished.
        await(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A network drop: the calls in flight (the stand-in held) fail, the stand-in goes on, and the callbacks run. */
    public static void drop() {
        // Cancelling while the portal is held makes the pending calls fail instead of receiving
        // answers. Resuming afterwards lets later calls succeed.
        calls().cancelAll();
        hold(false);
        settle();
    }

    /** A new client for a port where nothing listens, as with the network down; fresh() gives one for the stand-in. */
    public static void offline() {
        // The first fresh makes sure start has run. Otherwise start would later find the
        // closed-port URL in the property and never launch the portal.
        fresh();
        String url = System.getProperty(PROPERTY);
        // Port 0 binds a free port. Closing the socket at the end of the try leaves nothing
        // listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        fresh();
        // Restoring the property points the next fresh() at the portal again, while the current
        // client keeps the closed port.
        System.setProperty(PROPERTY, url);
    }

    /** The fragment MainActivity's container shows, once pending transactions have run. */
    public static Fragment shown(MainActivity main) {
        // Idling first runs the pending commit from MainActivity.show.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The views of a type under root, depth first. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: root before its children, children left to right, each subtree fully before
        // the next.
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    public static View content(Activity activity) {
        // The first child of the content frame is the view passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Registers and signs in a new account through the login screen's register tab.
     */
    public static void signUp(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = ActivityLoginBinding.bind(content(login));
        // Tab index 1 selects the registration form.
        b.tabs.getTabAt(1).select();
        b.inputName.setText("Pengguna " + username);
        b.inputUsername.setText(username);
        b.inputEmail.setText(username + "@mail.example");
        b.inputRegisterPassword.setText(PASSWORD);
        b.inputConfirmPassword.setText(PASSWORD);
        b.btnRegister.performClick();
        // Finishing marks success. A registration that fails leaves the screen open until await
        // times out.
        await(login::isFinishing);
    }

    /** Signs out, then signs in through the login screen; gives the screen, finished on success. */
    public static LoginActivity signIn(String username, String password) {
        ApiClient.get().logoutLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding b = ActivityLoginBinding.bind(content(login));
        b.inputIdentity.setText(username);
        b.inputPassword.setText(password);
        b.btnLogin.performClick();
        // Stops on success (finishing) or failure (button enabled again). The caller tells the two
        // apart with isFinishing.
        await(() -> login.isFinishing() || b.btnLogin.isEnabled());
        return login;
    }

    public static void signIn(String username) {
        if (!signIn(username, PASSWORD).isFinishing()) fail("sign-in failed: " + username);
    }

    /** A POST (or GET) through ApiClient, with fields given as key, value, ...; its data on success. */
    public static JSONObject call(boolean post, String path, String... keyValues) {
        Map<String, String> fields = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keyValues.length; i += 2) fields.put(keyValues[i], keyValues[i + 1]);
        // A one-element array lets the anonymous callback hand its result back.
        JSONObject[] out = {null};
        ApiCallback callback = new ApiCallback() {
            @Override public void onSuccess(JSONObject data, String message) { out[0] = data; }
            // Any error fails the test at once. await ends only on non-null data.
            @Override public void onError(String message, int statusCode) { fail(path + ": " + message); }
        };
        if (post) ApiClient.get().post(path, fields, callback);
        else ApiClient.get().get(path, fields, callback);
        await(() -> out[0] != null);
        return out[0];
    }

    /** Publishes a drawing as the signed-in user; gives its id. */
    public static int createPost(String topic, String caption) {
        // An 8×8 blank bitmap at quality 80 keeps the upload small. The response's post.id is read
        // as the new id.
        String drawing = ImageUtils.bitmapToJpegDataUrl(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 80);
        int id = call(true, "api/posts.php?action=create", "topic", topic, "caption", caption,
                "drawing_data", drawing, "canvas_json", "{}").optJSONObject("post").optInt("id");
        assertTrue(id > 0);
        return id;
    }

    /** One stroke across the canvas, as a finger would draw it. */
    public static void drawStroke(DrawingView view) {
        long t = SystemClock.uptimeMillis();
        // DOWN at (20,20), MOVE to (80,60), UP at (140,90), 10 ms apart, all with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 90, 0));
    }

    /** Lays the list out on a tall screen and gives the view of one row. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080×20000 size lets rows through the requested position be laid out, so a
        // holder for that position exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
