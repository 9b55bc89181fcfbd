// Stand-in for the MSA OAID SDK (com.bun.*): the device's identifiers.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
