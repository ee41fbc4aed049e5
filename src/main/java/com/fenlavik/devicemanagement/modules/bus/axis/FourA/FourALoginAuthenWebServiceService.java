/*
 * JAX-RPC service for the 4A port: it reports the configured address and returns
 * FourALoginAuthenWebService_PortType stubs, either at that address or at a URL the caller
 * supplies.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.FourA;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * 4A平台提供接口
 */
public interface FourALoginAuthenWebServiceService extends Service {

    public java.lang.String getFourALoginAuthenWebServiceAddress();

    public FourALoginAuthenWebService_PortType getFourALoginAuthenWebService()
            throws ServiceException;

    public FourALoginAuthenWebService_PortType getFourALoginAuthenWebService(URL portAddress)
            throws ServiceException;
}
