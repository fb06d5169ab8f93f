package com.alravik.bonnie.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.dolly.Spartans.R;

/**
 * A section's logo is the app's drawable named by the config.
 */
public class LogoHelper {
    private static Resources resources;

    public static void init(Resources appResources) {
        resources = appResources;
    }

    /** The section's logo, or null when it names none or one the app lacks. */
    public static Drawable getLogo(SectionModel section) {
        if (resources == null || TextUtils.isEmpty(section.logo)) {
            return null;
        }
        int id = resources.getIdentifier(section.logo, "drawable", R.class.getPackage().getName());
        return id == 0 ? null : resources.getDrawable(id, null);
    }
}
