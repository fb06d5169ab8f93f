/*
 * Subclass of CardViewPagerActivity that fills its fields before the parent onCreate runs and
 * binds its views once the layout is set. onCreate sets the appConfig, activityHelper, appSettings
 * and bookmarkManager fields from their getInstance factories, reads the intent extras and
 * restores saved state. It then calls the parent onCreate and sets activity_card_pager as the
 * content view. Each setContentView variant notifies onViewChanged, which finds the view pager and
 * calls setupViews. The nested builder writes the same extra keys that readIntentExtras reads, and
 * the menu handler routes the bookmark, share, text size and home items to their on...Selected
 * methods.
 */
package com.alravik.bonnie.card_front;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.bookmarks.BookmarkManager;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.bonnie.utils.AppSettings;
import com.alravik.dolly.Spartans.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CardViewPagerActivity_
    extends CardViewPagerActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only while initialize registers this listener. Later
        // notifications go through the onViewChangedNotifier field, so they still reach this
        // listener.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // initialize runs before super.onCreate, so the parent's onCreate already sees the
        // injected fields, the extras, and the restored cardList and position.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView triggers onViewChanged, so viewPager is looked up and setupViews runs
        // only after the parent onCreate has finished.
        setContentView(R.layout.activity_card_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.appConfig = ArticleSessionFactory.getInstance(this);
        this.activityHelper = ActivityHelper.getInstance(this);
        this.appSettings = AppSettings.getInstance(this);
        this.bookmarkManager = BookmarkManager.getInstance(this);
        // selectedCard is read from the intent on every creation; it is not part of the saved
        // state.
        readIntentExtras();
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static CardViewPagerActivityBuilder builder(Context context) {
        return new CardViewPagerActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup gives null if the layout lacks R.id.view_pager; setupViews runs after the
        // field is assigned either way.
        viewPager = hasViews.internalFindViewById(R.id.view_pager);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_pager, menu);
        // bookmarkItem and pageIndicatorItem stay null until the menu has been created.
        bookmarkItem = menu.findItem(R.id.bookmark);
        pageIndicatorItem = menu.findItem(R.id.page_indicator);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four handled ids always report true; any other id falls through to the parent, and
        // its return value is used.
        boolean handled_ = true;
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.bookmark) {
            onBookmarkSelected(item);
        } else if (itemId_ == R.id.share) {
            onShareSelected(item);
        } else if (itemId_ == R.id.textSize) {
            onTextSizeSelected();
        } else if (itemId_ == android.R.id.home) {
            onHomeSelected();
        } else {
            handled_ = super.onOptionsItemSelected(item);
        }
        return handled_;
    }

    public static class CardViewPagerActivityBuilder extends ActivityIntentBuilder<CardViewPagerActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CardViewPagerActivityBuilder(Context context) {
            super(context, CardViewPagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the most specific host: support fragment, then framework fragment, then
            // an Activity context. A plain Context starts the activity without a request code, so
            // no result comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public CardViewPagerActivityBuilder selectedCard(Card selectedCard) {
            // The key must match the one readIntentExtras reads; the Card travels as a
            // Serializable.
            return super.extra("selectedCard", selectedCard);
        }

        public CardViewPagerActivityBuilder overridePaywall(boolean overridePaywall) {
            return super.extra("overridePaywall", overridePaywall);
        }

        public CardViewPagerActivityBuilder upNavigationStartsBonnieActivity(boolean upNavigationStartsBonnieActivity) {
            return super.extra("upNavigationStartsBonnieActivity", upNavigationStartsBonnieActivity);
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Only keys that are present overwrite fields, so missing extras leave the current values
        // in place.
        if (extras != null) {
            if (extras.containsKey("selectedCard")) {
                selectedCard = (Card)extras.getSerializable("selectedCard");
            }
            if (extras.containsKey("overridePaywall")) {
                overridePaywall = extras.getBoolean("overridePaywall");
            }
            if (extras.containsKey("upNavigationStartsBonnieActivity")) {
                upNavigationStartsBonnieActivity = extras.getBoolean("upNavigationStartsBonnieActivity");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading here lets a later intent update selectedCard and the flags without recreating
        // the activity.
        readIntentExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only cardList and position survive recreation; selectedCard and the flags come back from
        // the intent.
        outState.putSerializable("mCardList", cardList);
        outState.putInt("position", position);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cardList = (ArrayList<Card>)savedInstanceState.getSerializable("mCardList");
            // A bundle without these keys gives a null cardList and position 0.
            position = savedInstanceState.getInt("position");
        }
    }
}
