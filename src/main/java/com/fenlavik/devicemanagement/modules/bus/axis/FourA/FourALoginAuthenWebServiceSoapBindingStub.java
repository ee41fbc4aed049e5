/*
 * Stub for the 4A login-authentication service: each of its eight methods passes its request
 * string to AxisStringStub.invoke under an operation name equal to the method name and returns the
 * reply string. All eight share one endpoint and namespace. Because invoke builds a new Call each
 * time, the methods keep no state between calls, and nothing here enforces any order.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.FourA;

import com.fenlavik.devicemanagement.modules.bus.axis.util.AxisStringStub;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.client.Service;

/**
 * FourALoginAuthenWebService_PortType 的 Axis 桩：每个操作把请求报文作为字符串发出，返回应答报文
 */
public class FourALoginAuthenWebServiceSoapBindingStub extends AxisStringStub implements FourALoginAuthenWebService_PortType {

    public FourALoginAuthenWebServiceSoapBindingStub(URL endpointURL, Service service) {
        // The namespace given here is used in the operation QName of all eight operations.
        super(endpointURL, service, "http://fourA.service");
    }

    public String checkMainAcctPwdSMScodeForMCRM(String request) throws RemoteException {
        // Every method in this class follows the same pattern: the string passed to invoke is the
        // wire operation name and must match the server exactly.
        return invoke("checkMainAcctPwdSMScodeForMCRM", request);
    }

    public String checkMainAcctPwdForMCRM(String request) throws RemoteException {
        return invoke("checkMainAcctPwdForMCRM", request);
    }

    public String smMainAcctPwdAuthenCheckServices(String request) throws RemoteException {
        return invoke("smMainAcctPwdAuthenCheckServices", request);
    }

    public String fourALoginService(String request) throws RemoteException {
        return invoke("fourALoginService", request);
    }

    public String queryMainAcctBySessidService(String request) throws RemoteException {
        return invoke("queryMainAcctBySessidService", request);
    }

    public String validateSmsKeyForSDService(String request) throws RemoteException {
        return invoke("validateSmsKeyForSDService", request);
    }

    public String modifyMainAcctPwdForSDService(String request) throws RemoteException {
        return invoke("modifyMainAcctPwdForSDService", request);
    }

    public String queryMainAcctPwdRuleForSDService(String request) throws RemoteException {
        return invoke("queryMainAcctPwdRuleForSDService", request);
    }
}
