package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A one-column grid that stands until the loaded cards' layout replaces it.
 */
public class TempLayoutManager extends GridLayoutManager {

    public TempLayoutManager(Context context) {
        super(context, 1);
    }
}
