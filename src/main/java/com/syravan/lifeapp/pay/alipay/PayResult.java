/*
 * Splits the answer on semicolons and keeps only the resultStatus and result values. The memo and
 * any other parts are dropped, and both fields stay null for null input.
 */
package com.syravan.lifeapp.pay.alipay;

/**
 * Parses the pay SDK's answer "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last "}"; e.g. "result={ok}" gives "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
