/*
 * Runs HttpUtil's GET, form POST, JSON POST and file upload methods against an echo server on a
 * free local port and checks the status and body each returns. The server echoes the method, the
 * Content-Type header and the raw body, so each assertion shows exactly what HttpUtil sent. The
 * last test stops the server first, so every method's connection fails and each must return null
 * rather than throw.
 */
package com.zenrerio.padbot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrerio.padbot.domain.HttpResult;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String url;

    /** A server on this machine that answers 202 with the request's method, content type and body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs don't clash; the real port is
        // read back after start to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            // A 202 status rather than 200 shows that HttpUtil reports the actual status code
            // instead of assuming success.
            exchange.sendResponseHeaders(202, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestsGiveTheStatusAndBody() throws Exception {
        HttpResult get = HttpUtil.getRequset(url);
        assertEquals(202, get.getCode());
        // A GET sends no Content-Type, so the header lookup gives null and the echo begins with
        // "GET null".
        assertEquals("GET null\n", get.getEntity());
        assertEquals("GET null\n", HttpUtil.getRequsetWithFutureTask(url).getEntity());

        Map<String, String> form = Map.of("name", "R 1");
        // The form is URL-encoded, so the space in "R 1" arrives as a plus sign.
        assertEquals("POST application/x-www-form-urlencoded; charset=utf-8\nname=R+1", HttpUtil.postRequest(url, form).getEntity());
        assertEquals(HttpUtil.postRequest(url, form).getEntity(), HttpUtil.postRequestWithFutureTask(url, form).getEntity());

        HttpResult json = HttpUtil.httpPostWithJSON(url, "{\"r\":\"机器人\"}");
        assertEquals(202, json.getCode());
        // The Chinese text must come back unchanged, which checks that HttpUtil sends and reads
        // the JSON body as UTF-8.
        assertEquals("POST application/json\n{\"r\":\"机器人\"}", json.getEntity());
    }

    @Test
    public void uploadsSendTheFileAndParametersAsParts() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.writeString(file.toPath(), "file content");
        Map<String, String> parameters = Map.of("robot", "R1001");

        // Both upload methods are run against the same file and parameters, and both must yield
        // the same multipart structure.
        for (HttpResult result : new HttpResult[] { HttpUtil.sendPostRequest(url, file.getPath(), parameters),
                HttpUtil.uploadFile(url, file.getPath(), parameters) }) {
            assertEquals(202, result.getCode());
            String body = result.getEntity();
            assertTrue(body, body.startsWith("POST multipart/form-data; boundary="));
            assertTrue(body, body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
            assertTrue(body, body.contains("file content"));
            assertTrue(body, body.contains("name=\"robot\"") && body.contains("R1001"));
        }
    }

    @Test
    public void aFailedRequestGivesNull() {
        server.stop(0);
        assertNull(HttpUtil.getRequset(url));
        assertNull(HttpUtil.postRequest(url, null));
        assertNull(HttpUtil.getRequsetWithFutureTask(url));
        assertNull(HttpUtil.postRequestWithFutureTask(url, null));
        assertNull(HttpUtil.httpPostWithJSON(url, "{}"));
        assertNull(HttpUtil.uploadFile(url, "/no/such/file", null));
        assertNull(HttpUtil.sendPostRequest(url, "/no/such/file", null));
    }
}
