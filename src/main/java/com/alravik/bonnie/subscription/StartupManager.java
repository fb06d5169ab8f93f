package com.alravik.bonnie.subscription;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.utils.AppSettings;
import com.alravik.samdroid.SamAccountManager;
import com.alravik.samdroid.SamSessionStore;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;

/**
 * At start-up, brings what this device stored into SubscriptionManager: the signed-in account and
 * the subscriptions that the billing library has cached.
 */
public class StartupManager {
    private final Context context;

    public StartupManager(Context context) {
        this.context = context;
    }

    public void start() {
        SamAccountManager.setEnvironment(AppSettings.getInstance(context).getSamEnvironment());

        SAMSession session = SamSessionStore.loadSession(context);
        if (session != null) {
            SubscriptionManager.saveUserData(new UserData(session.getUserName() == null ? "" : session.getUserName()));
        }

        // Reads the library's cache only; it does not reach the billing service.
        final BillingProcessor billingCache = BillingProcessor.newBillingProcessor(context,
                ArticleSessionFactory.getInstance(context).getBillingKey(), null);
        for (String sku : billingCache.listOwnedSubscriptions()) {
            SubscriptionManager.savePurchase(new PurchaseRecord(billingCache.getSubscriptionTransactionDetails(sku)));
        }
    }
}
