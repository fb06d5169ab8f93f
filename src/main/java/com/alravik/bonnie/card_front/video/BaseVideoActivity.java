/*
 * Plays a video card in a VideoPlayerWithAdPlayback, running IMA ads first when the config has an
 * ad tag URL. initVideoPlayer either starts the content at once or builds the IMA display
 * container and loader and requests ads. The ads manager arrives in onAdsManagerLoaded; its events
 * then start the ads, save the content position while ads play and resume the content afterwards,
 * and any ad error falls back to the content. onPause, onResume and onDestroy save, restore and
 * release the player, so initVideoPlayer must have run before them.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alravik.bonnie.bookmarks.BookmarkManager;
import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Spartans.R;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * Plays a video card: the config's ad tag first through IMA, then the video itself.
 */
public class BaseVideoActivity extends BaseActivity
        implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {
    AppConfig appConfig;
    ActivityHelper activityHelper;
    BookmarkManager bookmarkManager;

    VideoCard mVideoCard;
    View videoPlayerFrame;
    MenuItem bookmarkItem;
    MenuItem shareItem;

    /**
     * The frame view cast to the player; null until initVideoPlayer runs.
     */
    private VideoPlayerWithAdPlayback player;
    private AdsLoader adsLoader;
    private AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void initVideoPlayer() {
        player = (VideoPlayerWithAdPlayback) videoPlayerFrame;
        player.setContentVideoCard(mVideoCard);
        String adTagUrl = appConfig.getVideoAdTagUrl();
        // A missing key gives an empty string from the config, so the content plays at once and
        // adsLoader and adsManager stay null.
        if (TextUtils.isEmpty(adTagUrl)) {
            player.playContent();
            return;
        }
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        // Ads play through the player's own ad player and UI container, so they appear in the same
        // frame as the content.
        adDisplayContainer.setPlayer(player.getVideoAdPlayer());
        adDisplayContainer.setAdContainer(player.getAdUiContainer());
        adsLoader = sdkFactory.createAdsLoader(this, sdkFactory.createImaSdkSettings(), adDisplayContainer);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        // IMA reads the content's progress from this provider to time ads within the content.
        request.setContentProgressProvider(player.getContentProgressProvider());
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        // init loads the ads; the LOADED event that follows is what starts them in onAdEvent.
        adsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // The content position is saved before an ad takes over, so playContent can
                // continue from it.
                player.savePosition();
                break;
            case CONTENT_RESUME_REQUESTED:
                player.playContent();
                break;
            case ALL_ADS_COMPLETED:
                // Once every ad has played, the manager is destroyed to free its resources; the
                // content keeps playing.
                adsManager.destroy();
                break;
            default:
                break;
        }
    }

    /** Without an ad, the video itself plays. */
    @Override
    public void onAdError(AdErrorEvent event) {
        Log.w("BaseVideoActivity", "Ad error: " + event.getError().getMessage());
        // Errors can come from the loader or the manager; either way the content plays so the user
        // still sees the video.
        player.playContent();
    }

    @Override
    protected void onPause() {
        player.savePosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.restorePosition();
    }

    @Override
    protected void onDestroy() {
        player.releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The icon shows the card's stored bookmark state as soon as the menu is built.
        updateBookmarkIcon(bookmarkManager.isBookmarked(mVideoCard));
        return true;
    }

    void onHomeSelected() {
        finish();
    }

    void toggleBookmark(MenuItem item) {
        // toggleBookmark returns the new state, which picks the filled or outlined icon.
        updateBookmarkIcon(bookmarkManager.toggleBookmark(mVideoCard));
    }

    private void updateBookmarkIcon(boolean bookmarked) {
        bookmarkItem.setIcon(bookmarked ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_border);
    }

    void shareVideo(MenuItem item) {
        // The shared text is the headline, a line break, then the video URL.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, mVideoCard.headline)
                .putExtra(Intent.EXTRA_TEXT, mVideoCard.headline + "\n" + mVideoCard.videoUrl);
        startActivity(Intent.createChooser(send, item.getTitle()));
    }
}
