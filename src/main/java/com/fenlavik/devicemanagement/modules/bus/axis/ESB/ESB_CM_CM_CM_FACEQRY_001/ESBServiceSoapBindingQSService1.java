/*
 * JAX-RPC service for this ESB port: it reports the configured port address and returns
 * ESBServiceSVImpl stubs, either at that address or at a URL the caller supplies.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * 人脸基本信息查询接口
 */
public interface ESBServiceSoapBindingQSService1 extends Service {
    public String getESBServiceSoapBindingQSPort1Address();

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1()
            throws ServiceException;

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1(URL portAddress)
            throws ServiceException;
}
