/*
 * Static helpers that build display text: ASCII digits are swapped for Bengali digits, amounts are
 * grouped and prefixed with the taka sign, and a timestamp becomes a day-period word plus a
 * 12-hour clock.
 */
package com.seldetix.customer;

import java.text.DecimalFormat;
import java.util.Calendar;

public class Utils {

    private static final String[] BN_DIGITS = {"০","১","২","৩","৪","৫","৬","৭","৮","৯"};

    /**
     * Each char from '0' to '9' indexes the table by c - '0'; commas, signs and any other char are
     * copied as they are, so "1,250" keeps its comma.
     */
    public static String toBanglaNumber(String number){
        StringBuilder sb = new StringBuilder();
        for(char c : number.toCharArray()){
            if(c >= '0' && c <= '9')
                sb.append(BN_DIGITS[c - '0']);
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public static String formatTaka(double amount){
        // "#,##0" groups thousands and drops decimals with DecimalFormat's default half-even
        // rounding, so 1234.6 becomes "1,235" before digit conversion.
        DecimalFormat df = new DecimalFormat("#,##0");
        return "৳ " + toBanglaNumber(df.format(amount));
    }

    // ✅ Bangla + Night Period Time
    public static String formatTime(long timestampMillis){

        // Uses the device's default time zone and locale, so the same timestamp can show a
        // different period on another device.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestampMillis);

        int hour24 = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String period;

        if (hour24 < 5) {
            period = "রাত";        // 00 – 04
        } else if (hour24 < 12) {
            period = "সকাল";      // 05 – 11
        } else if (hour24 < 15) {
            period = "দুপুর";     // 12 – 14
        } else if (hour24 < 18) {
            period = "বিকাল";     // 15 – 17
        } else if (hour24 < 20) {
            period = "সন্ধ্যা";   // 18 – 19
        } else {
            period = "রাত";        // 20 – 23
        }

        // Maps 0 and 12 to 12 and 13..23 to 1..11; for 20:05 the period is the last branch, hour12
        // is 8 and the text is "8:05" in Bengali digits.
        int hour12 = hour24 % 12;
        if (hour12 == 0) hour12 = 12;

        // Only minutes are zero-padded; the hour has no leading zero.
        String minuteStr = (minute < 10)
                ? "0" + minute
                : String.valueOf(minute);

        String timeStr = hour12 + ":" + minuteStr;

        return period + " " + toBanglaNumber(timeStr);
    }
}
