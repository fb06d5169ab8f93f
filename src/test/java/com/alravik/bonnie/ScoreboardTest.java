/*
 * Tests the scoreboard module inside the main activity, fed with the scoreboard field of cards
 * read from the content JSON files. Each file is named by a section UUID, and the message helper
 * picks a card by index. The tests check the texts, visibilities and colours the module renders
 * from a message. They also check that clicks switch the activity's currentSection, and that a
 * message naming an unknown front changes nothing and logs an error. The content server is started
 * before the activity is built in setUp, so anything the activity loads during setup is served
 * locally.
 */
package com.alravik.bonnie;

import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.card_front.scoreboard.ScoreboardModuleBase;
import com.alravik.bonnie.card_front.scoreboard.ScoreboardModuleView;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.dolly.Spartans.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {
    /**
     * The test calls the activity's currentSection field directly to observe navigation caused by
     * module clicks.
     */
    private BonnieActivity_ main;
    private ScoreboardModuleBase module;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        main = Robolectric.buildActivity(BonnieActivity_.class).setup().get();
        // The module is built against the running activity, so its clicks can change that
        // activity's section.
        module = ScoreboardModuleView.build(main);
    }

    /**
     * section is the file name without ".json". The card is parsed against the local server's base
     * URL, and only its scoreboard message is returned.
     */
    private static ScoreboardMessage message(String section, int index) throws Exception {
        String body = new String(Files.readAllBytes(Paths.get("stubs/content/cards", section + ".json")), StandardCharsets.UTF_8);
        return ((Card) MultipleCardContainer.fromJson(body, "http://127.0.0.1:8765").cards.get(index)).scoreboard;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void ongoingGameShowsTheTeamsAndItsLinksOpenSections() throws Exception {
        // Card 4 of the home file is an ongoing football game. The expected strings below come
        // from that JSON.
        module.setScoreboard(message("3f2a9c41-7d1e-4b6a-9e2f-0c5d8b1a6e01", 4));
        assertEquals("FOOTBALL: Game on", text(module, R.id.game_on_title));
        assertEquals("FOOTBALL", text(module, R.id.sport_name));
        assertEquals("3rd quarter, 4:12", text(module, R.id.info_text_top));
        assertEquals(View.VISIBLE, module.findViewById(R.id.info_text_live).getVisibility());
        View away = module.findViewById(R.id.away_team);
        View home = module.findViewById(R.id.home_team);
        assertEquals("Lakeview Hawks", text(away, R.id.team_name));
        assertEquals("21", text(home, R.id.team_score));
        // The away team's rank is shown and the home team's is hidden, so rank visibility is
        // decided for each team from the data.
        assertEquals(View.VISIBLE, away.findViewById(R.id.team_rank).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.team_rank).getVisibility());

        // The section changes at once on the click, before any idle. The idle then runs the posted
        // work before the second click.
        module.findViewById(R.id.standings_link).performClick();
        assertEquals("Standings", main.currentSection.name);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking anywhere on the container opens the "Scores" section, unlike the standings
        // link.
        module.findViewById(R.id.scoreboard_container).performClick();
        assertEquals("Scores", main.currentSection.name);
    }

    @Test
    public void finalGameLightsTheLoserAndAnUnknownFrontOpensNothing() throws Exception {
        // Card 2 of this file is a finished game. Its front is replaced with a UUID that matches
        // no section, to reach the error path.
        ScoreboardMessage message = message("c1d7e5a9-4b2f-4e8c-9a16-7f3b0d2e5c03", 2);
        message.frontUuid = "unknown-front";
        module.setScoreboard(message);
        assertEquals(View.GONE, module.findViewById(R.id.info_text_live).getVisibility());
        TextView loser = module.findViewById(R.id.away_team).findViewById(R.id.team_name);
        TextView winner = module.findViewById(R.id.home_team).findViewById(R.id.team_name);
        // In a final game the away team lost, so its name gets the light colour and the winning
        // home team the dark one.
        assertEquals(ContextCompat.getColor(main, R.color.scoreboard_fg_light), loser.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.scoreboard_dark_fg), winner.getCurrentTextColor());

        String before = main.currentSection.name;
        // A click with an unknown front keeps the current section. A throwable whose message names
        // the UUID is logged under the "Crashlytics" tag.
        module.findViewById(R.id.scoreboard_container).performClick();
        assertEquals(before, main.currentSection.name);
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable.getMessage().contains("unknown-front"));
    }
}
