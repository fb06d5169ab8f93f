/*
 * Robolectric tests for the paywall fragment, hosted in a bare AppCompatActivity rebuilt for each
 * test. Cards come from a JSON file on disk, parsed against the local content server's base URL.
 * The show helper shows the fragment as a dialog when there is no card and embeds it in the
 * activity content when there is one. It then idles the main looper so the fragment has a view.
 * The child count of the fragment's root view tells whether the paywall covers the article.
 * Purchases are simulated through SubscriptionManager, and tearDown clears its stored data so one
 * test's purchase does not lift the paywall in the next.
 */
package com.alravik.bonnie;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.paywall.PaywallDialogFragmentImpl;
import com.alravik.bonnie.subscription.*;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.models.UserDataBase;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() throws Exception {
        // TestSupport starts the server at most once per class loader and ignores a port already
        // bound, so calling it before every test costs nothing after the first.
        TestSupport.startContentServer();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        // SubscriptionManager is used only through static calls, so its saved purchase and user
        // data would otherwise carry into the next test.
        SubscriptionManager.clearData(UserDataBase.class);
    }

    private static Card card(int index) throws Exception {
        // The path is relative to the working directory. The index picks from the file's cards
        // array: card 0 is not paywalled and card 1 is, as the first test shows.
        String json = new String(Files.readAllBytes(Paths.get("stubs/content/cards/3f2a9c41-7d1e-4b6a-9e2f-0c5d8b1a6e01.json")), "UTF-8");
        return (Card) MultipleCardContainer.fromJson(json, "http://127.0.0.1:8765").cards.get(index);
    }

    private Fragment show(Card card, boolean override) {
        DialogFragment f = PaywallDialogFragmentImpl.builder().card(card).overridePaywall(override).build();
        // A null card gives the standalone dialog, tagged "paywall_dialog_fragment". A card embeds
        // the fragment over android.R.id.content the way an article screen would.
        if (card == null) f.show(fm(), "paywall_dialog_fragment");
        else fm().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit and view creation now. Without it, getView() is still null when the
        // helpers below call it.
        shadowOf(getMainLooper()).idle();
        return f;
    }

    private FragmentManager fm() { return host.get().getSupportFragmentManager(); }

    private static View view(Fragment f, int id) { return f.getView().findViewById(id); }

    /** 3 views in dialog_container: article, overlay and paywall. */
    private static int layers(Fragment f) { return ((ViewGroup) f.getView()).getChildCount(); }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    /**
     * Idling after the click lets posted work finish before the assertion: dismissals, fragment
     * transactions and activity starts.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Saves a monthly purchase built from a purchase JSON with purchaseState 0, as if billing had
     * returned it. The idle then lets listeners' main-thread updates reach any paywall on screen.
     */
    private static void buyMonthly() {
        String json = "{\"productId\":\"monthly\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
        SubscriptionManager.savePurchase(new PurchaseRecord(new TransactionDetails(new PurchaseInfo(json, "sig"))));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void paywallCoversPaywalledCardsUntilMarketAccess() throws Exception {
        // With overridePaywall set, even the paywalled card keeps a single layer. Without it, card
        // 1 gets the article, the overlay and the paywall: 3 layers.
        assertEquals(1, layers(show(card(0), false)));
        assertEquals(1, layers(show(card(1), true)));
        Fragment f = show(card(1), false);
        assertEquals(3, layers(f));
        assertEquals(host.get().getString(R.string.paywall_tagline), text(view(f, R.id.tv_tagline)));
        // "No thanks" on an embedded paywall keeps the fragment attached. The dialog case in the
        // next test is dismissed instead.
        click(view(f, R.id.tv_no_thanks));
        assertTrue(f.isAdded());
        click(view(f, R.id.btn_options));
        assertEquals(SubscriptionOptionsActivity_.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        click(view(f, R.id.login_container));
        assertTrue(fm().findFragmentByTag("login_dialog_fragment") instanceof LoginDialogProvider);

        // The same fragment that is already shown drops back to one layer, so the paywall reacts
        // to a purchase while visible.
        buyMonthly();
        assertEquals(1, layers(f));
    }

    @Test
    public void withoutACardThePaywallIsDismissed() {
        // With no card there is no article layer, only 2. One dialog is closed by "No thanks" and
        // the other by the purchase.
        Fragment noThanks = show(null, false), subscribed = show(null, false);
        assertEquals(2, layers(noThanks));
        click(view(noThanks, R.id.tv_no_thanks));
        assertFalse(noThanks.isAdded());
        buyMonthly();
        assertFalse(subscribed.isAdded());
    }
}
