/*
 * Keeps the ordered slides parsed from the card's slides array, where a slide flagged as an ad
 * becomes an AdSlide that carries its ad unit. Unless the paywall is asked for, its content is a
 * photo gallery fragment instead of a web page, and generateIntent opens the photo pager on one
 * slide.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.photo.AdSlide;
import com.alravik.bonnie.card_front.photo.PhotoGalleryFragment;
import com.alravik.bonnie.card_front.photo.PhotoGalleryPagerActivity_;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A card whose content is a grid of photo slides, some of them ads.
 */
public class GalleryCard extends Card {
    public final ArrayList<Slide> slides;

    public GalleryCard(ArrayList<Slide> slides) {
        this.slides = slides;
    }

    static ArrayList<Slide> parseSlides(JSONArray array, String baseUrl) throws JSONException {
        ArrayList<Slide> slides = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Slide slide = json.optBoolean("ad") ? new AdSlide(json.optString("adUnit")) : new Slide();
            // A slide without an id throws JSONException and fails the whole card; slides are
            // compared by id.
            slide.id = json.getString("id");
            slide.caption = json.optString("caption");
            slide.imageUrl = resolveUrl(baseUrl, json.optString("image"));
            slides.add(slide);
        }
        return slides;
    }

    @Override
    public Fragment generateFragment(boolean wrapInPaywall) {
        return wrapInPaywall ? super.generateFragment(true) : PhotoGalleryFragment.builder().galleryCard(this).build();
    }

    /** Opens the photo pager at the slide in that position. */
    public Intent generateIntent(Context context, int position) {
        // position must lie within slides, or get throws IndexOutOfBoundsException; the slide
        // object itself, not its position, is handed to the pager.
        return PhotoGalleryPagerActivity_.intent(context).galleryCard(this).selectedSlide(slides.get(position)).get();
    }

}
