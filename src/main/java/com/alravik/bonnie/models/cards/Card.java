/*
 * Builds cards from the web service's JSON and opens them. fromJson picks the subclass from the
 * type field, then fills the shared fields on whichever instance it made, resolving each path
 * against the service's base URL. A click stores the front's card list in the activity helper and
 * starts the pager at this card, and generateFragment wraps the content in the paywall dialog when
 * asked.
 */
package com.alravik.bonnie.models.cards;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.bonnie.paywall.PaywallDialogFragmentImpl;
import com.alravik.bonnie.subscription.SubscriptionManager;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.bonnie.web.WebContentFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;

/**
 * A card of a front: an article unless a subclass says otherwise. A card with a scoreboard shows
 * the scoreboard module in the front.
 */
public class Card extends CardBase {
    public String headline;
    public String link;
    public String image;
    public boolean paywalled;
    public ScoreboardMessage scoreboard;

    public static Card fromJson(JSONObject json, String baseUrl) throws JSONException {
        Card card;
        // A missing or unknown type falls to the default case and yields a plain article card.
        switch (json.optString("type")) {
            case "gallery":
                card = new GalleryCard(GalleryCard.parseSlides(json.getJSONArray("slides"), baseUrl));
                break;
            case "video":
                card = new VideoCard(resolveUrl(baseUrl, json.optString("videoUrl")));
                break;
            default:
                card = new Card();
        }
        // getString throws JSONException when id is missing, so every parsed card has the id that
        // equals and hashCode rely on.
        card.id = json.getString("id");
        card.headline = json.optString("headline");
        card.link = resolveUrl(baseUrl, json.optString("link"));
        card.image = resolveUrl(baseUrl, json.optString("image"));
        card.paywalled = json.optBoolean("paywalled");
        // The name must match the enum exactly: a missing field gives HALF, but a name like half
        // throws IllegalArgumentException.
        card.pattern = CardPattern.valueOf(json.optString("pattern", CardPattern.HALF.name()));
        if (json.has("scoreboard")) {
            card.scoreboard = ScoreboardMessage.fromJson(json.getJSONObject("scoreboard"), baseUrl);
        }
        return card;
    }

    /** Paths in the content are relative to the web service. */
    public static String resolveUrl(String baseUrl, String path) {
        // The added slash makes the base's last segment a directory, so a relative path img/a.jpg
        // lands under api/ instead of replacing api. A path starting with a slash replaces the
        // whole base path, an absolute URL is kept as it is, and an empty or missing path gives
        // null.
        return TextUtils.isEmpty(path) ? null : URI.create(baseUrl + "/").resolve(path).toString();
    }

    public boolean isPaywalled() {
        return paywalled;
    }

    public boolean shouldShowLockIcon() {
        // A lock shows only on paywalled cards, and only while market access is missing.
        return isPaywalled() && !SubscriptionManager.hasMarketAccess();
    }

    /**
     * The card's content, on its own or under the paywall dialog.
     */
    public Fragment generateFragment(boolean wrapInPaywall) {
        if (wrapInPaywall) {
            return PaywallDialogFragmentImpl.builder().card(this).build();
        }
        return WebContentFragment.newInstance(link);
    }

    @Override
    public void handleClick(Activity activity, List<CardBase> cards) {
        // The list is stored first because the pager's builder is given only the selected card.
        ActivityHelper.getInstance(activity).setCards(cards);
        CardViewPagerActivity_.builder(activity).selectedCard(this).start();
    }

    @Override
    public String toString() {
        return "Card{id=" + id + ", headline=" + headline + "}";
    }
}
