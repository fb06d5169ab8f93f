/*
 * Tests app start. The splash screen shows its sponsor area, starts the main activity and
 * finishes. The main activity then fills its card list from the local content server. A second
 * test gives the splash a config override URL and checks that a toast appears and nothing is
 * started. Loading is asynchronous, so waitFor runs the main looper and polls every 10 ms until a
 * value appears, failing after 10 s.
 */
package com.alravik.bonnie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alravik.dolly.Spartans.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.alravik.bonnie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
    }

    @Test
    public void splashLeadsToMainScreenWithHomeCards() throws Exception {
        final ActivityController<SplashScreenActivity_> splash = Robolectric.buildActivity(SplashScreenActivity_.class).setup();
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.sponsor_container).getVisibility());

        // Polls until the splash has started an activity. A null intent keeps the loop going.
        Intent next = waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(BonnieActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The main activity is built with the splash's intent, so any extras the splash passes
        // reach it.
        final BonnieActivity_ main = Robolectric.buildActivity(BonnieActivity_.class, next).setup().get();
        // Returning null keeps waitFor polling until the list exists and has at least one bound
        // card view.
        RecyclerView cards = waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.card_list);
            return list != null && list.getChildCount() > 0 ? list : null;
        });
        TextView headline = cards.getChildAt(0).findViewById(R.id.card_headline);
        assertEquals("City council approves downtown bike lanes", headline.getText().toString());
    }

    @Test
    public void configOverrideUrlIsLoadedInsteadOfTheWebService() throws Exception {
        Intent intent = SplashScreenActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .withConfigOverrideUrl("http://127.0.0.1:8765/version.json").get();
        SplashScreenActivity_ splash = Robolectric.buildActivity(SplashScreenActivity_.class, intent).setup().get();
        // Waits until any toast has been shown. The assertions then check that the splash neither
        // started an activity nor finished.
        waitFor(() -> ShadowToast.getLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
