/*
 * Serializable system-user record: SysUserDao reads and writes it, and TokenRealm stores the
 * loaded instance as the Shiro principal that AbstractController casts back. Accessors are plain,
 * so every field may be null.
 */
package com.fenlavik.devicemanagement.modules.sys.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SysUserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * SysUserServiceImpl.save reads this right after SysUserDao.save, so role rows get an id only
     * if the insert sets it back on this object.
     */
    private Long userId;
    private String username;
    private String displayname;
    private String mobile;
    private Integer status;
    private Integer type;
    private Date createTime;
    /**
     * Only SysUserServiceImpl.save uses it, replacing the user's roles; null or empty leaves none,
     * and update does not touch roles.
     */
    private List<Long> roleIdList;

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

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setRoleIdList(List<Long> roleIdList) {
        this.roleIdList = roleIdList;
    }

    public List<Long> getRoleIdList() {
        return roleIdList;
    }
}
