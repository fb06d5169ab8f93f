/*
 * Shares one ContentVideoView between the main video and IMA ads, using adDisplayed to tell which
 * of the two is playing. setupPlayers runs after inflation. It finds the video view and ad
 * container from the root view, builds a VideoAdPlayer that loads and drives ads in that shared
 * view, and builds a ContentProgressProvider for the main video. It also attaches a playback
 * listener that turns view events into either ad callbacks or a content-complete signal.
 * setContentVideoCard or setContentVideoPath supplies the content URL. playContent switches back
 * to content and resumes at the saved position, and releasePlayer saves that position and stops
 * playback.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.dolly.Spartans.R;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/*
 * Plays content and ads in one video view and reports ad playback events to the registered
 * ad player callbacks.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

    /**
     * Set by loadAd and playAd, and cleared only by setupPlayers and playContent. It decides
     * whether progress values and playback events belong to an ad or to the main video.
     */
    private boolean adDisplayed;
    private ViewGroup adUiContainer;
    private ContentVideoView videoView;
    private String contentVideoPath;
    /**
     * Captured by savePosition and applied in playContent. It starts at 0, so the first content
     * play begins at the start.
     */
    private int savedPosition;
    private OnContentCompleteListener contentCompleteListener;

    private VideoAdPlayer videoAdPlayer;
    private ContentProgressProvider contentProgressProvider;
    /**
     * Filled by the ad SDK through addCallback. Each ad playback event is delivered to every
     * callback in the list, in the order they were added.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks =
            new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    private VideoCard contentVideoCard;
    /**
     * Remembers the ad most recently loaded, so the playback listener can name it in every
     * callback.
     */
    private AdMediaInfo adMediaInfo;

    /**
     * Interface to be implemented to signal when the content video completes.
     */
    public interface OnContentCompleteListener {
        void onContentComplete();
    }

    public VideoPlayerWithAdPlayback(Context context) {
        super(context);
    }

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attr, int styleAttr) {
        super(context, attr, styleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupPlayers();
    }

    /**
     * Initialize the video players and IMA components.
     */
    private void setupPlayers() {
        adDisplayed = false;
        savedPosition = 0;

        // These are looked up from the root view rather than this layout's children, so the ids
        // can be anywhere in the hierarchy this view belongs to when it inflates.
        videoView = getRootView().findViewById(R.id.video_view);
        adUiContainer = getRootView().findViewById(R.id.adUiContainer);

        videoAdPlayer = new VideoAdPlayer() {

            @Override
            public void playAd(AdMediaInfo info) {
                adDisplayed = true;
                videoView.play();
            }

            @Override
            public void loadAd(AdMediaInfo info, AdPodInfo podInfo) {
                // Loading an ad enters ad mode before playback starts. From that moment the
                // content provider reports not-ready, and the stored info is used for the
                // callbacks.
                adDisplayed = true;
                adMediaInfo = info;
                videoView.setVideoPath(info.getUrl());
            }

            @Override
            public void stopAd(AdMediaInfo info) {
                videoView.stopPlayback();
            }

            @Override
            public void pauseAd(AdMediaInfo info) {
                videoView.pause();
            }

            @Override
            public void release() {
                videoView.stopPlayback();
            }

            @Override
            public int getVolume() {
                // Always reports full volume, 100, to the SDK; the device volume is never read.
                return 100;
            }

            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                adCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback callback) {
                adCallbacks.remove(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Reports not-ready outside ad mode or while the duration is not yet known (0 or
                // less), for example while the ad is still preparing.
                if (!adDisplayed || videoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoView.getCurrentPosition(),
                        videoView.getDuration());
            }
        };

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Mirrors the ad check: content progress is not-ready during an ad or before a
                // duration is known. This keeps the ad SDK from reading ad time as content time.
                if (adDisplayed || videoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoView.getCurrentPosition(),
                        videoView.getDuration());
            }
        };

        // Set up content video player.
        videoView.addPlaybackListener(new ContentVideoView.PlaybackListener() {
            @Override
            public void onPlay() {
                // Play, pause, resume and error reach the ad callbacks only in ad mode. During
                // content these events are ignored.
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onPlay(adMediaInfo);
                    }
                }
            }

            @Override
            public void onPause() {
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onPause(adMediaInfo);
                    }
                }
            }

            @Override
            public void onResume() {
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onResume(adMediaInfo);
                    }
                }
            }

            @Override
            public void onError() {
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onError(adMediaInfo);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // On completion in ad mode, the callbacks get onEnded; otherwise the main video
                // has finished and the listener, if one is set, is notified. adDisplayed is not
                // cleared here; it stays true until playContent.
                if (adDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onEnded(adMediaInfo);
                    }
                } else if (contentCompleteListener != null) {
                    contentCompleteListener.onContentComplete();
                }
            }
        });
    }

    public void setOnContentCompleteListener(OnContentCompleteListener contentCompleteListener) {
        this.contentCompleteListener = contentCompleteListener;
    }

    public void setContentVideoPath(String contentVideoPath) {
        this.contentVideoPath = contentVideoPath;
    }

    public void savePosition() {
        savedPosition = videoView.getCurrentPosition();
    }

    public void restorePosition() {
        // Seeks to the last saved position, which is 0 if nothing has been saved yet.
        videoView.seekTo(savedPosition);
    }

    public void releasePlayer() {
        // Controls are disabled and the position saved before stopping, so the position is read
        // while the view still holds it.
        videoView.disablePlaybackControls();
        savePosition();
        videoView.stopPlayback();
    }

    public void playContent() {
        // A null or empty path only logs a warning. The player is left as it was, including ad
        // mode.
        if (contentVideoPath != null && !contentVideoPath.isEmpty()) {
            // Ad mode is cleared first, so later progress and completion events count as content.
            // The steps then load the path, re-enable controls, seek and play. For example,
            // releasePlayer at 42000 followed by playContent resumes at 42000.
            adDisplayed = false;
            videoView.setVideoPath(contentVideoPath);
            videoView.enablePlaybackControls();
            restorePosition();
            videoView.play();
        } else {
            Log.w("VideoPlayerWithAdPlayback", "No content URL specified.");
        }
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public boolean getIsAdDisplayed() {
        return adDisplayed;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    /**
     * The card must not be null. Only its videoUrl is used here, stored as the content path.
     */
    public void setContentVideoCard(VideoCard contentVideoCard) {
        this.contentVideoCard = contentVideoCard;
        setContentVideoPath(this.contentVideoCard.videoUrl);
    }
}
