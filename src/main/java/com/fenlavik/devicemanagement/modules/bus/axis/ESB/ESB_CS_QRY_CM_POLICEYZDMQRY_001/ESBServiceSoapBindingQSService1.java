/*
 * JAX-RPC service for this ESB port: it reports the configured address and returns
 * ESBServiceSVImpl stubs, either for that address or for a caller-given URL.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_POLICEYZDMQRY_001;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ESBServiceSoapBindingQSService1 extends Service {
    public String getESBServiceSoapBindingQSPort1Address();

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1()
            throws ServiceException;

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1(URL portAddress)
            throws ServiceException;
}
