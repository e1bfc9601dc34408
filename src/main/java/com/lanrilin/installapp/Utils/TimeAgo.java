/*
 * Turns a span in milliseconds into a day-count string that MyAcountFragment reads back.
 */
package com.lanrilin.installapp.Utils;

import java.util.concurrent.TimeUnit;

public class TimeAgo {
    /**
     * The whole days in the span followed by " s", e.g. 3 days and some hours give "3 s";
     * MyAcountFragment strips " s" and multiplies the number by the daily amount.
     */
    public static String toDuration(long millis) {
        // toDays truncates, so any span under 24 hours gives "0 s", and a negative span counts
        // whole days toward zero.
        return TimeUnit.MILLISECONDS.toDays(millis) + " s";
    }
}
