/*
 * Runs the terminal-side /app endpoints end to end against the running application and the
 * outside-system server on standInPort. A single test instance (PER_CLASS) lets prepareTheTerminal
 * run once, non-static, and fill the fields the tests share: the PNG picture, a device number for
 * this run, and operator01's token from a one-step app login. Most requests go through app(),
 * which adds operator01's username and password to the form and sends the shared token.
 * jdbcTemplate plants a partial profile row and reads sys_log and bus_device where no endpoint
 * reports them.
 */
package com.fenlavik.devicemanagement.modules.bus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlavik.devicemanagement.IntegrationTestBase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.DigestUtils;

/**
 * A terminal's whole sale on /app, in real mode, through the outside systems' stand-in.
 * The back office first prepares what a terminal needs: a complete profile, a device, a plan.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TerminalSaleTest extends IntegrationTestBase {
    /**
     * operator01's credentials. prepareTheTerminal completes this operator's profile, and app()
     * sends the credentials with each call.
     */
    private static final String USER = "operator01";
    private static final String PASSWORD = "Passw0rd!";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Fixed for the instance, so all tests use the one device that setup registers in city 571.
     */
    private final String deviceNo = "IMEI" + System.nanoTime();
    private byte[] picture;
    /**
     * Set in prepareTheTerminal. It is replaced when the login test signs in again on the same
     * device.
     */
    private String token;

    @BeforeAll
    void prepareTheTerminal() throws Exception {
        // A 32×32 RGB image with one white pixel at (3, 3), encoded as PNG. It gives real image
        // bytes for uploads, the face check and liveness, where plain text bytes fail.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        picture = out.toByteArray();

        String admin = adminToken();
        // App login refuses a profile that holds only a user name (2003 below), so operator01's
        // mobile, name, card, operator and org numbers are filled in and its three images uploaded
        // first. The card number here is the one CheckLoginByCardNo accepts later.
        postJson("/bus/bususerprofile/updateinfo", admin, Map.of("mobile", "13900000001", "realName", "张三",
                "cardId", "330106199001011234", "opNo", "OP0001", "opOrgNo", "ORG571"));
        for (String kind : new String[]{"wx", "alipay", "head"}) {
            post("/bus/bususerprofile/upload" + kind, admin, "file", file("a.png", picture));
        }
        // The device and the TC58 plan both sit in city 571, which comboList and selectCityCode
        // later report.
        postJson("/bus/busdevice/save", admin, Map.of("deviceNo", deviceNo, "location", Map.of("text", "杭州市", "value", "571")));
        postJson("/bus/buscombo/save", admin, Map.of("comboNo", "TC58", "name", "畅享58", "price", "58",
                "location", Map.of("text", "杭州市", "value", "571"), "imageUrl", "/jpg/c.png", "comboInfo", "100分钟"));
        // the liveness client goes through the proxy that dictionary row 0002 names
        postJson("/bus/busdictgroups/update", admin, Map.of("groupCode", "0002", "groupName", "127.0.0.1:" + standInPort));

        // The one-step login yields the token that the tests share.
        token = (String) data(appLogin(USER, PASSWORD, deviceNo, "oneAuth", null)).get("token");
    }

    /**
     * A null SMS code is sent as an empty string, so each login form carries SMSAuthCode.
     */
    private Map<String, Object> appLogin(String username, String password, String device, String serviceCode, String sms) {
        return post("/app/appLogin/login", null, "username", username, "password", password, "deviceNo", device,
                "serviceCode", serviceCode, "SMSAuthCode", sms == null ? "" : sms);
    }

    /**
     * Prepends operator01's username and password to the given key-value pairs and posts them with
     * the shared token. For example, ("cardNo", c) becomes six entries: username, operator01,
     * password, Passw0rd!, cardNo, c.
     */
    private Map<String, Object> app(String path, Object... form) {
        Object[] all = new Object[form.length + 4];
        all[0] = "username";
        all[1] = USER;
        all[2] = "password";
        all[3] = PASSWORD;
        System.arraycopy(form, 0, all, 4, form.length);
        return post("/app/" + path, token, all);
    }

    @Test
    void loginRefusesUnknownDeviceUserAndIncompleteProfileThenSignsInThrough4A() {
        // Each refusal has its own code: 2001 for an unknown device, 2002 for an unknown user,
        // 2003 for a profile with only a user name, and 3002 for a wrong password.
        assertEquals("2001", appLogin(USER, PASSWORD, "NO-SUCH-DEVICE", "oneAuth", null).get("code"));
        assertEquals("2002", appLogin("nobody", PASSWORD, deviceNo, "oneAuth", null).get("code"));
        // insert ignore lets this row be planted again on reruns and by the card test without
        // failing.
        jdbcTemplate.update("insert ignore into bus_user_profile (user_id, user_name) values (900000001, 'incomplete')");
        assertEquals("2003", appLogin("incomplete", PASSWORD, deviceNo, "oneAuth", null).get("code"));
        assertEquals("3002", appLogin(USER, "wrong", deviceNo, "oneAuth", null).get("code"));

        Map<String, Object> reply = appLogin(USER, PASSWORD, deviceNo, "oneAuth", null);
        // a new sign-in on the same device replaces the device's token
        token = (String) data(reply).get("token");
        Map<?, ?> userInfo = (Map<?, ?>) data(reply).get("userInfo");
        String headUrl = (String) userInfo.get("headUrl");
        // headUrl comes back absolute on localhost, and fetching it returns the PNG uploaded in
        // setup.
        assertTrue(headUrl.startsWith("http://localhost:"), headUrl);
        assertArrayEquals(picture, rest.getForObject(headUrl, byte[].class));
    }

    @Test
    void loginWithTheSmsStep() {
        // operator02 signs in at /sys/login first. That token is used to complete operator02's
        // profile and upload its images, as app login needs for operator01 too.
        String admin = (String) post("/sys/login", null, "username", "operator02", "password", PASSWORD,
                "serviceCode", "twoAuth", "SMSAuthCode", "246810").get("token");
        postJson("/bus/bususerprofile/updateinfo", admin, Map.of("mobile", "13900000002", "realName", "李四",
                "opNo", "OP0002", "opOrgNo", "ORG574"));
        for (String kind : new String[]{"wx", "alipay", "head"}) {
            post("/bus/bususerprofile/upload" + kind, admin, "file", file("a.png", picture));
        }
        // The app login then follows the admin one: oneAuth asks for the SMS step, a wrong code
        // gets 3002, and 246810 yields a 32-character token. That token is not stored in the
        // shared field.
        assertEquals(Boolean.TRUE, data(appLogin("operator02", PASSWORD, deviceNo, "oneAuth", null)).get("isNeedSMSAuth"));
        assertEquals("3002", appLogin("operator02", PASSWORD, deviceNo, "twoAuth", "111111").get("code"));
        Map<String, Object> reply = appLogin("operator02", PASSWORD, deviceNo, "twoAuth", "246810");
        assertEquals(32, ((String) data(reply).get("token")).length());
        String logged = lastLogParams("4A登录二次认证");
        assertTrue(logged.contains("<PASSWORD>******</PASSWORD>") && logged.contains("<NOTEKEY>******</NOTEKEY>"), logged);
    }

    @Test
    void handlersRefuseMissingOrUnknownToken() {
        // Even with the password missing, a missing or unknown token answers 401, so the token is
        // checked before the form fields.
        assertEquals("401", post("/app/combo/selectCityCode", null, "username", USER).get("code"));
        assertEquals("401", post("/app/combo/selectCityCode", "no-such-token", "username", USER).get("code"));
    }

    @Test
    void cardVerifyPassesThenFailsOnBlacklistAndOnTheFifthAccount() {
        // A card number new to this run, so accounts opened in earlier runs don't count against
        // it.
        String certCode = "3301061990" + (System.nanoTime() % 90000000L + 10000000L);
        assertEquals("证件核实通过", app("cardVerify/cardVerify", "cardNo", certCode).get("msg"));
        // This fixed card number is refused with 4001, and an empty one with 1004.
        assertEquals("4001", app("cardVerify/cardVerify", "cardNo", "110101199001010011").get("code"));
        assertEquals("1004", app("cardVerify/cardVerify", "cardNo", "").get("code"));
        // the token acts for the operator it was issued to, not for another one
        jdbcTemplate.update("insert ignore into bus_user_profile (user_id, user_name) values (900000001, 'incomplete')");
        assertEquals("401", post("/app/cardVerify/cardVerify", token, "username", "incomplete", "password", PASSWORD, "cardNo", certCode).get("code"));
        // Five accounts opened on the same card, each with a new number, order and SIM, make the
        // next verify answer 4002.
        for (int i = 0; i < 5; i++) {
            openAccount(order(freeNumber(), certCode), certCode, "sim" + i);
        }
        assertEquals("4002", app("cardVerify/cardVerify", "cardNo", certCode).get("code"));
    }

    @Test
    void plansOfTheDevicesCity() {
        // comboList pages the plans of the device's city. Each row returned carries code 571, and
        // imageUrl is made absolute on localhost.
        Map<?, ?> page = (Map<?, ?>) data(app("combo/comboList", "deviceNo", deviceNo, "page", "1", "pageSize", "100")).get("page");
        List<?> list = (List<?>) page.get("list");
        assertTrue(list.stream().map(Map.class::cast).allMatch(c -> "571".equals(c.get("locationCode"))));
        Map<?, ?> combo = (Map<?, ?>) list.get(0);
        assertTrue(((String) combo.get("imageUrl")).startsWith("http://localhost:"));
        // An empty page value is refused with 1005.
        assertEquals("1005", app("combo/comboList", "deviceNo", deviceNo, "page", "").get("code"));

        // comboDetail takes a JSON body rather than a form, so the credentials go into the map.
        // The reply key is conmboDetail as it stands.
        Map<?, ?> detail = (Map<?, ?>) data(postJson("/app/combo/comboDetail", token,
                Map.of("username", USER, "password", PASSWORD, "comboId", combo.get("comboId")))).get("conmboDetail");
        assertEquals(combo.get("comboNo"), detail.get("comboNo"));

        assertEquals("571", data(app("combo/selectCityCode", "deviceNo", deviceNo)).get("cityCode"));
        // Without the password the request is refused with its message, even though the token is
        // valid.
        assertEquals("密码不能为空", post("/app/combo/selectCityCode", token, "username", USER, "deviceNo", deviceNo).get("msg"));
    }

    @Test
    void wholeSaleFromNumberToPaperlessPrint() {
        String certCode = "330106199002021234";
        // packageId is passed through into the number query's logged request as packageid.
        app("combo/phoneList", "deviceNo", deviceNo, "packageId", "PKG9");
        assertTrue(lastLogParams("手机号码查询").contains("<packageid>PKG9</packageid>"));
        String phone = freeNumber();
        // order() runs phoneVrify once, so a second phoneVrify on the same number reports it
        // unavailable.
        String orderNo = order(phone, certCode);
        assertEquals("号码状态不可用", app("combo/phoneVrify", "phone", phone, "comboNo", "TC58", "deviceNo", deviceNo,
                "cardNo", certCode, "realName", "王五", "payNumber", "58").get("msg"));
        Map<?, ?> orders = (Map<?, ?>) data(app("combo/selectOrder", "cardNo", certCode, "realName", "王五", "selectType", "1")).get("orderContent");
        assertTrue(orders.toString().contains(orderNo));
        // A status update on the new order gets 200 and one on an unknown order gets 500. Retrying
        // activation before the account is opened also gets 500.
        assertEquals("200", app("combo/updateOrderStatus", "orderNo", orderNo, "orderStatus", "02", "operationType", "1").get("code"));
        assertEquals("500", app("combo/updateOrderStatus", "orderNo", "NO-SUCH-ORDER", "orderStatus", "02", "operationType", "1").get("code"));
        assertEquals("500", app("combo/phoneRetryActivate", "orderNo", orderNo).get("code"));

        // IssueData comes back as 64 characters. The imsi and iccId are reused in the write-back.
        Map<String, Object> sim = data(app("combo/getSimInfo", "phone", phone, "cardInfo", "CI-" + orderNo, "cardSN", "SN1", "deviceNo", deviceNo));
        assertEquals(64, ((String) sim.get("IssueData")).length());
        // writeBack holds key-value pairs, so index 3 is the writeFlag value and index 9 the imsi
        // value. The second call sets writeFlag to 0 and changes the imsi; both the reply and the
        // setImsi log show the failure.
        Object[] writeBack = {"deviceNo", deviceNo, "writeFlag", "1", "cardSN", "SN1", "phone", phone, "imsi", sim.get("imsi"),
                "iccId", sim.get("iccId"), "cardInfo", "CI-" + orderNo, "cardRsp", "9000"};
        assertEquals("写卡接口回传成功", app("combo/setImsiAndWriteCardStatus", writeBack).get("msg"));
        writeBack[3] = "0";
        writeBack[9] = "460009999999999";
        assertEquals("写卡结果回传失败", app("combo/setImsiAndWriteCardStatus", writeBack).get("msg"));
        assertTrue(lastLogParams("setImsi").contains("<writeFlag>0</writeFlag>"));
        // A write-back with no cardSN and no cardRsp is refused with the CardRsp message.
        assertEquals("CardRsp不能为空", app("combo/setImsiAndWriteCardStatus", "deviceNo", deviceNo, "writeFlag", "1",
                "phone", phone, "imsi", "1", "iccId", "1", "cardInfo", "1").get("msg"));

        // Opening the account with the SIM's iccId lets retry activation and the seal notice
        // succeed. An unknown order still gets 500 on the seal notice.
        openAccount(orderNo, certCode, (String) sim.get("iccId"));
        // the channel answers 200003 for an order already opened, which counts as opened
        openAccount(orderNo, certCode, (String) sim.get("iccId"));
        assertEquals("号码激活成功", app("combo/phoneRetryActivate", "orderNo", orderNo).get("msg"));
        assertEquals("通知成功", app("combo/sealNotify", "orderNo", orderNo).get("msg"));
        assertEquals("500", app("combo/sealNotify", "orderNo", "NO-SUCH-ORDER").get("code"));

        // The paperless content for the phone embeds the order number. A phone with no order gets
        // the empty-content message.
        String content = (String) data(app("combo/getNonePageContent", "phone", phone)).get("content");
        assertTrue(content.contains("<ORDER_NO>" + orderNo + "</ORDER_NO>"), content);
        assertEquals("获取无纸化清单返回空", app("combo/getNonePageContent", "phone", "13000000000").get("msg"));

        // The newest sys_log row for retry activation holds the order number in its params and
        // error_code 0 in its returns.
        Map<String, Object> log = jdbcTemplate.queryForMap("select params, returns from sys_log where operation = '号码重试激活' order by id desc limit 1");
        assertTrue(((String) log.get("params")).contains(orderNo));
        assertTrue(((String) log.get("returns")).contains("<error_code>0</error_code>"));
    }

    @Test
    void faceComparisonThenItsResult() {
        // cardPersonVerify takes the face picture as a file and returns authNo, which faceqry then
        // takes as COMPARE_ID.
        Map<String, Object> reply = app("combo/cardPersonVerify", "cardNo", "330106199003031234", "realName", "赵六",
                "cardMsg", "MSG", "cardFaceImage", file("face.png", picture));
        String compareId = (String) data(reply).get("authNo");
        // faceqry needs the token like the other handlers, even though it sends no username or
        // password.
        assertEquals("401", post("/app/combo/faceqry", null, "opNo", "OP0001", "opOrgNo", "ORG571", "COMPARE_ID", compareId).get("code"));
        String result = (String) data(post("/app/combo/faceqry", token, "opNo", "OP0001", "opOrgNo", "ORG571",
                "COMPARE_ID", compareId)).get("re");
        assertTrue(result.contains("<RESULT_FLAG>2000</RESULT_FLAG>"), result);
        // Without cardMsg and the image, the call is refused with 1007.
        assertEquals("1007", app("combo/cardPersonVerify", "cardNo", "330106199003031234", "realName", "赵六").get("code"));
    }

    @Test
    void localProfileChecks() {
        // This card number matches the one setup wrote into operator01's profile, so it gets 200.
        // Any other card number gets 4004.
        assertEquals("200", app("combo/CheckLoginByCardNo", "cardNo", "330106199001011234").get("code"));
        assertEquals("4004", app("combo/CheckLoginByCardNo", "cardNo", "330106199009099999").get("code"));
        // realName 张三 also comes from setup.
        assertEquals("张三", ((Map<?, ?>) data(app("combo/getLoginUserInfo")).get("userInfo")).get("realName"));
    }

    @Test
    void livenessThroughTheDictionaryProxy() throws Exception {
        // dectetionResult is a JSON string parsed here. The real PNG yields code 0 with
        // thresholdValue "87", and plain text bytes yield code -1.
        Map<?, ?> good = new ObjectMapper().readValue((String) data(post("/app/combo/staticLiveDetection", token,
                "faceImage", file("face.png", picture))).get("dectetionResult"), Map.class);
        assertEquals(0, good.get("code"));
        assertEquals("87", ((Map<?, ?>) good.get("data")).get("thresholdValue"));
        Map<?, ?> bad = new ObjectMapper().readValue((String) data(post("/app/combo/staticLiveDetection", token,
                "faceImage", file("face.png", "not an image".getBytes()))).get("dectetionResult"), Map.class);
        assertEquals(-1, bad.get("code"));
    }

    @Test
    void versionCheckRecordsTheVersionAndTheApkDownloads() throws Exception {
        // The apk is a small file under target. Dictionary group appDownLoadUrl is set to its
        // absolute path, which compareVersion hashes and downLoadApk serves.
        Path apk = Files.createDirectories(Path.of("target/test-apk")).resolve("allinone.apk");
        Files.write(apk, "apk-bytes".getBytes());
        postJson("/bus/busdictgroups/update", adminToken(), Map.of("groupCode", "appDownLoadUrl", "groupName", apk.toAbsolutePath().toString()));

        // Both version endpoints are called without a token. For 0.9 the reply asks for an update
        // and carries the MD5 hex of the apk's bytes, and 0.9 is written to
        // bus_device.app_version_code. For 1.0 no update is asked, and deviceType 3 is refused
        // with a message.
        Map<String, Object> reply = data(post("/app/combo/compareVersion", null, "versionCode", "0.9", "deviceNo", deviceNo, "deviceType", "1"));
        assertEquals("true", reply.get("isNeedUpdateApp"));
        assertEquals(DigestUtils.md5DigestAsHex("apk-bytes".getBytes()), reply.get("appMd5"));
        assertEquals("0.9", jdbcTemplate.queryForObject("select app_version_code from bus_device where device_no = ?", String.class, deviceNo));
        assertEquals("false", data(post("/app/combo/compareVersion", null, "versionCode", "1.0", "deviceNo", deviceNo, "deviceType", "1")).get("isNeedUpdateApp"));
        assertEquals("该设备类型不存在!", post("/app/combo/compareVersion", null, "versionCode", "1.0", "deviceNo", deviceNo, "deviceType", "3").get("msg"));

        assertArrayEquals("apk-bytes".getBytes(), rest.postForObject("/app/combo/downLoadApk?deviceType=1", null, byte[].class));
    }

    @Test
    void appLogFileIsKept() throws Exception {
        // The log file is kept under target/test-upload/log with the uploaded file name.
        assertEquals("200", post("/app/combo/uploadAppLogFile", token, "logFile", file("app-" + deviceNo + ".log", "log line".getBytes())).get("code"));
        assertEquals("log line", Files.readString(Path.of("target/test-upload/log/app-" + deviceNo + ".log")));
    }

    private String freeNumber() {
        // Returns the contracttel of the first entry in phoneContent.body.numlist offered for the
        // device.
        Map<?, ?> body = (Map<?, ?>) ((Map<?, ?>) data(app("combo/phoneList", "deviceNo", deviceNo)).get("phoneContent")).get("body");
        return (String) ((Map<?, ?>) ((List<?>) body.get("numlist")).get(0)).get("contracttel");
    }

    /**
     * Verifies the number for plan TC58 at payment 58 under a fixed real name, and returns the
     * orderNo from the reply.
     */
    private String order(String phone, String certCode) {
        return (String) data(app("combo/phoneVrify", "phone", phone, "comboNo", "TC58", "deviceNo", deviceNo,
                "cardNo", certCode, "realName", "王五", "payNumber", "58")).get("orderNo");
    }

    /**
     * Opens the account for an order and fails the test unless the reply carries the success
     * message. The auth number, pass time and identity fields are fixed, and only the order, card
     * and SIM vary.
     */
    private void openAccount(String orderNo, String certCode, String simNo) {
        assertEquals("开户成功", app("combo/noticeOpenAccount", "orderNo", orderNo, "authNo", "71000000000001",
                "authPassTime", "2026/12/12 10:00:00", "simNo", simNo, "cardNo", certCode, "realName", "王五", "sex", "1",
                "nation", "汉", "birthday", "1990-02-02", "cardValidDate", "2020-01-01", "cardExpDate", "2040-01-01",
                "cardAddress", "杭州市西湖区", "CardVisaOrg", "杭州市公安局").get("msg"));
    }
}
