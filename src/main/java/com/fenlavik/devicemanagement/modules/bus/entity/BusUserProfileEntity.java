/*
 * Serializable value holder for a user's business profile: id, login name, operator number,
 * operator organisation number, mobile, channel number, card id, real name, wxpayErcodeUrl,
 * alipayErcodeUrl and headUrl. The accessors store and return values with no checks.
 * AdminAuthServiceImpl builds one on a user's first login and fills only userId, userName, opNo,
 * opOrgNo and mobile, so the other fields stay null on that path.
 */
package com.fenlavik.devicemanagement.modules.bus.entity;

import java.io.Serializable;

public class BusUserProfileEntity implements Serializable{
private static final long serialVersionUID = 1L;

/**
 * Holds the same id as the system user; login copies it from the stored SysUserEntity after that
 * user is saved and read back.
 */
private Long userId;
private String userName;
private String opNo;

private String opOrgNo;

/**
 * Login fills this only on the twoAuth path, from the response's USERNUM node; after oneAuth or in
 * dummy mode it stays null.
 */
private String mobile;
private String channelNo;
private String cardId;
private String realName;
private String wxpayErcodeUrl;
private String alipayErcodeUrl;
private String headUrl;


public void setUserId(Long userId){
this.userId = userId;
}
public Long getUserId(){
return this.userId;
}


public void setOpNo(String opNo){
this.opNo = opNo;
}
public String getOpNo(){
return this.opNo;
}


public void setMobile(String mobile){
this.mobile = mobile;
}
public String getMobile(){
return this.mobile;
}


public void setChannelNo(String channelNo){
this.channelNo = channelNo;
}
public String getChannelNo(){
return this.channelNo;
}


public void setCardId(String cardId){
this.cardId = cardId;
}
public String getCardId(){
return this.cardId;
}


public void setRealName(String realName){
this.realName = realName;
}
public String getRealName(){
return this.realName;
}


public void setWxpayErcodeUrl(String wxpayErcodeUrl){
this.wxpayErcodeUrl = wxpayErcodeUrl;
}
public String getWxpayErcodeUrl(){
return this.wxpayErcodeUrl;
}


public void setAlipayErcodeUrl(String alipayErcodeUrl){
this.alipayErcodeUrl = alipayErcodeUrl;
}
public String getAlipayErcodeUrl(){
return this.alipayErcodeUrl;
}


public void setHeadUrl(String headUrl){
this.headUrl = headUrl;
}
public String getHeadUrl(){
return this.headUrl;
}

public String getUserName() {
	return userName;
}

public void setUserName(String userName) {
	this.userName = userName;
}
public String getOpOrgNo() {
	return opOrgNo;
}

public void setOpOrgNo(String opOrgNo) {
	this.opOrgNo = opOrgNo;
}
}
