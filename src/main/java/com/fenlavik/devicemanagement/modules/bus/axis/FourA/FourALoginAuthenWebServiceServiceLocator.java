/*
 * Gives out 4A login-authentication stubs. The no-argument getter parses AxisConfig.fourAUrl with
 * AxisStringStub.endpoint and passes it to the URL overload. That overload builds a new
 * FourALoginAuthenWebServiceSoapBindingStub bound to this locator on every call.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.FourA;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisConfig;
import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * FourALoginAuthenWebServiceService 的 Axis 定位器，默认地址取自 AxisConfig
 */
public class FourALoginAuthenWebServiceServiceLocator extends Service implements FourALoginAuthenWebServiceService {
    private static final long serialVersionUID = 1L;

    public String getFourALoginAuthenWebServiceAddress() {
        // The configured value is the full endpoint; unlike the ESB locators, no path is appended.
        return AxisConfig.fourAUrl;
    }

    public FourALoginAuthenWebService_PortType getFourALoginAuthenWebService() throws ServiceException {
        // An unparsable fourAUrl fails here as a ServiceException.
        return getFourALoginAuthenWebService(AxisStringStub.endpoint(getFourALoginAuthenWebServiceAddress()));
    }

    public FourALoginAuthenWebService_PortType getFourALoginAuthenWebService(URL portAddress) throws ServiceException {
        return new FourALoginAuthenWebServiceSoapBindingStub(portAddress, this);
    }
}
