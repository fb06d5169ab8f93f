// Stand-in for the tiled image view library: shows one image, loaded from its URL, at the scale of the detail level.
package com.qozix.tileview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class TileView extends FrameLayout {
    private final ImageView imageView;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addDetailLevel(float scale, Object data) {
        Glide.with(getContext()).load(String.valueOf(data)).into(imageView);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
