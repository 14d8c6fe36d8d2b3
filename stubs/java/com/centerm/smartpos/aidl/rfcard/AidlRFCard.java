package com.centerm.smartpos.aidl.rfcard;

import android.os.RemoteException;

/**
 * Stand-in for the Centerm POS contactless-card service interface (an AIDL binder the POS system
 * hands to the app). Only the members the card SDK calls; no POS is attached here, so nothing
 * implements it.
 */
public interface AidlRFCard {
    void open() throws RemoteException;

    void reset() throws RemoteException;

    void halt() throws RemoteException;

    int status() throws RemoteException;

    byte[] send(byte[] apdu) throws RemoteException;
}
