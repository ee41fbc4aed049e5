/*
 * Serializable login-token record, one per user: SysUserTokenServiceImpl creates or overwrites it
 * on each login, so a new token replaces the old one.
 */
package com.fenlavik.devicemanagement.modules.sys.entity;

import java.io.Serializable;
import java.util.Date;

public class SysUserTokenEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String token;
    private String ip;
    /**
     * TokenRealm rejects the token once this time is earlier than the current clock; a stored row
     * must have it set, since the check reads it without a null test.
     */
    private Date expireTime;
    private Date updateTime;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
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
