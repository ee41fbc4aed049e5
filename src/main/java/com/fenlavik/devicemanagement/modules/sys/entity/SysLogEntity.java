/*
 * Serializable holder for one log record passed to SysLogDao.save; every field has a plain getter
 * and setter with no checks, so any of them may stay null.
 */
package com.fenlavik.devicemanagement.modules.sys.entity;

import java.io.Serializable;
import java.util.Date;

public class SysLogEntity implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps accepting instances while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    /**
     * IntegrationTestBase.lastLogParams filters log rows by an operation column and reads their
     * params, newest id first.
     */
    private String operation;
    private String method;
    private String params;
    /**
     * Boxed Long, so an unset value is null rather than 0.
     */
    private Long time;
    private String ip;
    private Date createDate;
    private String returns;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTime() {
        return time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setReturns(String returns) {
        this.returns = returns;
    }

    public String getReturns() {
        return returns;
    }
}
