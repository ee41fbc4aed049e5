/*
 * Handles the app's POST login and returns a token plus the user's profile. With the dummy-data
 * switch on, any existing user name gets a token. Otherwise the code checks the required
 * parameters, the device registration and profile completeness, then may run 4A authentication
 * through a SOAP web service. When the dictionary entry isOpen4AVerify reads "true", serviceCode
 * picks the step: "oneAuth" sends the encrypted account and password and may reply that an SMS
 * code is needed, and the client then calls again with "twoAuth" and the code. Each 4A call is
 * timed and saved to the system log with secret nodes masked, and image URLs get the request's
 * scheme, host and port as a prefix.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.ErrorCode;
import com.fenlavik.devicemanagement.common.utils.IPUtils;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.utils.XMLUtil;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.bus.annotation.AppAuthIgnore;
import com.fenlavik.devicemanagement.modules.bus.axis.FourA.FourALoginAuthenWebServiceServiceLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.FourA.FourALoginAuthenWebServiceSoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.util.DES;
import com.fenlavik.devicemanagement.modules.bus.axis.util.ReadXmlConfigFile;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDeviceEntity;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDictGroupsEntity;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.AppTokenService;
import com.fenlavik.devicemanagement.modules.bus.service.BusDeviceService;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictGroupsService;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;
import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysLogService;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * App登录功能
 */
@RestController
@RequestMapping("/app/appLogin")
public class AppLoginController {

    @Autowired
    private AppTokenService appTokenService;
    @Autowired
    private BusDeviceService busDeviceService;
    @Autowired
    private BusUserProfileService busUserProfileService;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private SysLogService sysLogService;
    @Autowired
	private BusDictGroupsService busDictGroupsService;
    //4A 加密解密 所需要的 SERVICEID
    @Value("${SERVICEID}")
    private String ServiceId4A;
    //是否需要4A验证  true需要 ，false不需要
    @Value("${isOpen4A}")
    private boolean isOpen4A;
    //是否使用假数据
    @Value("${isUseDummyData}")
    private boolean isUseDummyData;
  //不需要登录的注解
    @AppAuthIgnore
    @PostMapping("login")
    public ResultData login(String username, String password,String deviceNo,String serviceCode,String SMSAuthCode , HttpServletRequest request){
    	
    	// Dummy-data mode only looks up the user name. It skips the device check, the
    	// profile-completeness checks and 4A, and it ignores the password, serviceCode and SMS
    	// code.
    	if(isUseDummyData) {
    		String host = request.getScheme() + "://"  + request.getServerName()  + ":"  + request.getServerPort();
    		long userId = 0;
        	
        	// 查询用户信息
        	BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        	// An unknown user name is the only failure possible in dummy mode.
        	if(busUserProfileEntity == null) {
        		return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE,ErrorCode.USER_IS_NOT_EXIST.MSG);
        	}
        	
        	// The token is keyed by this user id and the submitted device number.
        	userId = busUserProfileEntity.getUserId();
        	busUserProfileEntity.setHeadUrl(host+busUserProfileEntity.getHeadUrl());
        	busUserProfileEntity.setAlipayErcodeUrl(host+busUserProfileEntity.getAlipayErcodeUrl());
        	busUserProfileEntity.setWxpayErcodeUrl(host+busUserProfileEntity.getWxpayErcodeUrl());
        	
        	// 生成token
        	String token = appTokenService.createToken(userId,deviceNo,null);
        	
        	// isNeedSMSAuth false tells the client that login is finished and no second step
        	// follows.
        	Map map = new HashMap();
        	map.put("isNeedSMSAuth",false);
    		map.put("token", token);
    		map.put("userInfo", busUserProfileEntity);
    		
        	return ResultData.okData("200", "登录成功", map);
    		
    	}
    	
    	
    	// The same host prefix as in dummy mode, rebuilt for the real login path.
    	String host = request.getScheme() + "://"  + request.getServerName()  + ":"  + request.getServerPort();
    	
		// flag is cleared only just before an early return, so any path that reaches the token
		// step below still has it set.
		boolean flag = true;    	
    	
    	 // These take node texts from a successful 4A reply. NOTEKEY holds the encrypted SMS code
    	 // for the twoAuth step.
    	 String USERNUM = null;
         String OPID = null;
         String ORGID = null;
         String NOTEKEY = null;
    	
