/*
 * Logs a back-office user in against the 4A web service, then makes sure a local account, profile
 * and session token exist. The credentials are DES-encrypted, written into an XML template chosen
 * by serviceCode and sent through the SOAP stub, and each exchange that returns is saved to the
 * system log with the password and SMS code nodes masked. The response's RSP and AUTHENMODE nodes
 * decide whether to ask for an SMS code, reject the login or continue. On the first login a system
 * user with a default role and a profile are created, and the token from SysUserTokenService is
 * the result.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.ErrorCode;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.utils.XMLUtil;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.bus.axis.FourA.FourALoginAuthenWebServiceServiceLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.FourA.FourALoginAuthenWebServiceSoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.util.DES;
import com.fenlavik.devicemanagement.modules.bus.axis.util.ReadXmlConfigFile;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.AdminAuthService;
import com.fenlavik.devicemanagement.modules.bus.service.AppTokenService;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;
import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;
import com.fenlavik.devicemanagement.modules.sys.entity.SysRoleEntity;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysLogService;
import com.fenlavik.devicemanagement.modules.sys.service.SysRoleService;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserRoleService;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserService;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserTokenService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("adminAuthServiceImpl")
public class AdminAuthServiceImpl implements AdminAuthService {
    @Autowired
    private AppTokenService appTokenService;

    @Autowired
    private BusUserProfileService busUserProfileService;

    @Autowired
    private SysRoleService sysRoleService;

    @Autowired
    private SysUserRoleService sysUserRoleService;

    @Autowired
    private SysUserService sysUserService;

    @Autowired
    private SysUserTokenService sysUserTokenService;
    
    @Autowired
	private SysLogService sysLogService;
    
    /**
     * Value of the SERVICEID property, sent unchanged as the FOURASERVICE/SERVICEID node of every
     * 4A request.
     */
    @Value("${SERVICEID}") 
    private String ServiceId4A;
    
	/**
	 * When true, encryption and the whole 4A exchange are skipped, so any call with a non-blank
	 * username, password and serviceCode goes straight to local account setup with OPID, ORGID and
	 * mobile null, and serviceCode is not matched against oneAuth or twoAuth.
	 */
	@Value("${isUseDummyData}")
	private boolean isUseDummyData;
	
	/**
	 * Template names passed to ReadXmlConfigFile.readFormXml; the first is used for the
	 * password-only check, the second for the check with an SMS code.
	 */
	private static final String ONEAUTH_XML = "CheckMainAcctPwdForMCRM.xml";
	private static final String TWOAUTH_XML = "CheckMainAcctPwdSMScodeForMCRM.xml";

    @Override
    public ResultData login(String username, String password,String serviceCode,String SMSAuthCode,String ip) {
    	boolean flag = true;
    	// The three required inputs are checked before any other step; SMSAuthCode and ip are not
    	// checked here.
    	Assert.isBlank(username, "用户名不能为空");
    	Assert.isBlank(password, "密码不能为空");
    	Assert.isBlank(serviceCode, "服务编码不能为空");
    	
    	// These are set only from a successful 4A response and become the new profile's opNo,
    	// opOrgNo and mobile.
    	String OPID = null;
		String ORGID = null;
		String mobile = null;
		if(!isUseDummyData) {
	    	String MAINACCT = null;
	    	String PASSWORD = null;
	    	String NOTEKEY = null;
	    	
	    	try {
				MAINACCT = DES.encrypt(username);
				PASSWORD = DES.encrypt(password);
				// The SMS code is encrypted only for twoAuth; for oneAuth NOTEKEY stays null and
				// getParams leaves it out of the map.
				NOTEKEY = serviceCode.equals("twoAuth")?DES.encrypt(SMSAuthCode):null;
			} catch (Exception e) {
				// If encryption fails, the login ends with a 500 result before the 4A service is
				// contacted.
				e.printStackTrace();
				return ResultData.error("500","加密异常");
			}
	    	String SERVICEID = ServiceId4A;
	    	// The client IP is the value reported to 4A as MACINFO.
	    	String MACINFO = ip;
	    	
	    	Map<String, Object> mapParam = getParams(MAINACCT, PASSWORD, SERVICEID, MACINFO,NOTEKEY, serviceCode);
	    	String USERNUM = null;
	    	// oneAuth and twoAuth take the same steps (fill the template, call, time the call, log
	    	// it, read RSP), but each uses its own template and stub method.
	    	if(serviceCode.equals("oneAuth")) {
	    		long times = 0L;
	    		
	    		String strxml=ReadXmlConfigFile.readFormXml(ONEAUTH_XML) ;//模板路径，加载相应的模板
	    		String xml=XMLUtil.setNodesText(strxml, mapParam);
	    		// The elapsed milliseconds cover the stub lookup and the call, and the total is
	    		// stored in the log entry.
	    		Long startTime = new Date().getTime();
	    		String rexml = null;
	    		try {
	    			FourALoginAuthenWebServiceSoapBindingStub binding = (FourALoginAuthenWebServiceSoapBindingStub) new FourALoginAuthenWebServiceServiceLocator().getFourALoginAuthenWebService();
	    			rexml = binding.checkMainAcctPwdForMCRM(xml);
        			Long endTime = new Date().getTime(); 
        			times = endTime - startTime;
				} catch (Exception e) {
					// A stub or transport error ends the login with DDCException before any log
					// entry is written, so only calls that returned are logged.
					throw new DDCException("4A接口调用异常: "+e);
				}
				//保存日志记录
				SysLogEntity sysLogEntity = new SysLogEntity();
				sysLogEntity.setUsername(username);
				sysLogEntity.setOperation("4A登录一次认证");
				sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppLoginController.login()");
				// The stored request has the PASSWORD and NOTEKEY node text masked, while the full
				// response text is stored as it came back.
				sysLogEntity.setParams(XMLUtil.maskNodesText(xml, "FOURASERVICE/PASSWORD", "FOURASERVICE/NOTEKEY"));
				sysLogEntity.setTime(times);
				sysLogEntity.setIp(ip);
				sysLogEntity.setCreateDate(new Date());
				sysLogEntity.setReturns(rexml);
    			sysLogService.save(sysLogEntity);
        		// RSP 0 with AUTHENMODE Y means the password passed but an SMS step is needed. The
        		// method returns NEED_SMS_AUTH with isNeedSMSAuth true and creates nothing
        		// locally; a second call with serviceCode twoAuth and the SMS code completes the
        		// login.
        		if(rexml!=null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("0")
        				&& (XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/AUTHENMODE")!=null) && (XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/AUTHENMODE").equals("Y"))) {//需要二次认证
        			flag = false;
        			Map resMap = new HashMap<>();
        			resMap.put("isNeedSMSAuth", true);
        			return  ResultData.okData(ErrorCode.NEED_SMS_AUTH.CODE, ErrorCode.NEED_SMS_AUTH.MSG, resMap);
        		}else if(rexml!=null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("0")) {
        			USERNUM = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/USERNUM");
        			OPID = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/OPID");
        			ORGID = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ORGID");
        		}else {
        			// RSP 2 gets its own message (logged in on another device); any other response
        			// returns the ERRDESC text from the reply.
        			if(rexml!=null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("2")) {
        				flag = false;
        				return ResultData.error("500", "已在其他设备登录");
        			}else {
        				flag = false;
        				return ResultData.error("500", "认证异常，错误描述："+XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ERRDESC"));
        			}
        		}
	    	}else if(serviceCode.equals("twoAuth")) {
	    		long times = 0L;
	    		
	    		String strxml=ReadXmlConfigFile.readFormXml(TWOAUTH_XML) ;//模板路径，加载相应的模板
	    		String xml=XMLUtil.setNodesText(strxml, mapParam);
	    		Long startTime = new Date().getTime();
	    		String rexml = null;
	    		try {
	    			FourALoginAuthenWebServiceSoapBindingStub binding = (FourALoginAuthenWebServiceSoapBindingStub) new FourALoginAuthenWebServiceServiceLocator().getFourALoginAuthenWebService();
	    			rexml = binding.checkMainAcctPwdSMScodeForMCRM(xml);
        			Long endTime = new Date().getTime(); 
        			times = endTime - startTime;
				} catch (Exception e) {
					throw new DDCException("4A二次认证接口调用异常： "+e);
				}
				SysLogEntity sysLogEntity = new SysLogEntity();
				sysLogEntity.setUsername(username);
				sysLogEntity.setOperation("4A登录二次认证");
				sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppLoginController.login()");
				sysLogEntity.setParams(XMLUtil.maskNodesText(xml, "FOURASERVICE/PASSWORD", "FOURASERVICE/NOTEKEY"));
				sysLogEntity.setTime(times);
				sysLogEntity.setIp(ip);
				sysLogEntity.setCreateDate(new Date());
				sysLogEntity.setReturns(rexml);
    			sysLogService.save(sysLogEntity);
        		// On this path RSP 0 alone means success, with no AUTHENMODE check; mobile is read
        		// from the same USERNUM node as USERNUM.
        		if(rexml!=null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("0")){
        			USERNUM = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/USERNUM");
        			OPID = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/OPID");
        			ORGID = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ORGID");
        			mobile = XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/USERNUM");
        		}else {
        			if(rexml!=null && XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/RSP").equals("2")) {
        				flag = false;
        				return ResultData.error("500", "已在其他设备登录");
        			}else {
        				flag = false;
        				return ResultData.error("500", "认证异常，错误描述："+XMLUtil.getSingleNodeText(rexml, "FOURASERVICE/ERRDESC"));
        			}
        		}
	    	}else {
	    		// Any other serviceCode is rejected, but only when dummy mode is off.
	    		return ResultData.error("500", "该服务不存在！");
	    	}
		}
        
    	
        SysUserEntity userEntity = null;
        BusUserProfileEntity busUserProfileEntity = null;
        if(flag) {
        	// Local setup starts once 4A has accepted the user, or at once in dummy mode, and
        	// looks the account up by login name.
        	userEntity = sysUserService.queryByUserName(username);
        	if(userEntity == null) {
        		userEntity = new SysUserEntity();
        		// A first login creates a system user with displayname equal to username, type 2,
        		// status 1 and the role named 运营人员, so that role must already exist for its id to
        		// be read.
        		SysRoleEntity roleEntity = sysRoleService.queryByRoleName("运营人员");
        		List<Long> roleIdlist = new ArrayList<>();
        		roleIdlist.add(roleEntity.getRoleId());
        		userEntity.setUsername(username);
        		userEntity.setDisplayname(username);
        		userEntity.setCreateTime(new Date());
        		userEntity.setType(2);
        		userEntity.setRoleIdList(roleIdlist);
        		userEntity.setStatus(1);
        		sysUserService.save(userEntity);
        	}
            // The user is read back in both cases so that userEntity holds the stored row and its
            // userId, which the profile and the token both need.
            userEntity = sysUserService.queryByUserName(username);
            
            busUserProfileEntity = busUserProfileService.queryByUserName(username);
            // The profile is written only when none exists, so later logins do not refresh opNo,
            // opOrgNo or mobile even if 4A returns new values.
            if(busUserProfileEntity == null) {
            	busUserProfileEntity = new BusUserProfileEntity();
            	busUserProfileEntity.setUserId(userEntity.getUserId());
            	busUserProfileEntity.setUserName(username);
            	busUserProfileEntity.setOpNo(OPID);
            	busUserProfileEntity.setOpOrgNo(ORGID);
            	busUserProfileEntity.setMobile(mobile);
            	busUserProfileService.save(busUserProfileEntity);
            }

            //生成token
            ResultData r = sysUserTokenService.createToken(userEntity.getUserId(),ip);
            // The result from SysUserTokenService becomes the login result, with its code entry
            // set to 200.
            r.put("code", "200");
            return r;
            
        }
    	
    	return ResultData.error("500","未知异常");
    }
    
	/**
	 * 构造4A接口请求参数
	 */
	private Map<String, Object> getParams(String MAINACCT, String PASSWORD, String SERVICEID, String MACINFO,String NOTEKEY, String serviceCode) {
		// Keys are node paths that XMLUtil.setNodesText fills into the template; the account,
		// password and SMS code values are already encrypted, while the service id and IP are
		// plain.
		Map<String, Object> mapParam = new HashMap<>();
		mapParam.put("FOURASERVICE/MAINACCT",MAINACCT);
    	mapParam.put("FOURASERVICE/PASSWORD",PASSWORD);
    	mapParam.put("FOURASERVICE/SERVICEID",SERVICEID);
    	mapParam.put("FOURASERVICE/MACINFO",MACINFO);
    	// NOTEKEY is added only for twoAuth, so the oneAuth template gets no SMS value.
    	if(serviceCode.equals("twoAuth")) {
    		mapParam.put("FOURASERVICE/NOTEKEY",NOTEKEY);
    	}
    	return mapParam;
	}
    
}
