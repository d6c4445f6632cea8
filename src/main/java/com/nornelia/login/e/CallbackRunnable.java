package com.nornelia.login.e;

import com.bun.supplier.IdSupplier;

/**
 * Delivers the OAID result on the main thread. When the SDK reports no support or gives no
 * supplier, the result goes through the helper's deliverEmptyResult, which sends "" at most once
 * per request. Otherwise supplier.getOAID() goes straight to the callback.
 */
class CallbackRunnable implements Runnable {
    final OaidListener listener;
    final boolean isSupported;
    final IdSupplier supplier;

    CallbackRunnable(OaidListener listener, boolean isSupported, IdSupplier supplier) {
        this.listener = listener;
        this.isSupported = isSupported;
        this.supplier = supplier;
    }

    @Override
    public void run() {
        if (!isSupported || supplier == null)
            listener.helper.deliverEmptyResult(listener.callback);
        else
            listener.callback.onResult(supplier.getOAID());
    }
}
