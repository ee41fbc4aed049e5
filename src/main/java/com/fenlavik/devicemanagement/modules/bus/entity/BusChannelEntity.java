/*
 * Serializable value holder for one channel record: a numeric id, a channel number string, a
 * province, city and district location, and a telephone number. Each getter and setter stores or
 * returns the value exactly as given, with no checks or defaults, so any field may be null.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;

public class BusChannelEntity implements Serializable{
private static final long serialVersionUID = 1L;

private Long channelId;
private String channelNo;
/**
 * 省
 */
private String distProv;

/**
 * 市
 */
private String distCity;

/**
 * 区
 */
private String distDistrict;

private String telno;


public void setChannelId(Long channelId){
this.channelId = channelId;
}
public Long getChannelId(){
return this.channelId;
}


public void setChannelNo(String channelNo){
this.channelNo = channelNo;
}
public String getChannelNo(){
return this.channelNo;
}

public void setDistProv(String distProv) {
	this.distProv = distProv;
}

public String getDistProv() {
	return distProv;
}

public void setDistCity(String distCity) {
	this.distCity = distCity;
}

public String getDistCity() {
	return distCity;
}

public void setDistDistrict(String distDistrict) {
	this.distDistrict = distDistrict;
}

public String getDistDistrict() {
	return distDistrict;
}

public void setTelno(String telno) {
	this.telno = telno;
}

public String getTelno() {
	return telno;
}
}
