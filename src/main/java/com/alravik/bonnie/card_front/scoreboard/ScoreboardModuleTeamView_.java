package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.dolly.Spartans.R;

/**
 * Binds the scoreboard_module_team layout into a ScoreboardTeamView. Create it through build or
 * XML inflation so the child views get assigned.
 */
public final class ScoreboardModuleTeamView_
        extends ScoreboardTeamView
        implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private boolean inflated = false;
    private final org.a.a.c.c_2 onViewChangedNotifier = new org.a.a.c.c_2();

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
        // This guard keeps the layout from being inflated twice when both build and the framework
        // call onFinishInflate.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_module_team, this);
            onViewChangedNotifier.a((org.a.a.c.a_2) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // previousNotifier is handed back in the last step, so the registration below sits between
        // these two calls. Keep the three in this order.
        org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a(onViewChangedNotifier);
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        org.a.a.c.c_2.a(previousNotifier);
    }

    /**
     * Views created in code never get onFinishInflate from the inflater, so build calls it to
     * inflate the layout and assign the child views.
     */
    public static ScoreboardTeamView build(Context context) {
        ScoreboardModuleTeamView_ instance = new ScoreboardModuleTeamView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T a(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned. A missing id yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void a(org.a.a.c.a_2 hasViews) {
        teamName = (TextView) hasViews.a(R.id.team_name);
        teamRank = (TextView) hasViews.a(R.id.team_rank);
        teamScore = (TextView) hasViews.a(R.id.team_score);
        teamRecord = (TextView) hasViews.a(R.id.team_record);
        teamImage = (ImageView) hasViews.a(R.id.team_image);
        possessionIndicator = (ImageView) hasViews.a(R.id.possession_indicator);
    }

}
