/*
 * Plain data holder for a dictionary group: a code and a display name, both strings with no
 * validation.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;

public class BusDictGroupsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupCode;
    private String groupName;

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
