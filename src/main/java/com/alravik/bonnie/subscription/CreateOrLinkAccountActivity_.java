/*
 * Builds a sign-in form in code: user name and masked password fields, two buttons and a message
 * line. Both buttons send the typed text to SamAccountManager, one to create an account and one to
 * log in, and both share a single callback. On success the returned account data goes to
 * SubscriptionManager and the screen closes; on failure the error text appears under the buttons.
 * The nested IntentBuilder starts the screen.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.LoginCallback;
import com.alravik.samdroid.SamAccountManager;
import com.alravik.samdroid.models.UserData;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Creates a sign-in account, or links an existing one, for the subscription.
 */
public final class CreateOrLinkAccountActivity_ extends BaseActivity {
    /**
     * Created in onCreate. The click listeners and the callback read these views, so they are only
     * used after onCreate has run.
     */
    EditText userNameView;
    EditText passwordView;
    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_title);
        userNameView = new EditText(this);
        userNameView.setHint(R.string.user_name);
        passwordView = new EditText(this);
        passwordView.setHint(R.string.password);
        // The password variation only masks input when it is combined with TYPE_CLASS_TEXT.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        messageView = new TextView(this);
        Button createButton = new Button(this);
        createButton.setText(R.string.create_account);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so it is whatever the user typed last.
                SamAccountManager.createAccount(CreateOrLinkAccountActivity_.this, userNameView.getText().toString(), passwordView.getText().toString(), callback);
            }
        });
        Button linkButton = new Button(this);
        linkButton.setText(R.string.link_account);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SamAccountManager.login(CreateOrLinkAccountActivity_.this, userNameView.getText().toString(), passwordView.getText().toString(), callback);
            }
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(userNameView);
        form.addView(passwordView);
        form.addView(createButton);
        form.addView(linkButton);
        form.addView(messageView);
        setContentView(form);
    }

    /**
     * Shared by both buttons. As a field initializer it exists before onCreate, but its onError
     * writes to messageView, which onCreate sets.
     */
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onSuccess(UserData userData) {
            SubscriptionManager.saveUserData(userData);
            // The screen closes only on success. On error the form stays open so the user can try
            // again with the message shown.
            finish();
        }

        @Override
        public void onError(String message) {
            messageView.setText(message);
        }
    };

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, CreateOrLinkAccountActivity_.class);
        }

        /**
         * The requestCode is not used: the intent goes through startActivity with the builder's
         * options, so no result is delivered back to the caller.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
