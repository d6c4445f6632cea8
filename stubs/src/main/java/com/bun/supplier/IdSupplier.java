// Stand-in for the MSA OAID SDK (not served by any registry): the device's ids once the SDK has them.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
