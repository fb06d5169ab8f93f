package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.app.ArticleSessionFactory;
import com.alravik.dolly.Spartans.R;

/**
 * Inflates scoreboard_module_view into ScoreboardModuleBase, assigns its fields and wires the four
 * tap targets.
 */
public final class ScoreboardModuleView
        extends ScoreboardModuleBase
        implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private boolean inflated = false;
    private final org.a.a.c.c_2 onViewChangedNotifier = new org.a.a.c.c_2();

    public ScoreboardModuleView(Context context) {
        super(context);
        init();
    }

    /**
     * Views built in code get no onFinishInflate from the inflater, so build calls it itself. The
     * inflated guard stops a second inflation.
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
            onViewChangedNotifier.a((org.a.a.c.a_2) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a(onViewChangedNotifier);
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        // This is assigned in the constructor so that openFront has sectionFinder before any link
        // can be tapped.
        sectionFinder = ArticleSessionFactory.getInstance(getContext());
        org.a.a.c.c_2.a(previousNotifier);
    }

    @Override
    public <T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void a(org.a.a.c.a_2 hasViews) {
        awayTeam = (ScoreboardTeamView) hasViews.a(R.id.away_team);
        homeTeam = (ScoreboardTeamView) hasViews.a(R.id.home_team);
        topInfoText = (TextView) hasViews.a(R.id.info_text_top);
        liveInfoText = (TextView) hasViews.a(R.id.info_text_live);
        bottomInfoText = (TextView) hasViews.a(R.id.info_text_bottom);
        sportNameText = (TextView) hasViews.a(R.id.sport_name);
        titleText = (TextView) hasViews.a(R.id.game_on_title);
        // The link and container views are optional. A layout without one of these ids simply gets
        // no listener for it.
        View scoreboardLink = hasViews.a(R.id.scoreboard_link);
        View scheduleLink = hasViews.a(R.id.schedule_link);
        View standingsLink = hasViews.a(R.id.standings_link);
        View scoreboardContainer = hasViews.a(R.id.scoreboard_container);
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
        if (scoreboardContainer != null) {
            // Tapping anywhere on the scoreboard container opens the game's own front rather than
            // a list front.
            scoreboardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openGameFront();
                }
            });
        }
        // This runs last, after every field is assigned, so a scoreboard set before binding is
        // shown now. Without one it does nothing.
        refresh();
    }
}
