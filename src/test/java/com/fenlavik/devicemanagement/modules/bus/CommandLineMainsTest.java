/*
 * Runs the two command-line mains in the test JVM and checks what they print. output() points
 * System.out and System.err at one UTF-8 buffer while a main runs, and restores both in finally,
 * so the streams are restored even when a main throws. PostString receives its HTTPS proxy and
 * trust store through JVM system properties set before it runs.
 */
package com.fenlavik.devicemanagement.modules.bus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlavik.devicemanagement.IntegrationTestBase;
import com.fenlavik.devicemanagement.modules.bus.controller.PostString;
import com.fenlavik.devicemanagement.modules.bus.controller.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The two command-line mains, with the stand-in as the JVM's proxy.
 */
class CommandLineMainsTest extends IntegrationTestBase {

    /**
     * Both streams write to the same buffer, so the returned text interleaves standard and error
     * output in the order they were written. Autoflush is on, and try-with-resources closes the
     * capture stream before the buffer is decoded.
     */
    private static String output(ThrowingRunnable main) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (PrintStream capture = new PrintStream(buffer, true, "UTF-8")) {
            System.setOut(capture);
            System.setErr(capture);
            main.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString("UTF-8");
    }

    /**
     * Lets the lambdas call mains that declare checked exceptions, which Runnable does not allow.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    void testMainPrintsTheEsbReply() throws Exception {
        String printed = output(() -> test.main(new String[0]));
        // With no arguments, test.main must print an XML reply containing RESP_PARAM and
        // RETURN_RESULT.
        assertTrue(printed.contains("<RESP_PARAM>") && printed.contains("<RETURN_RESULT>"), printed);
    }

    @Test
    void postStringPrintsItsTimeoutsThenTheOpenapiReply() throws Exception {
        // the README's command: the stand-in's HTTPS proxy, trusting the certificate it made
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The proxy port is the HTTPS one, standInHttpsPort.
        System.setProperty("https.proxyPort", String.valueOf(standInHttpsPort));
        System.setProperty("javax.net.ssl.trustStore", "target/stand-in-https.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        String printed = output(() -> PostString.main());
        // Three timeout lines come first, for connect, read and write, each 300000. The reply with
        // error_code 99 follows.
        assertTrue(printed.startsWith("连接超时：300000\n读取超时：300000\n写入超时：300000\n"), printed);
        assertTrue(printed.contains("<error_code>99</error_code><error_msg>报文解析失败</error_msg>"), printed);
    }
}
