/*
 * A persisted user account, looked up by mobile at login and by ID when a LoginUser argument is
 * resolved.
 */
package com.fenlavik.devicemanagement.modules.api.entity;

import java.io.Serializable;
import java.util.Date;

public class UserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * UserServiceImpl.save fills this with the mobile number, so new accounts have the same
     * username and mobile.
     */
    private String username;
    private String mobile;
    /**
     * Holds the MD5 hex of the password, not the plain text; login hashes the input and compares
     * the two strings.
     */
    private String password;
    private Date createTime;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
