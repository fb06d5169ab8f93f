/*
 * Its click starts the video player for this card alone and ignores the front's list; fromJson
 * fills videoUrl from the resolved videoUrl field.
 */
package com.alravik.bonnie.models.cards;

import android.app.Activity;

import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.models.CardBase;

import java.util.List;

/**
 * A card that opens its video in the player.
 */
public class VideoCard extends Card {
    public final String videoUrl;

    public VideoCard(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void handleClick(Activity activity, List<CardBase> cards) {
        VideoActivity_.intentFor(activity).setVideoCard(this).start();
    }
}
