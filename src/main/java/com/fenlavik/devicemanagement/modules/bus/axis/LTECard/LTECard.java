/*
 * JAX-RPC service for the LTE card port: it returns LTECardPortType stubs at the configured
 * address or at a caller-given URL.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.LTECard;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface LTECard extends Service {
    public String getLTECardHttpPortAddress();

        public LTECardPortType getLTECardHttpPort() throws ServiceException;

        public LTECardPortType getLTECardHttpPort(URL portAddress) throws ServiceException;
}
