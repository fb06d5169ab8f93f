/*
 * Dialog that shows a card's content with a paywall over it, or the paywall alone when no card is
 * given. bindPaywallViews needs the view fields set first. It puts the card's fragment in
 * articleContainer and decides whether the overlay and paywall views stay. While started, the
 * dialog listens to SubscriptionManager. A user-data change that grants market access removes the
 * paywall, or dismisses the dialog when there is no card.
 */
package com.alravik.bonnie.paywall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.listeners.UserDataListener;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.subscription.LoginDialogProvider;
import com.alravik.bonnie.subscription.SubscriptionManager;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.utils.DeviceUtils;
import com.alravik.bonnie.utils.DisplayUtils;
import com.alravik.bonnie.web.WebContentHost;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.models.UserDataBase;
import com.newrelic.agent.android.NewRelic;

import java.util.Set;

public class PaywallDialogFragment extends BaseDialogFragment implements UserDataListener, WebContentHost {

    Card card;

    // Allows the paywall to be bypassed
    boolean overridePaywall;

    AppConfig appConfig;

    FrameLayout dialogContainer;
    FrameLayout articleContainer;

    View overlayView;
    View paywallView;
    TextView taglineView;
    Button optionsButton;
    TextView noThanksView;
    TextView alreadySubscriberView;
    TextView loginView;

    // Fragment showing the card content; scroll calls are forwarded to it.
    private Fragment contentFragment;

    @Override public void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display PaywallDialogFragment");
        super.onCreate(savedInstanceState);
    }

    @Override public void onStart() {
        Log.d("PaywallDialogFragment", "onStart");
        // The listener is added before super.onStart, and the current user data is applied right
        // after, so access gained while the dialog was stopped still removes the paywall.
        SubscriptionManager.addListener(this);
        super.onStart();
        onUserDataChanged(SubscriptionManager.getUserData());
    }

    @Override public void onStop() {
        Log.d("PaywallDialogFragment", "onStop " + this.card);
        SubscriptionManager.removeListener(this);
        super.onStop();
    }

    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void bindPaywallViews() {
        // With a card, its content fragment goes into articleContainer and the dialog becomes
        // non-cancelable. A free card, the override flag or market access removes the paywall and
        // skips the rest.
        if (card != null) {
            Log.d("PaywallDialogFragment", "card: " + card);

            Log.d("PaywallDialogFragment", "Generating fragment");
            contentFragment = card.generateFragment(false);
            getChildFragmentManager().beginTransaction().replace(articleContainer.getId(), contentFragment).commit();
            // Don't allow the dialog to be cancelled: this also hides the "No Thanks" button.
            setCancelable(false);

            if (!card.isPaywalled() || overridePaywall || SubscriptionManager.hasMarketAccess()) {
                removePaywallViews();
                return;
            }

        } else {
            // Without a card only the overlay is removed. The paywall stays, and the dialog keeps
            // its cancelable setting, so No Thanks can show.
            dialogContainer.removeView(overlayView);
        }

        if (DeviceUtils.isLollipopOrLater()) {
            // Elevation needs Lollipop, so earlier devices skip it; 4 dp is converted to pixels
            // for the current display.
            optionsButton.setElevation(DisplayUtils.dpToPx(getActivity(), 4.0F));
        }

        paywallView.setBackgroundResource(R.color.md_white_1000);
        // GONE whenever a card was bound, since that path set the dialog non-cancelable.
        noThanksView.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);

        // Set all the text views to the relevant string resource.
        optionsButton.setText(appConfig.getString(R.string.paywall_subscription_options));
        taglineView.setText(appConfig.getString(R.string.paywall_tagline));
        alreadySubscriberView.setText(appConfig.getString(R.string.paywall_already_subscriber));
        loginView.setText(appConfig.getString(R.string.paywall_login));
        noThanksView.setText(appConfig.getString(R.string.paywall_no_thanks));
    }

    void showLoginDialog() {
        LoginDialogProvider.builder().build().show(getFragmentManager(), "login_dialog_fragment");
    }

    void dismissIfCancelable() {
        // Dismisses only a cancelable dialog, so No Thanks does nothing once a card has made it
        // non-cancelable.
        if (isCancelable()) {
            dismiss();
        }
    }

    void openSubscriptionOptions() {
        SubscriptionOptionsActivity_.intent(this).start();
    }

    @Override public void onUserDataChanged(Set<UserDataBase> docs) {
        // Without market access nothing changes.
        final boolean hasMarketAccess = SubscriptionManager.hasMarketAccess();

        if (hasMarketAccess && this.card == null) {
            // We're already a subscriber and have no card: just dismiss
            this.dismiss();
        }
        else if (hasMarketAccess) {
            // Remove the paywall components of the content
            removePaywallViews();
        }
    }

    private void removePaywallViews() {
        // Removing a view that is no longer a child does nothing, so repeated calls from
        // onUserDataChanged are allowed.
        dialogContainer.removeView(overlayView);
        dialogContainer.removeView(paywallView);
    }

    public Card getCard() {
        return card;
    }

    @Override public String toString() {
        return "PaywallDialogFragment{card=" + this.card + "}";
    }

    @Override
    public boolean canScrollUp() {
        // Gives false when no content fragment exists or it is not a WebContentHost.
        return contentFragment != null &&
                contentFragment instanceof WebContentHost && ((WebContentHost)contentFragment).canScrollUp();
    }

    @Override
    public void scrollToTop() {
        if (contentFragment != null && contentFragment instanceof WebContentHost) ((WebContentHost)contentFragment).scrollToTop();
    }
}
