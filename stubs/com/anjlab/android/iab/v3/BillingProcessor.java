/*
 * Stand-in for the anjlab in-app billing library (Play's billing service is absent here, so no
 * purchase can be made): every purchase answers unpaid through IBillingHandler.onBillingError.
 * Only a test's own call to setPurchaseResultForTests(true) makes purchase report a purchase.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Error code passed to onBillingError: the billing service is unavailable. */
    public static final int BILLING_UNAVAILABLE = 3;

    private static volatile boolean purchaseResultForTests = false;

    private IBillingHandler handler;

    /** The context and licence key are not needed: there is no service to bind or verify against. */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only (never called by app code): true makes purchase report a purchase. */
    public static void setPurchaseResultForTests(boolean purchased) {
        purchaseResultForTests = purchased;
    }

    public void initialize() {
        if (handler != null) {
            // Reported at once, inside initialize, while the library reports it only after binding
            // Play's billing service.
            handler.onBillingInitialized();
        }
    }

    /** Reports the outcome to the handler at once; returns whether the purchase went through. */
    public boolean purchase(Activity activity, String productId) {
        if (handler == null) {
            return false;
        }
        if (purchaseResultForTests) {
            handler.onProductPurchased(productId, new TransactionDetails(productId));
            return true;
        }
        handler.onBillingError(BILLING_UNAVAILABLE,
                new IllegalStateException("Play billing service is not available"));
        return false;
    }

    /** No purchase screen is ever started, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** After release the handler hears nothing more. */
    public void release() {
        handler = null;
    }
}
