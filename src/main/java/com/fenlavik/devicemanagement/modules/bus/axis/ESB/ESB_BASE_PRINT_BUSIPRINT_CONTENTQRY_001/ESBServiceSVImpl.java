/*
 * Remote port whose one call sends a request string and returns a reply string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ESBServiceSVImpl extends Remote {
    String ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001(String request) throws RemoteException;
}
