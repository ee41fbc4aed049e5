/*
 * JAX-RPC service that reports its port address and returns an ESBServiceSVImpl stub, bound either
 * to that address or to a URL the caller gives.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACECHK_001;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ESBServiceSoapBindingQSService1 extends Service {
    String getESBServiceSoapBindingQSPort1Address();

    ESBServiceSVImpl getESBServiceSoapBindingQSPort1() throws ServiceException;

    ESBServiceSVImpl getESBServiceSoapBindingQSPort1(URL portAddress) throws ServiceException;
}
