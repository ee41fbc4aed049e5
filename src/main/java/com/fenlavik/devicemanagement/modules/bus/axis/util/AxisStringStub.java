/*
 * Shared base for the string-in, string-out SOAP stubs. A subclass constructor fixes the endpoint,
 * the owning Service and the operation namespace, and each operation method calls invoke with its
 * operation name. invoke builds a new Axis Call for every request, so no call settings carry over
 * from one operation to the next. endpoint is the static helper that locators use to turn a
 * configured address into a URL.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;

/**
 * 各 Axis 桩的公共部分：操作都是一个字符串报文入、一个字符串报文出
 */
public abstract class AxisStringStub extends Stub {
    private final String namespace;

    /**
     * This sets Stub's inherited cachedEndpoint and service fields, which invoke reads; namespace
     * supplies the QName namespace for every operation the subclass sends.
     */
    protected AxisStringStub(URL endpointURL, Service service, String namespace) {
        this.cachedEndpoint = endpointURL;
        this.service = service;
        this.namespace = namespace;
    }

    protected String invoke(String operation, String request) throws RemoteException {
        try {
            // A new Call per request keeps the parameter list and return type from piling up
            // across operations.
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            call.setOperationName(new QName(namespace, operation));
            // The request travels as a single xsd:string part named in0, and the reply is read as
            // one xsd:string.
            call.addParameter("in0", XMLType.XSD_STRING, ParameterMode.IN);
            call.setReturnType(XMLType.XSD_STRING);
            call.setUseSOAPAction(true);
            // The SOAPAction header is enabled but sent with an empty value.
            call.setSOAPActionURI("");
            // The one-element array matches the single parameter added above; server faults come
            // out of call.invoke as RemoteException.
            return (String) call.invoke(new Object[]{request});
        } catch (ServiceException e) {
            // Wrapping in AxisFault, a RemoteException subclass, means callers of the stub methods
            // only need to handle RemoteException.
            throw new AxisFault("创建调用失败", e);
        }
    }

    /**
     * 定位器用：把配置的地址转成端口地址
     */
    public static URL endpoint(String address) throws ServiceException {
        try {
            // Only parses the string; no connection is opened here.
            return new URL(address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }
}
