/*
 * A concrete team row that inflates scoreboard_module_team into itself and binds the six fields
 * that ScoreboardTeamView.bindTeam writes. Each constructor registers the view as a listener on
 * its own notifier. onFinishInflate inflates the layout at most once and then fires that notifier,
 * which calls onViewChanged to look up the children. Code that creates rows directly uses build,
 * because a bare constructor leaves every field null until onFinishInflate has run.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardModuleTeamView_
        extends ScoreboardTeamView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout being inflated twice when onFinishInflate runs once from build and again
     * from the framework.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public ScoreboardModuleTeamView_(Context context) {
        super(context);
        init();
    }

    public ScoreboardModuleTeamView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreboardModuleTeamView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_module_team, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Makes this view's notifier the current one just long enough for the static register call
        // to attach this listener to it. It then puts back the previous notifier, so views built
        // around this one keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Constructs and inflates in one step, so the returned row is ready for bindTeam.
     */
    public static ScoreboardTeamView build(Context context) {
        ScoreboardModuleTeamView_ instance = new ScoreboardModuleTeamView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout give null fields, which bindTeam does not check for.
        teamName = hasViews.internalFindViewById(R.id.team_name);
        teamRank = hasViews.internalFindViewById(R.id.team_rank);
        teamScore = hasViews.internalFindViewById(R.id.team_score);
        teamRecord = hasViews.internalFindViewById(R.id.team_record);
        teamImage = hasViews.internalFindViewById(R.id.team_image);
        possessionIndicator = hasViews.internalFindViewById(R.id.possession_indicator);
    }

}
