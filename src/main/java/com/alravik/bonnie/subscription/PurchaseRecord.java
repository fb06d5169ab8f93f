package com.alravik.bonnie.subscription;

import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.alravik.samdroid.models.UserDataBase;

/**
 * A subscription bought through in-app billing; it gives market access while it stands.
 */
public class PurchaseRecord extends UserDataBase {
    public final String sku;
    private final PurchaseState state;

    public PurchaseRecord(TransactionDetails details) {
        sku = details.productId;
        state = details.purchaseInfo.purchaseData.purchaseState;
    }

    @Override
    public boolean hasMarketAccess() {
        return state == PurchaseState.PurchasedSuccessfully;
    }
}
