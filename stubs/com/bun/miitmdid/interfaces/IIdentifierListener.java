// Stand-in for the MSA (Mobile Security Alliance) OAID SDK's callback that hands over the id supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
