package com.fenlavik.devicemanagement.modules.bus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlavik.devicemanagement.IntegrationTestBase;
import com.fenlavik.devicemanagement.modules.bus.controller.PostString;
import com.fenlavik.devicemanagement.modules.bus.controller.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Job 18: the two command-line mains, with the stand-in as the JVM's proxy.
 */
class CommandLineMainsTest extends IntegrationTestBase {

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

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    void testMainPrintsTheEsbReply() throws Exception {
        String printed = output(() -> test.main(new String[0]));
        assertTrue(printed.contains("<RESP_PARAM>") && printed.contains("<RETURN_RESULT>"), printed);
    }

    @Test
    void postStringPrintsItsTimeoutsThenTheOutcome() throws Exception {
        // its HTTPS gateway is kept on this machine: the stand-in refuses the tunnel
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standInPort));
        String printed = output(() -> PostString.main());
        assertTrue(printed.startsWith("连接超时：300000\n读取超时：300000\n写入超时：300000\n"), printed);
        assertTrue(printed.contains("Exception"), printed);
    }
}
