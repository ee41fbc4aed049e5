/*
 * Remote port with one call that takes a request string and returns a reply string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_CMS_FILE_UPLOAD_001;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UploadProcessor extends Remote {
    String execute(String request) throws RemoteException;
}
