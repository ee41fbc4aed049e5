/*
 * Gives out LTE card stubs. The no-argument getter parses AxisConfig.LteUrl through
 * AxisStringStub.endpoint and delegates to the URL overload, which returns a new
 * LTECardHttpBindingStub bound to this locator.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.LTECard;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisConfig;
import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * LTECard 的 Axis 定位器，默认地址取自 AxisConfig
 */
public class LTECardLocator extends Service implements LTECard {
    private static final long serialVersionUID = 1L;

    public String getLTECardHttpPortAddress() {
        // This value is used as the complete endpoint, with no path added.
        return AxisConfig.LteUrl;
    }

    public LTECardPortType getLTECardHttpPort() throws ServiceException {
        return getLTECardHttpPort(AxisStringStub.endpoint(getLTECardHttpPortAddress()));
    }

    public LTECardPortType getLTECardHttpPort(URL portAddress) throws ServiceException {
        return new LTECardHttpBindingStub(portAddress, this);
    }
}
