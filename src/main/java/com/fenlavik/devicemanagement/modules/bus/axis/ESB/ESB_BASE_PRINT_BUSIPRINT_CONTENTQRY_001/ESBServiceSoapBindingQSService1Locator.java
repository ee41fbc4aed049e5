/*
 * Axis service locator for the print content query endpoint. It builds the default address from
 * AxisConfig.esbUrl plus the service path and returns a new stub for that address or for an
 * address the caller supplies.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisConfig;
import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * ESBServiceSoapBindingQSService1 的 Axis 定位器，默认地址取自 AxisConfig
 */
public class ESBServiceSoapBindingQSService1Locator extends Service implements ESBServiceSoapBindingQSService1 {
    private static final long serialVersionUID = 1L;

    public String getESBServiceSoapBindingQSPort1Address() {
        // esbUrl is read on every call, so a changed base URL affects stubs created afterwards.
        return AxisConfig.esbUrl + "/services/ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001";
    }

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1() throws ServiceException {
        // Converts the address string with AxisStringStub.endpoint, then delegates to the URL
        // overload.
        return getESBServiceSoapBindingQSPort1(AxisStringStub.endpoint(getESBServiceSoapBindingQSPort1Address()));
    }

    public ESBServiceSVImpl getESBServiceSoapBindingQSPort1(URL portAddress) throws ServiceException {
        // Creates a new stub on each call and ties it to this locator.
        return new ESBServiceSoapBindingStub(portAddress, this);
    }
}
