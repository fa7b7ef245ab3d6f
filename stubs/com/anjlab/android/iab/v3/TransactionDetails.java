/*
 * Stand-in for the anjlab in-app billing library's purchase record (Play's billing service is
 * absent here): holds the id of the product bought. Only BillingProcessor's test switch creates one.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String productId;

    /**
     * The library's record also holds order and token fields.
     */
    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
