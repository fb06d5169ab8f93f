/*
 * Checks the card pager screen opened on the second card of the stub home feed: start page and
 * indicator, bookmark toggling with its icon and sound, sharing, text size, up navigation and
 * keeping the page across recreation. setUp parses the stub home file and hands its cards to
 * ActivityHelper before any pager is built. It also gives every media player 150 ms of media with
 * no preparation delay and records each created player in order, so a test can look up the one a
 * tap made.
 */
package com.alravik.bonnie;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import com.alravik.bonnie.bookmarks.BookmarkManager;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.models.cards.*;
import com.alravik.bonnie.paywall.PaywallDialogFragmentImpl;
import com.alravik.bonnie.utils.*;
import com.alravik.dolly.Spartans.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import java.nio.file.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardPagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Card second;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        String body = new String(Files.readAllBytes(Paths.get("stubs/content/cards/3f2a9c41-7d1e-4b6a-9e2f-0c5d8b1a6e01.json")), "UTF-8");
        MultipleCardContainer home = MultipleCardContainer.fromJson(body, "http://127.0.0.1:8765");
        ActivityHelper.getInstance(app).setCards(home.cards);
        // Index 1 is the card the pager opens on, so the pager should sit at item 1.
        second = (Card) home.cards.get(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * The flag decides whether the up button starts the main screen; only the home-navigation test
     * passes true.
     */
    private ActivityController<CardViewPagerActivity_> open(boolean upStartsMain) {
        Intent intent = CardViewPagerActivity_.builder(app).selectedCard(second).upNavigationStartsBonnieActivity(upStartsMain).get();
        return Robolectric.buildActivity(CardViewPagerActivity_.class, intent).setup();
    }

    private static ViewPager pager(CardViewPagerActivity_ activity) { return activity.findViewById(R.id.view_pager); }

    private static Menu menu(CardViewPagerActivity_ activity) { return shadowOf(activity).getOptionsMenu(); }

    private boolean bookmarked() { return BookmarkManager.getInstance(app).isBookmarked(second); }

    /**
     * Reads the drawable resource id the bookmark icon was created from, which tells the filled
     * icon from the border one.
     */
    private static int icon(Menu menu) { return shadowOf(menu.findItem(R.id.bookmark).getIcon()).getCreatedFromResId(); }

    private static String indicator(CardViewPagerActivity_ activity) { return menu(activity).findItem(R.id.page_indicator).getTitle().toString(); }

    @Test
    public void opensAtTheCardAndBookmarksItWithASound() {
        CardViewPagerActivity_ activity = open(false).get();
        ViewPager pager = pager(activity);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(second, ((PaywallDialogFragmentImpl) pager.getAdapter().instantiateItem(pager, 1)).getCard());
        // The indicator shows the item index plus one over the card count: item 1 of 5 reads 2 /
        // 5.
        assertEquals("2 / 5", indicator(activity));

        Menu menu = menu(activity);
        menu.performIdentifierAction(R.id.bookmark, 0);
        assertTrue(bookmarked());
        assertEquals(R.drawable.ic_bookmark, icon(menu));
        // Each toggle creates a new player: the first tap's is players.get(0), the second's
        // players.get(1), and both must be started.
        assertEquals(State.STARTED, players.get(0).getState());

        menu.performIdentifierAction(R.id.bookmark, 0);
        assertFalse(bookmarked());
        assertEquals(R.drawable.ic_bookmark_border, icon(menu));
        assertEquals(State.STARTED, players.get(1).getState());
    }

    @Test
    public void sharesStepsTextSizeAndGoesHome() {
        CardViewPagerActivity_ activity = open(true).get();
        Menu menu = menu(activity);
        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(second.headline, send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Text size starts at 100, and one tap on the size item moves it to 125.
        assertEquals(100, AppSettings.getInstance(app).getTextSize());
        menu.performIdentifierAction(R.id.textSize, 0);
        assertEquals(125, AppSettings.getInstance(app).getTextSize());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(BonnieActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With upStartsMain true, home starts the main screen and finishes the pager.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsThePage() {
        ActivityController<CardViewPagerActivity_> controller = open(false);
        pager(controller.get()).setCurrentItem(2);
        // recreate destroys and rebuilds the activity, so still seeing item 2 and "3 / 5" shows
        // the page comes back from saved state.
        controller.recreate();
        assertEquals(2, pager(controller.get()).getCurrentItem());
        assertEquals("3 / 5", indicator(controller.get()));
    }
}
