/*
 * Serializable role record holding only an id and a name, filled by SysRoleDao.queryByRoleName;
 * setters store values as given with no checks.
 */
package com.fenlavik.devicemanagement.modules.sys.entity;

import java.io.Serializable;

public class SysRoleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long roleId;
    private String roleName;

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }
}
