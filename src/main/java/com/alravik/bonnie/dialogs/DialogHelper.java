package com.alravik.bonnie.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.alravik.bonnie.utils.UserSettings;
import com.alravik.dolly.Spartans.R;

/**
 * The main screen's one-time dialogs: a welcome on the first launch, and a request for a rating
 * once the app has been launched a few times.
 */
public class DialogHelper {
    static final int LAUNCHES_BEFORE_RATING = 3;

    private final Activity activity;
    private final UserSettings userSettings;
    private int launches;

    public DialogHelper(Activity activity, UserSettings userSettings) {
        this.activity = activity;
        this.userSettings = userSettings;
    }

    /** Counts the launch and welcomes the user on the first one. */
    public void showInitialDialogs() {
        launches = userSettings.countLaunch();
        if (userSettings.markShown("welcome_dialog")) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.welcome_title)
                    .setMessage(R.string.welcome_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /** Asks for a rating once, from the third launch on. */
    public void showRateAppDialog(FragmentManager fragmentManager) {
        if (launches >= LAUNCHES_BEFORE_RATING && userSettings.markShown("rate_app_dialog")) {
            new RateAppDialogFragment().show(fragmentManager, "rate_app_dialog_fragment");
        }
    }

    public static class RateAppDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, null)
                    .setNegativeButton(R.string.paywall_no_thanks, null)
                    .create();
        }
    }
}
