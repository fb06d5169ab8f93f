/*
 * Runs PhotoGalleryPagerActivity as a full-screen photo pager. Before the parent onCreate runs,
 * onCreate sets up the config and selection handler and reads the selected slide and gallery card
 * from the intent extras and any saved state. It then sets the pager layout, and each
 * setContentView override fires the view-changed notification. That notification binds the pager,
 * controls, page indicator and caption, wires the caption click, and calls setUpViews.
 * IntentBuilder builds the launch intent with the same extra keys, and position and the gallery
 * card survive recreation through instance state.
 */
package com.alravik.bonnie.card_front.photo;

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

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGalleryPagerActivity_ extends PhotoGalleryPagerActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during injection go to this activity's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // init runs before super.onCreate, so the config, extras and restored state are already
        // set when the parent's onCreate runs.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back before setContentView. The notification that follows
        // goes through this activity's own notifier field, where init already registered the
        // listener.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, so onViewChanged runs right here, after the
        // parent's onCreate has finished.
        setContentView(R.layout.activity_photo_view_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's window, so it finds views only after setContentView.
        return findViewById(id);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ArticleSessionFactory.getInstance(this);
        selectionHandler = ActivityHelper.getInstance(this);
        readIntentExtras();
        // Order matters here. Extras are read first, then the saved galleryCard replaces the one
        // from the extras. position comes only from saved state, and selectedSlide only from the
        // intent.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content view binds the views
        // again and reruns setUpViews.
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

    public static PhotoGalleryPagerActivity_.IntentBuilder intent(Context context) {
        return new PhotoGalleryPagerActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = hasViews.internalFindViewById(R.id.view_pager);
        fullscreenControls = hasViews.internalFindViewById(R.id.fullscreen_content_controls);
        pageIndicator = hasViews.internalFindViewById(R.id.tv_page_indicator);
        caption = hasViews.internalFindViewById(R.id.tv_photo_caption);
        captionScrollContainer = hasViews.internalFindViewById(R.id.caption_scroll_container);
        // Only the caption gets a click listener. The other views are assigned as found, even if
        // null.
        if (caption != null) {
            caption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoGalleryPagerActivity_.this.onCaptionClicked();
                }
            });
        }
        // setUpViews runs after all five views are bound, so it can use any of them.
        setUpViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the options menu
        getMenuInflater().inflate(R.menu.menu_photo_gallery_pager, menu);

        // The menu is inflated before the parent's handler, so the parent sees the share item.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // share and the home button are handled here and consume the event; any other item goes to
        // the parent.
        switch (item.getItemId()) {

            case R.id.share:

                share();
                return true;

            case android.R.id.home:
                onHomeSelected();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("selectedSlide")) {
                selectedSlide = (Slide) extras.getSerializable("selectedSlide");
            }
            if (extras.containsKey("galleryCard")) {
                galleryCard = (GalleryCard) extras.getSerializable("galleryCard");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the extras are read again; position and the saved state are left as they are.
        readIntentExtras();  // Re-read the extras of the new intent
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the current page index so recreation can return to it.
        outState.putInt("position", position);

        outState.putSerializable("galleryCard", galleryCard);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt gives 0 if the key is absent, which is the first page.
            position = savedInstanceState.getInt("position");

            galleryCard = (GalleryCard) savedInstanceState.getSerializable("galleryCard");
        }
    }

    public static class IntentBuilder extends ActivityIntentBuilder<PhotoGalleryPagerActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PhotoGalleryPagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in order: support fragment, then platform fragment, then
            // an activity context, and otherwise a plain context start. The support fragment path
            // passes no options.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                // A non-activity context cannot receive a result, so requestCode is not used on
                // this path.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public PhotoGalleryPagerActivity_.IntentBuilder selectedSlide(Slide selectedSlide) {
            // Uses the same key readIntentExtras looks for, so the started activity picks up this
            // slide.
            return super.extra("selectedSlide", selectedSlide);
        }

        public PhotoGalleryPagerActivity_.IntentBuilder galleryCard(GalleryCard galleryCard) {
            return super.extra("galleryCard", galleryCard);
        }
    }
}
