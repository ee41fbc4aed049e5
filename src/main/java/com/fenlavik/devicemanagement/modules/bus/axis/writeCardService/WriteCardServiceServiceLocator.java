/*
 * Gives out write-card service stubs. The no-argument getter parses AxisConfig.writeCard with
 * AxisStringStub.endpoint and hands it to the URL overload, which returns a new
 * WriteCardServiceSoapBindingStub bound to this locator each time.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.writeCardService;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisConfig;
import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * WriteCardServiceService 的 Axis 定位器，默认地址取自 AxisConfig
 */
public class WriteCardServiceServiceLocator extends Service implements WriteCardServiceService {
    private static final long serialVersionUID = 1L;

    public String getWriteCardServiceAddress() {
        // The configured value is the whole endpoint address; nothing is appended.
        return AxisConfig.writeCard;
    }

    public WriteCardService_PortType getWriteCardService() throws ServiceException {
        // If writeCard is not a valid URL, ServiceException is thrown here and no stub is created.
        return getWriteCardService(AxisStringStub.endpoint(getWriteCardServiceAddress()));
    }

    public WriteCardService_PortType getWriteCardService(URL portAddress) throws ServiceException {
        return new WriteCardServiceSoapBindingStub(portAddress, this);
    }
}
