/*
 * Base for integration tests: before the Spring context starts it launches
 * stubs/OutsideSystems.java as a child JVM on two free ports and points the test JVM's HTTP proxy
 * at it, then gives subclasses helpers for sending forms, JSON and files with a token header,
 * reading replies and sys_log rows, and one cached admin login. Static fields hold the ports and
 * token, so every test class in the JVM shares one child process and one token.
 */
package com.fenlavik.devicemanagement;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Starts the whole program on a random port against MariaDB (test databases), with the outside
 * systems' stand-in (stubs/OutsideSystems.java) running as a child process and set as the JVM's
 * HTTP proxy, the way start.sh runs it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.first.jdbc-url=jdbc:mariadb://127.0.0.1:3306/device_management_test?createDatabaseIfNotExist=true",
        "spring.datasource.second.jdbc-url=jdbc:mariadb://127.0.0.1:3306/device_management_test_second?createDatabaseIfNotExist=true",
        "uploadpath=${user.dir}/target/test-upload"})
public abstract class IntegrationTestBase {
    protected static int standInPort;
    protected static int standInHttpsPort;
    private static String adminToken;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    private JdbcTemplate logReader;

    @DynamicPropertySource
    static synchronized void startStandIn(DynamicPropertyRegistry registry) throws Exception {
        // Dynamic property sources run per test context, so this static guard starts the child
        // process only once per JVM.
        if (standInPort != 0) {
            return;
        }
        // Port 0 asks the OS for free ports; the sockets close at block end so the child can bind
        // them.
        try (ServerSocket socket = new ServerSocket(0); ServerSocket httpsSocket = new ServerSocket(0)) {
            standInPort = socket.getLocalPort();
            standInHttpsPort = httpsSocket.getLocalPort();
        }
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OutsideSystems.java",
                String.valueOf(standInPort), String.valueOf(standInHttpsPort)).redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        // Kills the child when the test JVM exits, since nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls the child's first port: each try waits up to 500 ms to connect, then sleeps 250
        // ms; giving up once i passes 120 means at least about 30 s of sleeping, or an immediate
        // failure if the process has died.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", standInPort), 500);
                break;
            } catch (java.io.IOException e) {
                if (i > 120 || !process.isAlive()) {
                    throw new IllegalStateException("stand-in did not start, see target/stand-in.log", e);
                }
                Thread.sleep(250);
            }
        }
        // Set only after the child answers; plain-HTTP connections using the JDK's default proxy
        // settings now route through its port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standInPort));
    }

    /**
     * POSTs a form (multipart when a value is a file) with the token header, returns the JSON reply.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> post(String path, String token, Object... keyValues) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Arguments come as key, value pairs; an odd count fails on the missing value, and a
        // non-String key fails the cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add((String) keyValues[i], keyValues[i + 1]);
        }
        return rest.postForObject(path, new HttpEntity<>(form, headers(token)), Map.class);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> get(String path, String token) {
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers(token)), Map.class).getBody();
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> postJson(String path, String token, Object body) {
        HttpHeaders headers = headers(token);
        headers.set("Content-Type", "application/json");
        return rest.postForObject(path, new HttpEntity<>(body, headers), Map.class);
    }

    protected static HttpHeaders headers(String token) {
        HttpHeaders headers = new HttpHeaders();
        // A null token sends no header, as the login call in adminToken needs.
        if (token != null) {
            headers.set("token", token);
        }
        return headers;
    }

    protected static ByteArrayResource file(String name, byte[] content) {
        return new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> data(Map<String, Object> reply) {
        // Null when the reply has no data entry.
        return (Map<String, Object>) reply.get("data");
    }

    /**
     * The request the program logged last for this operation (sys_log.params).
     */
    protected String lastLogParams(String operation) {
        // queryForObject throws if no row matches, so a test fails when the operation was never
        // logged.
        return logReader.queryForObject("select params from sys_log where operation = ? order by id desc limit 1", String.class, operation);
    }

    /**
     * Token of operator01, an account of the stand-in's 4A list that needs no SMS step.
     */
    protected synchronized String adminToken() {
        // A failed login leaves the field null, so the next call tries again.
        if (adminToken == null) {
            adminToken = (String) post("/sys/login", null, "username", "operator01", "password", "Passw0rd!",
                    "serviceCode", "oneAuth").get("token");
        }
        return adminToken;
    }
}
