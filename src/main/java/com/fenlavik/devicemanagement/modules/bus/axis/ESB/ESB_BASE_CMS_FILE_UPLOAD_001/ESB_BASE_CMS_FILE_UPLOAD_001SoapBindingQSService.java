/*
 * JAX-RPC service for ESB_BASE_CMS_FILE_UPLOAD_001. It reports its port address and returns an
 * UploadProcessor stub, bound either to that address or to a URL the caller gives.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_CMS_FILE_UPLOAD_001;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSService extends Service {
    String getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPortAddress();

    UploadProcessor getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPort() throws ServiceException;

    UploadProcessor getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPort(URL portAddress) throws ServiceException;
}
