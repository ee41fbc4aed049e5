/*
 * Drives the admin side over HTTP against the running application. It covers sign-in through
 * /sys/login in one or two steps, and refusals for a missing token, an unknown token and a missing
 * permission. It also covers save, update, info, list and delete for channels, plans, devices,
 * dictionary groups and items and user profiles, plus an operator's own profile and image uploads.
 * Saved rows are found again through findInPage, which reads list pages with the admin token.
 * jdbcTemplate reads sys_user directly and plants users and tokens where no endpoint does. Most
 * tests build their keys from nanoTime or a random UUID, so repeated runs don't collide.
 */
package com.fenlavik.devicemanagement.modules.bus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlavik.devicemanagement.IntegrationTestBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Admin sign-in through the 4A stand-in, the /bus CRUD and the operator's own profile.
 */
class BackOfficeTest extends IntegrationTestBase {
    /**
     * Used to read displayname and to insert sys_user and sys_user_token rows directly.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void signInThrough4AWithAndWithoutSmsStep() {
        // A wrong password through the one-step service code is refused with 500 and a message
        // containing the wrong-credentials text.
        Map<String, Object> wrong = post("/sys/login", null, "username", "operator01", "password", "bad",
                "serviceCode", "oneAuth");
        assertEquals("500", wrong.get("code"));
        assertTrue(((String) wrong.get("msg")).contains("用户名或密码错误"));

        // The token from adminToken() belongs to operator01, as its profile's userName and opNo
        // show.
        assertNotNull(adminToken());
        Map<?, ?> profile = (Map<?, ?>) get("/bus/bususerprofile/info/", adminToken()).get("busUserProfile");
        assertEquals("operator01", profile.get("userName"));
        assertEquals("OP0001", profile.get("opNo"));

        // operator02 needs a second step. The oneAuth call returns isNeedSMSAuth true instead of a
        // token, a twoAuth call with code 000000 gets 500, and code 246810 yields a token.
        Map<String, Object> first = post("/sys/login", null, "username", "operator02", "password", "Passw0rd!",
                "serviceCode", "oneAuth");
        assertEquals(Boolean.TRUE, data(first).get("isNeedSMSAuth"));
        assertEquals("500", post("/sys/login", null, "username", "operator02", "password", "Passw0rd!",
                "serviceCode", "twoAuth", "SMSAuthCode", "000000").get("code"));
        String token = (String) post("/sys/login", null, "username", "operator02", "password", "Passw0rd!",
                "serviceCode", "twoAuth", "SMSAuthCode", "246810").get("token");
        // The parameters logged for the second-step call show the PASSWORD and NOTEKEY values as
        // asterisks.
        String logged = lastLogParams("4A登录二次认证");
        assertTrue(logged.contains("<PASSWORD>******</PASSWORD>") && logged.contains("<NOTEKEY>******</NOTEKEY>"), logged);
        // the new sys user holds the role 运营人员 and with it the bus permissions
        assertEquals("200", get("/bus/buschannel/list?page=1&limit=5", token).get("code"));
        assertEquals("13900000002", ((Map<?, ?>) get("/bus/bususerprofile/info/", token).get("busUserProfile")).get("mobile"));
    }

    @Test
    void refusesMissingTokenUnknownTokenAndMissingPermission() {
        // No token and an unknown token both give 401. A valid token for a sys user with no role
        // gives 403, so the token check and the permission check are separate.
        assertEquals("401", get("/bus/buschannel/list", null).get("code"));
        assertEquals("401", get("/bus/buschannel/list", "no-such-token").get("code"));
        assertEquals("403", get("/bus/buschannel/list", tokenOfNewUser()).get("code"));
    }

    @Test
    void channelCrudUpdatesOnlyPostedFields() {
        // nanoTime keeps the channel number distinct per run, so findInPage can pick this row out.
        // The row must fall within the first 100 of the list, since findInPage reads only that
        // page.
        String channelNo = "CH" + System.nanoTime();
        postJson("/bus/buschannel/save", adminToken(), Map.of("channelNo", channelNo, "distCity", "杭州市", "telno", "0571"));
        Map<?, ?> saved = findInPage("/bus/buschannel/list?page=1&limit=100", "channelNo", channelNo);
        // The id is generated by the server, so it is read back from the list.
        Object id = saved.get("channelId");

        // The update posts only channelId and telno. Afterwards distCity still reads 杭州市, so
        // fields left out of the body are kept.
        postJson("/bus/buschannel/update", adminToken(), Map.of("channelId", id, "telno", "0574"));
        Map<?, ?> info = (Map<?, ?>) get("/bus/buschannel/info/" + id, adminToken()).get("busChannel");
        assertEquals("0574", info.get("telno"));
        assertEquals("杭州市", info.get("distCity"));

        // Delete takes a JSON array of ids. Afterwards info answers with no busChannel entry.
        postJson("/bus/buschannel/delete", adminToken(), List.of(id));
        assertNull(get("/bus/buschannel/info/" + id, adminToken()).get("busChannel"));
    }

    @Test
    void comboCrudWithLocationObjectAndCityFilter() {
        String comboNo = "TC" + System.nanoTime();
        // location is posted as an object with text and value. The list returns text as
        // locationName and filters on value through locationCode, so 574 finds the row and 999
        // finds none.
        Map<String, Object> combo = Map.of("comboNo", comboNo, "name", "畅享套餐", "price", "58.00",
                "location", Map.of("text", "宁波市", "value", "574"), "imageUrl", "/jpg/c.jpg", "comboInfo", "100分钟");
        postJson("/bus/buscombo/save", adminToken(), combo);
        Map<?, ?> saved = findInPage("/bus/buscombo/list?page=1&limit=100&locationCode=574", "comboNo", comboNo);
        assertEquals("宁波市", saved.get("locationName"));
        Map<?, ?> page = (Map<?, ?>) get("/bus/buscombo/list?page=1&limit=100&locationCode=999", adminToken()).get("page");
        assertEquals(0, page.get("totalCount"));

        Object id = saved.get("comboId");
        // Map.of is immutable, so the update body is a HashMap copy of the saved fields, with
        // comboId added and price and location replaced.
        Map<String, Object> update = new java.util.HashMap<>(combo);
        update.put("comboId", id);
        update.put("price", "68.00");
        update.put("location", Map.of("text", "温州市", "value", "577"));
        postJson("/bus/buscombo/update", adminToken(), update);
        Map<?, ?> updated = (Map<?, ?>) get("/bus/buscombo/info/" + id, adminToken()).get("busCombo");
        // price goes in as the string 68.00 and comes back as a JSON number, so it is compared as
        // a double.
        assertEquals(68.0, ((Number) updated.get("price")).doubleValue());
        assertEquals("温州市", updated.get("locationName"));

        postJson("/bus/buscombo/delete", adminToken(), List.of(id));
        assertNull(get("/bus/buscombo/info/" + id, adminToken()).get("busCombo"));
    }

    @Test
    void deviceCrudWithGeneratedKeyAndItsChecks() {
        // A body with neither deviceNo nor location gets the message about both. A deviceNo with
        // an empty location object gets the message about the city.
        assertEquals("设备名称和所在城市名称不能为空", postJson("/bus/busdevice/save", adminToken(), Map.of()).get("msg"));
        assertEquals("设备所在城市不能为空", postJson("/bus/busdevice/save", adminToken(),
                Map.of("deviceNo", "X", "location", Map.of())).get("msg"));

        String deviceNo = "IMEI" + System.nanoTime();
        postJson("/bus/busdevice/save", adminToken(), Map.of("deviceNo", deviceNo, "location", Map.of("text", "杭州市", "value", "571")));
        Map<?, ?> saved = findInPage("/bus/busdevice/list?page=1&limit=100", "deviceNo", deviceNo);
        Object id = saved.get("deviceId");
        // The location's value 571 is stored as locationCode.
        assertEquals("571", saved.get("locationCode"));

        // Only appVersionCode is posted, and deviceNo is kept.
        postJson("/bus/busdevice/update", adminToken(), Map.of("deviceId", id, "appVersionCode", "2.0"));
        Map<?, ?> info = (Map<?, ?>) get("/bus/busdevice/info/" + id, adminToken()).get("busDevice");
        assertEquals("2.0", info.get("appVersionCode"));
        assertEquals(deviceNo, info.get("deviceNo"));

        postJson("/bus/busdevice/delete", adminToken(), List.of(id));
        assertNull(get("/bus/busdevice/info/" + id, adminToken()).get("busDevice"));
    }

    @Test
    void dictionaryGroupsAndItemsCrud() {
        // One generated code serves as both the group code and the item code. Update, info and
        // delete find each row by that code.
        String code = "G" + System.nanoTime();
        postJson("/bus/busdictgroups/save", adminToken(), Map.of("groupCode", code, "groupName", "a"));
        postJson("/bus/busdictgroups/update", adminToken(), Map.of("groupCode", code, "groupName", "b"));
        assertEquals("b", ((Map<?, ?>) get("/bus/busdictgroups/info/" + code, adminToken()).get("busDictGroups")).get("groupName"));
        assertNotNull(findInPage("/bus/busdictgroups/list?page=1&limit=1000", "groupCode", code));

        postJson("/bus/busdictitems/save", adminToken(), Map.of("itemCode", code, "itemName", "城", "groupCode", code));
        postJson("/bus/busdictitems/update", adminToken(), Map.of("itemCode", code, "itemName", "市"));
        assertEquals("市", ((Map<?, ?>) get("/bus/busdictitems/info/" + code, adminToken()).get("busDictItems")).get("itemName"));
        // listByGroupCode returns the items under locationList in the reply data. The new group
        // holds exactly the one item saved above.
        List<?> items = (List<?>) data(get("/bus/busdictitems/listByGroupCode?groupCode=" + code, adminToken())).get("locationList");
        assertEquals(1, items.size());
        // An empty groupCode is refused with a message.
        assertEquals("参数不能为空！", get("/bus/busdictitems/listByGroupCode?groupCode=", adminToken()).get("msg"));
        // The location group already holds at least three cities before this test adds anything.
        List<?> cities = (List<?>) data(get("/bus/busdictitems/listByGroupCode?groupCode=location", adminToken())).get("locationList");
        assertTrue(cities.size() >= 3);

        // Items are deleted before their group. Both deletes take a list of codes.
        postJson("/bus/busdictitems/delete", adminToken(), List.of(code));
        postJson("/bus/busdictgroups/delete", adminToken(), List.of(code));
        assertNull(get("/bus/busdictitems/info/" + code, adminToken()).get("busDictItems"));
        assertNull(get("/bus/busdictgroups/info/" + code, adminToken()).get("busDictGroups"));
    }

    @Test
    void userProfileCrudKeepsTheDisplayNameInStep() {
        // The profile hangs off a sys_user row from newUser, whose displayname starts as 新用户.
        // Saving and updating realName rewrite that displayname, which displayName reads straight
        // from sys_user.
        long userId = newUser();
        postJson("/bus/bususerprofile/save", adminToken(), Map.of("userId", userId, "userName", "u" + userId, "realName", "张三"));
        assertEquals("张三", displayName(userId));
        assertNotNull(findInPage("/bus/bususerprofile/list?page=1&limit=1000", "userName", "u" + userId));

        // Posting only realName changes it and leaves userName as saved.
        postJson("/bus/bususerprofile/update", adminToken(), Map.of("userId", userId, "realName", "李四"));
        assertEquals("李四", displayName(userId));
        assertEquals("u" + userId, ((Map<?, ?>) get("/bus/bususerprofile/info/" + userId, adminToken()).get("busUserProfile")).get("userName"));

        postJson("/bus/bususerprofile/delete", adminToken(), List.of(userId));
        assertNull(get("/bus/bususerprofile/info/" + userId, adminToken()).get("busUserProfile"));
    }

    @Test
    void ownProfileIsCreatedThenUpdatedAndItsImagesAreServed() throws Exception {
        // This user has a token but no profile row. info with no id then returns a profile for the
        // token's own user, with realName taken from the displayname that newUser wrote.
        String token = tokenOfNewUser();
        Map<?, ?> created = (Map<?, ?>) get("/bus/bususerprofile/info/", token).get("busUserProfile");
        assertEquals("新用户", created.get("realName"));

        // updateinfo writes the caller's own profile, and realName again reaches
        // sys_user.displayname.
        postJson("/bus/bususerprofile/updateinfo", token, Map.of("realName", "王五", "mobile", "13700000000", "opNo", "OP9"));
        Map<?, ?> updated = (Map<?, ?>) get("/bus/bususerprofile/info/", token).get("busUserProfile");
        assertEquals("13700000000", updated.get("mobile"));
        assertEquals("王五", displayName(((Number) updated.get("userId")).longValue()));

        // An empty file is refused with the empty-upload message.
        assertEquals("上传文件不能为空", post("/bus/bususerprofile/uploadwx", token, "file", file("wx.jpg", new byte[0])).get("msg"));
        // Each upload endpoint returns the stored image's URL, and fetching that URL returns
        // exactly the uploaded bytes.
        for (String kind : new String[]{"wx", "alipay", "head"}) {
            byte[] image = (kind + "-image").getBytes();
            String url = (String) post("/bus/bususerprofile/upload" + kind, token, "file", file("a.jpg", image)).get("image");
            assertArrayEquals(image, rest.getForObject(url, byte[].class));
        }
        Map<?, ?> withImages = (Map<?, ?>) get("/bus/bususerprofile/info/", token).get("busUserProfile");
        // Stored names come from the endpoint's kind, such as head.jpg, not from the uploaded
        // a.jpg.
        assertTrue(((String) withImages.get("headUrl")).endsWith("/head.jpg"));
        assertTrue(((String) withImages.get("alipayErcodeUrl")).endsWith("/alipay.jpg"));

        // with no profile row yet, updateinfo and the uploads create it
        String fresh = tokenOfNewUser();
        assertEquals("200", postJson("/bus/bususerprofile/updateinfo", fresh, Map.of("mobile", "13700000001")).get("code"));
        // This upload uses yet another new user, so fresh never gets an image folder. That lets
        // the plain file written below take the folder's path.
        assertEquals("200", post("/bus/bususerprofile/uploadhead", tokenOfNewUser(), "file", file("a.jpg", "x".getBytes())).get("code"));
        // an image that can't be written (a file stands where its folder goes) is no success, and its URL isn't stored
        Map<?, ?> profile = (Map<?, ?>) get("/bus/bususerprofile/info/", fresh).get("busUserProfile");
        assertEquals("13700000001", profile.get("mobile"));
        Files.write(Path.of("target/test-upload/jpg/" + profile.get("userId")), new byte[0]);
        assertEquals("500", post("/bus/bususerprofile/uploadwx", fresh, "file", file("a.jpg", "x".getBytes())).get("code"));
        assertNull(((Map<?, ?>) get("/bus/bususerprofile/info/", fresh).get("busUserProfile")).get("wxpayErcodeUrl"));
    }

    /**
     * Reads one page of a list endpoint with the admin token and returns the first row whose key
     * equals value, or null if that page has none. value must not be null, and rows beyond the
     * page size are never seen.
     */
    private Map<?, ?> findInPage(String listUrl, String key, Object value) {
        Map<?, ?> page = (Map<?, ?>) get(listUrl, adminToken()).get("page");
        return ((List<?>) page.get("list")).stream().map(Map.class::cast)
                .filter(row -> value.equals(row.get(key))).findFirst().orElse(null);
    }

