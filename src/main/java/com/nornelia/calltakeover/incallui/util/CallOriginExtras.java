package com.nornelia.calltakeover.incallui.util;

/**
 * Holds the intent extra key naming where a call came from.
 */
public class CallOriginExtras {
  /**
   * Extra key identifying the origin of a call intent.
   */
  public static final String EXTRA_CALL_ORIGIN = "com.android.phone.CALL_ORIGIN";
}
