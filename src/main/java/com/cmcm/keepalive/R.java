package com.cmcm.keepalive;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int authenticator = 0x7f140001;

        public static final int sync_adapter = 0x7f140008;

        private xml() {
        }
    }

    public static final class style {
        public static final int Theme_Transparent = 0x7f12012e;

        public static final int Transparent_Activity = 0x7f120138;

        private style() {
        }
    }

    public static final class string {
        public static final int account_type = 0x7f110037;

        public static final int app_name = 0x7f11003a;

        public static final int content_authority = 0x7f110076;

        private string() {
        }
    }

    public static final class raw {
        public static final int silent = 0x7f100000;

        private raw() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f060042;

        public static final int colorPrimary = 0x7f060043;

        public static final int colorPrimaryDark = 0x7f060044;

        public static final int color_Background = 0x7f060046;

        public static final int color_Lucency = 0x7f060047;

        public static final int color_MainTextColor = 0x7f060048;

        public static final int color_MinorTextColor = 0x7f060049;

        public static final int thinkblue = 0x7f0600c1;

        private color() {
        }
    }
}
