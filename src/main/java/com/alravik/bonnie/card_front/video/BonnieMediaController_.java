/*
 * A concrete media controller. It inflates media_controller into itself, binds the play/pause
 * button, seek bar and two time labels declared in BaseMediaController, and forwards their events
 * to that class's handlers. The constructors register this view with its own notifier.
 * onFinishInflate inflates at most once and fires onViewChanged, which binds the views, attaches
 * listeners and finally calls setupControls. Code that creates a controller directly uses build,
 * which constructs and inflates in one step.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BonnieMediaController_
        extends BaseMediaController
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is added only once, even if onFinishInflate runs from both build and the
     * framework.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public BonnieMediaController_(Context context) {
        super(context);
        injectDependencies();
    }

    public BonnieMediaController_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.media_controller, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void injectDependencies() {
        // Makes this view's notifier current so the static register call attaches this listener to
        // it. The previous notifier is restored right after, leaving other views' binding
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns a controller whose controls are already bound and wired, because onFinishInflate is
     * forced here.
     */
    public static BaseMediaController build(Context context) {
        BonnieMediaController_ instance = new BonnieMediaController_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        playPauseButton = hasViews.internalFindViewById(R.id.btn_play_pause);
        seekBar = hasViews.internalFindViewById(R.id.player_seekbar);
        currentTimeText = hasViews.internalFindViewById(R.id.tv_current_time);
        endTimeText = hasViews.internalFindViewById(R.id.tv_end_time);
        // Each control is optional in the layout. When its id is missing, its listener is not
        // attached.
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BonnieMediaController_.this.onPlayPauseClicked();
                }
            });
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser flag is dropped, so onSeekProgressChanged gets both user drags
                    // and programmatic progress updates with no way to tell them apart from the
                    // arguments.
                    BonnieMediaController_.this.onSeekProgressChanged(seekBar, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touch start and touch end go to separate handlers, letting the base class
                    // treat a drag as one seek from start to finish.
                    BonnieMediaController_.this.onStartSeeking();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    BonnieMediaController_.this.onStopSeeking();
                }
            });
        }
        // Runs last so setupControls sees every control bound and every listener attached.
        setupControls();
    }

}
