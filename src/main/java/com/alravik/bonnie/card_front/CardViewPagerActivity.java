/*
 * Shows cards as swipeable pages, each a paywall fragment for one card, with a page counter and
 * bookmark icon in the action bar that follow the shown page. setupViews fixes the list and the
 * start position, then each page change writes position and refreshes the menu through
 * updateMenuItems. The bookmark and share actions read the same position through getCurrentCard.
 * The sound player gets this activity and is loaded in onCreate and released in onDestroy, so it
 * lives as long as the screen.
 */
package com.alravik.bonnie.card_front;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.bookmarks.BookmarkManager;
import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.paywall.PaywallDialogFragmentImpl;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.bonnie.utils.AppSettings;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Spartans.R;

import java.util.ArrayList;

/**
 * Pages through the cards of the front a card was opened from, starting at that card. Each page
 * is the card's content under the paywall.
 */
public class CardViewPagerActivity extends BaseActivity {
    AppConfig appConfig;
    ActivityHelper activityHelper;
    AppSettings appSettings;
    BookmarkManager bookmarkManager;

    Card selectedCard;
    /**
     * Passed unchanged to the fragment built for every page.
     */
    boolean overridePaywall;
    /**
     * Read only by onHomeSelected, to decide whether going up first opens the main activity.
     */
    boolean upNavigationStartsBonnieActivity;

    ArrayList<Card> cardList;
    /**
     * Index into cardList of the shown page, kept current by onPageSelected and read for the
     * counter, bookmark and share.
     */
    int position;

    ViewPager viewPager;
    MenuItem bookmarkItem;
    MenuItem pageIndicatorItem;

    private final BookmarkSoundPlayer bookmarkSoundPlayer = new BookmarkSoundPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bookmarkSoundPlayer.context = this;
        bookmarkSoundPlayer.loadSounds();
    }

    @Override
    protected void onDestroy() {
        bookmarkSoundPlayer.releaseSounds();
        super.onDestroy();
    }

    void setupViews() {
        // Without a restored list, the pages are the front's cards, or the selected card alone.
        if (cardList == null) {
            cardList = activityHelper.getCards();
            // indexOf matches by equals and gives -1 when the selected card is not among the
            // front's cards; the pager then holds that one card at index 0.
            position = cardList.indexOf(selectedCard);
            if (position < 0) {
                cardList = new ArrayList<>();
                cardList.add(selectedCard);
                position = 0;
            }
        }
        // The state adapter may destroy and rebuild any page, so getItem builds each fragment
        // again from cardList rather than keeping it.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                return PaywallDialogFragmentImpl.builder().card(cardList.get(index)).overridePaywall(overridePaywall).build();
            }

            @Override
            public int getCount() {
                return cardList.size();
            }
        });
        // Set before the listener is added, so the start page does not pass through
        // onPageSelected; position already holds it.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page;
                updateMenuItems();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        updateMenuItems();
        return true;
    }

    private void updateMenuItems() {
        // Both items can still be null if a page change comes before the menu exists;
        // onCreateOptionsMenu calls this again later. With position 0 of 5 cards the title reads
        // "1 / 5".
        if (pageIndicatorItem != null) {
            pageIndicatorItem.setTitle((position + 1) + " / " + cardList.size());
        }
        if (bookmarkItem != null) {
            bookmarkItem.setIcon(bookmarkManager.isBookmarked(getCurrentCard()) ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_border);
        }
    }

    private Card getCurrentCard() {
        return cardList.get(position);
    }

    void onBookmarkSelected(MenuItem item) {
        // toggleBookmark returns the new state; the icon is refreshed first, then that state picks
        // which sound plays.
        boolean bookmarked = bookmarkManager.toggleBookmark(getCurrentCard());
        updateMenuItems();
        bookmarkSoundPlayer.playBookmarkSound(bookmarked);
    }

    void onShareSelected(MenuItem item) {
        Card card = getCurrentCard();
        // The shared text is the headline, a line break, then the card's link.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, card.headline)
                .putExtra(Intent.EXTRA_TEXT, card.headline + "\n" + card.link);
        startActivity(Intent.createChooser(send, item.getTitle()));
    }

    void onTextSizeSelected() {
        appSettings.stepTextSize();
    }

    void onHomeSelected() {
        if (upNavigationStartsBonnieActivity) {
            BonnieActivity_.intent(this).start();
        }
        finish();
    }
}
