package com.syravan.lifeapp.utils;

public class RegularUtils {

    /** Password length must be 6 to 20. */
    public static boolean isPasswordRule(String password) {
        // Bounds are inclusive, so 6 and 20 pass. A null password throws.
        return password.length() >= 6 && password.length() <= 20;
    }
}
