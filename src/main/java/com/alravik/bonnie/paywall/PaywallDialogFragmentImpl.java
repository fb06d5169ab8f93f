/*
 * Concrete PaywallDialogFragment that takes its card and overridePaywall from the fragment
 * arguments, inflates fragment_paywall_dialog, and binds every view field and click handler.
 * onCreate reads the arguments, gets appConfig and restores saved state before the parent onCreate
 * runs. Once the view exists, onViewCreated notifies onViewChanged, which looks up the views,
 * wires the login, No Thanks and options clicks, and then calls bindPaywallViews. onDestroyView
 * clears the view fields, so they are valid only between view creation and destruction. Instances
 * come from the nested builder, whose argument keys match readArguments.
 */
package com.alravik.bonnie.paywall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaywallDialogFragmentImpl
    extends PaywallDialogFragment
    implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while initialize registers this listener, so the
        // registration lands on this fragment's onViewChangedNotifier. The previous notifier is
        // restored afterwards.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // initialize runs before super.onCreate, so the fields are ready for the parent's
        // onCreate. getActivity is non-null here because onCreate follows attachment.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged would see
        // null fields then.
        return (contentView == null) ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; the paywall layout is inflated only when
        // the parent returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_paywall_dialog, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed hierarchy be freed while the fragment
        // instance itself lives on.
        contentView = null;
        overlayView = null;
        paywallView = null;
        dialogContainer = null;
        articleContainer = null;
        taglineView = null;
        optionsButton = null;
        noThanksView = null;
        alreadySubscriberView = null;
        loginView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        this.appConfig = ArticleSessionFactory.getInstance(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up each time a view is created, so bindPaywallViews runs again after a
        // view is rebuilt.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static PaywallDialogFragmentBuilder builder() {
        return new PaywallDialogFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        overlayView = hasViews.internalFindViewById(R.id.overlay);
        paywallView = hasViews.internalFindViewById(R.id.paywall);
        dialogContainer = hasViews.internalFindViewById(R.id.dialog_container);
        articleContainer = hasViews.internalFindViewById(R.id.article_container);
        taglineView = hasViews.internalFindViewById(R.id.tv_tagline);
        optionsButton = hasViews.internalFindViewById(R.id.btn_options);
        noThanksView = hasViews.internalFindViewById(R.id.tv_no_thanks);
        alreadySubscriberView = hasViews.internalFindViewById(R.id.tv_already_subscriber);
        loginView = hasViews.internalFindViewById(R.id.tv_login);
        View loginContainer = hasViews.internalFindViewById(R.id.login_container);

        // Each listener is set only if its view exists in the layout; a missing view is skipped.
        if (loginContainer != null) {
            loginContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaywallDialogFragmentImpl.this.showLoginDialog();
                }
            });
        }

        if (noThanksView != null) {
            noThanksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaywallDialogFragmentImpl.this.dismissIfCancelable();
                }
            });
        }

        if (optionsButton != null) {
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaywallDialogFragmentImpl.this.openSubscriptionOptions();
                }
            });
        }

        // bindPaywallViews runs last because it reads every view field set above.
        bindPaywallViews();
    }

    public static class PaywallDialogFragmentBuilder extends FragmentBuilder<PaywallDialogFragmentBuilder, PaywallDialogFragment> {

        /**
         * Returns the concrete subclass, typed as PaywallDialogFragment, with the collected
         * arguments attached.
         */
        public PaywallDialogFragment build() {
            PaywallDialogFragmentImpl fragment_ = new PaywallDialogFragmentImpl();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PaywallDialogFragmentBuilder card(Card card) {
            // The card and overridePaywall keys must match the ones readArguments looks for.
            args.putSerializable("card", card);
            return this;
        }

        public PaywallDialogFragmentBuilder overridePaywall(boolean overridePaywall) {
            args.putBoolean("overridePaywall", overridePaywall);
            return this;
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("card")) {
                // Arguments survive recreation, so card is restored from them and is not put in
                // the saved state.
                card = (Card)args.getSerializable("card");
            }
            if (args.containsKey("overridePaywall")) {
                overridePaywall = args.getBoolean("overridePaywall");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("overridePaywall", overridePaywall);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after readArguments, so a saved overridePaywall replaces the argument value; a
            // bundle missing the key gives false.
            overridePaywall = savedInstanceState.getBoolean("overridePaywall");
        }
    }
}
