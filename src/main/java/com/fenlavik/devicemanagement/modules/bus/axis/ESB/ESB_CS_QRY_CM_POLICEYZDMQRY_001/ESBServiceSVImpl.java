/*
 * Declares one remote call that maps a request string to a response string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_POLICEYZDMQRY_001;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ESBServiceSVImpl extends Remote {
    String ESB_CS_QRY_CM_POLICEYZDMQRY_001(String request) throws RemoteException;
}
