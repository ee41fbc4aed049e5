/*
 * JAX-RPC service for this ESB port: it gives the configured address and hands out
 * ESBServiceSVImpl stubs for that address or for a caller-supplied URL.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACESAVE_001;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * 人脸黑名单入库推送接口
 */
public interface ESBServiceSoapBindingQSService1 extends Service {
    public String getESBServiceSoapBindingQSPort1Address();

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1()
            throws ServiceException;

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1(URL portAddress)
            throws ServiceException;
}
