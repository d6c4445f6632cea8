package com.cmcm.common.tool;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Formats a phone number for display in the conventions of the device's country.
 */
public class PhoneNumberFormatter {

    /**
     * "" for a null or empty number; the number as given when it cannot be formatted.
     */
    public static String format(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }
}
