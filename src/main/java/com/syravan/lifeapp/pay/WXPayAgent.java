package com.syravan.lifeapp.pay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付: hands WeChat a pay request for the amount in fen (in extData); the answer comes back
 * to the WeChat pay callback screen.
 */
public class WXPayAgent {
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Building the object sends the pay request. There is no separate pay call.
     */
    public WXPayAgent(Activity activity, String totalFee) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        // The app id is registered before sendReq so WeChat accepts the request.
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        // A UUID without its four dashes: 32 hex characters.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.extData = totalFee;
        api.sendReq(req);
    }
}
