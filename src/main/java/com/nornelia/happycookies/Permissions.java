/*
 * Custom permission names scoped to the application package, used for the push channels.
 */
package com.nornelia.happycookies;

public final class Permissions {
  public final static class PushPermissions {

    public final static String C2D_MESSAGE_PERMISSION = "com.nornelia.happycookies.permission.C2D_MESSAGE";

    public final static String MESSAGE_PERMISSION = "com.nornelia.happycookies.push.permission.MESSAGE";

    public final static String MIPUSH_RECEIVE_PERMISSION = "com.nornelia.happycookies.permission.MIPUSH_RECEIVE";

  }

}
