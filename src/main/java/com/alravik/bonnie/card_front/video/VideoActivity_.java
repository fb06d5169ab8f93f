/*
 * A concrete video screen. It wires services, the incoming video card, the player frame and the
 * options menu into BaseVideoActivity, and provides intent builders for starting the screen.
 * Before super.onCreate, onCreate makes its notifier current, registers the activity, fetches the
 * singleton services and reads the card from the intent extras. It then sets activity_video. Every
 * setContentView overload fires onViewChanged, which binds the player frame and calls
 * initVideoPlayer. The menu sends home, bookmark and share to base-class handlers. IntentBuilder
 * carries the card as the "mVideoCard" extra and chooses how to launch.
 */
package com.alravik.bonnie.card_front.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.bookmarks.BookmarkManager;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoActivity_
        extends BaseVideoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this activity and fired directly from setContentView, so it works after the current
     * notifier has been restored.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle saved) {
        // Order matters here. The notifier is swapped in before registration, services and the
        // card are in place before super.onCreate runs, and the layout is set last. That way
        // initVideoPlayer sees services, the card and the frame together.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        injectServices(saved);
        super.onCreate(saved);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which starts the video player.
        setContentView(R.layout.activity_video);
    }

    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ArticleSessionFactory.getInstance(this);
        activityHelper = ActivityHelper.getInstance(this);
        bookmarkManager = BookmarkManager.getInstance(this);
        loadVideoCard();
    }

    /**
     * Every overload notifies, so whichever one sets the layout rebinds videoPlayerFrame and runs
     * initVideoPlayer again.
     */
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

    public static IntentBuilder intentFor(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentFor(Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the player frame is bound from the layout; everything else the player needs was
        // injected in onCreate.
        videoPlayerFrame = hasViews.internalFindViewById(R.id.video_player_frame);
        initVideoPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        // Keeps the bookmark and share items so base-class code can update them after the menu is
        // built.
        bookmarkItem = menu.findItem(R.id.bookmark);
        shareItem = menu.findItem(R.id.share);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled, so only ids not matched below fall back to the superclass's answer.
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onHomeSelected();
                break;
            case R.id.bookmark:
                toggleBookmark(item);
                break;
            case R.id.share:
                shareVideo(item);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void loadVideoCard() {
        Bundle incomingExtras = getIntent().getExtras();
        // When there are no extras or no "mVideoCard" key, mVideoCard keeps whatever value it
        // already had.
        if (incomingExtras != null && incomingExtras.containsKey("mVideoCard")) {
            mVideoCard = (VideoCard) incomingExtras.getSerializable("mVideoCard");
        }
    }

    /**
     * Re-reads the card whenever the activity's intent is replaced, so mVideoCard follows the
     * newest intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadVideoCard();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, VideoActivity_.class);
        }

        public IntentBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), VideoActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The launch path is chosen in this order: support fragment, then framework fragment, then
         * an Activity context, which starts for a result. Any other context falls back to plain
         * startActivity, which uses no request code, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the card under the same key that loadVideoCard reads, as a Serializable extra.
         */
        public VideoActivity_.IntentBuilder setVideoCard(VideoCard videoCard) {
            return super.extra("mVideoCard", videoCard);
        }

    }

}
