/*
 * Serves the app's /app/combo endpoints for package lists, number selection and orders, ID-to-face
 * checks, SIM card writing, account notices, paperless print content, liveness detection and app
 * updates. Channel calls fill an XML template by slash paths with XMLUtil.setNodesText, MD5-sign
 * it with the *DQ agent values, POST it to channelServiceUrl via OkHttp, save a SysLogEntity and
 * treat error_code "0" as success. ESB, write-card and LTE-card calls use SOAP stubs and are
 * logged the same way. Twelve endpoints return canned data first when isUseDummyData is set, and
 * multi-step endpoints carry a flag so a failed step skips the later remote calls.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.DateUtils;
import com.fenlavik.devicemanagement.common.utils.ErrorCode;
import com.fenlavik.devicemanagement.common.utils.IPUtils;
import com.fenlavik.devicemanagement.common.utils.LiveDetctionConfig;
import com.fenlavik.devicemanagement.common.utils.MD5Util;
import com.fenlavik.devicemanagement.common.utils.MD5Utils;
import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.utils.XMLUtil;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.bus.annotation.AppAuthIgnore;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_CMS_FILE_UPLOAD_001.ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSServiceLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_CMS_FILE_UPLOAD_001.ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACESAVE_001.ESBServiceSoapBindingQSService1Locator;
import com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACESAVE_001.ESBServiceSoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.LTECard.LTECardHttpBindingStub;
import com.fenlavik.devicemanagement.modules.bus.axis.LTECard.LTECardLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.util.HttpUtils;
import com.fenlavik.devicemanagement.modules.bus.axis.util.ReadXmlConfigFile;
import com.fenlavik.devicemanagement.modules.bus.axis.writeCardService.WriteCardServiceServiceLocator;
import com.fenlavik.devicemanagement.modules.bus.axis.writeCardService.WriteCardServiceSoapBindingStub;
import com.fenlavik.devicemanagement.modules.bus.entity.BusComboEntity;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDeviceEntity;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDictGroupsEntity;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusChannelService;
import com.fenlavik.devicemanagement.modules.bus.service.BusComboService;
import com.fenlavik.devicemanagement.modules.bus.service.BusDeviceService;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictGroupsService;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;
import com.fenlavik.devicemanagement.modules.sys.entity.SysLogEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysLogService;
import com.qcloud.image.ImageClient;
import com.qcloud.image.request.FaceLiveDetectPictureRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 套餐管理
 */
@RestController
@RequestMapping("/app/combo")
public class APPComboController {

    /**
     * Supplies the package rows and their count for comboList, and single packages for
     * comboDetail.
     */
    @Autowired
    private BusComboService busComboService;

    /**
     * Resolves a deviceNo to its record; the record's location code becomes the city or region
     * code sent to remote services, and compareVersion writes the reported app version back
     * through update.
     */
    @Autowired
    private BusDeviceService busDeviceService;

    @Autowired
    private BusChannelService busChannelService;

    /**
     * Looks up the app user by username; the profile's opNo and opOrgNo are the operator and
     * organisation ids placed in ESB, order-sync and write-card requests, and its card id is
     * compared in CheckLoginByCardNo.
     */
    @Autowired
    private BusUserProfileService busUserProfileService;

    /**
     * Persists a SysLogEntity for each remote call, holding the request XML or URL, the response,
     * the elapsed milliseconds and the client IP.
     */
    @Autowired
    private SysLogService sysLogService;

    /**
     * Key-value lookups whose getGroupName carries the setting: the liveness switch, the proxy
     * address, and the app version, notes and file path for each device type.
     */
    @Autowired
    private BusDictGroupsService busDictGroupsService;

    /**
     * Base URL for the image upload in cardPersonVerify; the text 'fileId=...&token=...' is
     * appended with no separator, so the configured value has to end where a query parameter may
     * begin, for example with '?'.
     */
    @Value("${cmsUploadUrl}")
    private String cmsUploadUrl;

    /**
     * Single endpoint for the channel XML requests: number query, number state, order sync, order
     * query, status update, account notice, activation retry and signing notice all POST here.
     */
    @Value("${channelServiceUrl}")
    private String channelServiceUrl;

    /**
     * Package id sent by phoneList when the caller passes none or an empty string.
     */
    @Value("${yingxiaobaoid}")
    private String yingxiaobaoid;

    /**
     * When true, twelve endpoints return fixed sample data before checking any input or calling a
     * remote service.
     */
    @Value("${isUseDummyData}")
    private boolean isUseDummyData;

    /**
     * agent_noDQ and agent_dep_noDQ go both into the request head and, as name-value pairs, at the
     * start of every signature string.
     */
    @Value("${agent_noDQ}")
    private String agent_noDQ;

    @Value("${agent_dep_noDQ}")
    private String agent_dep_noDQ;

    /**
     * Sent as head/username and also signed as the username pair.
     */
    @Value("${usernameDQ}")
    private String usernameDQ;

    /**
     * Signed as the userpass pair in every signature but not written into any request node.
     */
    @Value("${userpassDQ}")
    private String userpassDQ;

    /**
     * Appended last to each signature string before hashing; it is not written into the request
     * XML itself.
     */
    @Value("${privateKeyDQ}")
    private String privateKeyDQ;

    /**
     * Channel code sent as channelcode by the order sync in phoneVrify and by selectOrder, and
     * included in their signatures.
     */
    @Value("${channelNoDQ}")
    private String channelNoDQ;

    /**
     * Threshold added under data.thresholdValue of a real liveness result; the canned results
     * carry the literal "87" instead.
     */
    @Value("${thresholdValue}")
    private String thresholdValue;

    /**
     * Base directory for uploaded app log files, which land in its log subfolder.
     */
    @Value("${uploadpath}")
    private String savePath;

    /**
     * ESB system operator id and password placed in PUB_INFO of every ESB request; each ESB
     * request text is passed through maskSysPassword before it is logged, so the password does not
     * reach the log table.
     */
    @Value("${ESB_SysOpId}")
    private String ESB_SysOpId;

    @Value("${ESB_SysOpPassword}")
    private String ESB_SysOpPassword;

    /**
     * Content type attached to each XML body POSTed to channelServiceUrl; its charset part makes
     * OkHttp encode the body as UTF-8.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * 写入日志前隐藏 ESB 报文中的系统密码
     */
    private static String maskSysPassword(String xml) {
        // A null payload is returned unchanged, so null input does not throw.
        if (xml == null) {
            return null;
        }
        // The pattern matches each SYS_PASSWORD element with no markup inside and replaces its
        // text, e.g. '<SYS_PASSWORD>abc</SYS_PASSWORD>' becomes
        // '<SYS_PASSWORD>******</SYS_PASSWORD>'; an empty element is masked too because [^<]* also
        // matches nothing.
        return xml.replaceAll("<SYS_PASSWORD>[^<]*</SYS_PASSWORD>", "<SYS_PASSWORD>******</SYS_PASSWORD>");
    }

    /**
     * 套餐列表
     */
    @PostMapping("comboList")
    public ResultData comboList(String username, String password, String deviceNo, String page, String pageSize, HttpServletRequest request) {
        // Checks run in order, so when several fields are blank the first one decides the error
        // code; deviceNo is not checked here and goes straight to the device lookup.
        if (StringUtils.isBlank(username)) {
            return ResultData.error(ErrorCode.USERNAME_IS_NOT_NULL.CODE, ErrorCode.USERNAME_IS_NOT_NULL.MSG);
        }
        if (StringUtils.isBlank(password)) {
            return ResultData.error(ErrorCode.PASSWORD_IS_NOT_NULL.CODE, ErrorCode.PASSWORD_IS_NOT_NULL.MSG);
        }
        if (StringUtils.isBlank(page)) {
            return ResultData.error(ErrorCode.PAGE_IS_NOT_NULL.CODE, ErrorCode.PAGE_IS_NOT_NULL.MSG);
        }
        // A blank pageSize falls back to 6 rows per page, while a blank page is rejected above.
        if (StringUtils.isBlank(pageSize)) {
            pageSize = "6";
        }

        String host = request.getScheme() + "://" + request.getServerName()
                + ":" + request.getServerPort();

        // The package list is limited to the device's location, so an unknown deviceNo ends the
        // request with DEVICENO_IS_NOT_EXIST before any package query.
        BusDeviceEntity deviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        if (deviceEntity == null) {
            return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        }

        // page and limit drive paging, and locationCode carries the device's location into the
        // queries; the same map feeds both the list and the count.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("locationCode", deviceEntity.getLocationCode());
        //查询列表数据
        Query query = new Query(params);
        // The same Query object drives the row query and the total count, so both see the same
        // page, limit and location values.
        List<BusComboEntity> busComboList = busComboService.queryList(query);
        //查询列表数据的数量
        int total = busComboService.queryTotal(query);
        for (BusComboEntity busComboEntity : busComboList) {
            busComboEntity.setImageUrl(host + busComboEntity.getImageUrl());
        }
        // PageUtils gets the limit and page as parsed by Query rather than the raw strings from
        // the request.
        PageUtils pageUtil = new PageUtils(busComboList, total, query.getLimit(), query.getPage());
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapre = new HashMap<>();
        // Paging numbers are sent as strings, and the rows sit under page.list in the response
        // data.
        mapre.put("totalCount", String.valueOf(pageUtil.getTotalCount()));
        mapre.put("currPage", String.valueOf(pageUtil.getCurrPage()));
        mapre.put("pageSize", String.valueOf(pageUtil.getPageSize()));
        mapre.put("totalPage", String.valueOf(pageUtil.getTotalPage()));
        mapre.put("list", pageUtil.getList());
        map.put("page", mapre);
        return ResultData.okData("200", "套餐列表查询成功", map);
    }

    /**
     * 套餐详情
     */
    @PostMapping("comboDetail")
    public ResultData comboDetail(@RequestBody Map<String, Object> mapParam) {
        // Reads fields from the JSON body; toString lets a numeric comboId such as 12 arrive as
        // "12", just like a string one.
        String username = mapParam.get("username") == null ? null : mapParam.get("username").toString();
        String password = mapParam.get("password") == null ? null : mapParam.get("password").toString();
        String comboId = mapParam.get("comboId") == null ? null : mapParam.get("comboId").toString();

        if (StringUtils.isBlank(username)) {
            return ResultData.error(ErrorCode.USERNAME_IS_NOT_NULL.CODE, ErrorCode.USERNAME_IS_NOT_NULL.MSG);
        }
        if (StringUtils.isBlank(password)) {
            return ResultData.error(ErrorCode.PASSWORD_IS_NOT_NULL.CODE, ErrorCode.PASSWORD_IS_NOT_NULL.MSG);
        }
        // comboId is only checked for presence here; a non-numeric value makes Long.valueOf below
        // throw NumberFormatException.
        if (StringUtils.isBlank(comboId)) {
            return ResultData.error(ErrorCode.PRARM_IS_NOT_NULL.CODE, ErrorCode.PRARM_IS_NOT_NULL.MSG);
        }

        BusComboEntity busComboEntity = busComboService.queryObject(Long.valueOf(comboId));

        Map<String, Object> map = new HashMap<>();
        // Whatever queryObject returns is placed in the response under the key 'conmboDetail',
        // spelled exactly so.
        map.put("conmboDetail", busComboEntity);
        return ResultData.okData("200", "套餐详情查询成功", map);
    }

    /**
     * 查询城市代码
     */
    @PostMapping("selectCityCode")
    public ResultData selectCityCode(String username, String password, String deviceNo) {
        // Each required field goes to Assert.isBlank with its error code and message before the
        // device is looked up.
        Assert.isBlank(username, ErrorCode.USERNAME_IS_NOT_NULL.CODE, ErrorCode.USERNAME_IS_NOT_NULL.MSG);
        Assert.isBlank(password, ErrorCode.PASSWORD_IS_NOT_NULL.CODE, ErrorCode.PASSWORD_IS_NOT_NULL.MSG);
        Assert.isBlank(deviceNo, ErrorCode.DEVICENO_IS_NOT_NULL.CODE, ErrorCode.DEVICENO_IS_NOT_NULL.MSG);

        BusDeviceEntity busDeviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        if (busDeviceEntity == null) {
            return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        }

        // The city code returned is the device's location code, the same value other endpoints
        // send as citycode or regionId.
        String cityCode = busDeviceEntity.getLocationCode();

        Map<String, Object> map = new HashMap<>();
        map.put("deviceNo", deviceNo);
        map.put("cityCode", cityCode);
        return ResultData.okData("200","城市代码查询成功",map);
    }

