/*
 * Client stub for the print content query service, which has a single operation.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.client.Service;

/**
 * ESBServiceSVImpl 的 Axis 桩：每个操作把请求报文作为字符串发出，返回应答报文
 */
public class ESBServiceSoapBindingStub extends AxisStringStub implements ESBServiceSVImpl {

    public ESBServiceSoapBindingStub(URL endpointURL, Service service) {
        // Fixes the namespace under which AxisStringStub issues this stub's calls.
        super(endpointURL, service, "http://esb.service");
    }

    public String ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001(String request) throws RemoteException {
        // The operation name equals the service name used in the locator's address path and must
        // match the remote operation.
        return invoke("ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001", request);
    }
}
