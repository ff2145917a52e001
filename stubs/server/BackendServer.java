/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK com.sun.net.httpserver)
 * on loopback addresses, started by tests and by the start command. It serves the navigation-module
 * catalogue from its own data file (server/catalogue.json), stores uploaded files (PUT) and serves them
 * back (GET), and answers the graphics and cloud endpoints by computing from the uploaded picture
 * (see Pictures), and takes the app's request-log upload (kept for httpLogs()). A request it refuses
 * gets an error status with {"errorCode", "errorMessage"}.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    /** Thrown by a handler to answer with the server's error answer. */
    static final class Refusal extends RuntimeException {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger results = new AtomicInteger();
    private final List<JsonArray> httpLogs = new CopyOnWriteArrayList<>();
    private final JsonObject catalogue;
    private final int port;

    private BackendServer(int port, String... hosts) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        int bound = port;
        for (String host : hosts) {
            HttpServer server = HttpServer.create(new InetSocketAddress(host, bound), 0);
            bound = server.getAddress().getPort();
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            server.start();
            servers.add(server);
        }
        this.port = bound;
    }

    /**
     * Starts the server on [port] (0 picks a free one) at each of [hosts]; with no hosts, at 127.0.0.1.
     * The app's base URLs name these hosts (loopback addresses) and this port.
     */
    public static BackendServer start(int port, String... hosts) throws IOException {
        return new BackendServer(port, hosts.length == 0 ? new String[] {"127.0.0.1"} : hosts);
    }

    /** The request logs the app uploaded, oldest first. */
    public List<JsonArray> httpLogs() {
        return httpLogs;
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", refusal.code);
            error.addProperty("errorMessage", refusal.getMessage());
            send(exchange, refusal.status, "application/json", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", "SERVER_ERROR");
            error.addProperty("errorMessage", String.valueOf(e));
            send(exchange, 500, "application/json", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("PUT".equals(method)) {
            String key = storeKey(path);
            files.put(key, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        if (!path.startsWith("/api/")) {
            if (!"GET".equals(method)) {
                throw new Refusal(405, "METHOD_NOT_ALLOWED", method + " " + path);
            }
            if (path.startsWith("/static/")) {
                String name = path.substring("/static/".length()).replaceFirst("\\.png$", "");
                send(exchange, 200, "image/png", Pictures.encode(Pictures.placeholder(name)));
                return;
            }
            byte[] file = files.get(storeKey(path));
            if (file == null) {
                throw new Refusal(404, "NOT_FOUND", "no file at " + path);
            }
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI());
        if (path.equals("/api/v1/http_log") && "POST".equals(method)) {
            // The app's request log (HttpLogCache): a JSON array of results, sent with its device id.
            if (query.getOrDefault("device", "").isEmpty()) {
                throw new Refusal(400, "DEVICE_MISSING", "the log carries no device parameter");
            }
            httpLogs.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray());
            send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (query.getOrDefault("client", "").isEmpty()) {
            throw new Refusal(401, "CLIENT_MISSING", "the request carries no client parameter");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Object answer;
        if (path.equals("/api/v1/website/navigations/module")) {
            answer = navigationModule(query, base);
        } else {
            JsonObject request = parseBody(body);
            answer = graphics(path, request, base);
        }
        send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement navigationModule(Map<String, String> query, String base) {
        if (!catalogue.get("product_id").getAsString().equals(query.get("product_id"))) {
            throw new Refusal(404, "PRODUCT_NOT_FOUND", "unknown product " + query.get("product_id"));
        }
        JsonElement module = catalogue.getAsJsonObject("modules").get(String.valueOf(query.get("module_id")));
        if (module == null) {
            throw new Refusal(404, "MODULE_NOT_FOUND", "unknown module " + query.get("module_id"));
        }
        return withBase(module.deepCopy(), base);
    }

    /** Catalogue image URLs are written as paths of this server; the answer gives them in full. */
    private static JsonElement withBase(JsonElement node, String base) {
        if (node.isJsonObject()) {
            JsonObject object = node.getAsJsonObject();
            for (String field : new String[] {"image_url", "icon"}) {
                if (object.has(field) && object.get(field).getAsString().startsWith("/")) {
                    object.addProperty(field, base + object.get(field).getAsString());
                }
            }
            if (object.has("children")) {
                for (JsonElement child : object.getAsJsonArray("children")) {
                    withBase(child, base);
                }
            }
        }
        return node;
    }

    private Object graphics(String path, JsonObject request, String base) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/api/public/v1/graphics/face_detect": {
                BufferedImage image = request.has("img_base64")
                        ? Pictures.decode(Base64.getDecoder().decode(string(request, "img_base64")))
                        : picture(string(request, "img_url"));
                JsonArray attrs = new JsonArray();
                for (Rectangle face : Pictures.findFaces(image)) {
                    JsonObject attr = new JsonObject();
                    attr.addProperty("gender", Pictures.gender(face));
                    attr.addProperty("ethnicity", Pictures.skinTone(image, face));
                    JsonArray box = new JsonArray();
                    box.add(face.x);
                    box.add(face.y);
                    box.add(face.width);
                    box.add(face.height);
                    attr.add("box", box);
                    attrs.add(attr);
                }
                JsonObject output = new JsonObject();
                output.addProperty("face_num", attrs.size());
                output.add("attrs", attrs);
                JsonObject data = new JsonObject();
                data.addProperty("output", GSON.toJson(output));
                return wrap(data);
            }
            case "/api/public/v1/graphics/hair_color": {
                BufferedImage image = picture(string(request, "image_url"));
                String code = string(request, "style_code");
                int colour = Pictures.adjust(styleColour(code), number(request, "h_ratio"),
                        number(request, "s_ratio"), number(request, "v_ratio"));
                return result(Pictures.recolourHair(image, colour), name, base);
            }
            case "/api/public/v1/graphics/cross_dress": {
                BufferedImage image = picture(string(request, "image_url"));
                JsonElement style = request.get("hair_style");
                int colour = style == null || style.isJsonNull() ? 0x3b2a1e : styleColour(style.getAsString());
                return result(Pictures.drawHair(image, colour), name, base);
            }
            case "/api/public/v1/graphics/image_evolution": {
                if (request.has("face_aging_url")) {
                    return result(Pictures.age(picture(string(request, "face_aging_url"))), name, base);
                }
                return result(Pictures.blend(picture(string(request, "father_img_url")),
                        picture(string(request, "mother_img_url"))), name, base);
            }
            case "/api/public/v1/graphics/face_morphing": {
                BufferedImage image = picture(string(request, "image_url"));
                JsonObject data = new JsonObject();
                data.addProperty("result_url", store(Pictures.tint(image), name, base));
                JsonObject attach = new JsonObject();
                attach.addProperty("animal_name", Pictures.animal(image));
                data.addProperty("attach_info", GSON.toJson(attach));
                return wrap(data);
            }
            case "/api/public/v1/graphics/cartoon_video":
                return result(Pictures.posterize(picture(string(request, "video_url"))), name, base);
            case "/api/public/v1/graphics/style_gan_face_edit":
                return result(Pictures.blur(picture(string(request, "img1_url"))), name, base);
            case "/api/public/v1/graphics/face_swap_v2": {
                JsonArray urls = request.has("img_url_list") ? request.getAsJsonArray("img_url_list") : new JsonArray();
                if (urls.isEmpty() || string(request, "video_code").isEmpty()) {
                    throw new Refusal(400, "INVALID_PARAM", "img_url_list and video_code are required");
                }
                return result(Pictures.mirror(picture(urls.get(0).getAsString())), name, base);
            }
            case "/api/public/v1/graphics/image_3d":
                return result(Pictures.zoom(picture(string(request, "image_url"))), name, base);
            case "/api/public/v1/graphics/face_fake":
                if (string(request, "video_code").isEmpty()) {
                    throw new Refusal(400, "INVALID_PARAM", "video_code is required");
                }
                return result(Pictures.invert(picture(string(request, "img_url"))), name, base);
            case "/api/public/v1/graphics/dynamic_face":
                return result(Pictures.posterize(picture(string(request, "image_url"))), name, base);
            case "/api/v1/colourize": {
                JsonObject answer = new JsonObject();
                answer.addProperty("image", store(Pictures.colourize(picture(string(request, "url"))), name, base));
                return answer;
            }
            case "/api/v1/definition_enhance": {
                JsonObject answer = new JsonObject();
                answer.addProperty("result_url", store(Pictures.upscale(picture(string(request, "url"))), name, base));
                return answer;
            }
            default:
                throw new Refusal(404, "NOT_FOUND", "no endpoint " + path);
        }
    }

    private int styleColour(String code) {
        JsonElement colour = catalogue.getAsJsonObject("style_colors").get(code);
        if (colour == null) {
            throw new Refusal(400, "STYLE_NOT_FOUND", "unknown style " + code);
        }
        return Integer.parseInt(colour.getAsString().substring(1), 16);
    }

    /** The picture a request names: a file uploaded to this server, found by its URL's path. */
    private BufferedImage picture(String url) {
        if (url.isEmpty()) {
            throw new Refusal(400, "INVALID_PARAM", "no image URL");
        }
        byte[] file = files.get(storeKey(URI.create(url).getPath()));
        if (file == null) {
            throw new Refusal(404, "IMAGE_NOT_FOUND", "no uploaded file at " + url);
        }
        return Pictures.decode(file);
    }

    private JsonObject result(BufferedImage image, String name, String base) {
        JsonObject data = new JsonObject();
        data.addProperty("result_url", store(image, name, base));
        return wrap(data);
    }

    private String store(BufferedImage image, String name, String base) {
        String key = "result/" + results.incrementAndGet() + "_" + name + ".png";
        files.put(key, Pictures.encode(image));
        return base + "/" + key;
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject parseBody(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "BAD_REQUEST", "the body is no JSON object");
        }
    }

    private static String string(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Float number(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsFloat();
    }

    /** Files are kept under their path without leading slashes, so "//a/b" and "/a/b" are one file. */
    private static String storeKey(String path) {
        return URLDecoder.decode(path.replaceFirst("^/+", ""), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
