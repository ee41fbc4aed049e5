/*
 * Declares one remote operation that turns a request string into a response string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_MULTI_MULTIQRY_003;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ESBServiceSVImpl extends Remote {
    public String ESB_CS_QRY_MULTI_MULTIQRY_003(String request) throws RemoteException;
}
