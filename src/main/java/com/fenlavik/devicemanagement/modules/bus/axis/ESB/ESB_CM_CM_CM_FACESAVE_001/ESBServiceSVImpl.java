/*
 * Declares a single remote call that passes one request string and returns one response string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACESAVE_001;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * CM_CM_CM_FACESAVE_001：人脸黑名单入库推送接口
 */
public interface ESBServiceSVImpl extends Remote {
    String ESB_CM_CM_CM_FACESAVE_001(String request) throws RemoteException;
}
