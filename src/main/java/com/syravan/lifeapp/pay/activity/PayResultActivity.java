/*
 * Payment result screen: it sets its title, routes the done button to its own click handler, and
 * calls the application's clearActivity when created. Tapping done closes it, and other clicks go
 * to BaseActivity.
 */
package com.syravan.lifeapp.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.net.util.AppUtils;

/**
 * 支付结果: shown once the payment is made; it ends the order screens.
 */
public class PayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name_text)).setText("支付结果");
        // The listener is the activity itself, so taps arrive in onClick below.
        findViewById(R.id.btn_pay_result_done).setOnClickListener(this);
        AppUtils.getApplication().clearActivity();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_result_done) {
            finish();
        } else {
            // Clicks on any other view keep BaseActivity's handling.
            super.onClick(v);
        }
    }
}
