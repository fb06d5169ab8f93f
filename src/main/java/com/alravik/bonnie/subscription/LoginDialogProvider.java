/*
 * A dialog fragment that builds a two-field login form, with a user name and a masked password,
 * inside an alert dialog. The positive button calls login, which hands the typed text to
 * SamAccountManager. On success the account data goes to SubscriptionManager.saveUserData, which
 * replaces any earlier account data and notifies listeners. On failure the message appears as a
 * long toast. Instances come from the nested Builder.
 */
package com.alravik.bonnie.subscription;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.LoginCallback;
import com.alravik.samdroid.SamAccountManager;
import com.alravik.samdroid.models.UserData;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Asks for the user name and password and signs in; the account's data goes to SubscriptionManager.
 */
public class LoginDialogProvider extends DialogFragment {
    /**
     * Set in onCreateDialog and read by login, so login must run only after the dialog was built.
     */
    EditText userNameView;
    EditText passwordView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        userNameView = new EditText(getActivity());
        userNameView.setHint(R.string.user_name);
        passwordView = new EditText(getActivity());
        passwordView.setHint(R.string.password);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(userNameView);
        form.addView(passwordView);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.paywall_login)
                .setView(form)
                .setPositiveButton(R.string.paywall_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    void login() {
        SamAccountManager.login(getActivity(), userNameView.getText().toString(), passwordView.getText().toString(), new LoginCallback() {
            @Override
            public void onSuccess(UserData userData) {
                SubscriptionManager.saveUserData(userData);
            }

            @Override
            public void onError(String message) {
                // The alert dialog closes itself when the positive button is pressed, so the form
                // is gone by now and the error can only appear as a toast.
                Toast.makeText(userNameView.getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static class Builder extends FragmentBuilder<Builder, LoginDialogProvider> {
        @Override
        public LoginDialogProvider build() {
            LoginDialogProvider fragment = new LoginDialogProvider();
            // args is the Bundle collected by the FragmentBuilder base, and it becomes the new
            // fragment's arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
