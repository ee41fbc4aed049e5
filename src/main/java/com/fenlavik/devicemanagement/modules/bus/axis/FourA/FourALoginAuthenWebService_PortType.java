/*
 * Declares the 4A remote operations that a client stub exposes. Each operation takes one request
 * string and returns one response string. The interface fixes no format for either string, so
 * callers must build the request and parse the reply themselves.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.FourA;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extending Remote makes every method a remote call, which is why each one declares
 * RemoteException.
 */
public interface FourALoginAuthenWebService_PortType extends Remote {
    /**
     * 验证主账号密码及短信验证码是否匹配
     */
    public String checkMainAcctPwdSMScodeForMCRM(String request) throws RemoteException;

    /**
     * 验证主账号密码是否匹配
     */
    public String checkMainAcctPwdForMCRM(String request) throws RemoteException;

    /**
     * 主账号密码验证服务
     */
    public String smMainAcctPwdAuthenCheckServices(String request) throws RemoteException;

    /**
     * 4A登录服务
     */
    public String fourALoginService(String request) throws RemoteException;

    /**
     * 根据会话ID查询主账号
     */
    public String queryMainAcctBySessidService(String request) throws RemoteException;

    /**
     * 验证短信口令服务
     */
    public String validateSmsKeyForSDService(String request) throws RemoteException;

    /**
     * 修改主账号密码
     */
    public String modifyMainAcctPwdForSDService(String request) throws RemoteException;

    /**
     * 查询主账号密码规则
     */
    public String queryMainAcctPwdRuleForSDService(String request) throws RemoteException;

}