    /**
     * 号码列表
     */
    @PostMapping("phoneList")
    public ResultData phoneList(String username, String password, String deviceNo, String packageId, HttpServletRequest req) {
        // Sample mode returns three fixed numbers in a head/body shape, before any input is
        // validated.
        if (isUseDummyData) {
            String temp = "{\n" +
                    "      \"head\": {\n" +
                    "        \"error_code\": \"0\",\n" +
                    "        \"error_msg\": \"成功\",\n" +
                    "        \"error_hint\": \"成功\",\n" +
                    "        \"req_trans_no\": \"fdd7368ef62b447f8fd7c56e1c7a5885\",\n" +
                    "        \"resp_trans_no\": \"e99b825ccb144b42b1e4acad85f74239\"\n" +
                    "      },\n" +
                    "      \"body\": {\n" +
                    "        \"numlist\": [\n" +
                    "          {\n" +
                    "            \"contracttel\": \"13800000001\",\n" +
                    "            \"price\": \"0\",\n" +
                    "            \"basefeed\": \"0\",\n" +
                    "            \"inlen\": \"0\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"contracttel\": \"13800000002\",\n" +
                    "            \"price\": \"0\",\n" +
                    "            \"basefeed\": \"0\",\n" +
                    "            \"inlen\": \"0\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"contracttel\": \"13800000003\",\n" +
                    "            \"price\": \"0\",\n" +
                    "            \"basefeed\": \"0\",\n" +
                    "            \"inlen\": \"0\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "    }";
            // The sample text is parsed into a JSONObject so phoneContent holds an object, like
            // the XMLSerializer result on the real path.
            JSONObject jsonObject = JSONObject.fromObject(temp);
            Map<String, Object> map = new HashMap<>();
            map.put("phoneContent", jsonObject);

            return ResultData.okData("200", "号码列表查询成功", map);
        }
        // In real mode the required fields are checked only after the sample branch, so sample
        // mode accepts any input.
        Assert.isBlank(username, ErrorCode.USERNAME_IS_NOT_NULL.CODE, ErrorCode.USERNAME_IS_NOT_NULL.MSG);
        Assert.isBlank(password, ErrorCode.PASSWORD_IS_NOT_NULL.CODE, ErrorCode.PASSWORD_IS_NOT_NULL.MSG);
        Assert.isBlank(deviceNo, ErrorCode.DEVICENO_IS_NOT_NULL.CODE, ErrorCode.DEVICENO_IS_NOT_NULL.MSG);

        // A null or empty packageId falls back to the configured yingxiaobaoid; a whitespace-only
        // value is not equal to "" and is sent as given.
        if (packageId == null || packageId.equals("")) {
            packageId = yingxiaobaoid;
        }
        BusDeviceEntity busDeviceEntity;
        // The device's location code becomes the citycode body node and part of the signature.
        busDeviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        if (busDeviceEntity == null) {
            return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        }
        String cityCode = busDeviceEntity.getLocationCode();

        // Loads the request skeleton; setNodesText below writes each value into the node named by
        // its path.
        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMNumQuery.xml");

        // req_time is the current epoch time in milliseconds and req_time_limit lies 100000 ms,
        // i.e. 100 seconds, later; e.g. a req_time of 5000 gives a limit of 105000.
        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        // A random UUID with its dashes removed gives a 32-character hex transaction number, new
        // for each request.
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        // The signature input joins each head name with its value without separators, then the
        // word body, the body nodes as literal XML and finally privateKeyDQ, e.g.
        // 'agent_noA...req_trans_noTbody<packageid>P</packageid><citycode>C</citycode>' followed
        // by the key; changing any order, tag or value changes the MD5.
        StringBuilder signature = new StringBuilder();
        signature.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<packageid>").append(packageId).append("</packageid>")
                .append("<citycode>").append(cityCode).append("</citycode>")
                .append(privateKeyDQ);
        // MD5Util.MD5 hashes the assembled string; the digest goes into request/head/signature.
        String sign = MD5Util.MD5(signature.toString());

        // Keys are slash-separated paths from the root element to the node whose text is set, e.g.
        // 'request/body/citycode'.
        Map mapParam = new HashMap();
        mapParam.put("request/head/agent_no", agent_noDQ);
        mapParam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapParam.put("request/head/username", usernameDQ);
        mapParam.put("request/head/signature", sign);
        mapParam.put("request/head/req_time", req_time);
        mapParam.put("request/head/req_time_limit", req_time_limit);
        mapParam.put("request/head/req_trans_no", req_trans_no);
        // intf_no picks the channel operation; each channel endpoint in this class sends its own
        // code to the same URL.
        mapParam.put("request/head/intf_no", "ATOP_QUERY_NUMBER_800001");

        // packageid and citycode here must equal the values signed above, or the digest no longer
        // covers what is sent.
        mapParam.put("request/body/packageid", packageId);
        mapParam.put("request/body/citycode", cityCode);

        String xml = XMLUtil.setNodesText(strxml, mapParam);

