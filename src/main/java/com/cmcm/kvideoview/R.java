package com.cmcm.kvideoview;

public final class R {

  private R() {
  }

  public static final class dimen {

    public static final int status_bar_original_height = 0x7f070106;

    private dimen() {
    }
  }

  public static final class string {

    public static final int app_name = 0x7f11003a;
    public static final int local_time_error = 0x7f1100c5;

    private string() {
    }
  }
}
