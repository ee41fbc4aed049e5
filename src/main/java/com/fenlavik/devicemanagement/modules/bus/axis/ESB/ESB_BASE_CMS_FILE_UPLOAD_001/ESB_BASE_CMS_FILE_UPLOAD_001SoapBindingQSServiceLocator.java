/*
 * Axis service locator for the file upload endpoint. It builds the default address from
 * AxisConfig.esbUrl plus the service path and returns a new stub bound to that address, or to an
 * address the caller supplies.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_CMS_FILE_UPLOAD_001;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisConfig;
import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSService 的 Axis 定位器，默认地址取自 AxisConfig
 */
public class ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSServiceLocator extends Service implements ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSService {
    private static final long serialVersionUID = 1L;

    public String getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPortAddress() {
        // esbUrl is read on every call, so a changed base URL affects stubs created afterwards.
        return AxisConfig.esbUrl + "/services/ESB_BASE_CMS_FILE_UPLOAD_001";
    }

    public UploadProcessor getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPort() throws ServiceException {
        // Converts the address string with AxisStringStub.endpoint, then delegates to the URL
        // overload.
        return getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPort(AxisStringStub.endpoint(getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPortAddress()));
    }

    public UploadProcessor getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPort(URL portAddress) throws ServiceException {
        // Creates a new stub on each call and ties it to this locator as its service.
        return new ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingStub(portAddress, this);
    }
}
