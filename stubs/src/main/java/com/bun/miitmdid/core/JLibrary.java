// Stand-in for the MSA OAID SDK (not served by any registry): the SDK's loader. The real one loads
// the SDK's native library; the stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
