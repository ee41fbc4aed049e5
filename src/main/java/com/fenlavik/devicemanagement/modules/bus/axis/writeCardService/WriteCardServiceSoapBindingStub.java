/*
 * Stub for the write-card service: getImsi, setImsi and resetCardInfo each pass their request
 * string to AxisStringStub.invoke under their own name and return the reply string. The main
 * method only satisfies the interface and never reaches the server.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.writeCardService;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.client.Service;

/**
 * WriteCardService_PortType 的 Axis 桩：每个操作把请求报文作为字符串发出，返回应答报文
 */
public class WriteCardServiceSoapBindingStub extends AxisStringStub implements WriteCardService_PortType {

    public WriteCardServiceSoapBindingStub(URL endpointURL, Service service) {
        super(endpointURL, service, "http://writeCard.service");
    }

    public String getImsi(String request) throws RemoteException {
        // Each of the three remote methods uses the same pattern; the literal is the wire
        // operation name.
        return invoke("getImsi", request);
    }

    public String setImsi(String request) throws RemoteException {
        return invoke("setImsi", request);
    }

    public String resetCardInfo(String request) throws RemoteException {
        return invoke("resetCardInfo", request);
    }

    /**
     * 接口中声明但服务端没有的操作
     */
    public void main(String[] args) throws RemoteException {
        // Every call fails at once with RemoteException, before any Call is created or any network
        // traffic takes place.
        throw new RemoteException("main 不是写卡服务的远程操作");
    }
}
