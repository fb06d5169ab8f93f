/*
 * One team's row on the scoreboard. It shows the name, score, record and rank as text, loads a
 * logo through Glide, and dims the name and score of the losing team once a game is final. The
 * view fields start null and are filled by a subclass after inflation, so bindTeam works only
 * after that binding. Both colors are resolved once, in whichever constructor runs.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.scoreboard.GameStatus;
import com.alravik.bonnie.models.scoreboard.TeamData;
import com.alravik.dolly.Spartans.R;

public class ScoreboardTeamView extends LinearLayout {
    /**
     * Both colors are read from resources at construction, so each bind only picks between two
     * stored ints.
     */
    private int darkTextColor;
    private int lightTextColor;

    TextView teamName;
    TextView teamRank;
    TextView teamScore;
    TextView teamRecord;
    ImageView teamImage;
    ImageView possessionIndicator;

    public ScoreboardTeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTeamColors();
    }

    public ScoreboardTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTeamColors();
    }

    public ScoreboardTeamView(Context context) {
        super(context);
        loadTeamColors();
    }

    private void loadTeamColors() {
        darkTextColor = ContextCompat.getColor(getContext(), R.color.scoreboard_dark_fg);
        lightTextColor = ContextCompat.getColor(getContext(), R.color.scoreboard_fg_light);
    }

    /**
     * Needs bound view fields and a non-null team. ScoreboardModuleBase calls it once for each
     * side, passing the same game status both times.
     */
    public void bindTeam(GameStatus status, TeamData team) {
        teamName.setText(team.name);
        teamScore.setText(team.score);
        teamRecord.setText(team.record);

        // A null or empty rank hides the rank view and frees its space. For example, an unranked
        // team shows no rank gap.
        teamRank.setVisibility(TextUtils.isEmpty(team.rank) ? View.GONE : View.VISIBLE);
        teamRank.setText(team.rank);

        // Losing teams of a finished game are shown in the lighter color
        int textColor = darkTextColor;
        // Only a FINAL game with a non-winning team gets the light color. An ONGOING game keeps
        // both teams dark. Record and rank keep their own colors.
        if (status == GameStatus.FINAL && !team.winner) {
            textColor = lightTextColor;
        }
        teamName.setTextColor(textColor);
        teamScore.setTextColor(textColor);

        // Glide loads the icon into teamImage without blocking the bind.
        Glide.with(getContext()).load(team.icon).into(teamImage);
    }
}
