/*
 * Stand-in for the cloud server that BluetoothService asks for a robot's record; the real server
 * can't be had. It listens on port 9080 and answers POST /cloud/cloudserver/findRobotByName.action
 * from a data file of robots, one RobotVo record in JSON a line (stubs/robots.json): the record
 * whose "r" equals the form field "name" comes back as {"mc":10000,"robotVo":record}; an unknown
 * name gives {"mc":40000} and no record.
 *
 * Start: java stubs/CloudServer.java [port] [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    private static final Pattern SERIAL_NUMBER = Pattern.compile("\"r\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9080;
        Path robots = Path.of(args.length > 1 ? args[1] : "stubs/robots.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/cloud/cloudserver/findRobotByName.action", exchange -> {
            String name = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "name");
            String answer = "{\"mc\":40000}";
            for (String record : Files.readAllLines(robots, StandardCharsets.UTF_8)) {
                Matcher matcher = SERIAL_NUMBER.matcher(record);
                if (matcher.find() && matcher.group(1).equals(name)) {
                    answer = "{\"mc\":10000,\"robotVo\":" + record.trim() + "}";
                    break;
                }
            }
            send(exchange, answer);
        });
        server.start();
        System.out.println("cloud server stand-in on port " + port + ", robots from " + robots);
    }

    private static String formField(String form, String field) {
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8).equals(field)) {
                return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
