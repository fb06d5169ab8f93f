/*
 * Tests the video player screen. setUp parses card 3 of the home file as a VideoCard, launches
 * VideoActivity_ with it and keeps its content video view. The playback state is driven through
 * Robolectric's ShadowVideoView: setting a duration and calling its error and completion listeners
 * directly. The tests cover the media controls, the bookmark, share and home menu items, stopping
 * the player when the activity is destroyed, and how playback events are routed. Those events
 * reach the ad player's callbacks only after an ad is loaded and played. Otherwise only the
 * content-complete listener hears the end.
 */
package com.alravik.bonnie;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alravik.bonnie.bookmarks.BookmarkManager;
import com.alravik.bonnie.card_front.video.BonnieMediaController_;
import com.alravik.bonnie.card_front.video.ContentVideoView;
import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.card_front.video.VideoPlayerWithAdPlayback;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.dolly.Spartans.R;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private VideoCard card;
    private ActivityController<VideoActivity_> controller;
    private ContentVideoView video;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        byte[] home = Files.readAllBytes(Paths.get("stubs/content/cards/3f2a9c41-7d1e-4b6a-9e2f-0c5d8b1a6e01.json"));
        // Only the JSON object at index 3 of the "cards" array is parsed. The cast throws if that
        // card is not a video card.
        card = (VideoCard) Card.fromJson(new JSONObject(new String(home, "UTF-8")).getJSONArray("cards").getJSONObject(3), "http://127.0.0.1:8765");
        controller = Robolectric.buildActivity(VideoActivity_.class,
                VideoActivity_.intentFor(RuntimeEnvironment.getApplication()).setVideoCard(card).get()).setup();
        video = controller.get().findViewById(R.id.video_view);
    }

    @Test
    public void playsCardWithControlsBookmarkShareAndHome() {
        VideoActivity_ activity = controller.get();
        // Casting to VideoView requires ContentVideoView to extend it, which is how the shadow can
        // be looked up.
        ShadowVideoView shadow = shadowOf((VideoView) video);
        assertEquals(card.videoUrl, shadow.getVideoPath());
        // Playback starts during activity setup with no user action.
        assertTrue(video.isPlaying());

        ViewGroup frame = (ViewGroup) video.getParent();
        // The media controller is the last child added to the video's parent frame.
        View controls = (BonnieMediaController_) frame.getChildAt(frame.getChildCount() - 1);
        // Times are shown as minutes:seconds. 65000 ms is 65 s, shown as "1:05", and 125000 ms is
        // 125 s, shown as "2:05".
        shadow.setDuration(125000);
        video.seekTo(65000);
        // The same button toggles: the first click pauses and the second, below, resumes.
        controls.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(video.isPlaying());
        assertEquals("1:05", ((TextView) controls.findViewById(R.id.tv_current_time)).getText().toString());
        assertEquals("2:05", ((TextView) controls.findViewById(R.id.tv_end_time)).getText().toString());
        controls.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(video.isPlaying());

        MenuItem bookmark = shadowOf(activity).getOptionsMenu().findItem(R.id.bookmark);
        // The icon resource reflects the bookmark state: the outline while not bookmarked and the
        // filled icon after the first click. A second click removes the bookmark.
        assertEquals(R.drawable.ic_bookmark_border, shadowOf(bookmark.getIcon()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(R.id.bookmark);
        assertTrue(BookmarkManager.getInstance(activity).isBookmarked(card));
        assertEquals(R.drawable.ic_bookmark, shadowOf(bookmark.getIcon()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(R.id.bookmark);
        assertFalse(BookmarkManager.getInstance(activity).isBookmarked(card));

        // Share starts a chooser whose wrapped intent is ACTION_SEND.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheScreenReleasesThePlayer() {
        // Destroying the activity stops the VideoView, so the shadow's state ends as STOP.
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) video).getCurrentVideoState());
    }

    @Test
    public void playbackEventsReachAdCallbacksOnlyDuringAd() {
        VideoPlayerWithAdPlayback player = controller.get().findViewById(R.id.video_player_frame);
        List<String> events = new ArrayList<>();
        // The dynamic proxy implements every callback method by recording its name, so events
        // holds the order in which the ad callbacks were called.
        player.getVideoAdPlayer().addCallback((VideoAdPlayer.VideoAdPlayerCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {VideoAdPlayer.VideoAdPlayerCallback.class},
                (proxy, method, args) -> events.add(method.getName())));
        player.setOnContentCompleteListener(() -> events.add("contentComplete"));
        ShadowVideoView shadow = shadowOf((VideoView) video);

        // Without an ad, play, pause, the error (what 1, extra 0) and completion reach no ad
        // callback. Completion only fires the content-complete listener.
        video.play();
        video.pause();
        video.play();
        shadow.getOnErrorListener().onError(null, 1, 0);
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("contentComplete"), events);

        events.clear();
        // With an ad loaded and played, playAd gives onPlay and the later play gives onResume. The
        // error and completion go to onError and onEnded, and contentComplete is not reported.
        player.getVideoAdPlayer().loadAd(new AdMediaInfo("http://127.0.0.1:8765/videos/ad.mp4"), null);
        player.getVideoAdPlayer().playAd(null);
        video.pause();
        video.play();
        shadow.getOnErrorListener().onError(null, 1, 0);
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("onPlay", "onPause", "onResume", "onError", "onEnded"), events);
    }
}
