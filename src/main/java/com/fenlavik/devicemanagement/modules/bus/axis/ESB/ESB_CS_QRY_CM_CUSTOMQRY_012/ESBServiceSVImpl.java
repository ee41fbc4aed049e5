/*
 * Declares one remote operation taking a request string and returning a response string;
 * RemoteException reports a failed call.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_CUSTOMQRY_012;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ESBServiceSVImpl extends Remote {
    /**
    * @return java.lang.String
    * @Description 用户基本信息查询接口
    */
    String ESB_CS_QRY_CM_CUSTOMQRY_012(String request) throws RemoteException;
}
