/*
 * Identifier-SDK listener that wraps the reported support flag and supplier, together with its
 * helper and callback, in a CallbackRunnable and runs it on the main thread.
 */
package com.nornelia.login.e;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

class OaidListener implements IIdentifierListener {
    final OaidHelper helper;
    final OaidHelper.OaidCallback callback;

    OaidListener(OaidHelper helper, OaidHelper.OaidCallback c) {
        this.helper = helper;
        this.callback = c;
    }

    @Override
    public void OnSupport(boolean isSupported, IdSupplier supplier) {
        OaidHelper.runOnMainThread(helper, new CallbackRunnable(this, isSupported, supplier));
    }
}
