package com.alravik.bonnie;

/**
 * The fronts that the scoreboard module links to.
 */
public enum ScoreboardType {
    SCOREBOARD, SCHEDULE, STANDINGS, GAME
}
