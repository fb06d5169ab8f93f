/*
 * Drives the app end to end in a Robolectric run, the way a person starting it would see it. The
 * content server starts first so the splash screen has something to load. The test then idles the
 * main looper until the splash screen launches the next activity, builds the main screen from that
 * very intent and waits for its cards. It prints the toolbar, drawer rows and card headlines, then
 * draws the window into a PNG. Each wait polls every 20 ms against a wall-clock deadline.
 */
package com.alravik.bonnie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.contentserver.ContentServer;
import com.alravik.dolly.Spartans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the content server, then the launcher screen, followed to the
 * main screen. Prints what the main screen shows and saves a picture of it as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer.start(8765, new File("stubs/content"));
        SplashScreenActivity_ splash = Robolectric.buildActivity(SplashScreenActivity_.class).setup().get();
        Intent next = null;
        // Each pass idles the main looper so posted callbacks run, then asks the shadow whether an
        // activity was started; the loop ends on the first intent found or after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("The splash screen did not open the main screen");
        }
        // Building from the captured intent hands the main screen whatever extras the splash
        // screen put into it.
        BonnieActivity_ main = Robolectric.buildActivity(BonnieActivity_.class, next).setup().get();
        RecyclerView cards = null;
        // The list can exist before its adapter has bound rows, so the loop waits for at least one
        // child, not just for the view.
        for (long end = System.currentTimeMillis() + 10000; (cards == null || cards.getChildCount() == 0) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            cards = main.findViewById(R.id.card_list);
        }
        // Lets the card images arrive.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Title: " + (toolbar.getLogo() != null ? "(logo)" : toolbar.getTitle()));
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            System.out.println("Drawer: " + ((TextView) row).getText());
        }
        for (int i = 0; cards != null && i < cards.getChildCount(); i++) {
            TextView headline = cards.getChildAt(i).findViewById(R.id.card_headline);
            System.out.println("Card: " + (headline != null ? headline.getText() : "(scoreboard)"));
        }

        View screen = main.getWindow().getDecorView();
        // The window is 411 by 731 dp at xxhdpi, three pixels per dp, so the bitmap comes out near
        // 1233 by 2193 pixels; native graphics mode lets draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
