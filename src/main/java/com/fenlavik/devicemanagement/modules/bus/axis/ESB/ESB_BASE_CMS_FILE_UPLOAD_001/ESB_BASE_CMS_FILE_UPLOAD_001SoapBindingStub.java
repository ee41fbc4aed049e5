/*
 * Client stub for the upload service; its only operation is execute, which sends the request text
 * and returns the reply text.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_CMS_FILE_UPLOAD_001;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.client.Service;

/**
 * UploadProcessor 的 Axis 桩：每个操作把请求报文作为字符串发出，返回应答报文
 */
public class ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingStub extends AxisStringStub implements UploadProcessor {

    public ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingStub(URL endpointURL, Service service) {
        // Fixes the namespace under which AxisStringStub issues this stub's calls.
        super(endpointURL, service, "http://esb.service");
    }

    public String execute(String request) throws RemoteException {
        // The operation name passed here must match the remote operation's name.
        return invoke("execute", request);
    }
}
