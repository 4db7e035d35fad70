/*
 * Sells one in-app product that makes the app ad-free, through the Play Billing library. onCreate
 * builds the billing client and connects; once connected, restorePurchase checks owned purchases
 * for skuID. If owned, the ad-free preference is set, the buy controls are hidden and, the first
 * time, a restart is asked for; if not, the flag is cleared and OkBillingProcess fetches the
 * product details, shows the price and keeps them in skuDetail. Tapping the buy card needs both a
 * live connection and skuDetail; the billing result then comes back through onPurchasesUpdated and
 * handlePurchase.
 */
package com.belraren.myhours.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.belraren.myhours.R;
import com.belraren.myhours.utils.AppPreference;

import java.util.List;

public class InAppPurchaseActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    Toolbar toolbar;
    static final String TAG = "INAPP";
    private BillingClient mBillingClient;

    CardView cardPrice, cardBuyPlan;
    LinearLayout llBuyPlan;
    TextView textDesc, textPrice;
    /**
     * Null until OkBillingProcess finds skuID; buyPlan cannot launch a purchase without it.
     */
    ProductDetails skuDetail;


    /**
     * Set only by the setup and disconnect callbacks; buyPlan checks it before anything else.
     */
    boolean isServiceConnected;

    Activity mactivity;
    Button btn_back;
    boolean mIsPremium = false;
    /**
     * The single product id used in the ownership check, the details query and purchase matching.
     */
    String skuID = "myhours_adsfree";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);

        mactivity = this;
        setIds();
        SetclickEvent();
        try {
            if (mactivity != null) {
                // Registering this activity as listener routes purchase results to
                // onPurchasesUpdated.
                mBillingClient = BillingClient.newBuilder(mactivity).enablePendingPurchases().setListener(this).build();
                setUpBilling();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setIds() {
        cardBuyPlan = findViewById(R.id.cardBuyPlan);
        cardPrice = findViewById(R.id.cardPrice);
        llBuyPlan = findViewById(R.id.llBuyPlan);
        textDesc = findViewById(R.id.textDesc);
        textPrice = findViewById(R.id.textPrice);
        toolbar = findViewById(R.id.toobars);
        toolbar.setTitle("Pro Version");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void SetclickEvent() {
        cardBuyPlan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cardBuyPlan) {
            buyPlan();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    public void changeAlreadyOwnItem() {
        // Billing callbacks may arrive off the main thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    textDesc.setText("The Pro version is purchased. (Ads Free)");
                    textPrice.setVisibility(View.GONE);
                    cardBuyPlan.setVisibility(View.GONE);
                    llBuyPlan.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setUpBilling() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a 0 response code marks the connection live and starts the ownership check;
                // any other code leaves the flag as it was and nothing else runs.
                if (billingResult.getResponseCode() == 0) {
                    isServiceConnected = true;
                    Log.e(TAG, "isServiceConnected == " + isServiceConnected);

                    restorePurchase(new restoreListener() {
                        @Override
                        public void onResult(boolean isPurchased) {
                            if (isPurchased) {


                                // The restart prompt shows only when the stored flag was not yet
                                // set, so a returning owner just sees the purchased text.
                                if (!AppPreference.getIsAdfree()) {
                                    AppPreference.setIsAdfree(true);
                                    Log.e(TAG, "Purchased Ok");
                                    changeAlreadyOwnItem();
                                    restartapp("The Pro version is already purchased.");
                                } else {
                                    changeAlreadyOwnItem();
                                }
                            } else {
                                // Not owned clears the flag, so the stored ad-free state follows
                                // the query result, then the price is loaded for a purchase.
                                AppPreference.setIsAdfree(false);
                                Log.e(TAG, "isServiceConnected == " + isServiceConnected);
                                OkBillingProcess();
                            }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "isServiceConnected == " + isServiceConnected);
                isServiceConnected = false;
            }
        });
    }

    /* Restore Purchase listenre*/
    interface restoreListener {
        void onResult(boolean isPurchased);
    }

    /**
     * The listener is called exactly once, with false when the query fails or no matching purchase
     * is found.
     */
    private void restorePurchase(restoreListener listener) {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                boolean isPurchased = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : list) {
                        // Only a completed purchase of skuID counts; pending purchases and other
                        // products are skipped.
                        if (purchase.getProducts().contains(skuID) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // An owned but unacknowledged purchase is acknowledged here; the
                            // result of that call is not checked.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    }
                                });
                            }
                            isPurchased = true;
                        }
                    }
                }
                listener.onResult(isPurchased);
            }
        });
    }

    public void OkBillingProcess() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(skuID)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                            // Any returned product other than skuID is ignored.
                            for (ProductDetails productDetailsList1 : productDetailsList) {
                                String productId = productDetailsList1.getProductId();
                                ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetailsList1.getOneTimePurchaseOfferDetails();


                                if (skuID.equals(productId)) {
                                    if (textPrice != null) {
                                        try {
                                            // Kept for buyPlan, which builds the billing flow from
                                            // these details.
                                            skuDetail = productDetailsList1;
                                            // The price text is set on the UI thread since this
                                            // callback may come on another thread.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    textPrice.setText(offerDetails.getFormattedPrice());
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

    }

    // set in-app purchase
    private void buyPlan() {
        // Without a connection or loaded details, the connection and checks are started again and
        // the user is asked to retry.
        if (isServiceConnected) {
            try {
                if (skuDetail != null) {
                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // fetched ProductDetails object
                                            .setProductDetails(skuDetail)
                                            .build()
                            );

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                    // Launch the billing flow
                    BillingResult responseCode = mBillingClient.launchBillingFlow(mactivity, billingFlowParams);
                    Log.e("responseCode", responseCode.getResponseCode() + "==========>");
                } else {
                    setUpBilling();
                    Toast.makeText(mactivity, "Server Error try once again..", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            setUpBilling();
            Toast.makeText(mactivity, "Server Error try once again..", Toast.LENGTH_SHORT).show();
        }
    }


    // this listener call this method to check whether user successfully purchased or not
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A successful result hands each purchase to handlePurchase; a user cancel is only logged,
        // and other codes not listed here are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "Purchased Canceled");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            AppPreference.setIsAdfree(true);
            changeAlreadyOwnItem();
            Log.e(TAG, "Purchased already item");
            restartapp("The Pro Version is already purchased.");
        }
    }

    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Purchase successful.
            AppPreference.setIsAdfree(true);
            // Acknowledge purchase and grant the item to the user.
            if (!purchase.isAcknowledged()) {
                // The owned UI and restart dialog come only from the acknowledge callback; a
                // purchase already acknowledged sets the flag with no dialog.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        changeAlreadyOwnItem();
                        restartapp("Purchased Successfully Done.");
                    }
                });
            }
        }
    }

    /**
     * Posted to the UI thread because billing callbacks call it; the dialog cannot be cancelled,
     * so OK is the only way out.
     */
    public void restartapp(String purchasedItem) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(mactivity);
                    alt_bld.setMessage(purchasedItem + "\n\nRestart Application for Pro Version!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Relaunches the app's own launch activity in a new task with old
                            // activities cleared, then finishes and ends the process so the app
                            // restarts from scratch with the stored ad-free flag.
                            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                            System.exit(0);
                        }
                    });

                    AlertDialog alert = alt_bld.create();
                    alert.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
