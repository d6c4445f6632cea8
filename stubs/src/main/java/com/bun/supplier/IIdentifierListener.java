// Stand-in for the MSA OAID SDK (not served by any registry): called when the SDK knows whether the
// device gives an OAID.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
