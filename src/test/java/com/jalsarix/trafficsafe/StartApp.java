/*
 * Runs the app end to end under Robolectric with native graphics. It starts TestBackend, launches
 * WelcomeActivity from a launcher intent and accepts the privacy popup. It then opens whatever
 * activity Welcome started next as BrochurePageActivity. After each step it prints the screen's
 * texts and saves a PNG under target/.
 */
package com.jalsarix.trafficsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.jalsarix.trafficsafe.activity.WelcomeActivity;
import com.jalsarix.trafficsafe.version.activity.BrochurePageActivity;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test run): the app's host here. It starts the backend
 * stand-in, launches WelcomeActivity as the launcher does, prints each screen's texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("BACKEND " + TestBackend.start().baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The privacy popup is expected to be the latest dialog shown during WelcomeActivity's
        // setup.
        Dialog popup = ShadowDialog.getLatestDialog();
        show("privacy popup", popup.getWindow().getDecorView(), "target/start-1-privacy.png");

        popup.findViewById(R.id.tv_private_agree).performClick();
        // Advances the main looper by a second so that work posted with a delay after agreeing,
        // such as starting the next screen, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The next intent is launched as BrochurePageActivity whatever its target, since
        // Robolectric does not start it by itself.
        BrochurePageActivity brochure = Robolectric.buildActivity(BrochurePageActivity.class, next).setup().get();
        View root = brochure.getWindow().getDecorView();
        RecyclerView services = brochure.findViewById(R.id.recyclerViewService);
        // Holds the screenshot until the services list has an adapter.
        TestBackend.until(() -> services.getAdapter() != null);
        show("brochure page", root, "target/start-2-brochure.png");
    }

    private static void show(String name, View view, String png) throws Exception {
        System.out.println("== " + name + " ==");
        for (String text : TestBackend.texts(view)) System.out.println("  " + text);
        // Width and height are at least 1 because createBitmap rejects zero sizes, such as those
        // of a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png);
    }
}
