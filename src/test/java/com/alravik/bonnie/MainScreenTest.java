/*
 * Tests the main screen's own behaviour beyond its card lists. It covers drawer navigation with
 * the logo or title, keeping the start section across stop and restart, a section that cannot
 * open, and back through web history. It also covers first-launch dialogs and the rate prompt,
 * push alerts, moving an old stored session, and applying the ad key and stored account. Each
 * launch idles the main looper after setup so work the activity posts has run before the test
 * looks, and tearDown clears subscription user data so one test's account does not show in the
 * next.
 */
package com.alravik.bonnie;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.alravik.bonnie.ads.AdActivityState;
import com.alravik.bonnie.layouts.LayoutFragment;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.subscription.CreateOrLinkAccountActivity_;
import com.alravik.bonnie.subscription.SubscriptionManager;
import com.alravik.bonnie.web.WebContentFragment;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.SamSessionStore;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;
import com.amazon.device.ads.AdRegistration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
    }

    @After
    public void tearDown() {
        SubscriptionManager.clearData(UserDataBase.class);
    }

    /**
     * A null intent leaves Robolectric to use its default launch intent.
     */
    private static ActivityController<BonnieActivity_> launch(Intent intent) {
        ActivityController<BonnieActivity_> controller = Robolectric.buildActivity(BonnieActivity_.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Idling first lets a pending fragment transaction commit before the content frame is read.
     */
    private static Fragment shown(BonnieActivity_ main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static boolean showsLogo(BonnieActivity_ main) {
        // The logo counts as shown only when DISPLAY_USE_LOGO is set in the action bar's display
        // options.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0;
    }

    @Test
    public void drawerSectionsReuseTheSiblingLayoutAndSetLogoOrTitle() {
        BonnieActivity_ main = launch(null).get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Opening the drawer is recorded in the drawer_state preferences under drawerOpened.
        assertTrue(context.getSharedPreferences("drawer_state", 0).getBoolean("drawerOpened", false));

        // Row 2 opens a LayoutFragment with the logo; row 3 keeps that same fragment instance but
        // switches to the title Sports and checks row 3, and row 0 brings the logo back.
        drawer.performItemClick(null, 2, 2);
        Fragment sports = shown(main);
        assertTrue(sports instanceof LayoutFragment);
        assertTrue(showsLogo(main));
        drawer.performItemClick(null, 3, 3);
        assertSame(sports, shown(main));
        assertFalse(showsLogo(main));
        assertEquals("Sports", main.getSupportActionBar().getTitle());
        assertTrue(drawer.isItemChecked(3));

        drawer.performItemClick(null, 0, 0);
        assertTrue(showsLogo(main));
    }

    @Test
    public void startSectionIsKeptOnReturn() {
        ActivityController<BonnieActivity_> controller = launch(null);
        Fragment home = shown(controller.get());
        // Running the activity through pause, stop, restart and resume must leave the same
        // fragment instance in the content frame.
        controller.pause().stop().restart().resume();
        assertSame(home, shown(controller.get()));
    }

    @Test
    public void sectionThatCannotOpenLeavesTheDrawerMark() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("stubs/content/config.json")), StandardCharsets.UTF_8);
        // The config written before launch has the about page address blanked, so row 5 cannot
        // open and the drawer keeps row 0 checked instead of moving the mark.
        Files.write(new File(context.getFilesDir(), "config.json").toPath(),
                config.replace("articles/about.html", "").getBytes(StandardCharsets.UTF_8));
        ListView drawer = launch(null).get().findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 5, 5);
        assertTrue(drawer.isItemChecked(0));
        assertFalse(drawer.isItemChecked(5));
    }

    @Test
    public void backStepsThroughWebHistoryBeforeLeaving() {
        BonnieActivity_ main = launch(null).get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        // Row 5 shows a WebContentFragment whose root view is the WebView.
        WebView web = (WebView) ((WebContentFragment) shown(main)).getView();
        shadowOf(web).setCanGoBack(true);
        // While the WebView can go back, back calls goBack once and keeps the activity; once it
        // cannot, back finishes.
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(web).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstLaunchDialogsShowOnceAndTheRateDialogOnTheThirdLaunch() {
        BonnieActivity_ first = launch(null).get();
        // The first launch shows two dialogs, the latest being the account link prompt, whose
        // positive button starts the create-or-link account screen.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog linkPrompt = ShadowDialog.getLatestDialog();
        ((AlertDialog) linkPrompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CreateOrLinkAccountActivity_.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertNull(first.getSupportFragmentManager().findFragmentByTag("rate_app_dialog_fragment"));

        // The second launch adds no dialog (still 2 in total) and no rate fragment; of the four
        // launches, only the third shows the rate dialog fragment.
        assertNull(launch(null).get().getSupportFragmentManager().findFragmentByTag("rate_app_dialog_fragment"));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNotNull(launch(null).get().getSupportFragmentManager().findFragmentByTag("rate_app_dialog_fragment"));
        assertNull(launch(null).get().getSupportFragmentManager().findFragmentByTag("rate_app_dialog_fragment"));
    }

    @Test
    public void pushAlertIsHandledOnce() {
        Intent alert = BonnieActivity_.intent(context)
                .pushAlertData(new PushAlertData(PushAlertData.ActionHandler.OPEN_SECTION, "e6a3f8b2-9d4c-4a71-8e5b-1c2d3f4a5b04")).get();
        // Launching with this alert opens the Scores section at start.
        ActivityController<BonnieActivity_> controller = launch(alert);
        assertEquals("Scores", controller.get().currentSection.name);

        ((ListView) controller.get().findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        // After the user picks Home, a plain new intent and a recreation must both keep Home, so
        // the alert is not acted on again.
        controller.newIntent(new Intent(context, BonnieActivity_.class));
        assertEquals("Home", controller.get().currentSection.name);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", controller.get().currentSection.name);
    }

    @Test
    public void oldSessionMovesOnlyWhenBothKeysAreSet() {
        context.getSharedPreferences("credentials", 0).edit().putString("sessionKey", "old-session").commit();
        // With only sessionKey stored, launch moves nothing and leaves the old key in place.
        launch(null);
        assertNull(SamSessionStore.loadSession(context));
        assertEquals("old-session", context.getSharedPreferences("credentials", 0).getString("sessionKey", null));

        context.getSharedPreferences("credentials", 0).edit().putString("autoLoginKey", "old-auto").commit();
        // Once autoLoginKey is present too, launch saves the old session in SamSessionStore and
        // empties the credentials preferences.
        launch(null);
        assertEquals("old-session", SamSessionStore.loadSession(context).getSessionKey());
        assertTrue(context.getSharedPreferences("credentials", 0).getAll().isEmpty());
    }

    @Test
    public void startupAndResumeBringTheStoredAccountAndPauseStopsAds() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("stubs/content/config.json")), StandardCharsets.UTF_8);
        // The config written here carries ad-key-1 as its ad key, which startup passes to
        // AdRegistration.
        Files.write(new File(context.getFilesDir(), "config.json").toPath(),
                config.replace("\"adKey\": \"\"", "\"adKey\": \"ad-key-1\"").getBytes(StandardCharsets.UTF_8));
        // A stored session for the user reader becomes the subscription user data at startup,
        // without market access.
        SamSessionStore.saveSession(context, new SAMSession("session-1", "reader"));
        ActivityController<BonnieActivity_> controller = launch(null);
        assertEquals("ad-key-1", AdRegistration.getAppKey());
        UserData user = (UserData) SubscriptionManager.getUserData().iterator().next();
        assertEquals("reader", user.getUserName());
        assertFalse(SubscriptionManager.hasMarketAccess());
        // Ad activity state is active while resumed and cleared by pause.
        assertTrue(AdActivityState.active);
        controller.pause();
        assertFalse(AdActivityState.active);

        SamSessionStore.clearSession(context);
        // Resume reads the stored account again: with the session cleared, user data ends empty.
        controller.resume();
        assertTrue(SubscriptionManager.getUserData().isEmpty());
    }
}
