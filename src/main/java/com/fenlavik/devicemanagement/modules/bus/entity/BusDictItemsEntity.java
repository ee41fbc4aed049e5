/*
 * Plain data holder for a dictionary item: its own code and name, plus a groupCode field of the
 * same name and type as the code in BusDictGroupsEntity.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;

public class BusDictItemsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemCode;
    private String itemName;
    /**
     * This entity holds only the group's code, not a reference to the group object.
     */
    private String groupCode;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }
}
