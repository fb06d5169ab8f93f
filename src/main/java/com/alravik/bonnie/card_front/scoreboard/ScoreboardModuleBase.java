/*
 * Shows one scoreboard message as a card: two team rows, top and bottom info lines, a live marker,
 * and headings built from the sport name. It also turns taps into navigation to app sections. A
 * subclass must fill in the view fields and sectionFinder before anything is drawn. setScoreboard
 * stores the message and redraws at once, while refresh redraws only when a message already
 * exists. Each open method records a New Relic event tagged with the link kind, then resolves a
 * section by UUID and hands it to the hosting context.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.ScoreboardType;
import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.drawer.SectionNavigator;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.scoreboard.GameStatus;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.dolly.Spartans.R;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

public class ScoreboardModuleBase extends LinearLayout {
    /**
     * Holds the section list that openFront searches. It is not set here; the subclass assigns it
     * while it is being constructed.
     */
    AppConfig sectionFinder;

    ScoreboardTeamView awayTeam;
    ScoreboardTeamView homeTeam;
    TextView topInfoText;
    TextView liveInfoText;
    TextView bottomInfoText;
    TextView sportNameText;
    TextView titleText;
    private ScoreboardMessage scoreboard;

    public ScoreboardModuleBase(Context context) {
        super(context);
    }

    public ScoreboardMessage getScoreboard() {
        return scoreboard;
    }

    /**
     * This redraws at once, so the subclass must have bound the view fields before the first call,
     * or updateViews fails on null views.
     */
    public void setScoreboard(ScoreboardMessage scoreboard) {
        this.scoreboard = scoreboard;
        updateViews();
    }

    /**
     * Does nothing until a message has been set, so view binding can call it before any scoreboard
     * arrives.
     */
    void refresh() {
        if (scoreboard != null) {
            updateViews();
        }
    }

    void openScoreboardFront() {
        NewRelic.recordCustomEvent("Scoreboard Module",
                Collections.singletonMap("Scoreboard Type", ScoreboardType.SCOREBOARD));
        openFront(scoreboard.scoreboardModel.scoreboardFrontUuid);
    }

    void openScheduleFront() {
        NewRelic.recordCustomEvent("Scoreboard Module",
                Collections.singletonMap("Scoreboard Type", ScoreboardType.SCHEDULE));
        openFront(scoreboard.scoreboardModel.scheduleFrontUuid);
    }

    void openStandingsFront() {
        NewRelic.recordCustomEvent("Scoreboard Module",
                Collections.singletonMap("Scoreboard Type", ScoreboardType.STANDINGS));
        openFront(scoreboard.scoreboardModel.standingsFrontUuid);
    }

    void openGameFront() {
        NewRelic.recordCustomEvent("Scoreboard Module",
                Collections.singletonMap("Scoreboard Type", ScoreboardType.GAME));
        openFront(scoreboard.frontUuid);
    }

    /**
     * Navigation happens only when the context implements SectionNavigator; any other context
     * makes the tap a silent no-op. A UUID with no matching section is sent to Crashlytics as a
     * non-fatal exception and is not thrown.
     */
    private void openFront(String frontUuid) {
        SectionModel section = AppConfig.findSection(sectionFinder.getSections(), frontUuid);
        if (getContext() instanceof SectionNavigator) {
            SectionNavigator sectionNavigator = (SectionNavigator) getContext();
            if (section != null) {
                sectionNavigator.openSection(section);
            } else {
                Crashlytics.logException(new IllegalArgumentException("Unable to find front with UUID " + frontUuid + " wanted by the scoreboard module"));
            }
        }
    }

    private void updateViews() {
        awayTeam.bindTeam(scoreboard.status, scoreboard.awayTeam);
        homeTeam.bindTeam(scoreboard.status, scoreboard.homeTeam);

        // The marker shows only for ONGOING games. GONE removes the marker's space entirely, so
        // the other lines close up.
        liveInfoText.setVisibility(scoreboard.status == GameStatus.ONGOING ? View.VISIBLE : View.GONE);
        topInfoText.setText(scoreboard.getTopTextSpan(getContext(), true));
        bottomInfoText.setText(scoreboard.getBottomTextSpan(getContext(), true));

        // The sport name is upper-cased once and passed as a format argument to both strings. For
        // example, "football" becomes "FOOTBALL" in both the title and the label.
        String sportName = scoreboard.scoreboardModel.sport.toUpperCase();
        titleText.setText(getResources().getString(R.string.scoreboard_module_title, sportName));
        sportNameText.setText(getResources().getString(R.string.scoreboard_module_sport_name, sportName));
    }
}
