/*
 * Mirrors a ContentVideoView's state in the controls and passes user input to it. setVideoView
 * must come before any click or update, since those read the video view directly. show makes the
 * controls visible and starts a loop that calls updateProgress every half second while the view
 * stays visible. The seeking flag, set between the start and stop of a drag, keeps the loop from
 * moving the bar under the user's finger and lets only drags seek the video.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alravik.dolly.Spartans.R;

import java.util.Locale;

/**
 * Play/pause, a seek bar and the current and end times of a ContentVideoView.
 */
public class BaseMediaController extends LinearLayout {
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    ImageButton playPauseButton;
    SeekBar seekBar;
    TextView currentTimeText;
    TextView endTimeText;

    private ContentVideoView videoView;
    private boolean seeking;

    /**
     * Reposts itself while visible; once the controls are hidden, the next run does one last
     * update and ends the loop.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, PROGRESS_INTERVAL_MILLIS);
            }
        }
    };

    public BaseMediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setVideoView(ContentVideoView videoView) {
        this.videoView = videoView;
        setupControls();
    }

    /** Shows the controls and keeps them following the playback. */
    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending run first keeps repeated show calls from starting a second loop.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    void setupControls() {
        if (videoView != null) {
            updateProgress();
        }
    }

    void onPlayPauseClicked() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.play();
        }
        updateProgress();
    }

    void onSeekProgressChanged(SeekBar bar, int progress) {
        // Playback moves the bar too; only the user's dragging seeks.
        if (seeking) {
            videoView.seekTo(progress);
            currentTimeText.setText(formatTime(progress));
        }
    }

    void onStartSeeking() {
        seeking = true;
    }

    void onStopSeeking() {
        seeking = false;
        updateProgress();
    }

    void updateProgress() {
        // VideoView reports a negative duration before the video is prepared; clamping gives a bar
        // maximum of 0 and an end time of "0:00".
        int duration = Math.max(videoView.getDuration(), 0);
        int position = videoView.getCurrentPosition();
        playPauseButton.setImageResource(videoView.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        if (!seeking) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        currentTimeText.setText(formatTime(position));
        endTimeText.setText(formatTime(duration));
    }

    /** Milliseconds as m:ss. */
    static String formatTime(int millis) {
        // Whole seconds only: 125999 ms gives 125 s, shown as "2:05"; Locale.US keeps the digits
        // ASCII.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
