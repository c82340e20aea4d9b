package com.jalsarix.trafficsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.jalsarix.trafficsafe.utils.SPUtils;
import androidx.core.content.FileProvider;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stub.server.BackendServer;

/** Test support: the backend stand-in on a free loopback port, the app pointed at it, and waiting for answers. */
public final class TestBackend {
    private static BackendServer server;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("trafficsafe.server", server.baseUrl());
        }
        // FileProvider keeps the folders of the first test that used it; each test has new ones
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Sets a screen up and keeps it for closeScreens: a code countdown's timer outlives the test and must tick on no shown view. */
    public static <T extends Activity> T screen(ActivityController<T> c) {
        screens.add(c);
        return c.setup().get();
    }

    /** Destroys the screens kept by screen(), after a test. */
    public static void closeScreens() {
        screens.forEach(ActivityController::destroy);
        screens.clear();
    }

    /**
     * Logs a seed user in at the stand-in (password 123456) and stores the token and the appId as the
     * login screens and the brochure page do, so that a test starts inside the app.
     */
    public static String login(String mobile) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start().baseUrl() + "/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}").getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String token = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
        SPUtils.put(MyApplication.appContext, "token", token);
        SPUtils.put(MyApplication.appContext, "appId", "1001");
        return token;
    }

    /** A fresh user (authReal "0", password 123456) registered by SMS code at the stand-in, not logged in; its mobile. */
    public static String newUser() throws Exception {
        String mobile = String.format("139%08d", (long) (Math.random() * 1e8));
        post("/register/get-captcha", "{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}");
        post("/register/signup", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.lastCaptcha(mobile) + "\"}");
        post("/register/get-captcha", "{\"mobile\":\"" + mobile + "\",\"type\":\"4\"}");
        post("/user/forget-password", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.lastCaptcha(mobile)
                + "\",\"password\":\"123456\",\"affirmPassword\":\"123456\"}");
        return mobile;
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (!new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"200\"")) throw new AssertionError(path);
    }

    /** Runs the main looper until the condition holds (answers arrive on pool threads and post back). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts the latest dialog shows; empty when none is showing. */
    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** The first view under root showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user's push up at the bottom of a pull-to-refresh layout (the first drag scrolls the list to its end): the next page. */
    public static void pushUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 1f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40}, {MotionEvent.ACTION_MOVE, 0},
                {MotionEvent.ACTION_UP, 0}, {MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40}, {MotionEvent.ACTION_MOVE, y - 800},
                {MotionEvent.ACTION_UP, y - 800}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The user's pull down at the top of a pull-to-refresh layout, released past its header. */
    public static void pullDown(View layout) {
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 41}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
            MotionEvent ev = MotionEvent.obtain(0, 0, (int) e[0], 10f, e[1], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** Runs block while the server refuses every request (no such path). */
    public static <T> T serverFailing(java.util.function.Supplier<T> block) {
        String up = start().baseUrl();
        System.setProperty("trafficsafe.server", up + "/down");
        try {
            return block.get();
        } finally {
            System.setProperty("trafficsafe.server", up);
        }
    }

    /** The row of a list showing this text, once the answer has arrived, scrolling the list to it. */
    public static View row(android.widget.ListView list, String text) {
        View[] found = new View[1];
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) found[0] = list.getChildAt(i);
            }
            int last = list.getLastVisiblePosition(); // not on screen: scroll on, from the top again after the end
            if (found[0] == null && last >= 0) list.setSelection(last >= list.getCount() - 1 ? 0 : last);
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of a recycler list showing this text, once the answer has arrived, scrolling the list to it. */
    public static View recyclerRow(androidx.recyclerview.widget.RecyclerView list, String text) {
        View[] found = new View[1];
        int[] next = {0};
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // lets it lay out
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) found[0] = list.getChildAt(i);
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (found[0] == null && count > 0) list.scrollToPosition(next[0]++ % count);
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs one call of the app's Api to its answer: null when it succeeded, else the error text. */
    public static <T> String call(java.util.function.Consumer<com.jalsarix.trafficsafe.interfaces.Cback<T>> api) {
        String[] answer = new String[1];
        api.accept(new com.jalsarix.trafficsafe.interfaces.Cback<T>() {
            @Override public void onSuccess(T data) { answer[0] = ""; }
            @Override public void onErr(String code, String msg) { answer[0] = msg; }
        });
        until(() -> answer[0] != null);
        return answer[0].isEmpty() ? null : answer[0];
    }

    /** The texts the user sees under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
