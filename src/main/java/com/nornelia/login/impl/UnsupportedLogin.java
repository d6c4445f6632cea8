/*
 * Placeholder provider for unknown login types: it reports unavailable and does nothing on start.
 */
package com.nornelia.login.impl;

public class UnsupportedLogin extends AbstractLogin {

  @Override
  public void start() {

  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public void onInit() {

  }
}
