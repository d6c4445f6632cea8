package com.cmcm.cmshow.utils;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int status_bar_original_height = 2131165446;

        private dimen() {

        }
    }

    public static final class string {
        public static final int app_name = 2131820602;

        private string() {

        }
    }
}
