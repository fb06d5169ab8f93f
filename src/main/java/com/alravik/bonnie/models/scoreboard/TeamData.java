/*
 * Builds one scoreboard team from a JSON object with the lenient opt getters, so a missing key
 * gives an empty string or false rather than an exception. The icon path goes through
 * Card.resolveUrl together with the caller's base URL.
 */
package com.alravik.bonnie.models.scoreboard;

import com.alravik.bonnie.models.cards.Card;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One team of a game, as the scoreboard shows it.
 */
public class TeamData implements Serializable {
    public String name;
    public String score;
    public String record;
    public String rank;
    public boolean winner;
    public String icon;

    static TeamData fromJson(JSONObject json, String baseUrl) {
        TeamData team = new TeamData();
        team.name = json.optString("name");
        team.score = json.optString("score");
        team.record = json.optString("record");
        team.rank = json.optString("rank");
        team.winner = json.optBoolean("winner");
        team.icon = Card.resolveUrl(baseUrl, json.optString("icon"));
        return team;
    }
}