    /**
     * Reads displayname straight from sys_user, the column that profile save and update keep in
     * step with realName.
     */
    private String displayName(long userId) {
        return jdbcTemplate.queryForObject("select displayname from sys_user where user_id = ?", String.class, userId);
    }

    /**
     * A sys user with no role, as an operator account that has not been granted anything.
     */
    private long newUser() {
        // The username is u plus the first 8 hex characters of a random UUID, nine characters in
        // all.
        String username = "u" + UUID.randomUUID().toString().substring(0, 8);
        // Only the sys_user row is written, with no role link. The account therefore passes token
        // checks but gets 403 on /bus lists.
        jdbcTemplate.update("insert into sys_user (username, displayname, status, type, create_time) values (?, '新用户', 1, 2, now())", username);
        // The generated user_id is looked up by the random username just inserted.
        return jdbcTemplate.queryForObject("select user_id from sys_user where username = ?", Long.class, username);
    }

    private String tokenOfNewUser() {
        // A random UUID without its four dashes gives a 32-character hex token.
        String token = UUID.randomUUID().toString().replace("-", "");
        // The token row expires one hour after insert. newUser() runs inside this call, so each
        // token belongs to a different user.
        jdbcTemplate.update("insert into sys_user_token (user_id, token, expire_time, update_time) values (?, ?, now() + interval 1 hour, now())",
                newUser(), token);
        return token;
    }
}
