/*
 * Parses one game's scoreboard state from JSON: status and both teams are required, while the text
 * lines and front uuids are optional. The sport's front uuids are grouped in a nested model
 * created along with the message. The two text getters turn the top and bottom lines into spans,
 * bold across the whole text when asked.
 */
package com.alravik.bonnie.models.scoreboard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The state of one game, with the fronts that the scoreboard module links to.
 */
public class ScoreboardMessage implements Serializable {

    /** The fronts of the sport. */
    public static class ScoreboardModel implements Serializable {
        public String sport;
        public String scoreboardFrontUuid;
        public String scheduleFrontUuid;
        public String standingsFrontUuid;
    }

    public GameStatus status;
    public TeamData awayTeam;
    public TeamData homeTeam;
    public String frontUuid;
    public String topInfo;
    public String bottomInfo;
    /**
     * Final and created with the message, so it is never null; fromJson fills its fields in place.
     */
    public final ScoreboardModel scoreboardModel = new ScoreboardModel();

    public static ScoreboardMessage fromJson(JSONObject json, String baseUrl) throws JSONException {
        ScoreboardMessage message = new ScoreboardMessage();
        // valueOf needs an exact name such as ONGOING: a missing status throws JSONException, and
        // an unknown one throws IllegalArgumentException.
        message.status = GameStatus.valueOf(json.getString("status"));
        // A missing team object throws JSONException and fails the card that holds this
        // scoreboard.
        message.awayTeam = TeamData.fromJson(json.getJSONObject("awayTeam"), baseUrl);
        message.homeTeam = TeamData.fromJson(json.getJSONObject("homeTeam"), baseUrl);
        message.frontUuid = json.optString("frontUuid");
        message.topInfo = json.optString("topInfo");
        message.bottomInfo = json.optString("bottomInfo");
        message.scoreboardModel.sport = json.optString("sport");
        message.scoreboardModel.scoreboardFrontUuid = json.optString("scoreboardFrontUuid");
        message.scoreboardModel.scheduleFrontUuid = json.optString("scheduleFrontUuid");
        message.scoreboardModel.standingsFrontUuid = json.optString("standingsFrontUuid");
        return message;
    }

    public CharSequence getTopTextSpan(Context context, boolean bold) {
        return span(topInfo, bold);
    }

    public CharSequence getBottomTextSpan(Context context, boolean bold) {
        return span(bottomInfo, bold);
    }

    private static CharSequence span(String text, boolean bold) {
        // A null text becomes an empty span instead of throwing.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // The style covers every character from 0 to the end, and the exclusive flags keep it from
        // spreading to text inserted at either end.
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
