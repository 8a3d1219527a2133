// Stand-in for the Alipay pay SDK's PayTask. It pays nothing and answers unpaid
// (resultStatus 6001); only a test's call to setAnswerPaid(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean answerPaid = false;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
