/*
 * Checks returnPHPJson end to end against a JDK HTTP server on loopback. The server's handler puts
 * the method and raw body into a one-slot queue and answers "ok". The test then parses that body
 * as a form query and checks that subject, msg and from decode back to the strings given.
 */
package com.obronix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PHPSendErrorTest {

    @Test
    public void postsTheFieldsToTheUrl() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<String>(1);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report.php", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                received.add(exchange.getRequestMethod() + " "
                        + new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The declared length 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report.php";
            new PHPSendError(RuntimeEnvironment.getApplication())
                    .returnPHPJson("Crash", "line 1 & more", "user@example.com", url);

            // Waits up to 20 s for the handler's thread; a timeout gives null, and the substring
            // then throws, failing the test.
            String request = received.poll(20, TimeUnit.SECONDS);
            assertEquals("POST", request.substring(0, 4));
            Uri form = Uri.parse("?" + request.substring(5).replace('+', ' '));
            assertEquals("Crash", form.getQueryParameter("subject"));
            assertEquals("line 1 & more", form.getQueryParameter("msg"));
            assertEquals("user@example.com", form.getQueryParameter("from"));
            // Runs any tasks that returnPHPJson left queued on the main looper before the server
            // stops.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
    }
}
