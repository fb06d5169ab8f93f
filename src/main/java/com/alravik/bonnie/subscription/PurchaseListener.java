package com.alravik.bonnie.subscription;

import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Billing events: a purchase is saved at once, and onPurchasesLoaded runs whenever the owned
 * purchases can be read.
 */
public interface PurchaseListener extends BillingProcessor.IBillingHandler {

    void onPurchasesLoaded();

    @Override
    default void onProductPurchased(String productId, TransactionDetails details) {
        SubscriptionManager.savePurchase(new PurchaseRecord(details));
    }

    @Override
    default void onPurchaseHistoryRestored() {
        onPurchasesLoaded();
    }

    @Override
    default void onBillingError(int errorCode, Throwable error) {
        Log.e("PurchaseListener", "Billing error " + errorCode, error);
    }

    @Override
    default void onBillingInitialized() {
        onPurchasesLoaded();
    }
}