        // The start time is taken before the HTTP request and client are built, so the logged time
        // includes that setup as well as the call.
        long times = 0;
        Long startTime = new Date().getTime();


        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        // A new client is built per call with 300-second connect, read and write timeouts, so a
        // stalled service can hold this request thread for minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        // try-with-resources closes the response; a non-2xx status is turned into an IOException
        // so it follows the same path as a network error: printed, with rexml left null.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Elapsed milliseconds are computed after the call whether it succeeded or not.
        Long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        // The log row is saved before the result is checked, so failed calls are recorded too,
        // with a null response.
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("手机号码查询");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.phoneList()");
        // The request XML is logged as sent; the values set here include the signature but neither
        // userpassDQ nor privateKeyDQ.
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);

        XMLSerializer xmlSerializer = new XMLSerializer();
        JSON reData = null;
        if (rexml != null) {
            // error_code "0" means success; the whole response XML is then converted to JSON by
            // XMLSerializer and returned under phoneContent.
            if (XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0")) {
                reData = xmlSerializer.read(rexml);
                Map<String, Object> map = new HashMap<>();
                map.put("phoneContent", reData);
                return ResultData.okData("200", "号码列表查询成功", map);
            }
            // A non-zero error_code is reported with the service's error_msg appended to the
            // message.
            return ResultData.error("500", "号码列表查询失败！返回信息：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));
        } else {
            // Reached when no response body was read, e.g. after a timeout or a non-2xx status.
            return ResultData.error("500", "号码列表查询失败！");
        }
    }

    /**
     * 号码确认
     */
    @PostMapping("phoneVrify")
    public ResultData phoneVrify(String username, String password, String phone, String comboNo, String deviceNo, String cardNo, String realName, String payNumber, HttpServletRequest req) {
        // Sample mode answers with a fixed order number before any check or remote call.
        if (isUseDummyData) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderNo", "YYD20171226000002");
            return ResultData.okData("200", "号码确认，订单生成成功", map);
        }
        // From here on Assert.isBlank is called with a message only, no error code; each of the
        // eight request fields, payNumber included, goes through it.
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(phone, "预约号码不能为空！");
        Assert.isBlank(comboNo, "套餐编号不能为空！");
        Assert.isBlank(deviceNo, "设备编号不能为空！");
        Assert.isBlank(cardNo, "身份证号不能为空！");
        Assert.isBlank(realName, "身份证姓名不能为空！");
        Assert.isBlank(payNumber, "支付金额不能为空！");

        // flag gates the order step; the number-state failure path below returns directly instead.
        boolean flag = true;
        // The operator's opNo and opOrgNo are sent as opid and orgid in the order sync, so an
        // unknown user stops the flow before any remote call.
        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        if (busUserProfileEntity == null) {
            return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
        }
        String opNo = busUserProfileEntity.getOpNo();
        String opOrgNo = busUserProfileEntity.getOpOrgNo();

        // Step one asks the channel about the chosen number's state; the order is synchronised
        // only after that succeeds.
        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMNumState.xml");

        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        // The state query gets its own time window and transaction number, and the order sync
        // below generates fresh ones.
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        // Only bill_id is signed and sent in this body, together with the same head fields as the
        // other channel calls.
        StringBuilder signature = new StringBuilder();
        signature.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<bill_id>").append(phone).append("</bill_id>")
                .append(privateKeyDQ);
        String sign = MD5Util.MD5(signature.toString());

        Map mapParam = new HashMap();
        mapParam.put("request/head/agent_no", agent_noDQ);
        mapParam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapParam.put("request/head/username", usernameDQ);
        mapParam.put("request/head/signature", sign);
        mapParam.put("request/head/req_time", req_time);
        mapParam.put("request/head/req_time_limit", req_time_limit);
        mapParam.put("request/head/req_trans_no", req_trans_no);
        mapParam.put("request/head/intf_no", "ATOP_QUERY_NUMBER_STATE_800002");

        mapParam.put("request/body/bill_id", phone);

        String xml = XMLUtil.setNodesText(strxml, mapParam);

        long times = 0;
        Long startTime = new Date().getTime();

        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        // Same HTTP exchange as phoneList: failures are printed and leave rexml null, which the
        // checks below turn into an error.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("号码状态查询");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.phoneVrify()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);

        if (rexml != null) {
            if (XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0")) {
                // numstate must be exactly "1"; any other value returns an error before the device
                // lookup or order sync, and no order is created.
                if (!XMLUtil.getSingleNodeText(rexml, "response/body/numstate").equals("1")) {
                    flag = false;
                    return ResultData.error("号码状态不可用");
                }
                String orderNo = null;
                if (flag) {
                    // The device is looked up only after the state query has already run and been
                    // logged, so an unknown deviceNo still costs one remote call.
                    BusDeviceEntity busDeviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
                    if (busDeviceEntity == null) {
                        return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
                    }
                    String cityCode = busDeviceEntity.getLocationCode();

                    // Step two creates the order; its head uses a fresh timestamp and transaction
                    // number rather than those from the state query.
                    String strxmlOrder = ReadXmlConfigFile.readFormXml("TShopserviceZYZXOrderSyn.xml");

                    String req_time_Syn = String.valueOf(new Date().getTime());
                    String req_time_limit_Syn = String.valueOf(new Date().getTime() + 100000);
                    String req_trans_no_Syn = UUID.randomUUID().toString().replace("-", "");
                    StringBuilder signatureSyn = new StringBuilder();
                    // The signed body lists the same fifteen values as the body entries below,
                    // including the constants teltype 35 and paystate 01 and a fixed delivery
                    // province, city and region; the phone appears twice, as bill_id and
                    // cellphone.
                    signatureSyn.append("agent_no").append(agent_noDQ)
                            .append("agent_dep_no").append(agent_dep_noDQ)
                            .append("username").append(usernameDQ)
                            .append("userpass").append(userpassDQ)
                            .append("req_time").append(req_time_Syn)
                            .append("req_trans_no").append(req_trans_no_Syn)
                            .append("body")
                            .append("<channelcode>").append(channelNoDQ).append("</channelcode>")
                            .append("<teltype>").append("35").append("</teltype>")
                            .append("<opid>").append(opNo).append("</opid>")
                            .append("<orgid>").append(opOrgNo).append("</orgid>")
                            .append("<bill_id>").append(phone).append("</bill_id>")
                            .append("<taocanid>").append(comboNo).append("</taocanid>")
                            .append("<citycode>").append(cityCode).append("</citycode>")
                            .append("<username>").append(realName).append("</username>")
                            .append("<card_code>").append(cardNo).append("</card_code>")
                            .append("<cellphone>").append(phone).append("</cellphone>")
                            .append("<delivery_province>").append("浙江省").append("</delivery_province>")
                            .append("<delivery_city>").append("杭州市").append("</delivery_city>")
                            .append("<delivery_region>").append("西湖区").append("</delivery_region>")
                            .append("<totalprice>").append(payNumber).append("</totalprice>")
                            .append("<paystate>").append("01").append("</paystate>")
                            .append(privateKeyDQ);
                    String signSyn = MD5Util.MD5(signatureSyn.toString());

                    Map mapParamSyn = new HashMap();
                    mapParamSyn.put("request/head/agent_no", agent_noDQ);
                    mapParamSyn.put("request/head/agent_dep_no", agent_dep_noDQ);
                    mapParamSyn.put("request/head/username", usernameDQ);
                    mapParamSyn.put("request/head/signature", signSyn);
                    mapParamSyn.put("request/head/req_time", req_time_Syn);
                    mapParamSyn.put("request/head/req_time_limit", req_time_limit_Syn);
                    mapParamSyn.put("request/head/req_trans_no", req_trans_no_Syn);
                    mapParamSyn.put("request/head/intf_no", "ATOP_ORDERS_SYNCHRONIZATION_800004");

                    // These body values must equal the signed fragment above; realName is sent as
                    // username, comboNo as taocanid and payNumber as totalprice.
                    mapParamSyn.put("request/body/channelcode", channelNoDQ);
                    mapParamSyn.put("request/body/teltype", "35");
                    mapParamSyn.put("request/body/opid", opNo);
                    mapParamSyn.put("request/body/orgid", opOrgNo);
                    mapParamSyn.put("request/body/bill_id", phone);
                    mapParamSyn.put("request/body/taocanid", comboNo);
                    mapParamSyn.put("request/body/citycode", cityCode);
                    mapParamSyn.put("request/body/username", realName);
                    mapParamSyn.put("request/body/card_code", cardNo);
                    mapParamSyn.put("request/body/cellphone", phone);
                    mapParamSyn.put("request/body/delivery_province", "浙江省");
                    mapParamSyn.put("request/body/delivery_city", "杭州市");
                    mapParamSyn.put("request/body/delivery_region", "西湖区");
                    mapParamSyn.put("request/body/totalprice", payNumber);
                    mapParamSyn.put("request/body/paystate", "01");

                    String xmlOrder = XMLUtil.setNodesText(strxmlOrder, mapParamSyn);

                    long timesOrder = 0;
                    Long startTimeOrder = new Date().getTime();

                    String rexmlOrder = null;
                    Request requestOrder = new Request.Builder()
                            .url(channelServiceUrl)
                            .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xmlOrder))
                            .build();

                    OkHttpClient clientOrder = new OkHttpClient.Builder()
                            .connectTimeout(300, TimeUnit.SECONDS)
                            .readTimeout(300, TimeUnit.SECONDS)
                            .writeTimeout(300, TimeUnit.SECONDS)
                            .build();

                    try (Response response = clientOrder.newCall(requestOrder).execute()) {
                        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                        rexmlOrder = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Long endTimeOrder = new Date().getTime();
                    timesOrder = endTimeOrder - startTimeOrder;

                    //保存日志到数据库表
                    SysLogEntity sysLogEntitySyn = new SysLogEntity();
                    // This second log row uses the same method name as the state query log and is
                    // told apart by its operation text.
                    sysLogEntitySyn.setUsername(username);
                    sysLogEntitySyn.setOperation("订单同步");
                    sysLogEntitySyn.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.phoneVrify()");
                    sysLogEntitySyn.setParams(xmlOrder);
                    sysLogEntitySyn.setTime(timesOrder);
                    sysLogEntitySyn.setIp(IPUtils.getIpAddr(req));
                    sysLogEntitySyn.setCreateDate(new Date());
                    sysLogEntitySyn.setReturns(rexmlOrder);

                    sysLogService.save(sysLogEntitySyn);

                    // On error_code "0" the order number comes from response/body/order_no;
                    // otherwise the service's error_msg is returned.
                    if (rexmlOrder != null && XMLUtil.getSingleNodeText(rexmlOrder, "response/head/error_code").equals("0")) {
                        orderNo = XMLUtil.getSingleNodeText(rexmlOrder, "response/body/order_no");
                    } else {
                        return ResultData.error("500", "订单同步失败！原因：" + XMLUtil.getSingleNodeText(rexmlOrder, "response/head/error_msg"));
                    }

                } else {
                    flag = false;
                }
                // Reached with flag still true after a successful sync, returning the new order
                // number.
                if (flag) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("orderNo", orderNo);
                    return ResultData.okData("200", "号码确认，订单生成成功", map);
                } else {
                    return ResultData.error("订单同步失败");
                }
            }
            // A non-zero error_code from the state query lands here with the service's message.
            return ResultData.error("500", "号码状态查询失败！原因：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));
        } else {
            // No state response at all was read, so neither the device lookup nor the order sync
            // ran.
            return ResultData.error("500", "号码状态查询失败！");
        }
    }

    /**
     * 订单信息查询
     */
    @PostMapping("selectOrder")
    public ResultData selectOrder(String username, String password, String cardNo, String realName, String selectType, HttpServletRequest req) {
        // Sample mode returns an order list whose eleven fields are all empty arrays.
        if (isUseDummyData) {
            String temp = "{\"head\":{\"error_code\":\"0\",\"error_msg\":\"成功\",\"error_hint\":\"成功\",\"req_trans_no\":\"5ddd22924b1a4ffbb2a3c5004d1cb8df\",\"resp_trans_no\":\"9aea9cce2ae84c27adabe1872eb037a0\"},\"body\":{\"contractlist\":{\"contractinfo\":{\"orderno\":[],\"contracttel\":[],\"taocanid\":[],\"cellphone\":[],\"paystate\":[],\"ceatetime\":[],\"price\":[],\"constate\":[],\"simno\":[],\"activestate\":[],\"signsate\":[]}}}}";
            JSONObject jsonObject = JSONObject.fromObject(temp);
            Map<String, Object> map = new HashMap<>();
            map.put("orderContent", jsonObject);
            return ResultData.okData("200", "号码确认，订单信息查询成功", map);
        }
        boolean flag = true;
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(cardNo, "身份证号不能为空！");
        Assert.isBlank(realName, "身份证姓名不能为空！");
        // selectType is sent unchanged as querytype and signed with the other body nodes.
        Assert.isBlank(selectType, "查询类型不能为空！");

        // The user must exist before the order query is sent.
        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        if (busUserProfileEntity == null) {
            return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
        }
        String opNo = busUserProfileEntity.getOpNo();
        String opOrgNo = busUserProfileEntity.getOpOrgNo();

        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMOrderQuery.xml");

        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        StringBuilder signatureSyn = new StringBuilder();
        // The signed body has card_code, username, channelcode and querytype in that order;
        // realName is sent as username.
        signatureSyn.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<card_code>").append(cardNo).append("</card_code>")
                .append("<username>").append(realName).append("</username>")
                .append("<channelcode>").append(channelNoDQ).append("</channelcode>")
                .append("<querytype>").append(selectType).append("</querytype>")
                .append(privateKeyDQ);
        String signSyn = MD5Util.MD5(signatureSyn.toString());

        Map mapparam = new HashMap();
        mapparam.put("request/head/agent_no", agent_noDQ);
        mapparam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapparam.put("request/head/username", usernameDQ);
        mapparam.put("request/head/signature", signSyn);
        mapparam.put("request/head/req_time", req_time);
        mapparam.put("request/head/req_time_limit", req_time_limit);
        mapparam.put("request/head/req_trans_no", req_trans_no);
        mapparam.put("request/head/intf_no", "ATOP_QUERY_ORDER_INFO_800003");

        mapparam.put("request/body/card_code", cardNo);
        mapparam.put("request/body/username", realName);
        mapparam.put("request/body/channelcode", channelNoDQ);
        mapparam.put("request/body/querytype", selectType);
        String xml = XMLUtil.setNodesText(strxml, mapparam);

        long times = 0;
        long startTime = new Date().getTime();

        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("订单信息查询");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.selectOrder()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);
        XMLSerializer serializer = new XMLSerializer();

        JSON json = null;

        // Data is returned only for a response with error_code "0", converted to JSON under
        // orderContent.
        if (rexml != null) {
            if (XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0")) {
                json = serializer.read(rexml);
                Map<String, Object> map = new HashMap<>();
                map.put("orderContent", json);
                return ResultData.okData("200", "号码确认，订单信息查询成功", map);
            }
        }
        // Reached both for a non-zero error_code and when no response was read.
        return ResultData.error("500", "订单信息查询失败！原因：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));

    }

    /**
     * 人证比对
     */
    @PostMapping(value = "cardPersonVerify")
    public ResultData cardPersonVerify(String username, String password, String cardNo, String realName, String cardMsg, MultipartFile cardFaceImage, HttpServletRequest req) {

        // Sample mode returns a fixed authNo and pass time without storing the upload.
        if (isUseDummyData) {
            Map map = new HashMap();
            map.put("authNo", "71000000201638");
            map.put("authPassTime", "2018/07/09 15:14:00");
            return ResultData.okData("200", "人证比对通过", map);
        }

        // Copies the uploaded image to a local file first; any exception here, including one from
        // a null cardFaceImage, is printed and ignored so the checks below still run.
        try {

            // yyyyMMddHHmmss stamps the file name to the second, so two uploads for the same
            // person in the same second share one path and the later one overwrites the earlier.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());
            // 去掉路径分隔符，避免写到上传目录之外
            String safeName = (realName + "_" + cardNo).replaceAll("[\\\\/]", "_");
            // E.g. realName 'a/b' with cardNo '1' gives '/app/vendor/upimg/a_b_1_' followed by the
            // 14-digit stamp and '.png'.
            String filePathT = "/app/vendor/upimg/" + safeName + "_" + date + ".png";
            // The loop writes only the len bytes each read returned, so the last partial 2048-byte
            // chunk is not padded; both streams close when the try block ends.
            byte[] bytes = new byte[2048]; // buff用于存放循环读取的临时数据

            try (InputStream inputStream = cardFaceImage.getInputStream();
                 OutputStream outputStream = new FileOutputStream(filePathT)) {
                int len = 0;
                while ((len = inputStream.read(bytes)) != -1) {
                    // 将内存中的数据写入磁盘
                    outputStream.write(bytes, 0, len);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // flag carries success through the four ordered steps below: a false value skips each
        // later step and ends in the generic failure, while SOAP errors throw DDCException
        // instead.
        boolean flag = true;
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(cardNo, "身份证号不能为空！");
        // A null or empty image is rejected here, after the local copy attempt above.
        if (!(cardFaceImage != null && !cardFaceImage.isEmpty())) {
            return ResultData.error(ErrorCode.IMAGE_IS_NOT_NULL.CODE, ErrorCode.IMAGE_IS_NOT_NULL.MSG);
        }

        // opNo and opOrgNo fill OP_ID and OP_ORG_ID of each ESB request in this flow.
        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        if (busUserProfileEntity == null) {
            return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
        }
        String opNo = busUserProfileEntity.getOpNo();
        String opOrgNo = busUserProfileEntity.getOpOrgNo();

        // Step one, FACESAVE, registers the comparison with the certificate name, number and the
        // raw cardMsg, and returns a COMPARE_ID on success; the other BUSI_INFO codes are fixed
        // literals.
        String strxmlFaceSave = ReadXmlConfigFile.readFormXml("ESB_CM_CM_CM_FACESAVE_001.xml");

        Map mapFaceSave = new HashMap();
        mapFaceSave.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
        mapFaceSave.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
        mapFaceSave.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
        mapFaceSave.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/VALI_TYPE", "1");
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/IS_HANDLE_CARD", "0");
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/CERT_TYPE", "1");
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/CERT_NAME", realName);
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/CERT_CODE", cardNo);
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/OP_TYPE", "1");
        mapFaceSave.put("REQ_PARAM/BUSI_INFO/ID_CARD_MSG", cardMsg);

        String xmlFaceSave = XMLUtil.setNodesText(strxmlFaceSave, mapFaceSave);

        long timesFaceSave = 0;
        long startTime = new Date().getTime();

        String rexmlFaceSave = null;

        ESBServiceSoapBindingStub bindingFaceSave;
        // Any SOAP or locator exception aborts the whole request with a DDCException before
        // logging, unlike the HTTP upload step, which only clears flag.
        try {
            bindingFaceSave = (ESBServiceSoapBindingStub) new ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
            rexmlFaceSave = bindingFaceSave.ESB_CM_CM_CM_FACESAVE_001(xmlFaceSave);
        } catch (Exception e) {
            throw new DDCException("申请工单接口调用异常：" + e);
        }
        long endTime = new Date().getTime();
        timesFaceSave = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntityFaceSave = new SysLogEntity();
        sysLogEntityFaceSave.setUsername(username);
        sysLogEntityFaceSave.setOperation("申请人脸认证工单");
        sysLogEntityFaceSave.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.cardPersonVerify()");
        // The request is logged with SYS_PASSWORD masked, while the response is stored as
        // received.
        sysLogEntityFaceSave.setParams(maskSysPassword(xmlFaceSave));
        sysLogEntityFaceSave.setTime(timesFaceSave);
        sysLogEntityFaceSave.setIp(IPUtils.getIpAddr(req));
        sysLogEntityFaceSave.setCreateDate(new Date());
        sysLogEntityFaceSave.setReturns(rexmlFaceSave);
        sysLogService.save(sysLogEntityFaceSave);

        String COMPARE_ID = null;

        // RETURN_RESULT "0" keeps the COMPARE_ID, which the face check sends and which is returned
        // as authNo; any other result or a null response skips steps two to four.
        if (rexmlFaceSave != null && XMLUtil.getSingleNodeText(rexmlFaceSave, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0")) {
            COMPARE_ID = XMLUtil.getSingleNodeText(rexmlFaceSave, "RESP_PARAM/BUSI_INFO/COMPARE_ID");

        } else {
            flag = false;
        }
        String FILE_ID = null;
        String TOKEN = null;

        // The same name, built from Date.toString() and so containing spaces and colons, is used
        // for FILE_PATH under /facial_pic/ and as the name of the uploaded file.
        String fileName = realName + "_" + cardNo + "_" + new Date();
        String filePath = "/facial_pic/" + fileName;
        if (flag) {
            // Step two registers the file path and returns the FILE_ID and TOKEN that the HTTP
            // upload and the face check use.
            String strxmlFileUpload = ReadXmlConfigFile.readFormXml("ESB_BASE_CMS_FILE_UPLOAD_001.xml");
            Map mapFileUpload = new HashMap();
            mapFileUpload.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
            mapFileUpload.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
            mapFileUpload.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
            mapFileUpload.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
            // CATALOG_ID 1030 and BUSI_TYPE facial_pic are repeated as CMS_CATALOG_ID and
            // CMS_BUSI_TYPE in the face check, so they have to change together.
            mapFileUpload.put("REQ_PARAM/BUSI_INFO/CATALOG_ID", "1030");
            mapFileUpload.put("REQ_PARAM/BUSI_INFO/FILE_PATH", filePath);
            mapFileUpload.put("REQ_PARAM/BUSI_INFO/BUSI_TYPE", "facial_pic");
            mapFileUpload.put("REQ_PARAM/BUSI_INFO/BUSI_VALUE", "0");

            String xmlFileUpload = XMLUtil.setNodesText(strxmlFileUpload, mapFileUpload);

            long timesFileUpload = 0;
            long startTimeFileUpload = new Date().getTime();

            String rexmlFileUpload = null;

            ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingStub bindingFileUpload;
            try {
                // The upload stub's call is execute; a failure here also aborts with DDCException
                // before logging.
                bindingFileUpload = (ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingStub) new ESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSServiceLocator().getESB_BASE_CMS_FILE_UPLOAD_001SoapBindingQSPort();
                rexmlFileUpload = bindingFileUpload.execute(xmlFileUpload);
            } catch (Exception e) {
                throw new DDCException("申请上传图片接口：" + e);
            }
            long endTimeFileUpload = new Date().getTime();
            timesFileUpload = endTimeFileUpload - startTimeFileUpload;

            //保存日志到数据库表
            SysLogEntity sysLogEntityFileUpload = new SysLogEntity();
            sysLogEntityFileUpload.setUsername(username);
            sysLogEntityFileUpload.setOperation("申请上传图片");
            sysLogEntityFileUpload.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.cardPersonVerify()");
            sysLogEntityFileUpload.setParams(maskSysPassword(xmlFileUpload));
            sysLogEntityFileUpload.setTime(timesFileUpload);
            sysLogEntityFileUpload.setIp(IPUtils.getIpAddr(req));
            sysLogEntityFileUpload.setCreateDate(new Date());
            sysLogEntityFileUpload.setReturns(rexmlFileUpload);
            sysLogService.save(sysLogEntityFileUpload);

            // FILE_ID and TOKEN are read only when RETURN_RESULT is "0"; otherwise flag is
            // cleared.
            if (rexmlFileUpload != null && XMLUtil.getSingleNodeText(rexmlFileUpload, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0")) {
                FILE_ID = XMLUtil.getSingleNodeText(rexmlFileUpload, "RESP_PARAM/BUSI_INFO/FILE_ID");
                TOKEN = XMLUtil.getSingleNodeText(rexmlFileUpload, "RESP_PARAM/BUSI_INFO/TOKEN");
            } else {
                flag = false;
            }
        }

        // Step three sends the image bytes themselves over HTTP to cmsUploadUrl.
        if (flag) {
            try {
                // E.g. FILE_ID 'F1' and TOKEN 'T1' give cmsUploadUrl followed by
                // 'fileId=F1&token=T1', and this URL is what the log row stores as params.
                String url = cmsUploadUrl + "fileId=" + FILE_ID + "&token=" + TOKEN;
                // The image is Base64-encoded and the ASCII bytes of that text are posted, so 3
                // image bytes travel as 4 characters.
                String fileContent = Base64.getEncoder().encodeToString(cardFaceImage.getBytes());

                long timesUpload = 0;
                long startTimeUpload = new Date().getTime();
                String resHttp = HttpUtils.doPostData(url, fileName, fileContent.getBytes());
                long endTimeUpload = new Date().getTime();
                timesUpload = endTimeUpload - startTimeUpload;

                SysLogEntity sysLogEntityUpload = new SysLogEntity();
                sysLogEntityUpload.setUsername(username);
                sysLogEntityUpload.setOperation("上传图片");
                sysLogEntityUpload.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.cardPersonVerify()");
                sysLogEntityUpload.setParams(url);
                sysLogEntityUpload.setTime(timesUpload);
                sysLogEntityUpload.setIp(IPUtils.getIpAddr(req));
                sysLogEntityUpload.setCreateDate(new Date());
                sysLogEntityUpload.setReturns(resHttp);
                sysLogService.save(sysLogEntityUpload);

                // Success needs success equal to "true" and a non-null fileId in the JSON reply; a
                // parse error or any other exception in this block clears flag instead of
                // aborting.
                JSONObject jo = JSONObject.fromObject(resHttp);
                if (jo.get("success").toString().equals("true") && jo.get("fileId") != null) {
                    flag = true;
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        }

        // Step four checks the photo against the registered comparison, citing the COMPARE_ID from
        // step one and the FILE_ID from step two as CERT_PHOTO_NAME_H.
        if (flag) {
            String strxmlFaceCheck = ReadXmlConfigFile.readFormXml("ESB_CM_CM_CM_FACECHK_001.xml");
            Map mapFaceCheck = new HashMap();
            mapFaceCheck.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
            mapFaceCheck.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
            mapFaceCheck.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
            mapFaceCheck.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
            mapFaceCheck.put("REQ_PARAM/BUSI_INFO/COMPARE_ID", COMPARE_ID);
            mapFaceCheck.put("REQ_PARAM/BUSI_INFO/CERT_PHOTO_NAME_H", FILE_ID);
            mapFaceCheck.put("REQ_PARAM/BUSI_INFO/CMS_CATALOG_ID", "1030");
            mapFaceCheck.put("REQ_PARAM/BUSI_INFO/CMS_BUSI_TYPE", "facial_pic");

            String xmlFaceCheck = XMLUtil.setNodesText(strxmlFaceCheck, mapFaceCheck);

            long timesFaceCheck = 0;
            long startTimeFaceCheck = new Date().getTime();

            String rexmlFaceCheck = null;

            com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACECHK_001.ESBServiceSoapBindingStub bindingFaceCheck;
            try {
                // The FACECHK stub is named in full because its class names are the same as the
                // imported FACESAVE stub's.
                bindingFaceCheck = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACECHK_001.ESBServiceSoapBindingStub) new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACECHK_001.ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
                rexmlFaceCheck = bindingFaceCheck.ESB_CM_CM_CM_FACECHK_001(xmlFaceCheck);
            } catch (Exception e) {
                throw new DDCException("联网校验接口异常：" + e);
            }
            long endTimeFaceCheck = new Date().getTime();
            timesFaceCheck = endTimeFaceCheck - startTimeFaceCheck;

            //保存日志到数据库表
            SysLogEntity sysLogEntityFaceCheck = new SysLogEntity();
            sysLogEntityFaceCheck.setUsername(username);
            sysLogEntityFaceCheck.setOperation("联网校验");
            sysLogEntityFaceCheck.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.cardPersonVerify()");
            sysLogEntityFaceCheck.setParams(maskSysPassword(xmlFaceCheck));
            sysLogEntityFaceCheck.setTime(timesFaceCheck);
            sysLogEntityFaceCheck.setIp(IPUtils.getIpAddr(req));
            sysLogEntityFaceCheck.setCreateDate(new Date());
            sysLogEntityFaceCheck.setReturns(rexmlFaceCheck);
            sysLogService.save(sysLogEntityFaceCheck);

            // RETURN_RESULT "0" means the call itself worked; the verdict is RESULT_FLAG, where
            // "2000" passes and any other flag returns HUMAN_CARD_COMPARE_FAIL with that flag in
            // the message.
            if (rexmlFaceCheck != null && XMLUtil.getSingleNodeText(rexmlFaceCheck, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0")) {
                String resultFlag = XMLUtil.getSingleNodeText(rexmlFaceCheck, "RESP_PARAM/BUSI_INFO/RESULT_FLAG");
                if (resultFlag.equals("2000")) {
                    flag = true;
                } else {
                    flag = false;
                    return ResultData.error(ErrorCode.HUMAN_CARD_COMPARE_FAIL.CODE, "人证比对失败，错误代码：" + XMLUtil.getSingleNodeText(rexmlFaceCheck, "RESP_PARAM/BUSI_INFO/RESULT_FLAG"));
                }
            } else {
                flag = false;
            }
        }

        // On success authNo is the COMPARE_ID and authPassTime the current time as yyyy/MM/dd
        // HH:mm:ss, the same names noticeOpenAccount takes as parameters.
        if (flag) {
            Map map = new HashMap();
            map.put("authNo", COMPARE_ID);
            map.put("authPassTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            return ResultData.okData("200", "人证比对通过", map);
        } else {
            // Any step that cleared flag ends here with the generic comparison failure.
            return ResultData.error(ErrorCode.HUMAN_CARD_COMPARE_FAIL.CODE, ErrorCode.HUMAN_CARD_COMPARE_FAIL.MSG);
        }
    }

    /**
     * 身份证号与登录用户比对
     */
    @PostMapping("CheckLoginByCardNo")
    public ResultData CheckLoginByCardNo(String username, String password, String cardNo) {
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(cardNo, "身份证号不能为空！");

        // Looks up the profile by username to read the stored card id.
        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        String realIdCard = busUserProfileEntity.getCardId();

        // The submitted number must equal the stored one exactly, so case matters: an id ending in
        // 'x' does not match one ending in 'X', and a null stored id never matches.
        if (cardNo.equals(realIdCard)) {
            return ResultData.okData("200", "身份证比对通过", null);
        } else {
            return ResultData.error(ErrorCode.CARDID_COMPARE_NOT_ACESS.CODE, ErrorCode.CARDID_COMPARE_NOT_ACESS.MSG);
        }
    }

    /**
     * 根据用户名查询用户信息
     */
    @PostMapping("getLoginUserInfo")
    public ResultData getLoginUserInfo(String username, String password) {
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");

        // The profile entity is returned as is under userInfo; no fields are filtered in this
        // method.
        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        Map<String, Object> map = new HashMap<>();
        map.put("userInfo", busUserProfileEntity);

        return ResultData.okData("200", "查询成功", map);
    }

    /**
     * 调用订单状态更新接口
     */
    @PostMapping("updateOrderStatus")
    public ResultData updateOrderStatus(String username, String password, String orderNo, String orderStatus, String operationType, HttpServletRequest req) {
        // Sample mode reports success without contacting the channel service.
        if (isUseDummyData) {
            return ResultData.okData("200", "订单跟新成功", null);
        }
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(orderNo, "订单编号不能为空！");
        Assert.isBlank(orderStatus, "订单状态不能为空！");
        Assert.isBlank(operationType, "操作类型不能为空！");

        // Same signed channel exchange as phoneList, with the TShopserviceATMOrderStateUpdate.xml
        // template and intf_no ATOP_ORDERS_STATUS_UPDATE_800005.
        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMOrderStateUpdate.xml");

        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        StringBuilder signatureSyn = new StringBuilder();
        // Body fragments are signed in the order orderno, status, operation_type, matching the
        // three body nodes set below.
        signatureSyn.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<orderno>").append(orderNo).append("</orderno>")
                .append("<status>").append(orderStatus).append("</status>")
                .append("<operation_type>").append(operationType).append("</operation_type>")
                .append(privateKeyDQ);
        String signSyn = MD5Util.MD5(signatureSyn.toString());

        Map mapparam = new HashMap();
        mapparam.put("request/head/agent_no", agent_noDQ);
        mapparam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapparam.put("request/head/username", usernameDQ);
        mapparam.put("request/head/signature", signSyn);
        mapparam.put("request/head/req_time", req_time);
        mapparam.put("request/head/req_time_limit", req_time_limit);
        mapparam.put("request/head/req_trans_no", req_trans_no);
        mapparam.put("request/head/intf_no", "ATOP_ORDERS_STATUS_UPDATE_800005");

        mapparam.put("request/body/orderno", orderNo);
        mapparam.put("request/body/status", orderStatus);
        mapparam.put("request/body/operation_type", operationType);

        String xml = XMLUtil.setNodesText(strxml, mapparam);

        long times = 0;
        long startTime = new Date().getTime();

        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("更新订单状态");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.updateOrderStatus()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);

        // Success needs a response with error_code "0"; otherwise error_msg is appended to the
        // failure text.
        if (rexml != null && XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0")) {
            return ResultData.okData("200", "订单跟新成功", null);
        } else {
            return ResultData.error("500", "订单跟新失败！原因：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));
        }
    }

    /**
     * 写卡开始-调用写卡接口
     */
    @RequestMapping("/getSimInfo")
    public ResultData getSimInfo(String username, String password, String phone, String cardInfo, String cardSN, String deviceNo, HttpServletRequest req) {
        //获取IMSI数据，调用写卡接口
        if (isUseDummyData) {
            // Sample mode returns fixed card data under the same five keys as the real path:
            // IssueData, cardSN, cardInfo, imsi and iccId.
            Map map = new HashMap();
            map.put("IssueData", "D1819402028381060891683108100005F00B81836008A1018016937FF62121819091212372070003010101700000681106000505B000F2913E454EE69D3DFF7108383EDCD1C764D9912D2C64CA28FB8F1E723A8AB07277511C1998C1509A6D16B18246705FD6CDF971BE17EE3D48B98EA934748219DD12B60935A30256773226017E66FBBABD5F758B4FF0FCC4A38DD459F973548EFC6A");
            map.put("cardSN", "");
            map.put("cardInfo", "080AFFFFFFFFFFFFFFFFFFFF0E0A11140014080091001950");
            map.put("imsi", "460027571002671");
            map.put("iccId", "898600E5111751106769");
            return ResultData.okData("200", "返回成功", map);
        }
        // flag gates the encryption step and the final answer; a SOAP exception in either step
        // throws instead.
        boolean flag = true;
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(phone, "手机号不能为空！");
        // cardSN is not passed to Assert.isBlank; it is sent to getImsi and echoed back as given,
        // possibly null.
        Assert.isBlank(cardInfo, "cardInfo不能为空！");
        Assert.isBlank(deviceNo, "设备编号不能为空！");

        // Operator ids from the profile become operId and orgId of the getImsi request.
        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        if (busUserProfileEntity == null) {
            return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
        }
        String opNo = busUserProfileEntity.getOpNo();
        String opOrgNo = busUserProfileEntity.getOpOrgNo();

        // The device location code is sent as regionId.
        BusDeviceEntity busDeviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        if (busDeviceEntity == null) {
            return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        }
        String cityCode = busDeviceEntity.getLocationCode();

        // Step one fetches IMSI data for the number from the write-card service.
        String strxmlWriteCard = ReadXmlConfigFile.readFormXml("getImsi.xml");

        Map mapparam = new HashMap();
        mapparam.put("recroot/record/operId", opNo);
        mapparam.put("recroot/record/orgId", opOrgNo);
        mapparam.put("recroot/record/regionId", cityCode);
        mapparam.put("recroot/record/simType", "2");
        mapparam.put("recroot/record/cardType", "1");
        mapparam.put("recroot/record/cardSN", cardSN);
        mapparam.put("recroot/record/functionsId", "100001");
        // numberHlr is the first seven characters of the phone, e.g. '13800000001' gives
        // '1380000'; a phone shorter than seven characters throws StringIndexOutOfBoundsException.
        mapparam.put("recroot/record/imsiInfo/numberHlr", phone.substring(0, 7));

        String xml = XMLUtil.setNodesText(strxmlWriteCard, mapparam);

        long times = 0;
        long startTime = new Date().getTime();

        String rexmlWriteCard = null;

        WriteCardServiceSoapBindingStub bindingWriteCardService;
        // A return of anything but "0" clears flag; any exception in this block becomes a
        // DDCException before the log row is written, so failed SOAP calls leave no log row.
        try {
            bindingWriteCardService = (WriteCardServiceSoapBindingStub) new WriteCardServiceServiceLocator().getWriteCardService();
            rexmlWriteCard = bindingWriteCardService.getImsi(xml);
            System.out.println(rexmlWriteCard);
            if (!XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/return").equals("0")) {
                flag = false;
            }
        } catch (Exception e) {
            throw new DDCException("获取手机号匹配的IMSI数据异常，错误信息：" + e);
        }

        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("getImsi获取手机号码匹配的IMSI数据接口");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.getSimInfo()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexmlWriteCard);
        sysLogService.save(sysLogEntity);

        //将10进制转化为16进制
        String seqNo = Integer.toHexString((int) (new Date().getTime() / 1000));
        // seqNo is the epoch time in whole seconds as lower-case hex, right-padded with zeros to
        // ten characters, e.g. 255 seconds gives 'ff' and then 'ff00000000'.
        while (seqNo.length() < 10) {
            seqNo = seqNo + "0";
        }

        //AssemDynData 获取LTEContract实时写卡数据并完成报文组装
        String IssueData = null;
        // Step two runs only if getImsi returned "0"; it sends the card data to the LTE card
        // service for encryption and message assembly.
        if (flag) {
            String strxmlLTECard = ReadXmlConfigFile.readFormXml("EncAssemDynData.xml");

            Map map = new HashMap();
            // SeqNo, the client's CardInfo and ChannelFlag 1 form the outer message; the encrypted
            // part carries the phone as MSISDN.
            map.put("CRM2OPS/AssemDynData/SeqNo", seqNo);
            map.put("CRM2OPS/AssemDynData/CardInfo", cardInfo);
            map.put("CRM2OPS/AssemDynData/ChannelFlag", "1");
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/MSISDN", phone);
            // ICCID, IMSI, SMSP, PIN1, PIN2, PUK1 and PUK2 are copied from the getImsi response,
            // so the issue data describes the card data fetched in step one.
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/ICCID", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/iccId"));
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/IMSI", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/imsi"));
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/SMSP", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/smspNo"));
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/PIN1", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/pin1"));
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/PIN2", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/pin2"));
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/PUK1", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/puk1"));
            map.put("CRM2OPS/AssemDynData/EncAssemDynData/IssueData/PUK2", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/puk2"));

            String xmlLTECard = XMLUtil.setNodesText(strxmlLTECard, map);

            long timesLTECard = 0;
            long startTimeLTECard = new Date().getTime();

            String rexmlLTECard = null;

            LTECardHttpBindingStub bindingLTECardHttp;
            try {
                bindingLTECardHttp = (LTECardHttpBindingStub) new LTECardLocator().getLTECardHttpPort();
                rexmlLTECard = bindingLTECardHttp.encAssemDynData(xmlLTECard);
                // ResultCode "0" yields the IssueData string returned to the app; any other code
                // clears flag.
                if (XMLUtil.getSingleNodeText(rexmlLTECard, "CRM2OPS/EncAssemDynDataRsp/ResultCode").equals("0")) {
                    IssueData = XMLUtil.getSingleNodeText(rexmlLTECard, "CRM2OPS/EncAssemDynDataRsp/IssueData");
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions become a DDCException here too, thrown before this step's log row is
                // saved.
                throw new DDCException("实时写卡数据加密及报文组装异常，错误信息" + e);
            }
            long endTimeLTECard = new Date().getTime();
            timesLTECard = endTimeLTECard - startTimeLTECard;

            //保存日志到数据库表
            SysLogEntity sysLogEntityLTECard = new SysLogEntity();
            sysLogEntityLTECard.setUsername(username);
            sysLogEntityLTECard.setOperation("实时写卡数据加密及报文组装");
            sysLogEntityLTECard.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.getSimInfo()");
            sysLogEntityLTECard.setParams(xmlLTECard);
            sysLogEntityLTECard.setTime(timesLTECard);
            sysLogEntityLTECard.setIp(IPUtils.getIpAddr(req));
            sysLogEntityLTECard.setCreateDate(new Date());
            sysLogEntityLTECard.setReturns(rexmlLTECard);
            sysLogService.save(sysLogEntityLTECard);
        }


        // Success returns IssueData with imsi and iccId re-read from the getImsi response and
        // echoes cardSN and cardInfo, the values setImsiAndWriteCardStatus takes as parameters.
        if (flag) {
            Map map = new HashMap();
            map.put("IssueData", IssueData);
            map.put("cardSN", cardSN);
            map.put("cardInfo", cardInfo);
            map.put("imsi", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/imsi"));
            map.put("iccId", XMLUtil.getSingleNodeText(rexmlWriteCard, "recroot/record/imsiInfo/iccId"));
            return ResultData.okData("200", "返回成功", map);
        } else {
            // Reached when getImsi or the encryption step reported a non-zero code.
            return ResultData.error("获取IMSI失败");
        }
    }

    /**
     * 写卡后结果回传
     */
    @PostMapping("setImsiAndWriteCardStatus")
    public ResultData setImsiAndWriteCardStatus(String username, String password, String deviceNo, String writeFlag, String cardSN, String phone, String imsi, String iccId, String cardInfo, String cardRsp, HttpServletRequest req) {

        // Sample mode reports success without contacting either service.
        if (isUseDummyData) {
            return ResultData.okData("200", "写卡接口回传成功", null);
        }
        boolean flag = true;
        // password and cardSN are not passed to Assert.isBlank; cardSN is forwarded as given.
        Assert.isBlank(username, "用户名不能为空");
        Assert.isBlank(deviceNo, "设备编号不能为空");
        Assert.isBlank(writeFlag, "写卡状态不能为空");
        Assert.isBlank(phone, "预约号码不能为空");
        Assert.isBlank(imsi, "imsi号不能为空");
        Assert.isBlank(iccId, "sim卡号不能为空");
        Assert.isBlank(cardInfo, "CardInfo不能为空");
        Assert.isBlank(cardRsp, "CardRsp不能为空");


        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        if (busUserProfileEntity == null) {
            return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
        }
        String opNo = busUserProfileEntity.getOpNo();
        String opOrgNo = busUserProfileEntity.getOpOrgNo();

        BusDeviceEntity busDeviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        if (busDeviceEntity == null) {
            return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        }
        String cityCode = busDeviceEntity.getLocationCode();

        // Step one reports the write outcome and the IMSI and ICCID used back to the write-card
        // service.
        String strxmlSetImsi = ReadXmlConfigFile.readFormXml("setImsi.xml");

        Map mapSetImsi = new HashMap();
        mapSetImsi.put("recroot/record/operId", opNo);
        mapSetImsi.put("recroot/record/orgId", opOrgNo);
        mapSetImsi.put("recroot/record/regionId", cityCode);
        mapSetImsi.put("recroot/record/writeFlag", writeFlag);
        mapSetImsi.put("recroot/record/cardSN", cardSN);
        // Same seven-character numberHlr prefix as in getSimInfo, with the same exception for
        // shorter numbers.
        mapSetImsi.put("recroot/record/imsiInfo/numberHlr", phone.substring(0, 7));
        mapSetImsi.put("recroot/record/imsiInfo/imsi", imsi);
        mapSetImsi.put("recroot/record/imsiInfo/iccId", iccId);


        String xmlSetImsi = XMLUtil.setNodesText(strxmlSetImsi, mapSetImsi);

        long times = 0;
        long startTime = new Date().getTime();

        String rexmlSetImsi = null;

        WriteCardServiceSoapBindingStub bindingWriteCardService;
        try {
            bindingWriteCardService = (WriteCardServiceSoapBindingStub) new WriteCardServiceServiceLocator().getWriteCardService();
            rexmlSetImsi = bindingWriteCardService.setImsi(xmlSetImsi);
            System.out.println(rexmlSetImsi);
            // Both the record return code and imsiInfo/callbackCode must be "0"; either failing
            // clears flag and skips the LTE status report.
            if (!XMLUtil.getSingleNodeText(rexmlSetImsi, "recroot/record/return").equals("0") ||
                    !XMLUtil.getSingleNodeText(rexmlSetImsi, "recroot/record/imsiInfo/callbackCode").equals("0")) {
                flag = false;
            }
        } catch (Exception e) {
            // Exceptions throw DDCException before the log row is written.
            throw new DDCException("写卡结果回传失败，错误信息：" + e);
        }
        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("setImsi");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.setImsiAndWriteCardStatus()");
        sysLogEntity.setParams(xmlSetImsi);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexmlSetImsi);
        sysLogService.save(sysLogEntity);

        // Same ten-character hex-seconds sequence number as getSimInfo, computed afresh.
        String seqNo = Integer.toHexString((int) (new Date().getTime() / 1000));
        while (seqNo.length() < 10) {
            seqNo = seqNo + "0";
        }

        // Step two passes CardInfo and the card's response CardRsp to the LTE card service.
        if (flag) {
            String strxmlLTECard = ReadXmlConfigFile.readFormXml("WriteCardStatus.xml");
            Map map = new HashMap();
            map.put("CRM2OPS/WriteCardStatus/SeqNo", seqNo);
            map.put("CRM2OPS/WriteCardStatus/CardInfo", cardInfo);
            map.put("CRM2OPS/WriteCardStatus/CardRsp", cardRsp);

            String xmlLTECard = XMLUtil.setNodesText(strxmlLTECard, map);

            long timesLTECard = 0;
            long startTimeLTECard = new Date().getTime();

            String rexmlLTECard = null;

            LTECardHttpBindingStub bindingLTECardHttp;
            try {
                bindingLTECardHttp = (LTECardHttpBindingStub) new LTECardLocator().getLTECardHttpPort();
                rexmlLTECard = bindingLTECardHttp.writeCardStatus(xmlLTECard);

                // Here the log row is written inside the try, right after the call and before the
                // result is checked, so a failing status is still logged.
                long endTimeLTECard = new Date().getTime();
                timesLTECard = endTimeLTECard - startTimeLTECard;

                //保存日志到数据库表
                SysLogEntity sysLogEntityLTECard = new SysLogEntity();
                sysLogEntityLTECard.setUsername(username);
                sysLogEntityLTECard.setOperation("WriteCardStatus");
                sysLogEntityLTECard.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.setImsiAndWriteCardStatus()");
                sysLogEntityLTECard.setParams(xmlLTECard);
                sysLogEntityLTECard.setTime(timesLTECard);
                sysLogEntityLTECard.setIp(IPUtils.getIpAddr(req));
                sysLogEntityLTECard.setCreateDate(new Date());
                sysLogEntityLTECard.setReturns(rexmlLTECard);
                sysLogService.save(sysLogEntityLTECard);

                // A non-zero ResultCode returns the service's ResultMessage directly as the error
                // text.
                if (!XMLUtil.getSingleNodeText(rexmlLTECard, "CRM2OPS/WriteCardStatusRsp/ResultCode").equals("0")) {
                    flag = false;
                    return ResultData.error("500", XMLUtil.getSingleNodeText(rexmlLTECard, "CRM2OPS/WriteCardStatusRsp/ResultMessage"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new DDCException("结果回传失败，错误信息" + e);
            }
        }

        // The generic failure below is reached only when step one cleared flag.
        if (flag) {
            return ResultData.okData("200", "写卡接口回传成功", null);
        } else {
            return ResultData.error("500", "写卡结果回传失败");
        }
    }

    /**
     * 开户成功通知
     */
    @PostMapping("noticeOpenAccount")
    public ResultData noticeOpenAccount(String username, String password, String orderNo, String authNo, String authPassTime
            , String simNo, String cardNo, String realName, String sex, String nation, String birthday, String cardValidDate,
                                        String cardExpDate, String cardAddress, String CardVisaOrg, HttpServletRequest req) {
        // Sample mode reports success without contacting the channel.
        if (isUseDummyData) {
            return ResultData.okData("200", "开户成功", null);
        }
        // Each of the fifteen fields goes through Assert.isBlank; the messages give sex as 0 or 1
        // and the three dates as yyyy-MM-dd, but no format is checked in this method.
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(orderNo, "订单编号不能为空！");
        Assert.isBlank(authNo, "认证流水号不能为空！");
        Assert.isBlank(authPassTime, "认证通过时间不能为空！");
        Assert.isBlank(simNo, "sim卡号不能为空！");
        Assert.isBlank(cardNo, "身份证号不能为空！");
        Assert.isBlank(realName, "身份证姓名不能为空！");
        Assert.isBlank(sex, "性别（0：女1：男）不能为空！");
        Assert.isBlank(nation, "民族不能为空！");
        Assert.isBlank(birthday, "生日（yyyy-MM-dd）不能为空！");
        Assert.isBlank(cardValidDate, "证件生效日期（yyyy-MM-dd）不能为空！");
        Assert.isBlank(cardExpDate, "证件失效日期（yyyy-MM-dd）不能为空！");
        Assert.isBlank(cardAddress, "证件地址不能为空！");
        Assert.isBlank(CardVisaOrg, "证件签证机关不能为空！");

        // Same signed channel exchange as the other channel calls, here with intf_no
        // ATOP_ORDERS_SUCCEED_INFORM_800006.
        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMOpenaccount.xml");
        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        StringBuilder signatureSyn = new StringBuilder();
        // The body is signed over the thirteen nodes set below in the same order; authNo is sent
        // as transactionid, authPassTime as rz_date, simNo as simcardno and realName as custname.
        signatureSyn.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<orderno>").append(orderNo).append("</orderno>")
                .append("<transactionid>").append(authNo).append("</transactionid>")
                .append("<rz_date>").append(authPassTime).append("</rz_date>")
                .append("<simcardno>").append(simNo).append("</simcardno>")
                .append("<custname>").append(realName).append("</custname>")
                .append("<card_code>").append(cardNo).append("</card_code>")
                .append("<gender>").append(sex).append("</gender>")
                .append("<nation>").append(nation).append("</nation>")
                .append("<birthday>").append(birthday).append("</birthday>")
                .append("<certvaliddate>").append(cardValidDate).append("</certvaliddate>")
                .append("<certexpdate>").append(cardExpDate).append("</certexpdate>")
                .append("<custcertaddr>").append(cardAddress).append("</custcertaddr>")
                .append("<issuingauthority>").append(CardVisaOrg).append("</issuingauthority>")
                .append(privateKeyDQ);
        String signSyn = MD5Util.MD5(signatureSyn.toString());

        Map mapparam = new HashMap();
        mapparam.put("request/head/agent_no", agent_noDQ);
        mapparam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapparam.put("request/head/username", usernameDQ);
        mapparam.put("request/head/signature", signSyn);
        mapparam.put("request/head/req_time", req_time);
        mapparam.put("request/head/req_time_limit", req_time_limit);
        mapparam.put("request/head/req_trans_no", req_trans_no);
        mapparam.put("request/head/intf_no", "ATOP_ORDERS_SUCCEED_INFORM_800006");

        mapparam.put("request/body/orderno", orderNo);
        mapparam.put("request/body/transactionid", authNo);
        mapparam.put("request/body/rz_date", authPassTime);
        mapparam.put("request/body/simcardno", simNo);
        mapparam.put("request/body/custname", realName);
        mapparam.put("request/body/card_code", cardNo);
        mapparam.put("request/body/gender", sex);
        mapparam.put("request/body/nation", nation);
        mapparam.put("request/body/birthday", birthday);
        mapparam.put("request/body/certvaliddate", cardValidDate);
        mapparam.put("request/body/certexpdate", cardExpDate);
        mapparam.put("request/body/custcertaddr", cardAddress);
        mapparam.put("request/body/issuingauthority", CardVisaOrg);

        String xml = XMLUtil.setNodesText(strxml, mapparam);

        long times = 0;
        long startTime = new Date().getTime();

        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("开户");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.noticeOpenAccount()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);

        // 返回码 200003 同样视为开户成功
        if (rexml != null && (XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0") || XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("200003"))) {
            // E.g. error_code "200003" takes this branch just like "0" and reports the same
            // success message.
            return ResultData.okData("200", "开户成功", null);
        } else {
            // Any other code, or no response, reports the service's error_msg.
            return ResultData.error("500", "开户失败！原因：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));
        }
    }

    /**
     * 号码激活-重试调用
     */
    @PostMapping("phoneRetryActivate")
    public ResultData phoneRetryActivate(String username, String password, String orderNo, HttpServletRequest req) {
        if (isUseDummyData) {
            return ResultData.okData("200", "号码激活成功", null);
        }
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(orderNo, "订单号不能为空！");

        // Re-sends activation for an order with the TShopserviceATMSign.xml template and intf_no
        // ATOP_NUMBER_ACTIV_RETRY_800008; orderno is the whole body and signed fragment.
        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMSign.xml");

        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        StringBuilder signatureSyn = new StringBuilder();
        signatureSyn.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<orderno>").append(orderNo).append("</orderno>")
                .append(privateKeyDQ);
        String signSyn = MD5Util.MD5(signatureSyn.toString());

        Map mapparam = new HashMap();
        mapparam.put("request/head/agent_no", agent_noDQ);
        mapparam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapparam.put("request/head/username", usernameDQ);
        mapparam.put("request/head/signature", signSyn);
        mapparam.put("request/head/req_time", req_time);
        mapparam.put("request/head/req_time_limit", req_time_limit);
        mapparam.put("request/head/req_trans_no", req_trans_no);
        mapparam.put("request/head/intf_no", "ATOP_NUMBER_ACTIV_RETRY_800008");

        mapparam.put("request/body/orderno", orderNo);

        String xml = XMLUtil.setNodesText(strxml, mapparam);

        long times = 0;
        long startTime = new Date().getTime();

        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("号码重试激活");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.phoneRetryActivate()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);
        // Success needs a response with error_code "0".
        if (rexml != null && XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0")) {
            return ResultData.okData("200", "号码激活成功", null);
        } else {
            return ResultData.error("500", "号码激活失败！原因：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));
        }
    }

    /**
     * 无纸化签名成功通知
     */
    @PostMapping("sealNotify")
    public ResultData sealNotify(String username, String password, String orderNo, HttpServletRequest req) {
        if (isUseDummyData) {
            return ResultData.okData("200", "通知成功", null);
        }
        Assert.isBlank(username, "用户名不能为空！");
        Assert.isBlank(password, "密码不能为空！");
        Assert.isBlank(orderNo, "订单编号不能为空！");

        // Signing notice for an order, with the TShopserviceATMSignPage.xml template and intf_no
        // ATOP_NOPAPER_SIGN_INFORM_800007; orderno is the whole body and signed fragment.
        String strxml = ReadXmlConfigFile.readFormXml("TShopserviceATMSignPage.xml");

        String req_time = String.valueOf(new Date().getTime());
        String req_time_limit = String.valueOf(new Date().getTime() + 100000);
        String req_trans_no = UUID.randomUUID().toString().replace("-", "");
        StringBuilder signatureSyn = new StringBuilder();
        signatureSyn.append("agent_no").append(agent_noDQ)
                .append("agent_dep_no").append(agent_dep_noDQ)
                .append("username").append(usernameDQ)
                .append("userpass").append(userpassDQ)
                .append("req_time").append(req_time)
                .append("req_trans_no").append(req_trans_no)
                .append("body")
                .append("<orderno>").append(orderNo).append("</orderno>")
                .append(privateKeyDQ);
        String signSyn = MD5Util.MD5(signatureSyn.toString());

        Map mapparam = new HashMap();
        mapparam.put("request/head/agent_no", agent_noDQ);
        mapparam.put("request/head/agent_dep_no", agent_dep_noDQ);
        mapparam.put("request/head/username", usernameDQ);
        mapparam.put("request/head/signature", signSyn);
        mapparam.put("request/head/req_time", req_time);
        mapparam.put("request/head/req_time_limit", req_time_limit);
        mapparam.put("request/head/req_trans_no", req_trans_no);
        mapparam.put("request/head/intf_no", "ATOP_NOPAPER_SIGN_INFORM_800007");

        mapparam.put("request/body/orderno", orderNo);

        String xml = XMLUtil.setNodesText(strxml, mapparam);

        long times = 0;
        long startTime = new Date().getTime();

        String rexml = null;
        Request request = new Request.Builder()
                .url(channelServiceUrl)
                .post(okhttp3.RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            rexml = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = new Date().getTime();
        times = endTime - startTime;

        //保存日志到数据库表
        SysLogEntity sysLogEntity = new SysLogEntity();
        sysLogEntity.setUsername(username);
        sysLogEntity.setOperation("无纸化签名成功通知");
        sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.sealNotify()");
        sysLogEntity.setParams(xml);
        sysLogEntity.setTime(times);
        sysLogEntity.setIp(IPUtils.getIpAddr(req));
        sysLogEntity.setCreateDate(new Date());
        sysLogEntity.setReturns(rexml);
        sysLogService.save(sysLogEntity);
        if (rexml != null && XMLUtil.getSingleNodeText(rexml, "response/head/error_code").equals("0")) {
            return ResultData.okData("200", "通知成功", null);
        } else {
            return ResultData.error("500", "通知失败！原因：" + XMLUtil.getSingleNodeText(rexml, "response/head/error_msg"));
        }
    }

    /**
     * 无纸化内容获取
     */
    @PostMapping("getNonePageContent")
    public ResultData getNonePageContent(String username, String password, String phone, String startTime, String endTime, HttpServletRequest req) {
        // Sample mode returns a fixed print document; the real path returns PRINT_CONTENT from the
        // content query instead.
        if (isUseDummyData) {
            String PRINT_CONTENT = "<?xml version=\"1.0\"?>\n" +
                    "<REQ_MSG>\n" +
                    "    <ROOT>\n" +
                    "        <REGION_ID>571</REGION_ID>\n" +
                    "        <CLIENT_IP></CLIENT_IP>\n" +
                    "        <COUNTY>5711</COUNTY>\n" +
                    "        <OP_WORKNO>operator01</OP_WORKNO>\n" +
                    "        <OP_WORKID>10190707</OP_WORKID>\n" +
                    "        <USER_REGION>574</USER_REGION>\n" +
                    "        <TEPMLATE_ID>20111124</TEPMLATE_ID>\n" +
                    "        <HALLNAME>10013691</HALLNAME>\n" +
                    "        <PRINT_ID>2018070457187346106</PRINT_ID>\n" +
                    "        <ORG>渠道系统测试123</ORG>\n" +
                    "    </ROOT>\n" +
                    "    <PRINT_MSG>\n" +
                    "        <CUSTOMER_NAME>张三</CUSTOMER_NAME>\n" +
                    "        <ORG_ADDRESS>宁波移动公司</ORG_ADDRESS>\n" +
                    "        <NEXT_CANCEL_PRODUCT_PKG_LIST></NEXT_CANCEL_PRODUCT_PKG_LIST>\n" +
                    "        <BUSI_NAME_LIST>业务变更</BUSI_NAME_LIST>\n" +
                    "        <USERPRODINFO></USERPRODINFO>\n" +
                    "        <BANK></BANK>\n" +
                    "        <NEXT_ADD_PRODUCT_LIST></NEXT_ADD_PRODUCT_LIST>\n" +
                    "        <ORD_REMARKS>业务变更 \\n增值业务变更: 订购的策划有:移动数据流量180元包（6GB） 月费180元， 生效日期:2018-07-04。 \\n 取消的策划有:移动数据流量20元包(300MB) 月费20元， 生效日期:2018-07-04。 \\n \\n</ORD_REMARKS>\n" +
                    "        <CARD_NO></CARD_NO>\n" +
                    "        <AGENCY_PERSON></AGENCY_PERSON>\n" +
                    "        <ACCOUNT_ATTR>移动充值</ACCOUNT_ATTR>\n" +
                    "        <NEXT_ADD_PRODUCT_PKG_LIST></NEXT_ADD_PRODUCT_PKG_LIST>\n" +
                    "        <BASE_OFFER>4G飞享套餐</BASE_OFFER>\n" +
                    "        <BUSI_INFO_COMP></BUSI_INFO_COMP>\n" +
                    "        <OP_DATE>20180704173059</OP_DATE>\n" +
                    "        <CARD_TYPE></CARD_TYPE>\n" +
                    "        <ACC_TYPE>预付费帐户</ACC_TYPE>\n" +
                    "        <ACCT_NO></ACCT_NO>\n" +
                    "        <BUSI_INFO_FORUSER></BUSI_INFO_FORUSER>\n" +
                    "        <AUTH>身份证（含临时身份证）</AUTH>\n" +
                    "        <PRINT_ID>2018070457187346106</PRINT_ID>\n" +
                    "        <PRODUCT_LIST>GPRS（4G）功能(新)、wlan门限提醒、短消息、标准彩铃、4G上网套餐优惠资费、来电显示、国内（不含港澳台）长途、随意玩5元流量包、可视电话、4G手机上网套餐语音产品、国内（不含港澳台）漫游、呼叫等待、呼叫保持、呼叫转移、IP语音、GPRS数据、音乐助手、集团预缴产品、4G+自动加油包（手机）、4G高清通话功能、手机上网自选150元包、国际及港澳台长途、飞享套餐48元基本模组（含220分钟）、移动数据流量180元包（6GB）</PRODUCT_LIST>\n" +
                    "        <NEXT_CANCEL_PRODUCT_LIST></NEXT_CANCEL_PRODUCT_LIST>\n" +
                    "        <AUTH_WORK_NO></AUTH_WORK_NO>\n" +
                    "        <PRODUCT_PKG_LIST>新业务实惠6元A包(宁波)</PRODUCT_PKG_LIST>\n" +
                    "        <BILL_ID>13800000000</BILL_ID>\n" +
                    "        <BUSI_INFO_ACCE></BUSI_INFO_ACCE>\n" +
                    "        <OP_WORK_NO>operator01</OP_WORK_NO>\n" +
                    "    </PRINT_MSG>\n" +
                    "    <BUSINESS>\n" +
                    "        <BUSINESS_ID>500000020016</BUSINESS_ID>\n" +
                    "    </BUSINESS>\n" +
                    "    <NOTICE>\n" +
                    "        <NOTICE_FLAG>1</NOTICE_FLAG>\n" +
                    "        <NOTICE_BELONGS>0</NOTICE_BELONGS>\n" +
                    "        <NOTICE_TAGPROD_IS_ORD>0</NOTICE_TAGPROD_IS_ORD>\n" +
                    "    </NOTICE>\n" +
                    "</REQ_MSG>";
            Map<String, Object> map = new HashMap<>();

            // Newlines are removed so the sample is a single line, while the escaped \n sequences
            // inside ORD_REMARKS stay as backslash-n text.
            map.put("content", PRINT_CONTENT.replace("\n", ""));

            return ResultData.okData("200", "无纸化内容获取成功", map);

        }
        // flag decides the final answer; printContent stays null unless the content query
        // succeeds.
        boolean flag = true;
        String printContent = null;
        Assert.isBlank(username, "用户名不能为空");
        Assert.isBlank(password, "密码不能为空");
        Assert.isBlank(phone, "预约号码不能为空");

        BusUserProfileEntity busUserProfileEntity = busUserProfileService.queryByUserName(username);
        if (busUserProfileEntity == null) {
            return ResultData.error(ErrorCode.USER_IS_NOT_EXIST.CODE, ErrorCode.USER_IS_NOT_EXIST.MSG);
        }
        String opNo = busUserProfileEntity.getOpNo();
        String opOrgNo = busUserProfileEntity.getOpOrgNo();

        //请求 ESB 无纸化清单查询
        String strxmlQingDan = ReadXmlConfigFile.readFormXml("ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.xml");

        //未传入时使用默认的开始与结束时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // A null or empty startTime or endTime is replaced by DateUtils.getStartTime or
        // getnowEndTime formatted as yyyyMMddHHmmss, the form sent as BEG_TIME and END_TIME.
        if (startTime == null || startTime.equals("")) {
            startTime = simpleDateFormat.format(DateUtils.getStartTime());
        }
        if (endTime == null || endTime.equals("")) {
            endTime = simpleDateFormat.format(DateUtils.getnowEndTime());
        }
        Map mapQingDan = new HashMap();
        mapQingDan.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
        mapQingDan.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
        mapQingDan.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
        mapQingDan.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
        mapQingDan.put("REQ_PARAM/BUSI_INFO/BILL_ID", phone);
        // PRINT_WAY 3 and ORG_FLAG 1 are fixed, and one call is made with PAGE_NUM 1 and
        // PAGE_COUNT 20.
        mapQingDan.put("REQ_PARAM/BUSI_INFO/PRINT_WAY", "3");
        mapQingDan.put("REQ_PARAM/BUSI_INFO/ORG_FLAG", "1");
        mapQingDan.put("REQ_PARAM/BUSI_INFO/BEG_TIME", startTime);
        mapQingDan.put("REQ_PARAM/BUSI_INFO/END_TIME", endTime);
        mapQingDan.put("REQ_PARAM/BUSI_INFO/PAGE_NUM", "1");
        mapQingDan.put("REQ_PARAM/BUSI_INFO/PAGE_COUNT", "20");

        String xmlQingDan = XMLUtil.setNodesText(strxmlQingDan, mapQingDan);

        long timesQingDan = 0;
        long startTimeQingDan = new Date().getTime();

        String rexmlQingDan = null;

        // Both ESB calls share this try, so any exception raised in either step, including while
        // parsing the list, surfaces as one DDCException.
        try {
            com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.ESBServiceSoapBindingStub binding;
            binding = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.ESBServiceSoapBindingStub)
                    new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001.ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
            rexmlQingDan = binding.ESB_BASE_PRINT_BUSIPRINT_RECORDQRY_001(xmlQingDan);

            long endTimeQingDan = new Date().getTime();
            timesQingDan = endTimeQingDan - startTimeQingDan;

            //保存日志到数据库表
            SysLogEntity sysLogEntity = new SysLogEntity();
            sysLogEntity.setUsername(username);
            sysLogEntity.setOperation("获取无纸化清单");
            sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.getNonePageContent()");
            sysLogEntity.setParams(maskSysPassword(xmlQingDan));
            sysLogEntity.setTime(timesQingDan);
            sysLogEntity.setIp(IPUtils.getIpAddr(req));
            sysLogEntity.setCreateDate(new Date());
            sysLogEntity.setReturns(rexmlQingDan);
            sysLogService.save(sysLogEntity);

            List<String> infoNoList = new ArrayList<>();
            // COUNT "0" is checked before RETURN_RESULT and returns the empty-list error at once.
            if (XMLUtil.getSingleNodeText(rexmlQingDan, "RESP_PARAM/BUSI_INFO/COUNT").equals("0")) {
                return ResultData.error("获取无纸化清单返回空");
            } else if (XMLUtil.getSingleNodeText(rexmlQingDan, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0")) {
                XMLSerializer xmlSerializer = new XMLSerializer();
                // XMLSerializer drops the root element, so BUSI_INFO is read from the top level
                // and RESULT_LIST as an array whose INFO_NO values are collected.
                JSONObject jsonObject = JSONObject.fromObject(xmlSerializer.read(rexmlQingDan).toString());
                JSONArray jsonArray = jsonObject.getJSONObject("BUSI_INFO").getJSONArray("RESULT_LIST");
                for (int i = 0; i < jsonArray.size(); i++) {
                    infoNoList.add(jsonArray.getJSONObject(i).getString("INFO_NO"));
                }
                flag = true;
            } else {
                flag = false;
            }
            if (flag) {
                //请求 ESB 无纸化内容查询
                StringBuilder xmlNeiRong = new StringBuilder();
                StringBuilder infoNoTemp = new StringBuilder();
                // Each INFO_NO becomes its own INFO_NO_INFO element, e.g. two numbers give two
                // wrapped elements inside INFO_NO_LIST.
                for (int i = 0; i < infoNoList.size(); i++) {
                    infoNoTemp.append("<INFO_NO_INFO>")
                            .append("<INFO_NO>")
                            .append(infoNoList.get(i))
                            .append("</INFO_NO>")
                            .append("</INFO_NO_INFO>");
                }
                // This request is built by string concatenation rather than from a template, with
                // PRINT_WAY 3, PRINT_TYPE 2 and CREATE_DATE from DateUtils.getnowMonth; it carries
                // SYS_PASSWORD too, which is masked when logged.
                xmlNeiRong.append("<?xml version='1.0' encoding='UTF-8'?>")
                        .append("<REQ_PARAM>")
                        .append("<PUB_INFO>")
                        .append("<SYS_OP_ID>").append(ESB_SysOpId).append("</SYS_OP_ID>")
                        .append("<SYS_PASSWORD>").append(ESB_SysOpPassword).append("</SYS_PASSWORD>")
                        .append("<OP_ID>").append(opNo).append("</OP_ID>")
                        .append("<OP_ORG_ID>").append(opOrgNo).append("</OP_ORG_ID>")
                        .append("</PUB_INFO>")
                        .append("<BUSI_INFO>")
                        .append("<BILL_ID>").append(phone).append("</BILL_ID>")
                        .append("<PRINT_WAY>").append("3").append("</PRINT_WAY>")
                        .append("<PRINT_TYPE>").append("2").append("</PRINT_TYPE>")
                        .append("<CREATE_DATE>").append(DateUtils.getnowMonth()).append("</CREATE_DATE>")
                        .append("<INFO_NO_LIST>")
                        .append(infoNoTemp)
                        .append("</INFO_NO_LIST>")
                        .append("</BUSI_INFO>")
                        .append("</REQ_PARAM>");

                long timesNeiRong = 0;
                long startTimeNeiRong = new Date().getTime();

                String rexmlNeiRong = null;

                com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.ESBServiceSoapBindingStub bindingNeiRong;
                bindingNeiRong = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.ESBServiceSoapBindingStub) new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001.ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
                rexmlNeiRong = bindingNeiRong.ESB_BASE_PRINT_BUSIPRINT_CONTENTQRY_001(xmlNeiRong.toString());
                System.out.println(rexmlNeiRong);
                // RETURN_RESULT "0" yields PRINT_CONTENT; otherwise flag is cleared and the
                // failure answer follows after logging.
                if (XMLUtil.getSingleNodeText(rexmlNeiRong, "RESP_PARAM/PUB_INFO/RETURN_RESULT").equals("0")) {
                    printContent = XMLUtil.getSingleNodeText(rexmlNeiRong, "RESP_PARAM/BUSI_INFO/PRINT_CONTENT");
                    // Unescapes &lt; and &gt; and removes every '#', e.g. '&lt;A#1&gt;' becomes
                    // '<A1>'.
                    printContent = printContent.replace("&lt;", "<").replace("&gt;", ">").replace("#", "");
                } else {
                    flag = false;
                }
                // Timing ends after the content is processed, and the log row is saved whichever
                // way the check went.
                long endTimeNeiRong = new Date().getTime();
                timesNeiRong = endTimeNeiRong - startTimeNeiRong;

                //保存日志到数据库表
                SysLogEntity sysLogEntityNeiRong = new SysLogEntity();
                sysLogEntityNeiRong.setUsername(username);
                sysLogEntityNeiRong.setOperation("获取无纸化内容");
                sysLogEntityNeiRong.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.getNonePageContent()");
                sysLogEntityNeiRong.setParams(maskSysPassword(xmlNeiRong.toString()));
                sysLogEntityNeiRong.setTime(timesNeiRong);
                sysLogEntityNeiRong.setIp(IPUtils.getIpAddr(req));
                sysLogEntityNeiRong.setCreateDate(new Date());
                sysLogEntityNeiRong.setReturns(rexmlNeiRong);
                sysLogService.save(sysLogEntityNeiRong);
            }
        } catch (Exception jre) {
            throw new DDCException("无纸化接口调用异常，错误信息：" + jre);
        }
        if (flag) {
            Map<String, Object> map = new HashMap<>();
            map.put("content", printContent);
            return ResultData.okData("200", "无纸化内容获取成功", map);
        } else {
            return ResultData.error("无纸化内容获取失败");
        }
    }

    /**
     * 活体检测
     */
    @PostMapping("staticLiveDetection")
    public ResultData staticLiveDetection(MultipartFile faceImage, HttpServletRequest req) {
        // Sample mode returns a fixed JSON string with score 100 and thresholdValue "87"; the
        // result is a string, not a parsed object.
        if (isUseDummyData) {
            String temp = "{\"code\":0,\"message\":\"OK\",\"data\":{\"session_id\":\"not_set_session_id\",\"score\":100,\"thresholdValue\":\"87\"}}";
            Map map = new HashMap();
            map.put("dectetionResult", temp);
            return ResultData.okData("200", "活体检测结果", map);
        }
        // A null or empty upload is rejected before any lookup.
        if (!(faceImage != null && !faceImage.isEmpty())) {
            return ResultData.error("请上传人脸照片");
        }

        byte[] images = null;
        try {
            // If reading the bytes fails, the error is printed and images stays null, which is
            // then passed on to the detection request.
            images = faceImage.getBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }

        long times = 0;
        long startTime = new Date().getTime();

        // The dict entry isLiveDetection turns real detection on only when its group name is
        // exactly "true"; any other value takes the canned branch.
        BusDictGroupsEntity dictGroupsEntity = busDictGroupsService.queryObject("isLiveDetection");
        String isLiveDetection = dictGroupsEntity.getGroupName();

        String result = "";
        if (isLiveDetection.equals("true")) {
            // 通过代理调用腾讯云活体检测
            BusDictGroupsEntity busDictGroupsEntity = busDictGroupsService.queryObject("0002");
            // Entry 0002 holds the HTTP proxy as 'host:port', e.g. 'proxyhost:3128' gives host
            // 'proxyhost' and port 3128; a value without a colon throws
            // ArrayIndexOutOfBoundsException and a non-numeric port NumberFormatException.
            String ipPort = busDictGroupsEntity.getGroupName();
            String ip = ipPort.split(":")[0];
            int port = Integer.valueOf(ipPort.split(":")[1]);

            // Client credentials and the bucket name come from LiveDetctionConfig constants.
            ImageClient imageClient = new ImageClient(LiveDetctionConfig.APP_ID, LiveDetctionConfig.SECRET_ID, LiveDetctionConfig.SECRET_KEY);

            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
            imageClient.setProxy(proxy);

            FaceLiveDetectPictureRequest faceLiveDetectPictureRequest = new FaceLiveDetectPictureRequest(LiveDetctionConfig.BUCKET_NAME,
                    images);
            // result is the raw JSON text of the detection reply, logged as is.
            result = imageClient.faceLiveDetectPicture(faceLiveDetectPictureRequest, true);

            long endTime = new Date().getTime();
            times = endTime - startTime;

            //保存日志到数据库表
            SysLogEntity sysLogEntity = new SysLogEntity();
            sysLogEntity.setUsername("");
            sysLogEntity.setOperation("活体检测");
            sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.staticLiveDetection()");
            sysLogEntity.setParams("");
            sysLogEntity.setTime(times);
            sysLogEntity.setIp(IPUtils.getIpAddr(req));
            sysLogEntity.setCreateDate(new Date());
            sysLogEntity.setReturns(result);
            sysLogService.save(sysLogEntity);

            JSONObject jo = JSONObject.fromObject(result);

            //加入threshold
            JSONObject joData = jo.getJSONObject("data");
            // The reply is parsed so thresholdValue can be added inside data, e.g. data {score:
            // 95} becomes {score: 95, thresholdValue: configured value}, and the edited JSON is
            // returned as a string.
            joData.put("thresholdValue", thresholdValue);
            Map map = new HashMap();
            map.put("dectetionResult", jo.toString());

            return ResultData.okData("200", "活体检测结果", map);

        } else {
            // With detection off, the same canned result as sample mode is returned and logged,
            // with an elapsed time of 0 because times is never updated on this branch.
            String temp = "{\"code\":0,\"message\":\"OK\",\"data\":{\"session_id\":\"not_set_session_id\",\"score\":100,\"thresholdValue\":\"87\"}}";
            Map map = new HashMap();
            map.put("dectetionResult", temp);

            //保存日志到数据库表
            SysLogEntity sysLogEntity = new SysLogEntity();
            sysLogEntity.setUsername("");
            sysLogEntity.setOperation("活体检测-none");
            sysLogEntity.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.staticLiveDetection()");
            sysLogEntity.setParams("");
            sysLogEntity.setTime(times);
            sysLogEntity.setIp(IPUtils.getIpAddr(req));
            sysLogEntity.setCreateDate(new Date());
            sysLogEntity.setReturns(temp);
            sysLogService.save(sysLogEntity);

            return ResultData.okData("200", "活体检测结果", map);
        }
    }

    /**
     * 检查App版本
     */
    @AppAuthIgnore
    @PostMapping("compareVersion")
    public ResultData compareVersion(String versionCode, String deviceNo, String deviceType) {
        Map map = new HashMap();
        BusDictGroupsEntity appVersionCode = null;
        BusDictGroupsEntity appUpdateContent = null;
        BusDictGroupsEntity appDownLoadUrl = null;
        String appMd5 = null;
        // deviceType "1" reads the plain dict keys and "2" the LiGui-suffixed ones; any other
        // value is rejected, and a null deviceType throws NullPointerException.
        if (!deviceType.equals("1") && !deviceType.equals("2")) {
            return ResultData.error("500", "该设备类型不存在!");
        }
        if (deviceType.equals("1")) {
            appDownLoadUrl = busDictGroupsService.queryObject("appDownLoadUrl");
            appVersionCode = busDictGroupsService.queryObject("appVersionCode");
            appUpdateContent = busDictGroupsService.queryObject("appUpdateContent");
        }
        if (deviceType.equals("2")) {
            appDownLoadUrl = busDictGroupsService.queryObject("appDownLoadUrlLiGui");
            appVersionCode = busDictGroupsService.queryObject("appVersionCodeLiGui");
            appUpdateContent = busDictGroupsService.queryObject("appUpdateContentLiGui");
        }
        InputStream inputStream = null;

        try {
            // appDownLoadUrl holds a local file path; MD5Utils.encode over that file gives appMd5,
            // and a file that cannot be opened leaves appMd5 null while the request continues,
            // with closeQuietly accepting the null stream.
            inputStream = new FileInputStream(new File(appDownLoadUrl.getGroupName()));
            appMd5 = MD5Utils.encode(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        // The reported versionCode is saved on the device before comparing, so it is recorded even
        // when no update is needed.
        BusDeviceEntity deviceEntity = busDeviceService.queryByDeviceNo(deviceNo);
        if (deviceEntity == null) {
            return ResultData.error(ErrorCode.DEVICENO_IS_NOT_EXIST.CODE, ErrorCode.DEVICENO_IS_NOT_EXIST.MSG);
        }
        deviceEntity.setAppVersionCode(versionCode);
        busDeviceService.update(deviceEntity);

        map.put("oldVersionCode", versionCode);
        map.put("newVersionCode", appVersionCode.getGroupName());
        map.put("appMd5", appMd5);
        map.put("appUpdateContent", appUpdateContent.getGroupName());

        // Versions compare as decimal numbers, e.g. '1.10' against '1.9' needs an update because
        // 1.10 < 1.9, while '2' against '2.0' does not because compareTo treats them as equal; a
        // non-numeric version throws NumberFormatException.
        if (new BigDecimal(versionCode).compareTo(new BigDecimal(appVersionCode.getGroupName())) == -1) {
            map.put("isNeedUpdateApp", "true");
            return ResultData.okData("200", "需要更新", map);
        } else {
            map.put("isNeedUpdateApp", "false");
            // No update: the message is empty and isNeedUpdateApp is "false".
            return ResultData.okData("200", "", map);
        }
    }

    /**
     * app下载接口
     */
    @AppAuthIgnore
    @RequestMapping("/downLoadApk")
    public ResultData downLoadApk(String deviceType, HttpServletResponse response) {
        // Streams the APK for deviceType 1 or 2, using the same dict keys as compareVersion to
        // name the file.
        BusDictGroupsEntity appDownLoadUrl = null;
        if (!deviceType.equals("1") && !deviceType.equals("2")) {
            return ResultData.error("500", "该设备类型不存在!");
        }
        if (deviceType.equals("1")) {
            appDownLoadUrl = busDictGroupsService.queryObject("appDownLoadUrl");
        }
        if (deviceType.equals("2")) {
            appDownLoadUrl = busDictGroupsService.queryObject("appDownLoadUrlLiGui");
        }
        File file = new File(appDownLoadUrl.getGroupName());
        // Headers go out before the body: octet-stream type, Content-Length from the file size and
        // the fixed download name allinone.apk.
        response.setHeader("content-type", "application/octet-stream");
        response.setHeader("Content-Length", String.valueOf(file.length()));
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment;filename=" + "allinone.apk");
        byte[] buff = new byte[1024];
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        try {
            outputStream = response.getOutputStream();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            // Copies in 1024-byte chunks, flushing after each write; an exception ends the copy
            // and is printed.
            int i = bufferedInputStream.read(buff);
            while (i != -1) {
                outputStream.write(buff, 0, i);
                outputStream.flush();
                i = bufferedInputStream.read(buff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null because the file itself has already been written as the response body.
        return null;

    }

    /**
     * 上传App日志文件
     */
    @PostMapping("uploadAppLogFile")
    public ResultData uploadAppLogFile(MultipartFile logFile, HttpServletRequest request) {
        // A null or empty log file is rejected with a DDCException.
        if (logFile == null || logFile.isEmpty()) {
            throw new DDCException("上传文件不能为空");
        }
        try {
            // 与后台上传的图片一样保存在 savePath 下
            String path = savePath + "/log/";
            // forceMkdir creates savePath/log/ and any absent parent folders, and does nothing
            // when the folder already exists.
            FileUtils.forceMkdir(new File(path));
            // getName keeps only the last path segment of the client's file name, e.g.
            // 'logs/app.log' is stored as savePath + '/log/app.log', so uploads stay in that
            // folder.
            logFile.transferTo(new File(path + new File(logFile.getOriginalFilename()).getName()));
        } catch (IOException e) {
            e.printStackTrace();
            // IO failures from either call are rethrown as DDCException with the cause's message.
            throw new DDCException("上传失败：" + e.getMessage());
        }

        return ResultData.ok();
    }

    /**
     * 查询人脸认证比对结果
     */
    @PostMapping("faceqry")
    public ResultData faceqry(String opNo, String opOrgNo, String COMPARE_ID,  HttpServletRequest req) {

        // Queries the comparison result for a COMPARE_ID, such as the authNo from
        // cardPersonVerify, using operator ids passed by the caller rather than a profile lookup;
        // none of the three is checked for blank.
        String strxmlFaceQry = ReadXmlConfigFile.readFormXml("ESB_CM_CM_CM_FACEQRY_001.xml");

        Map mapFaceQry = new HashMap();
        mapFaceQry.put("REQ_PARAM/PUB_INFO/SYS_OP_ID", ESB_SysOpId);
        mapFaceQry.put("REQ_PARAM/PUB_INFO/SYS_PASSWORD", ESB_SysOpPassword);
        mapFaceQry.put("REQ_PARAM/PUB_INFO/OP_ID", opNo);
        mapFaceQry.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", opOrgNo);
        mapFaceQry.put("REQ_PARAM/BUSI_INFO/COMPARE_ID", COMPARE_ID);

        String xmlFaceQry = XMLUtil.setNodesText(strxmlFaceQry, mapFaceQry);

        long timesFaceCheck = 0;
        long startTimeFaceCheck = new Date().getTime();

        String rexmlFaceQry = null;

        com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001.ESBServiceSoapBindingStub binding;
        try {
            // A SOAP failure aborts with DDCException before logging.
            binding = (com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001.ESBServiceSoapBindingStub) new com.fenlavik.devicemanagement.modules.bus.axis.ESB.ESB_CM_CM_CM_FACEQRY_001.ESBServiceSoapBindingQSService1Locator().getESBServiceSoapBindingQSPort1();
            rexmlFaceQry = binding.ESB_CM_CM_CM_FACEQRY_001(xmlFaceQry);
        } catch (Exception e) {
            throw new DDCException("联网校验接口异常：" + e);
        }
        long endTimeFaceCheck = new Date().getTime();
        timesFaceCheck = endTimeFaceCheck - startTimeFaceCheck;

        //保存日志到数据库表
        SysLogEntity sysLogEntityFaceCheck = new SysLogEntity();
        // No username is available here, so the log row gets an empty one; its operation and
        // method strings are the same as the face check log in cardPersonVerify.
        sysLogEntityFaceCheck.setUsername("");
        sysLogEntityFaceCheck.setOperation("联网校验");
        sysLogEntityFaceCheck.setMethod("com.fenlavik.devicemanagement.modules.bus.controller.AppComboController.cardPersonVerify()");
        sysLogEntityFaceCheck.setParams(maskSysPassword(xmlFaceQry));
        sysLogEntityFaceCheck.setTime(timesFaceCheck);
        sysLogEntityFaceCheck.setIp(IPUtils.getIpAddr(req));
        sysLogEntityFaceCheck.setCreateDate(new Date());
        sysLogEntityFaceCheck.setReturns(rexmlFaceQry);
        sysLogService.save(sysLogEntityFaceCheck);

        System.out.println("查询认证比对是否成功：" + rexmlFaceQry);
        Map map = new HashMap();
        // The raw response XML is returned under re without checking RETURN_RESULT, so the caller
        // has to interpret it.
        map.put("re", rexmlFaceQry);
        return ResultData.okData("200", "成功", map);
    }

    public static void main(String[] args) {
    }
}
