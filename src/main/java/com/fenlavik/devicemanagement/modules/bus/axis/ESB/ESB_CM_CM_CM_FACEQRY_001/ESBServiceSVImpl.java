/*
 * Declares one remote operation that sends a request string and returns the response string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * CM_CM_CM_FACEQRY_001：人脸基本信息查询接口
 */
public interface ESBServiceSVImpl extends Remote {
    String ESB_CM_CM_CM_FACEQRY_001(String request) throws RemoteException;
}
