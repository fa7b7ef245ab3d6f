/*
 * Shows a donation window with three cards, each starting a Google Play purchase of a fixed
 * product id through a BillingProcessor. The processor is created and initialized in onCreate,
 * gets purchase results passed back through onActivityResult, and is released in onDestroy. The
 * library's callbacks record the outcome in MySession and tell the user by a snackbar. The window
 * is resized to a share of the real display size, so the activity appears as a smaller window.
 */
package com.example.rbxproject.GoogleBilling;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.example.rbxproject.R;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.snackbar.Snackbar;

public class DonateActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{

    private MySession session;

    //google pay
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 1;
    private PaymentsClient mPaymentsClient;

    //googleBilling
    BillingProcessor bp;
    /**
     * Handed to the BillingProcessor, which uses the app's Play license key to verify purchase
     * signatures.
     */
    public static final String KEY =
            "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * Becomes true once the billing service reports that it is initialized.
     */
    private boolean readyToPurcahse = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        session = new MySession(this);

        //googleBilling
        bp = new BillingProcessor(this, KEY, this);
        // Binds to the billing service; purchases launched before onBillingInitialized fires may
        // not go through.
        bp.initialize();
        getCardItems();

        ImageButton exitBtn = findViewById(R.id.exit_button);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Width becomes 80% and height 67% of the real display, truncated to whole pixels; a
        // 1080x2340 display gives 864x1567.
        getWindow().setLayout((int) (width * .8), (int) (height * .67));
    }

    private void getCardItems(){
        CardView cardView = findViewById(R.id.card_donation0);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card maps to one product id: card 0 buys "ripple", card 1 "current", card 2
                // "wave".
                bp.purchase(DonateActivity.this, "ripple");
            }
        });
        CardView cardView1 = findViewById(R.id.card_donation1);
        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bp.purchase(DonateActivity.this, "current");
            }
        });

        CardView cardView2 = findViewById(R.id.card_donation2);
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bp.purchase(DonateActivity.this, "wave");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor consumes results of its own purchase flow and returns true; any other
        // result goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the billing service connection; the null check covers an onCreate that failed
        // before bp was assigned.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any successful product purchase marks the user as having purchased, whichever card was
        // tapped.
        session.setUserPurchased(true);
        showCustomToast("Thank you for your donation!");
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        showCustomToast("Something went wrong!");
        // An error also sets the stored flag to false, even if an earlier purchase had set it
        // true.
        session.setUserPurchased(false);
    }

    @Override
    public void onBillingInitialized() {
        readyToPurcahse = true;
    }

    public void showCustomToast(String toastMessage){
        View contextView = (findViewById(android.R.id.content));
        Snackbar snackbar = Snackbar.make(contextView, toastMessage.toString(), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackground(ContextCompat.getDrawable(contextView.getContext(), R.drawable.container_snackbar));
        // Anchoring places the snackbar above the bottom navigation view when one is found in the
        // content view.
        snackbar.setAnchorView(contextView.findViewById(R.id.bottom_navigation));
        snackbar.show();
    }


}
