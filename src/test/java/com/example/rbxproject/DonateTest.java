/*
 * Clicks each of the three donation cards under Robolectric and reads the outcome back from the
 * snackbar text and the USER_PURCHASED flag in the MySession preferences. Payment is switched on
 * only after the unpaid pass, so one activity shows both outcomes.
 */
package com.example.rbxproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.example.rbxproject.GoogleBilling.DonateActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The donation cards start a purchase; billing answers unpaid unless the test makes it pay. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    @After
    public void tearDown() {
        // The purchase result is a static switch, so it is put back to unpaid after each test;
        // otherwise a later test would start with payments succeeding.
        BillingProcessor.setPurchaseResultForTests(false);
    }

    @Test
    public void cardsStartPurchasesThatAnswerUnpaidUntilATestPays() {
        try (ActivityController<DonateActivity> controller = Robolectric.buildActivity(DonateActivity.class).setup()) {
            DonateActivity activity = controller.get();
            // Every unpaid click must leave the flag false.
            for (int card : new int[]{R.id.card_donation0, R.id.card_donation1, R.id.card_donation2}) {
                activity.findViewById(card).performClick();
                assertEquals("Something went wrong!", snackbarText(activity));
                assertFalse(purchased(activity));
            }

            BillingProcessor.setPurchaseResultForTests(true);
            // Only the last card is tried paid, and the stored flag must then read true.
            activity.findViewById(R.id.card_donation2).performClick();
            assertEquals("Thank you for your donation!", snackbarText(activity));
            assertTrue(purchased(activity));
        }
    }

    private static String snackbarText(DonateActivity activity) {
        // The snackbar appears only after the main looper runs, so it is idled before the material
        // snackbar_text view is looked up in the decor view.
        shadowOf(getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    private static boolean purchased(DonateActivity activity) {
        return activity.getSharedPreferences("MySession", Context.MODE_PRIVATE).getBoolean("USER_PURCHASED", false);
    }
}
