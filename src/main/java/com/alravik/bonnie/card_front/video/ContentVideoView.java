/*
 * Wraps VideoView so that callers learn of playback changes through PlaybackListener, called in
 * the order added. The paused flag records whether the last action was a pause: play reports
 * onResume after a pause and onPlay otherwise. Completion and stopPlayback clear the flag, so the
 * next play counts as a new start. enablePlaybackControls adds a controller bound to this view to
 * the parent once and shows it on each call; disablePlaybackControls only hides it.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoView that tells its listeners of play, pause, resume, error and completion, and shows
 * the app's playback controls below it.
 */
public class ContentVideoView extends VideoView {

    public interface PlaybackListener {
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onCompleted();
    }

    private final List<PlaybackListener> playbackListeners = new ArrayList<>(1);
    private boolean paused;
    private BaseMediaController controls;

    public ContentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                paused = false;
                for (PlaybackListener listener : playbackListeners) {
                    listener.onCompleted();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (PlaybackListener listener : playbackListeners) {
                    listener.onError();
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not go on to the completion listener.
                return true;
            }
        });
    }

    public void addPlaybackListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    /** Starts, or resumes after a pause. */
    public void play() {
        start();
        for (PlaybackListener listener : playbackListeners) {
            // paused is read per listener and cleared only after the loop, so every listener gets
            // the same kind of call.
            if (paused) {
                listener.onResume();
            } else {
                listener.onPlay();
            }
        }
        paused = false;
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        for (PlaybackListener listener : playbackListeners) {
            listener.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        paused = false;
    }

    public void enablePlaybackControls() {
        if (controls == null) {
            controls = BonnieMediaController_.build(getContext());
            controls.setVideoView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((ViewGroup) getParent()).addView(controls, params);
        }
        controls.show();
    }

    public void disablePlaybackControls() {
        if (controls != null) {
            // Hiding the controls also ends their progress loop at its next run.
            controls.setVisibility(View.GONE);
        }
    }
}
