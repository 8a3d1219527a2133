/*
 * Holds one time value as an unparsed string, with no format checked.
 */
package com.syravan.lifeapp.mine.oderform.bean;

/**
  * @usage 时间
  */
public class Time {

    private String Time;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
