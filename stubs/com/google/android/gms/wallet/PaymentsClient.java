/*
 * Stand-in for Google Pay's PaymentsClient (Play services wallet, not served here). The app only
 * declares a field of this type and never uses it, so the class is empty.
 */
package com.google.android.gms.wallet;

public class PaymentsClient {
}
