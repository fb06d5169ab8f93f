/*
 * Parses the config JSON once, in the constructor, into final fields, a map of text overrides and
 * a list of sections, and afterwards only reads them. Sections are built in two passes: first
 * every section from its JSON, then each parent link is resolved by uuid against the full list.
 * This lets a section name a parent that appears later in the array. getString lets config texts
 * override string resources by their resource entry name.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.models.config.sections.SectionModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's config as the web service sends it: its sections, keys and the texts it overrides.
 */
public class AppConfig {

    public enum MonetizationType {
        FREE, METERED, PAYWALL
    }

    /** A configured key, empty when not set. */
    public static class AdConfig {
        private final String value;

        AdConfig(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Context context;
    private final String version;
    private final String billingKey;
    private final AdConfig adConfig;
    private final String videoAdTagUrl;
    private final MonetizationType monetizationType;
    private final Map<String, String> strings = new HashMap<>();
    private final List<SectionModel> sections = new ArrayList<>();

    AppConfig(Context context, String body, String baseUrl) throws JSONException {
        // The application context is kept rather than the caller's, so the config outlives any one
        // activity.
        this.context = context.getApplicationContext();
        JSONObject json = new JSONObject(body);
        version = json.optString("version");
        billingKey = json.optString("billingKey");
        adConfig = new AdConfig(json.optString("adKey"));
        videoAdTagUrl = json.optString("videoAdTagUrl");
        // A missing key means FREE; a value that names no constant makes valueOf throw
        // IllegalArgumentException.
        monetizationType = MonetizationType.valueOf(json.optString("monetizationType", MonetizationType.FREE.name()));
        JSONObject texts = json.optJSONObject("strings");
        if (texts != null) {
            for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                strings.put(key, texts.getString(key));
            }
        }
        // "sections" is required: without it getJSONArray throws a JSONException and no config is
        // built.
        JSONArray array = json.getJSONArray("sections");
        for (int i = 0; i < array.length(); i++) {
            sections.add(SectionModel.fromJson(array.getJSONObject(i), baseUrl));
        }
        for (int i = 0; i < array.length(); i++) {
            // A parent uuid that matches no section leaves parentSection null.
            sections.get(i).parentSection = findSection(sections, array.getJSONObject(i).optString("parent"));
        }
    }

    public static SectionModel findSection(List<SectionModel> sections, String uuid) {
        for (SectionModel section : sections) {
            if (section.uuid.equals(uuid)) {
                return section;
            }
        }
        return null;
    }

    public List<SectionModel> getSections() {
        return sections;
    }

    public long getSectionId(SectionModel section) {
        // A section's id is its index in the list, so it is -1 for a section not in this config.
        return sections.indexOf(section);
    }

    /** The home section's fragment, or the first section's when none is marked home. */
    public Fragment getStartFragment() {
        for (SectionModel section : sections) {
            if (section.isHomeSection) {
                return section.getFrontFragment();
            }
        }
        // With no section marked home, the first section is used; an empty list throws
        // IndexOutOfBoundsException.
        return sections.get(0).getFrontFragment();
    }

    /** The config's text for the string resource, else the resource itself. */
    public String getString(int resId) {
        // Looked up by entry name: for a resource whose entry name is "title", a "title" key under
        // "strings" in the config wins.
        String text = strings.get(context.getResources().getResourceEntryName(resId));
        return text != null ? text : context.getString(resId);
    }

    public String getVersion() {
        return version;
    }

    public String getBillingKey() {
        return billingKey;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public String getVideoAdTagUrl() {
        return videoAdTagUrl;
    }

    public MonetizationType getMonetizationType() {
        return monetizationType;
    }
}
