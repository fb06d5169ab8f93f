/*
 * Turns each slide into an image tile of fixed height spanning the row, gives it a background
 * colour by slide kind, and loads the slide's image with Glide when it has a URL. The gallery
 * card, click listener and items are set from outside. Items start as an empty list, so the count
 * is 0 until setItems is called. setGalleryCard must come before binding, since its headline goes
 * into each tile's content description.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery's slides as square photo tiles; ad slides show as grey tiles.
 */
public class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    private GalleryCard galleryCard;
    private View.OnClickListener onItemClickListener;
    private List<Slide> items = new ArrayList<>();

    SlideAdapter(Context context) {
        this.context = context;
    }

    public void setGalleryCard(GalleryCard galleryCard) {
        this.galleryCard = galleryCard;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItems(List<Slide> items) {
        this.items = items;
    }

    public Slide getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 120 dp is converted to pixels for this display, so tiles keep the same physical height
        // on any screen.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 120.0F)));
        // The listener is attached only when a tile is created, so one set after tiles exist does
        // not reach them.
        image.setOnClickListener(onItemClickListener);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Slide slide = items.get(position);
        ImageView image = (ImageView) holder.itemView;
        image.setContentDescription(galleryCard.headline + ": " + slide.caption);
        // Ad slides get a darker grey background than photo slides.
        image.setBackgroundColor(slide instanceof AdSlide ? 0xFFB0BEC5 : 0xFFECEFF1);
        // A slide without an image URL shows only its background colour.
        if (slide.imageUrl != null) {
            Glide.with(context).load(slide.imageUrl).into(image);
        }
    }
}
