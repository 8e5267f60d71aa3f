/*
 * Stand-in for the API server behind BuildConfig.BASE_URL, which can't be had here. It answers the
 * app's three requests from stubs/organizations.tsv and keeps each session's push id in memory.
 * Start it from the project's root on the JDK alone: java stubs/ApiServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ApiServer {
    /** The push id of each session token. */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private final List<String[]> organizations = new ArrayList<>();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/organizations.tsv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                organizations.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in on http://127.0.0.1:" + new ApiServer(Integer.parseInt(args[0])).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = parse(exchange.getRequestURI().getRawQuery());
        parameters.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (path.equals("/organization")) {
            String[] organization = organizations.stream().filter(o -> o[0].equalsIgnoreCase(parameters.get("code"))).findFirst().orElse(null);
            status = organization == null ? 404 : 200;
            body = organization == null ? error("Organization " + parameters.get("code") + " not found") : json(organization);
        } else if (path.equals("/organizations/lookup")) {
            // By code when one is given, else by city: in the given state, or outside the US.
            String code = parameters.getOrDefault("orgCode", "");
            boolean notUs = Boolean.parseBoolean(parameters.get("notUs"));
            body = "{\"organizations\":[" + organizations.stream()
                    .filter(o -> code.isEmpty() ? o[2].equalsIgnoreCase(parameters.get("city"))
                            && (notUs ? !o[4].equals("US") : o[4].equals("US") && o[3].equalsIgnoreCase(parameters.get("state")))
                            : o[0].equalsIgnoreCase(code))
                    .map(ApiServer::json).collect(Collectors.joining(",")) + "]}";
        } else if (path.equals("/device/token") && !parameters.getOrDefault("jwt", "").isEmpty()) {
            String old = deviceTokens.put(parameters.get("jwt"), parameters.get("newToken"));
            System.out.println("Recorded push id " + parameters.get("newToken") + " for session " + parameters.get("jwt") + " in place of " + old);
            body = "{}";
        } else {
            status = path.equals("/device/token") ? 401 : 404;
            body = error(status == 401 ? "A session token is required" : "Unknown request " + path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static String json(String[] organization) {
        return "{\"code\":" + quote(organization[0]) + ",\"name\":" + quote(organization[1])
                + ",\"location\":" + quote(organization[2] + ", " + organization[3] + ", " + organization[4]) + "}";
    }

    private static String error(String message) {
        return "{\"errorMessage\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
