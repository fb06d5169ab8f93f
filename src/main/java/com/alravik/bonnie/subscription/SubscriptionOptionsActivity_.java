/*
 * Shows a status line and one button per sku from the subscription_skus array. When the device's
 * billing service is available, it creates a BillingProcessor whose listener refreshes the status
 * once purchases can be read. Otherwise the buttons stay disabled and the status reports that
 * billing is unavailable. A click starts the subscription flow for that sku, and a completed
 * purchase reaches SubscriptionManager through PurchaseListener's default handler. The processor
 * is released in onDestroy.
 */
package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The subscriptions on offer, bought through in-app billing when the device has it.
 */
public final class SubscriptionOptionsActivity_ extends BaseActivity {
    TextView statusView;
    /**
     * Null when billing is unavailable. The buttons are disabled in that case, so their clicks
     * never reach it.
     */
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.paywall_subscription_options);
        LinearLayout options = new LinearLayout(this);
        options.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        options.addView(statusView);
        if (BillingProcessor.isIabServiceAvailable(this)) {
            billingProcessor = new BillingProcessor(this, ArticleSessionFactory.getInstance(this).getBillingKey(), new PurchaseListener() {
                @Override
                public void onPurchasesLoaded() {
                    showStatus();
                }
            });
        }
        for (final String sku : getResources().getStringArray(R.array.subscription_skus)) {
            Button option = new Button(this);
            option.setText(sku);
            // The final sku is captured by each listener, so each button subscribes to its own
            // product.
            option.setEnabled(billingProcessor != null);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    billingProcessor.subscribe(SubscriptionOptionsActivity_.this, sku);
                }
            });
            options.addView(option);
        }
        setContentView(options);
        // Shows the status at once from what SubscriptionManager already holds, before billing
        // reports anything.
        showStatus();
    }

    void showStatus() {
        // Access takes precedence: a subscriber sees the subscribed text even without billing.
        // Otherwise a missing processor picks billing_unavailable over not_subscribed.
        statusView.setText(SubscriptionManager.hasMarketAccess() ? R.string.subscribed
                : billingProcessor == null ? R.string.billing_unavailable : R.string.not_subscribed);
    }

    @Override
    protected void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private final Fragment fragment;

        public IntentBuilder(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // this builder is made.
            super(fragment.getActivity(), SubscriptionOptionsActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting the activity from the fragment sends the result to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
            return new PostActivityStarter(context);
        }
    }
}
