/*
 * Exercises the /api endpoints over HTTP: an open endpoint, registration and login by mobile and
 * password, and endpoints that find the user from the login token. The token that /api/login
 * returns is passed to get and postJson, and a missing or unknown token yields 401.
 */
package com.fenlavik.devicemanagement.modules.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenlavik.devicemanagement.IntegrationTestBase;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The user API, from registering to the signed-in user's endpoints (and program start).
 */
class UserApiTest extends IntegrationTestBase {

    @Test
    void openEndpointAnswersWithoutToken() {
        Map<String, Object> reply = get("/api/notToken", null);
        assertEquals("200", reply.get("code"));
        assertEquals("无需token也能访问。。。", reply.get("msg"));
    }

    @Test
    void registerLoginAndReadTheSignedInUser() {
        // The mobile changes with each run, so each run registers a number of its own.
        String mobile = "139" + (System.nanoTime() % 100000000L + 100000000L);
        // An empty mobile is refused with its own message.
        assertEquals("手机号不能为空", post("/api/register", null, "mobile", "", "password", "pw").get("msg"));
        assertEquals("200", post("/api/register", null, "mobile", mobile, "password", "pw").get("code"));
        // A wrong password gets 500 rather than 401.
        assertEquals("500", post("/api/login", null, "mobile", mobile, "password", "wrong").get("code"));

        String token = (String) post("/api/login", null, "mobile", mobile, "password", "pw").get("token");
        Map<?, ?> user = (Map<?, ?>) get("/api/userInfo", token).get("user");
        assertEquals(mobile, user.get("mobile"));

        // /api/userId returns the same userId that userInfo shows for this token.
        assertEquals(user.get("userId"), get("/api/userId", token).get("userId"));

        // The JSON body carries its own token field. The reply echoes the body under token, while
        // the user still comes from the login token.
        Map<String, Object> json = postJson("/api/jsonData", token, Map.of("token", "abc"));
        assertEquals(mobile, ((Map<?, ?>) json.get("user")).get("mobile"));
        assertEquals("abc", ((Map<?, ?>) json.get("token")).get("token"));
    }

    @Test
    void refusesMissingOrUnknownToken() {
        assertEquals("401", get("/api/userInfo", null).get("code"));
        // An unknown token is refused on the JSON endpoint too.
        assertEquals("401", postJson("/api/jsonData", "no-such-token", Map.of()).get("code"));
    }
}
