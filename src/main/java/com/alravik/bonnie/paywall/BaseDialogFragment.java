package com.alravik.bonnie.paywall;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The app's dialogs fill the screen, without a title.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
    }
}
