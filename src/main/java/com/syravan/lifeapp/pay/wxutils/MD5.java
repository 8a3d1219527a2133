/*
 * Hashes bytes with MD5 and returns 32 lower-case hex characters, or null if the digest fails.
 */
package com.syravan.lifeapp.pay.wxutils;

import java.security.MessageDigest;

public class MD5 {

    /** Lower-case hex MD5 of the bytes. */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // The mask stops negative bytes from sign-extending, and %02x pads to two digits,
                // so 0x0a gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
