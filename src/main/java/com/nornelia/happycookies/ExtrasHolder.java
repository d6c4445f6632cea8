/*
 * Holds a mutable map of string keys to string values.
 */
package com.nornelia.happycookies;

import java.util.Map;

class ExtrasHolder {
  public Map<String, String> values;
}
