/*
 * Plain data holder for a device: an id, a device number, a location code and name, and an app
 * version code. BusDeviceServiceImpl loads and stores it through BusDeviceDao and can also look it
 * up by deviceNo.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;

public class BusDeviceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is the id that BusDeviceServiceImpl's queryObject, delete and deleteBatch pass to the
     * DAO.
     */
    private Long deviceId;
    private String deviceNo;
    private String locationCode;
    private String locationName;
    /**
     * The version is stored as a String, so any numeric ordering of versions has to be done by the
     * caller.
     */
    private String appVersionCode;

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }
}
