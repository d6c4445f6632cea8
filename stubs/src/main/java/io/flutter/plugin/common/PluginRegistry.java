// Stand-in for the Flutter embedding (not served by any registry): the old (v1) registrar, named
// only by the plugins' static registerWith methods.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
