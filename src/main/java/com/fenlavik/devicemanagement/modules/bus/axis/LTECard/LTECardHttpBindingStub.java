package com.fenlavik.devicemanagement.modules.bus.axis.LTECard;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.client.Service;

/**
 * LTECardPortType 的 Axis 桩：每个操作把请求报文作为字符串发出，返回应答报文
 */
public class LTECardHttpBindingStub extends AxisStringStub implements LTECardPortType {

    /**
     * Stub for the LTE card service: each of its nine methods sends its request string through
     * AxisStringStub.invoke under an operation name equal to the method name and returns the reply
     * string. The stub keeps no state between calls and requires no order of calls; any sequence
     * between operations is up to the caller.
     */
    public LTECardHttpBindingStub(URL endpointURL, Service service) {
        // The namespace given here is used in the operation QName of all nine operations.
        super(endpointURL, service, "http://lteCard.service");
    }

    public String writeCardStatus(String request) throws RemoteException {
        // Each method in this class passes its own name as the operation string, so renaming one
        // requires editing both the method and its literal.
        return invoke("writeCardStatus", request);
    }

    public String verifyCardSN(String request) throws RemoteException {
        return invoke("verifyCardSN", request);
    }

    public String roamDecEncyPreData(String request) throws RemoteException {
        return invoke("roamDecEncyPreData", request);
    }

    public String applyDynData(String request) throws RemoteException {
        return invoke("applyDynData", request);
    }

    public String localDecEncyPreData(String request) throws RemoteException {
        return invoke("localDecEncyPreData", request);
    }

    public String updatePreData(String request) throws RemoteException {
        return invoke("updatePreData", request);
    }

    public String updateDynData(String request) throws RemoteException {
        return invoke("updateDynData", request);
    }

    public String encAssemDynData(String request) throws RemoteException {
        return invoke("encAssemDynData", request);
    }

    public String applyPreData(String request) throws RemoteException {
        return invoke("applyPreData", request);
    }
}
