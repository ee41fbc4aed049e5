/*
 * Holds one app login token record: a token string bound to a user and a device, the IP it was
 * last issued to, and when it expires. AppTokenServiceImpl.createToken fills it in and saves or
 * updates it, and AppAuthorizationInterceptor looks it up by token and checks its expiry.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;
import java.util.Date;

public class AppTokenEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long userId;
    /**
     * Together with userId, this is the key createToken uses to find an existing record, giving
     * one record per user per device.
     */
    private String deviceNo;
    /**
     * This is overwritten with the caller's IP each time a token is issued.
     */
    private String ip;
    /**
     * As issued by createToken, this is a 32-character hex UUID with the hyphens removed.
     */
    private String token;
    /**
     * The interceptor rejects the token once the current time in milliseconds is past this value.
     */
    private Date expireTime;
    private Date updateTime;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
