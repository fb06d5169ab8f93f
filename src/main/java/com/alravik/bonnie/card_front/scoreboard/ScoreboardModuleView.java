/*
 * The concrete scoreboard card. It inflates scoreboard_module_view, binds the base class's view
 * fields and its four tap targets, and supplies the section source. During construction it makes
 * its own notifier current, registers itself, sets sectionFinder and restores the previous
 * notifier. onFinishInflate then inflates at most once and triggers onViewChanged. onViewChanged
 * ends with refresh, so a scoreboard set before inflation is drawn as soon as the views exist.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.view.View;

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardModuleView
        extends ScoreboardModuleBase
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call, from build and then the framework, from adding another
     * copy of the layout.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public ScoreboardModuleView(Context context) {
        super(context);
        init();
    }

    /**
     * Code should create the card through this method rather than the constructor. Forcing
     * onFinishInflate binds the fields before setScoreboard redraws.
     */
    public static ScoreboardModuleBase build(Context context) {
        ScoreboardModuleView instance = new ScoreboardModuleView(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_module_view, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this view's notifier so the static register call targets it, and restores the
        // previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, so openFront has a section source whenever a tap happens.
        sectionFinder = ArticleSessionFactory.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        awayTeam = hasViews.internalFindViewById(R.id.away_team);
        homeTeam = hasViews.internalFindViewById(R.id.home_team);
        topInfoText = hasViews.internalFindViewById(R.id.info_text_top);
        liveInfoText = hasViews.internalFindViewById(R.id.info_text_live);
        bottomInfoText = hasViews.internalFindViewById(R.id.info_text_bottom);
        sportNameText = hasViews.internalFindViewById(R.id.sport_name);
        titleText = hasViews.internalFindViewById(R.id.game_on_title);
        // The link views are local variables because only their click handlers are needed after
        // binding.
        View scoreboardLink = hasViews.internalFindViewById(R.id.scoreboard_link);
        View scheduleLink = hasViews.internalFindViewById(R.id.schedule_link);
        View standingsLink = hasViews.internalFindViewById(R.id.standings_link);
        View scoreboardContainer = hasViews.internalFindViewById(R.id.scoreboard_container);
        // Each link is optional in the layout. A missing id yields null, and that tap target is
        // simply left unwired.
        if (scoreboardLink != null) {
            scoreboardLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openScoreboardFront();
                }
            });
        }
        if (scheduleLink != null) {
            scheduleLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openScheduleFront();
                }
            });
        }
        if (standingsLink != null) {
            standingsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openStandingsFront();
                }
            });
        }
        // A tap on the scoreboard area itself opens the single game's front, which uses the
        // message's own UUID rather than one from scoreboardModel.
        if (scoreboardContainer != null) {
            scoreboardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openGameFront();
                }
            });
        }
        // Draws any message stored before the views were found. refresh ignores the call if no
        // message is set.
        refresh();
    }
}
