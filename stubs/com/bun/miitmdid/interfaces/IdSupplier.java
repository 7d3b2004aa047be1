// Stand-in for the MSA (Mobile Security Alliance) OAID SDK's IdSupplier: the device ids it returns.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
