package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.layouts.LayoutFragment;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.web.WebContentFragment;

import org.json.JSONObject;

import java.io.Serializable;

import io.realm.Realm;

/**
 * A section of the app as the config lists it. A web section shows a page; sections that share a
 * layoutId are siblings shown in one LayoutFragment. Two sections with the same uuid are the same.
 */
public class SectionModel implements Serializable {
    public String uuid;
    public String name;
    public boolean isHomeSection;
    public String layoutId;
    public String logo;
    public String url;
    public SectionModel parentSection;

    public static SectionModel fromJson(JSONObject json, String baseUrl) {
        SectionModel section = "card_front".equals(json.optString("type")) ? new CardFrontSectionModel() : new SectionModel();
        section.uuid = json.optString("uuid");
        section.name = json.optString("name");
        section.isHomeSection = json.optBoolean("home");
        section.layoutId = json.optString("layoutId", null);
        section.logo = json.optString("logo", null);
        section.url = Card.resolveUrl(baseUrl, json.optString("url"));
        return section;
    }

    public String getUtf8Name() {
        return name;
    }

    public String getParentOrThisName() {
        return parentSection != null ? parentSection.getUtf8Name() : getUtf8Name();
    }

    /** The fragment that shows this section alone, or null when it has none. */
    public Fragment getFrontFragment() {
        return url == null ? null : WebContentFragment.newInstance(url);
    }

    /** The fragment for this section at index among its siblings. */
    public Fragment getLayoutTypeFragment(int index) {
        return layoutId == null ? getFrontFragment() : LayoutFragment.newInstance(layoutId, index);
    }

    /** The section's last good load in the offline store, or null. */
    public RealmSectionData getOfflineData(Realm realm) {
        return realm.where(RealmSectionData.class).equalTo("uuid", uuid).findFirst();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SectionModel && uuid.equals(((SectionModel) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
