/*
 * Keeps the order fields, turns them into one order string and hands it to the Alipay PayTask on a
 * new thread, because that call blocks until the user finishes paying.
 */
package com.syravan.lifeapp.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: runs the pay call off the UI thread and posts its raw answer to the handler as
 * message 1.
 */
public class AliPayAgent {
    private Activity activity;
    private String subject;
    private String body;
    private String totalPrice;
    private String outTradeNo;
    private Handler handler;

    public AliPayAgent(Activity activity, String subject, String body, String totalPrice,
            String outTradeNo, Handler handler) {
        this.activity = activity;
        this.subject = subject;
        this.body = body;
        this.totalPrice = totalPrice;
        this.outTradeNo = outTradeNo;
        this.handler = handler;
    }

    public void pay() {
        // Each value is wrapped in double quotes and the key=value pairs are joined with &.
        final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + totalPrice + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the pay flow ends, which is why it runs off the UI thread.
                String result = new PayTask(activity).pay(orderInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The Handler runs handleMessage on its own looper's thread, so the caller can
                // update views there.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
