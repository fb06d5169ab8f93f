/*
 * A game's phase, parsed by exact name from the scoreboard JSON.
 */
package com.alravik.bonnie.models.scoreboard;

public enum GameStatus {
    PRE, ONGOING, FINAL
}
