/*
 * Stand-in for the app's servers, for the Robolectric host: serves, on this machine, the files
 * the app downloads (/files/...), the realtime database's data tree (/db/<path>.json) and the
 * app's REST API (POST /api/categories, /api/images: AES payloads), from stubs/server/data
 * (written by stubs/server/make_data.py). Its port and the AES key/IV come from
 * src/main/res/values/settings.xml.
 * Start: java stubs/server/stubserver/StubServer.java   (from the project root); tests call start().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    static final Path ROOT = Path.of(System.getProperty("stub.root", ".")).toAbsolutePath().normalize();
    static final Path DATA = ROOT.resolve("stubs/server/data");

    static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on " + setting("server_base_url"));
    }

    /** Starts the server once per process. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI base = URI.create(setting("server_base_url"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext("/files/", exchange -> serveFile(exchange, DATA.resolve("files")));
        server.createContext("/db/", exchange -> serveFile(exchange, DATA.resolve("db")));
        server.createContext("/api/", StubServer::serveApi);
        server.start();
    }

    /** Stops the server, as when this machine's server is unreachable. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A string from the app's settings.xml. */
    static String setting(String name) throws IOException {
        String xml = Files.readString(ROOT.resolve("src/main/res/values/settings.xml"));
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
        if (!m.find()) {
            throw new IOException("No setting " + name);
        }
        return m.group(1);
    }

    /** Answers with the file under dir named by the rest of the path, or 404. */
    static void serveFile(HttpExchange exchange, Path dir) throws IOException {
        String context = exchange.getHttpContext().getPath();
        Path file = dir.resolve(exchange.getRequestURI().getPath().substring(context.length())).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not found".getBytes());
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The REST API. The body is {"payLoad": AES(request JSON)}; the reply is {success, message,
     * data: AES(JSON array)}, or {success: false, message} for a bad payload, type or category.
     * api/categories takes {country, type}: the type's categories whose country is "" or the
     * request's. api/images takes {categoryId, type, limit, page, ids}: the category's images (for
     * a cate_type "all" category, those of every category of the type) without the ids sent, page
     * by page (page 1 = the first limit items).
     */
    static void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/api/categories") && !path.equals("/api/images")) {
            send(exchange, 404, "Not found".getBytes());
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "POST only".getBytes());
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<?, ?> request;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                request = (Map<?, ?>) Json.parse(aes(Cipher.DECRYPT_MODE, (String) ((Map<?, ?>) Json.parse(body)).get("payLoad")));
            } catch (RuntimeException | GeneralSecurityException e) {
                throw new IllegalArgumentException("Bad payload");
            }
            String type = text(request, "type");
            if (!type.equals("portrait") && !type.equals("landscape")) {
                throw new IllegalArgumentException("Unknown type: " + type);
            }
            List<Object> categories = list(DATA.resolve("api/categories/" + type + ".json"));
            List<Object> items = new ArrayList<>();
            if (path.equals("/api/categories")) {
                for (Object category : categories) {
                    String country = text((Map<?, ?>) category, "country");
                    if (country.isEmpty() || country.equalsIgnoreCase(text(request, "country"))) {
                        items.add(category);
                    }
                }
                reply.put("success", true);
                reply.put("message", items.isEmpty() ? "No categories found" : "Categories found");
            } else {
                String id = text(request, "categoryId");
                Map<?, ?> category = null;
                for (Object c : categories) {
                    if (id.equals(text((Map<?, ?>) c, "_id"))) {
                        category = (Map<?, ?>) c;
                    }
                }
                if (category == null) {
                    throw new IllegalArgumentException("Unknown category: " + id);
                }
                List<Object> images = new ArrayList<>();
                boolean all = text(category, "cate_type").equals("all");
                for (Object c : categories) {
                    if (all ? !text((Map<?, ?>) c, "cate_type").equals("all") : c == category) {
                        Path file = DATA.resolve("api/images/" + text((Map<?, ?>) c, "_id") + ".json");
                        images.addAll(Files.isRegularFile(file) ? list(file) : List.of());
                    }
                }
                Object ids = request.get("ids");
                images.removeIf(image -> ids instanceof List<?> sent && sent.contains(((Map<?, ?>) image).get("_id")));
                int limit = number(request, "limit", 10);
                int from = Math.min(images.size(), (number(request, "page", 1) - 1) * limit);
                items.addAll(images.subList(from, Math.min(images.size(), from + limit)));
                reply.put("success", true);
                reply.put("message", items.isEmpty() ? "No images found" : "Images found");
            }
            reply.put("data", aes(Cipher.ENCRYPT_MODE, Json.write(items)));
        } catch (IllegalArgumentException e) {
            reply.clear();
            reply.put("success", false);
            reply.put("message", e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's crypto.CipherHelper: AES/CBC/PKCS5Padding, UTF-8 key/IV and text, Base64 (no line breaks). */
    static String aes(int mode, String text) throws GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(setting("encrypt_key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(setting("encrypt_iv").getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Path file) throws IOException {
        return new ArrayList<>((List<Object>) Json.parse(Files.readString(file)));
    }

    static String text(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    static int number(Map<?, ?> map, String key, int fallback) {
        return map.get(key) instanceof Number n && n.intValue() > 0 ? n.intValue() : fallback;
    }

    /** Plain JSON: objects as LinkedHashMap, arrays as ArrayList, Long/Double, String, Boolean, null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json json = new Json(s);
            Object value = json.value();
            json.space();
            if (json.i != s.length()) {
                throw new IllegalArgumentException("JSON: unexpected text at " + json.i);
            }
            return value;
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        /** Skips white space, then takes c if it comes next. */
        boolean eat(char c) {
            space();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        Object value() {
            if (eat('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (!eat('}')) {
                    do {
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (eat(','));
                    expect('}');
                }
                return map;
            }
            if (eat('[')) {
                List<Object> list = new ArrayList<>();
                if (!eat(']')) {
                    do {
                        list.add(value());
                    } while (eat(','));
                    expect(']');
                }
                return list;
            }
            space();
            if (s.startsWith("\"", i)) {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.matches("-?\\d{1,18}")) {
                return Long.valueOf(number);
            }
            return Double.valueOf(number);
        }

        void expect(char c) {
            if (!eat(c)) {
                throw new IllegalArgumentException("JSON: '" + c + "' expected at " + i);
            }
        }

        String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    c = switch (c) {
                        case 'b' -> '\b';
                        case 'f' -> '\f';
                        case 'n' -> '\n';
                        case 'r' -> '\r';
                        case 't' -> '\t';
                        case 'u' -> (char) Integer.parseInt(s.substring(i, i += 4), 16);
                        default -> c;
                    };
                }
                out.append(c);
            }
            return out.toString();
        }

        static String write(Object value) {
            if (value instanceof Map<?, ?> map) {
                StringJoiner out = new StringJoiner(",", "{", "}");
                map.forEach((key, item) -> out.add(quote(key.toString()) + ":" + write(item)));
                return out.toString();
            }
            if (value instanceof List<?> list) {
                StringJoiner out = new StringJoiner(",", "[", "]");
                list.forEach(item -> out.add(write(item)));
                return out.toString();
            }
            return value instanceof String text ? quote(text) : String.valueOf(value);
        }

        static String quote(String text) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            return out.append('"').toString();
        }
    }
}