    		// Each required parameter goes through Assert.isBlank with its own message.
    		// SMSAuthCode is not checked here, because only twoAuth reads it.
    		Assert.isBlank(username, "用户名不能为空");
        	Assert.isBlank(password, "密码不能为空");
        	Assert.isBlank(deviceNo, "设备编号不能为空");
        	Assert.isBlank(serviceCode, "服务编码不能为空");
        	
        	 
        	// Writes the submitted device number to standard output.
        	System.out.println("设备编号IMEI....................................："+deviceNo);
        	// 验证设备是否注册
        	BusDeviceEntity busDeviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        	// A device number with no registered record is refused before the user is looked up.
        	if(busDeviceEntity == null) {
        		return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE,ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        	}
        	
        	BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        	// The profile checks run in a fixed order and return only the first missing field's
        	// error. That order is ops account, org number, mobile, real name, WeChat pay code,
        	// Alipay code, then head image. A null value and an empty string both count as
        	// missing.
        	if(busUserProfileEntity == null) {
        		// 查不到用户，用户不存在  DDC 错误码
        		 return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE,ErrorCode.USER_IS_NOT_EXIST.MSG);
        	}else {
        		// 校验 运维账号/组织机构编号/手机号码/充卡姓名/微信码/支付宝码/头像是否为空
        		if(busUserProfileEntity.getOpNo() == null || busUserProfileEntity.getOpNo().equals("") ) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_OPNO.CODE,ErrorCode.PLESE_COMPLTE_OPNO.MSG);
        		}else if(busUserProfileEntity.getOpOrgNo() == null || busUserProfileEntity.getOpOrgNo().equals("")) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_OP_ORGNO.CODE,ErrorCode.PLESE_COMPLTE_OP_ORGNO.MSG);
        		}else if(busUserProfileEntity.getMobile() == null || busUserProfileEntity.getMobile().equals("")) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_MOBILE.CODE,ErrorCode.PLESE_COMPLTE_MOBILE.MSG);
        		}else if(busUserProfileEntity.getRealName() == null || busUserProfileEntity.getRealName().equals("")) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_CARDNAME.CODE,ErrorCode.PLESE_COMPLTE_CARDNAME.MSG);
        		}else if(busUserProfileEntity.getWxpayErcodeUrl() == null || busUserProfileEntity.getWxpayErcodeUrl().equals("")) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_WXPAYQRCODE.CODE,ErrorCode.PLESE_COMPLTE_WXPAYQRCODE.MSG);
        		}else if(busUserProfileEntity.getAlipayErcodeUrl() == null || busUserProfileEntity.getAlipayErcodeUrl().equals("")) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_ALIQRCODE.CODE,ErrorCode.PLESE_COMPLTE_ALIQRCODE.MSG);
        		}else if(busUserProfileEntity.getHeadUrl() == null || busUserProfileEntity.getHeadUrl().equals("")) {
        			return ResultData.error(ErrorCode.PLESE_COMPLTE_HEADIMAGE.CODE,ErrorCode.PLESE_COMPLTE_HEADIMAGE.MSG);
        		}else {
        			//成功  拼接url
        			busUserProfileEntity.setHeadUrl(host+busUserProfileEntity.getHeadUrl());
        			busUserProfileEntity.setAlipayErcodeUrl(host+busUserProfileEntity.getAlipayErcodeUrl());
        			busUserProfileEntity.setWxpayErcodeUrl(host+busUserProfileEntity.getWxpayErcodeUrl());
        		}
        	}
        	
        	// 是否开启4A验证
        	BusDictGroupsEntity isOpen4AVerify = busDictGroupsService.queryObject("isOpen4AVerify");
        	
        	// The 4A switch is read from the dictionary table. Any group name other than the exact
        	// string "true" skips every 4A step and goes straight to token creation. In that case
        	// serviceCode is never compared with oneAuth or twoAuth.
        	if(isOpen4AVerify.getGroupName().equals("true")) {//开启4A验证
        		  
            	// These are the values written into the 4A request XML. Only the account, password
            	// and SMS code are encrypted.
            	String MAINACCT = null;   //用户名加密
                String PASSWORD = null;   //密码加密
                String SERVICEID = null; //  ServiceId4A
                String MACINFO = null;    //前台传过来的设备号
                String LOGINMODE = null; //   登录模式
                
                // An exception from the encryption step ends the request with a 500 result before
                // any 4A call is made.
                try {
                	MAINACCT = DES.encrypt(username);
                    PASSWORD = DES.encrypt(password);
                    // The SMS code is encrypted only for twoAuth, so NOTEKEY stays null in the
                    // first step.
                    NOTEKEY = serviceCode.equals("twoAuth")? DES.encrypt(SMSAuthCode) :null ;
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultData.error("500","加密异常");
                }
                SERVICEID = ServiceId4A;
                MACINFO = deviceNo;
                
                // 查询字典表获得登录模式
    			BusDictGroupsEntity busDictGroupsEntity = busDictGroupsService.queryObject("LOGINMODE");
    			// The login mode sent to 4A comes from the dictionary entry named LOGINMODE.
    			LOGINMODE = busDictGroupsEntity.getGroupName();
                
                // Each key is a node path under FOURASERVICE. XMLUtil.setNodesText writes each
                // value into the matching node of the template that the chosen step loads below.
                Map mapParam = new HashMap();
                mapParam.put("FOURASERVICE/MAINACCT", MAINACCT);
                mapParam.put("FOURASERVICE/PASSWORD", PASSWORD);
                mapParam.put("FOURASERVICE/SERVICEID", SERVICEID);
                mapParam.put("FOURASERVICE/MACINFO", MACINFO);
                mapParam.put("FOURASERVICE/LOGINMODE", LOGINMODE);
                // The NOTEKEY node is filled only for the second step.
                if(serviceCode.equals("twoAuth")) {
                	mapParam.put("FOURASERVICE/NOTEKEY", NOTEKEY);
                } 

                
                
                // First step: check account and password only.
                if(serviceCode.equals("oneAuth")) {  //第一次验证   oneAuth
                	
                	long times =0;
                	
                	// Loads the first-step request template by file name through
                	// ReadXmlConfigFile.
                	String strxml = ReadXmlConfigFile.readFormXml("CheckMainAcctPwdForMCRM.xml");
                	String xml = XMLUtil.setNodesText(strxml, mapParam);
                	
                	// The elapsed milliseconds from here to the reply go into the log entry. If
                	// the call throws, it is turned into a DDCException before logging, so a
                	// failed call leaves no log entry.
                	Long startTime = new Date().getTime();
                	String rexml = null; 
                	try {
                	// A fresh locator and SOAP stub are created for every request.
                	FourALoginAuthenWebServiceServiceLocator locator = new FourALoginAuthenWebServiceServiceLocator();
                	FourALoginAuthenWebServiceSoapBindingStub binding = (FourALoginAuthenWebServiceSoapBindingStub) locator
                	.getFourALoginAuthenWebService();
                	 rexml = binding.checkMainAcctPwdForMCRM(xml);
                	 Long endTime =new Date().getTime();
                	 times = endTime - startTime;
                	} catch (Exception e) {
                        throw new DDCException("4A接口调用异常: "+e);
                	}
            		// 日志记录
        			SysLogEntity sysLogEntity =new SysLogEntity();
        			sysLogEntity.setUsername(username);
        			sysLogEntity.setOperation("4A登录一次认证");
        			sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppLoginController.login()");
        			// The logged parameters are the request XML with the password and SMS-code
        			// nodes masked. The reply XML is stored whole.
        			sysLogEntity.setParams(XMLUtil.maskNodesText(xml, "FOURASERVICE/PASSWORD", "FOURASERVICE/NOTEKEY"));
        			sysLogEntity.setTime(times);
        			sysLogEntity.setIp(IPUtils.getIpAddr(request));
        	        sysLogEntity.setCreateDate(new Date());
                    sysLogEntity.setReturns(rexml);
                    sysLogService.save(sysLogEntity);
            		
                	
                	 // RSP "0" together with AUTHENMODE "Y" means the password passed but an SMS
                	 // code is still required. The client gets isNeedSMSAuth true and no token,
                	 // and must call again with serviceCode twoAuth and the code.
                	 if(rexml != null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("0") && 
                     		XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/AUTHENMODE") != null && 
                     		XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/AUTHENMODE").equals("Y")) {
                		 flag = false;
                		 Map map = new HashMap();
                		 map.put("isNeedSMSAuth", true);
                		 return ResultData.okData("200", "需要二次短信验证码认证", map);
                         
                     }else if(rexml == null || !XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("0")) {
                    	
                    	 // RSP "2" maps to the error for an account already logged in elsewhere.
                    	 if(rexml != null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("2")) {
                    		 flag = false;
                    		 return ResultData.error(ErrorCode.OTHER_IS_LOGIN.CODE,ErrorCode.OTHER_IS_LOGIN.MSG);
                    		 
                    	 }else {
                    		 flag = false;
                    		 // For a null reply the message says the call returned null. For any
                    		 // other non-zero RSP it carries the reply's ERRDESC text.
                    		 String retemp = rexml == null ? "接口调用返回null" : XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ERRDESC");
                    		 return ResultData.error(ErrorCode.FOURA_VERIFY_EXCEPTION.CODE,"认证异常，错误描述："+retemp);
                    	 }
                     }else {
                    	 // RSP "0" without AUTHENMODE "Y" is a one-step pass. The user, operator
                    	 // and org numbers are read and control falls through to token creation.
                    	 USERNUM = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/USERNUM") ;
                         OPID =  XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/OPID") ;
                         ORGID =  XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ORGID") ;
                     }
                
                }else if(serviceCode.equals("twoAuth")) {  // 第二次验证   twoAuth
                	
                	// Second step: the same flow with the SMS code added, sent to a different
                	// service operation.
                	long times =0;
                	
                	// Loads the second-step template, which carries the NOTEKEY node.
                	String strxml = ReadXmlConfigFile.readFormXml("CheckMainAcctPwdSMScodeForMCRM.xml");
                	String xml = XMLUtil.setNodesText(strxml, mapParam);
                	
                	Long startTime = new Date().getTime();
                	String rexml = null;
                	try {
                	
                	FourALoginAuthenWebServiceServiceLocator locator = new FourALoginAuthenWebServiceServiceLocator();
                	FourALoginAuthenWebServiceSoapBindingStub binding = (FourALoginAuthenWebServiceSoapBindingStub) locator
                	.getFourALoginAuthenWebService();
                	 rexml = binding.checkMainAcctPwdSMScodeForMCRM(xml);
                	 Long endTime =new Date().getTime();
                 	 times = endTime - startTime;
                	} catch (Exception e) { 
                        throw new DDCException("4A二次认证接口调用异常： "+e);
                        
                	}
                	// 日志记录
        			SysLogEntity sysLogEntity =new SysLogEntity();
        			sysLogEntity.setUsername(username);
        			sysLogEntity.setOperation("4A登录二次认证");
        			sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppLoginController.login()");
        			sysLogEntity.setParams(XMLUtil.maskNodesText(xml, "FOURASERVICE/PASSWORD", "FOURASERVICE/NOTEKEY"));
        			sysLogEntity.setTime(times);
        			sysLogEntity.setIp(IPUtils.getIpAddr(request));
        	        sysLogEntity.setCreateDate(new Date());
                    sysLogEntity.setReturns(rexml);
                    sysLogService.save(sysLogEntity);
                	
                	// After the second step there is no further SMS branch: RSP "0" passes and
                	// anything else fails.
                	if(rexml ==null || !XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("0")) {
                		//二次授权失败    或者 异常
                		
                		if(rexml!= null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("2")) {
                			flag = false;
                			return ResultData.error(ErrorCode.OTHER_IS_LOGIN.CODE, ErrorCode.OTHER_IS_LOGIN.MSG);
                			
                		}else {
                			 flag = false;
                			 return ResultData.error(ErrorCode.FOURA_VERIFY_EXCEPTION.CODE,"认证异常，错误描述："+XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ERRDESC"));
                		}
                		
                	}else {
                		//二次认证成功
                		 USERNUM = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/USERNUM") ;
                         OPID =  XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/OPID") ;
                         ORGID =  XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ORGID") ;
          
                	}
                }else {
                	// A serviceCode other than oneAuth or twoAuth is rejected with code 3003, but
                	// only when 4A is on.
                	return ResultData.error("3003","该服务不存在");
                }
                
        	}   
        	
        	// 不管  4A 有没有验证，需要登录系统后需要生成 token 和设置相关返回的信息
        	if(flag) {
        		
        		
            	// The profile is fetched again by user name to get the user id for the token. The
            	// outer null check always passes here, because a null profile returned earlier.
            	long userId = 0;
            	
            	
            	// 查询用户信息
            	if(busUserProfileEntity != null) {
            		 busUserProfileEntity = busUserProfileService.queryByUserName(username);
                 	 userId = busUserProfileEntity.getUserId();
            	}
            	
            	// 生成token
            	String token = appTokenService.createToken(userId,deviceNo,null);
            	
            	//拼接url
            	busUserProfileEntity.setHeadUrl(host+busUserProfileEntity.getHeadUrl());
            	busUserProfileEntity.setWxpayErcodeUrl(host+busUserProfileEntity.getWxpayErcodeUrl());
            	busUserProfileEntity.setAlipayErcodeUrl(host+busUserProfileEntity.getAlipayErcodeUrl());
            	
            	// 返回登录信息
            	Map map = new HashMap();
            	// Same response shape as dummy mode: isNeedSMSAuth false, the token, and the
            	// profile with its image URLs prefixed.
            	map.put("isNeedSMSAuth",false);
        		map.put("token", token);
        		map.put("userInfo", busUserProfileEntity);
            	return ResultData.okData("200", "登录成功", map);
        	}
        	
        	return ResultData.error("500","未知异常");
    }
}
