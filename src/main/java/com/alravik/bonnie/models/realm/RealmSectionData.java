package com.alravik.bonnie.models.realm;

import com.alravik.bonnie.models.cards.MultipleCardContainer;

import org.json.JSONException;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The last good load of a section's cards, kept for offline use.
 */
public class RealmSectionData extends RealmObject {
    @PrimaryKey
    public String uuid;
    public String json;
    public String baseUrl;

    public MultipleCardContainer asCardContainer() {
        try {
            return MultipleCardContainer.fromJson(json, baseUrl);
        } catch (JSONException e) {
            // Only bodies that parsed are saved.
            throw new IllegalStateException(e);
        }
    }
}
