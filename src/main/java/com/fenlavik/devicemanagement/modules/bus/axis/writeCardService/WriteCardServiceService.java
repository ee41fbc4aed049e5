/*
 * JAX-RPC service for the write-card port: it gives the configured address and returns
 * WriteCardService_PortType stubs at that address or at a URL passed in.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.writeCardService;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface WriteCardServiceService extends Service {
		public java.lang.String getWriteCardServiceAddress();

		public WriteCardService_PortType getWriteCardService() throws ServiceException;

		public WriteCardService_PortType getWriteCardService(URL portAddress) throws ServiceException;
}
