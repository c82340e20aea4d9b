package com.jalsarix.trafficsafe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.jalsarix.trafficsafe.utils.SPUtils;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import stub.server.BackendServer;

/** Test support: the backend stand-in on a free loopback port, the app pointed at it, and waiting for answers. */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("trafficsafe.server", server.baseUrl());
        }
        return server;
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
