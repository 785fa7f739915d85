/*
 * Runs one in-app purchase. The activity binds the billing service, and once binding finishes it
 * reads the product and order IDs from its intent. It then checks and consumes any pending
 * purchase of that product, and only after that starts the purchase with the static listener.
 * Every other bind result closes the activity. A static reference tracks the live instance, and
 * onDestroy stops the service and clears it.
 */
package com.solbebex.ui;

import static com.solbebex.utils.UtilsDefine.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.solbebex.utils.BillingCheckConsumeListener;
import com.solbebex.utils.BillingPurchaseHelper;
import com.solbebex.utils.BillingPurchaseListener;
import com.solbebex.utils.BillingServiceBindListener;

public class GooglePlayPurchaseActivity extends Activity {

    final  String TAG = GooglePlayPurchaseActivity.class.getName();
    static  GooglePlayPurchaseActivity activity = null;
    static BillingPurchaseListener pListener;

    String sOrderId;
    String sProductId;
    BillingPurchaseHelper pHelper;

    /**
     * Message 1 closes the activity; finishActivity posts it with a one-second delay.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at runtime rather than through a generated R constant.
        this.setContentView(this.getApplicationContext().getResources().getIdentifier("wyd_vn_billingactivity", "layout", getPackageName()));

        // When an instance is already recorded, this one is marked to finish, and the static
        // reference then points at this instance.
        if(activity != null){
            this.finish();
        }
        activity = this;

        pHelper = new BillingPurchaseHelper(this);
        pHelper.startBillingService(new BillingServiceBindListener() {

            @Override
            public void onBindBillingService(int result, String msg) {
                switch(result){
                    case BIND_START_ITEM_ISBIND:{
                        Log.d(TAG, "Billing listener BIND_START_ITEM_ISBIND");
                        break;
                    }
                    case BIND_START_ITEM_SERVICE_UNEXIST:{
                        Log.d(TAG, "Billing listener BIND_START_ITEM_SERVICE_UNEXIST");
                        break;
                    }
                    case BIND_START_ITEM_FINISH:{
                        // Service bound: consume any pending purchase, then start the new one
                        Bundle bd = getIntent().getExtras();

                        // These extras are the ones GooglePlayPay.pay puts on the intent.
                        sOrderId = bd.getString(KEY_ORDERID);
                        sProductId = bd.getString(KEY_PRODUCTID);

                        pHelper.checkConsumePurchase(sProductId, new BillingCheckConsumeListener() {
                            @Override
                            public void onFinished() {

                                // purchaseInapp is always posted to the UI thread, whatever thread
                                // calls onFinished.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pHelper.purchaseInapp(sProductId, sOrderId, pListener);
                                    }
                                });

                            }
                        });
                        // Returning here skips the finish below, so the activity stays open for
                        // the purchase flow.
                        return;
                    }
                    case BIND_START_ITEM_UNSUPPORTED_INAPP:{
                        Log.d(TAG, "Billing listener BIND_START_ITEM_UNSUPPORTED_INAPP");
                        break;
                    }
                    case BIND_START_ITEM_UNSUPPORTED_SUBS:{
                        Log.d(TAG, "Billing listener BIND_START_ITEM_UNSUPPORTED_SUBS");
                        break;
                    }
                    default:{
                        Log.d(TAG, "Billing listener unknow");
                        break;
                    }

                }

                // Reached for every bind result except the finished bind, so failed or unsupported
                // billing closes the activity at once.
                finish();
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pHelper!=null){
            pHelper.stopBillingService();
        }
        // Clearing the reference lets the next purchase start without being closed by the
        // duplicate check.
        activity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(pHelper!=null){
            // Passes the purchase screen's result to the helper, which reports the outcome to the
            // listener.
            pHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and menu presses skip the default handling, so the back key does not close the
        // activity while billing runs.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    public static void setPayListener(BillingPurchaseListener listener){
        pListener = listener;
    }

    /**
     * Closes the activity one second later through the handler instead of at once.
     */
    public void finishActivity(){
        handler.sendEmptyMessageDelayed(1, 1000);
    }

}
