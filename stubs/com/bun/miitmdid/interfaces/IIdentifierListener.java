package com.bun.miitmdid.interfaces;

/** Stand-in for the device-id SDK's result listener. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
