/*
 * Exposes a POST endpoint that checks an identity card number against two SOAP services for a
 * known user, logs each call, and answers pass or fail. Missing inputs and unknown users are
 * rejected first; the user's operator number and organisation number then go into every request. A
 * count query runs first, and a blacklist query runs only if the count check passes. Each call's
 * masked request, response and elapsed time are saved as a log entry before the result is decided.
 * Any exception from either service is rethrown as DDCException, and no log entry is written for
 * that call.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.ErrorCode;
import com.fenlavik.devicemanagement.common.utils.IPUtils;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.utils.XMLUtil;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_POLICEYZDMQRY_001.ESBServiceSoapBindingQSService1Locator;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_POLICEYZDMQRY_001.ESBServiceSoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.util.ReadXmlConfigFile;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;
import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysLogService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/cardVerify")
public class APPCardVerifyController {

	@Autowired
	private BusUserProfileService busUserProfileService;

	/**
	 * Service credentials put into the public header of both requests; the password node is masked
	 * before requests are logged.
	 */
	@Value("${ESB_SysOpId}")
	private String ESB_SysOpId;

	@Value("${ESB_SysOpPassword}")
	private String ESB_SysOpPassword;

	/**
	 * When true, the endpoint returns success at once, with no validation, lookup or service call.
	 */
	@Value("${isUseDummyData}")
	private boolean isUseDummyData;

	@Autowired
	private SysLogService sysLogService;

	/**
	 * Binds username, password and cardNo from request parameters. The password is only checked
	 * for blankness; it is not compared with anything here.
	 */
	@PostMapping("cardVerify")
	public ResultData cardVerify(String username, String password, String cardNo, HttpServletRequest request) {
		if(isUseDummyData) {
			return ResultData.okData("200", "证件核实通过", null);
		}
		boolean flag = true;
		if (StringUtils.isBlank(username)) {
			return ResultData.error(ErrorCode.USERNAME_IS_NOT_NULL.CODE, ErrorCode.USERNAME_IS_NOT_NULL.MSG);
		}
		if (StringUtils.isBlank(password)) {
			return ResultData.error(ErrorCode.PASSWORD_IS_NOT_NULL.CODE, ErrorCode.PASSWORD_IS_NOT_NULL.MSG);
		}
		if (StringUtils.isBlank(cardNo)) {
			return ResultData.error(ErrorCode.CARDNO_IS_NOT_NULL.CODE, ErrorCode.CARDNO_IS_NOT_NULL.MSG);
		}
		// The profile supplies the operator and organisation ids sent to both services, so
		// verification needs a stored user.
		BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
		if (busUserProfileEntity == null) {
			return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
		}
		String opNo = busUserProfileEntity.getOpNo();
		String opOrgNo = busUserProfileEntity.getOpOrgNo();

		long times = 0L;
		// Loads the request template and fills the listed nodes by path; certificate type is fixed
		// to "1".
		String strxml = ReadXmlConfigFile.readFormXml("ESB_CS_QRY_CM_POLICEYZDMQRY_001.xml");
		Map<String, String> map = new HashMap<String, String>();
		map.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
		map.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
		map.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
		map.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
		map.put("REQ_PARAM/BUSI_INFO/CERT_TYPE", "1");
		map.put("REQ_PARAM/BUSI_INFO/CERT_CODE", cardNo);
		String xml = XMLUtil.setNodesText(strxml, map);
		String rexml = null;

		// Timing covers the stub lookup and the remote call, not building the XML.
		Long startTime = new Date().getTime();

		try {
			ESBServiceSoapBindingStub binding = (ESBServiceSoapBindingStub) new ESBServiceSoapBindingQSService1Locator()
					.getESBServiceSoapBindingQSPort1();
			rexml = binding.ESB_CS_QRY_CM_POLICEYZDMQRY_001(xml);
			Long endTime = new Date().getTime();
			times = endTime - startTime;
			// Passes only when RETURN_RESULT is "0" and TOTAL_COUNT is under 5, so a count of "4"
			// passes and "5" fails. A TOTAL_COUNT that is not an integer throws
			// NumberFormatException, which the catch turns into DDCException.
			if ((rexml != null && (XMLUtil.getSingleNodeText(rexml, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0"))
					&& (Integer.valueOf(XMLUtil.getSingleNodeText(rexml, "RESP_PARAM/BUSI_INFO/TOTAL_COUNT")) < 5))) {
				// 验证通过
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			throw new DDCException("一证五户接口调用异常： " + e);
		}

		// Saved before the blacklist step, so this call is logged whether the count check passed
		// or failed.
		SysLogEntity sysLogEntity = new SysLogEntity();
		sysLogEntity.setUsername(username);
		sysLogEntity.setOperation("一证五户检验");
		sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppCardVerifyController.cardVerify()");
		// Only the password node is masked; the card number and operator ids are stored as sent.
		sysLogEntity.setParams(XMLUtil.maskNodesText(xml, "REQ_PARAM/PUB_INFO/SYS_PASSWORD"));
		sysLogEntity.setTime(times);
		sysLogEntity.setIp(IPUtils.getIpAddr(request));
		sysLogEntity.setCreateDate(new Date());
		sysLogEntity.setReturns(rexml);
		sysLogService.save(sysLogEntity);

		// The blacklist query is sent only when the count check passed. Otherwise flag stays false
		// and control falls through to the comparison error below.
		if (flag) {
			/*
			 * 黑名单标志校验
			 */
			long timesH = 0L;
			String strxmlHeiMingDan = ReadXmlConfigFile.readFormXml("ESB_CS_QRY_CM_CUSTOMQRY_012.xml");
			Map<String, String> mapHeiMingDan = new HashMap<String, String>();
			mapHeiMingDan.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
			mapHeiMingDan.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
			mapHeiMingDan.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
			mapHeiMingDan.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
			mapHeiMingDan.put("REQ_PARAM/BUSI_INFO/CERT_TYPE", "1");
			mapHeiMingDan.put("REQ_PARAM/BUSI_INFO/CERT_CODE", cardNo);
			String xmlHeiMingDan = XMLUtil.setNodesText(strxmlHeiMingDan, mapHeiMingDan);
			
			Long startTimeH = new Date().getTime();
			
			com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_CUSTOMQRY_012.ESBServiceSoapBindingStub bindingHeiMingDan;
			com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_CUSTOMQRY_012.ESBServiceSoapBindingQSService1Locator locatorHeiMingDan;
			String rexmlHeiMingDan = null;
			// Holds the failure response so it can be returned after the blacklist call has been
			// logged.
			ResultData blacklistError = null;
			try {
				locatorHeiMingDan = new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_CUSTOMQRY_012.ESBServiceSoapBindingQSService1Locator();
				bindingHeiMingDan = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CS_QRY_CM_CUSTOMQRY_012.ESBServiceSoapBindingStub) locatorHeiMingDan
						.getESBServiceSoapBindingQSPort1();
				rexmlHeiMingDan = bindingHeiMingDan.ESB_CS_QRY_CM_CUSTOMQRY_012(xmlHeiMingDan);

				System.out.println(rexmlHeiMingDan);
				
				Long endTimeH = new Date().getTime();
				timesH = endTimeH - startTimeH;
				// Passes only when RETURN_RESULT is "0" and SPECIAL_TYPE is "0"; any other value
				// counts as blacklisted.
				if ((rexmlHeiMingDan != null && (XMLUtil.getSingleNodeText(rexmlHeiMingDan, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0"))
						&& (XMLUtil.getSingleNodeText(rexmlHeiMingDan, "RESP_PARAM/BUSI_INFO/SPECIAL_TYPE").equals("0")))) {
					// 黑名单检验通过
					flag = true;
				} else {
					flag = false;
					// The message carries the service's RETURN_DESC, or a fixed text when the
					// response was null.
					blacklistError = ResultData.error(ErrorCode.CARD_BLOCK_NOT_PASS.CODE,ErrorCode.CARD_BLOCK_NOT_PASS.MSG+"，原因："+(rexmlHeiMingDan == null ? "接口返回null"
							: XMLUtil.getSingleNodeText(rexmlHeiMingDan, "RESP_PARAM/PUB_INFO/RETURN_DESC")));
				}
			} catch (Exception e) {
				throw new DDCException("黑名单校验失败，错误信息: " + e);
			}

			// Same log format as the first call, with its own operation label and timing.
			SysLogEntity sysLogEntityH = new SysLogEntity();
			sysLogEntityH.setUsername(username);
			sysLogEntityH.setOperation("黑名单校验");
			sysLogEntityH.setMethod(
					"com.fenlavik.devicemanagement.modules.bus.controller.AppCardVerifyController.cardVerify()");
			sysLogEntityH.setParams(XMLUtil.maskNodesText(xmlHeiMingDan, "REQ_PARAM/PUB_INFO/SYS_PASSWORD"));
			sysLogEntityH.setTime(timesH);
			sysLogEntityH.setIp(IPUtils.getIpAddr(request));
			sysLogEntityH.setCreateDate(new Date());
			sysLogEntityH.setReturns(rexmlHeiMingDan);
			sysLogService.save(sysLogEntityH);
			// Any blacklist failure ends here. Because of that, the error branch below is reached
			// only when the count check failed.
			if (blacklistError != null) {
				return blacklistError;
			}
		}
		// flag is true only when both checks passed, or when the count check passed and no
		// blacklist error was set.
		if (flag) {
			return ResultData.okData("200", "证件核实通过", null);
		} else {
			return ResultData.error(ErrorCode.CARD_MAN_COMPARE_NOT_PASS.CODE,
					ErrorCode.CARD_MAN_COMPARE_NOT_PASS.MSG);
		}

	}
}
