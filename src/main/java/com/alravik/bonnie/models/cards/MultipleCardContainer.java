/*
 * Parses a front's response body into its cards and a classification, and stamps the time of
 * construction so callers can spot stale containers with isValid. A single card that fails to
 * parse fails the whole body.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.CardBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The cards of one front as the web service sends them. A container is valid for a few minutes
 * after it was loaded.
 */
public class MultipleCardContainer {
    private static final long MAX_AGE_MILLIS = TimeUnit.MINUTES.toMillis(5);

    public final List<CardBase> cards;
    public final Classification classification;
    /**
     * Set at construction, including when a container is rebuilt from the offline store, so age
     * counts from the parse and not from the download.
     */
    private final long loadedAt = System.currentTimeMillis();

    public MultipleCardContainer(List<CardBase> cards, Classification classification) {
        this.cards = cards;
        this.classification = classification;
    }

    public static MultipleCardContainer fromJson(String body, String baseUrl) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONArray array = json.getJSONArray("cards");
        List<CardBase> cards = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            cards.add(Card.fromJson(array.getJSONObject(i), baseUrl));
        }
        // A missing classification gives DEFAULT, while an unknown name throws
        // IllegalArgumentException rather than JSONException.
        return new MultipleCardContainer(cards,
                Classification.valueOf(json.optString("classification", Classification.DEFAULT.name())));
    }

    public boolean isValid() {
        // A container parsed 299 seconds ago is valid; one parsed 300 seconds ago is not.
        return System.currentTimeMillis() - loadedAt < MAX_AGE_MILLIS;
    }
}
