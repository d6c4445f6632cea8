package com.nornelia.calltakeover.incallui.util;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

public class SipNumberUtils {
  private static final String TAG = "w";

  private static final String DEFAULT_COUNTRY = "KR";

  /**
   * Returns the part of a SIP address before the '@' (or "%40") delimiter.
   */
  public static String extractSipUsername(String number) {
    // '@' takes priority over "%40"; for example, "1234@host" gives "1234". Without either, the
    // input comes back whole, and null throws.
    int usernameEndIdx = number.indexOf('@');
    if (usernameEndIdx < 0) {
      usernameEndIdx = number.indexOf("%40");
    }
    if (usernameEndIdx < 0) {
      Log.w(TAG, "getUsernameFromUriNumber: no delimiter found in SIP addr '" + number + "'");
      return number;
    }
    return number.substring(0, usernameEndIdx);
  }

  public static boolean isSipUri(String number) {
    // Null is never treated as a SIP URI.
    return number != null && (number.contains("@") || number.contains("%40"));
  }

  /**
   * Strips formatting from a dial string, keeping digits and a leading '+'.
   * Letters are converted to their keypad digits.
   *
   * @param number Phone number
   * @return Number stripped of dashes, spaces, parentheses, and other common formatting.
   */
  public static String normalizeDialNumber(String number) {
    // Remove punctuation.
    final StringBuilder builder = new StringBuilder();
    // For example, "+1 (555) 0100" gives "+15550100". A '+' anywhere after index 0 is dropped.
    int end = number.length();
    for (int i = 0; i < end; ++i) {
      final char ch = number.charAt(i);
      final int jdigit = Character.digit(ch, 10);
      if (jdigit != -1) {
        builder.append(jdigit);
      } else if (i == 0 && ch == '+') {
        // Allow leading PLUS sign for country code.
        builder.append(ch);
      } else if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
        // Restarts on the whole converted string. Conversion leaves no ASCII letters, so this
        // recurses at most once.
        return normalizeDialNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
      } // else, Non-number character dropped
    }
    return builder.toString();
  }
}
