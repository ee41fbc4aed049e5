/*
 * Declares nine remote card operations. Each takes one request string and returns one response
 * string, and the interface fixes no format for either. RemoteException signals a failed call.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.LTECard;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extending Remote makes each method a remote call, hence RemoteException on every one.
 */
public interface LTECardPortType extends Remote {
    public String writeCardStatus(String request) throws RemoteException;

    public String verifyCardSN(String request) throws RemoteException;

    public String roamDecEncyPreData(String request) throws RemoteException;

    public String applyDynData(String request) throws RemoteException;

    public String localDecEncyPreData(String request) throws RemoteException;

    public String updatePreData(String request) throws RemoteException;

    public String updateDynData(String request) throws RemoteException;

    public String encAssemDynData(String request) throws RemoteException;

    public String applyPreData(String request) throws RemoteException;

}
