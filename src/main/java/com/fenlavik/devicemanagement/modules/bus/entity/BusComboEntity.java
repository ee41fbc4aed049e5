/*
 * Plain data holder for a combo record: an id and number, a name, a price, a location code and
 * name, an image URL and an info string. Setters store values as given, with no validation or
 * defaults, so any field may be null.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class BusComboEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long comboId;
    private String comboNo;
    private String name;
    /**
     * BigDecimal keeps amounts exact, but equals also compares scale, so 2.0 and 2.00 are not
     * equal; compareTo should be used for value comparison.
     */
    private BigDecimal price;
    private String locationCode;
    /**
     * The location code and name are stored separately, and nothing here keeps them consistent
     * with each other.
     */
    private String locationName;
    private String imageUrl;
    private String comboInfo;

    public void setComboId(Long comboId) {
        this.comboId = comboId;
    }

    public Long getComboId() {
        return comboId;
    }

    public void setComboNo(String comboNo) {
        this.comboNo = comboNo;
    }

    public String getComboNo() {
        return comboNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPrice() {
        return price;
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setComboInfo(String comboInfo) {
        this.comboInfo = comboInfo;
    }

    public String getComboInfo() {
        return comboInfo;
    }
}
