package com.welsalor.Limkokwing.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers the screens share.
 */
public class Utils {

    /**
     * A date written in pattern, as "5 March, 2026"; a date that doesn't fit pattern comes back
     * as it was given ("" for null).
     */
    public static String formatDate(String date, String pattern) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("d MMMM, yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
