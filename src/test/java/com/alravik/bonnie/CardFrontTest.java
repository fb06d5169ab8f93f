/*
 * Exercises the card list of the main screen against the stub content server: the grid shape per
 * section, the timing flag ended by the first scroll, the error and offline layouts with their
 * recovery, and what a tap on a card opens. Each test builds a fresh main screen, and the helpers
 * wait until a view is shown, not just found. Pointing the web service address at port 8766 is how
 * a test makes loads fail.
 */
package com.alravik.bonnie;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AppSettings;
import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.dolly.Spartans.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.alravik.bonnie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardFrontTest {
    private BonnieActivity_ main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        main = Robolectric.buildActivity(BonnieActivity_.class).setup().get();
    }

    /**
     * The lambda yields null until the list is shown and has bound at least one row, so callers
     * get a list they can click or measure.
     */
    private RecyclerView shownCards() throws Exception {
        return waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.card_list);
            return list != null && list.isShown() && list.getChildCount() > 0 ? list : null;
        });
    }

    /**
     * Matches the section's name against the loaded config; an unknown name opens nothing, and a
     * repeated name opens each match in turn.
     */
    private void open(String name) {
        for (SectionModel section : main.appConfig.getSections()) {
            if (section.name.equals(name)) {
                main.openSection(section);
            }
        }
    }

    private View waitForShown(int id) throws Exception {
        return waitFor(() -> {
            View view = main.findViewById(id);
            return view != null && view.isShown() ? view : null;
        });
    }

    /**
     * The extra is the inverse of the flag: connected false sends a broadcast saying there is no
     * connectivity.
     */
    private void setConnected(boolean connected) {
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    }

    @Test
    public void homeCardsSpanByTheirPattern() throws Exception {
        RecyclerView list = shownCards();
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Two columns; the first card spans both (span size 2) and the second takes one, and
        // exactly one spacing decoration is installed.
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, list.getItemDecorationCount());
        assertTrue(list.getItemDecorationAt(0) instanceof GridSpacingDecoration);
    }

    @Test
    public void firstScrollAfterTheLoadIsTimed() throws Exception {
        RecyclerView list = shownCards();
        CardFrontFragment front = (CardFrontFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Timing is active once the first load is shown, and a 50 px scroll ends it.
        assertTrue(front.isViewTimingActive());
        list.scrollBy(0, 50);
        assertFalse(front.isViewTimingActive());
    }

    @Test
    public void podcastsUseThePodcastGridAndStandingsShowTheEmptyView() throws Exception {
        open("Podcasts");
        // shownCards is called again inside the lambda because opening a section replaces the
        // list; the wait ends when a grid with 3 columns is up.
        waitFor(() -> shownCards().getLayoutManager() instanceof GridLayoutManager
                && ((GridLayoutManager) shownCards().getLayoutManager()).getSpanCount() == 3);
        open("Standings");
        waitForShown(R.id.empty_swipe_refresh);
    }

    @Test
    public void loadErrorShowsErrorLayoutAndRetryReloads() throws Exception {
        shownCards();
        // The tests expect nothing to answer on port 8766, so the Scores load fails, showing the
        // error layout and a snackbar with the load error text; its action retries after the
        // address is set back to 8765.
        AppSettings.getInstance(main).setWebServiceUrl("http://127.0.0.1:8766");
        open("Scores");
        waitForShown(R.id.error_swipe_refresh);
        TextView message = waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text));
        assertEquals(main.getString(R.string.networking_load_error), message.getText().toString());
        AppSettings.getInstance(main).setWebServiceUrl("http://127.0.0.1:8765");
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        shownCards();
    }

    @Test
    public void offlineShowsTheLastGoodLoadElseTheOfflineView() throws Exception {
        shownCards();
        AppSettings.getInstance(main).setWebServiceUrl("http://127.0.0.1:8766");
        setConnected(false);
        // With loads failing and the network reported down, the home list still shows the 6 items
        // of the last good load; drawer row 5 is disabled while row 1 stays enabled.
        assertEquals(6, shownCards().getAdapter().getItemCount());
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertFalse(drawer.getAdapter().isEnabled(5));
        assertTrue(drawer.getAdapter().isEnabled(1));

        open("Podcasts");
        // Podcasts has no earlier good load in this test, so the offline layout appears instead.
        waitForShown(R.id.offline_swipe_refresh);

        AppSettings.getInstance(main).setWebServiceUrl("http://127.0.0.1:8765");
        setConnected(true);
        // Back online with the working address, the current section reloads and shows 3 items.
        assertEquals(3, shownCards().getAdapter().getItemCount());
    }

    @Test
    public void tapOpensTheCardByItsKind() throws Exception {
        RecyclerView list = shownCards();
        list.getChildAt(0).performClick();
        // Child 0 starts the card pager and child 3 starts the video screen, so the activity
        // depends on the card kind.
        assertEquals(CardViewPagerActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(3).performClick();
        assertEquals(VideoActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Only child 1 carries the lock icon; tapping it shows the paywall dialog as a child
        // fragment of the card front and starts no activity.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.card_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.card_lock).getVisibility());
        list.getChildAt(1).performClick();
        CardFrontFragment front = (CardFrontFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(waitFor(() -> front.getChildFragmentManager().findFragmentByTag("paywall_dialog_fragment")));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
