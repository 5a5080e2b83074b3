// Stand-in for the app's backend, which can't be had: a small local HTTP server answering every
// call of the app's ApiService under /api/ and serving media files. Not the real service.
package com.velnotix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, List<String>> MEDIA_DIRS = Map.of(
            "imgcache", List.of("thumbnail", "large", "popup", "profile"),
            "uploads", List.of("photos", "audios", "videos", "popups"));
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

    private final Store store;
    private final Path media;
    /** Files posted by the app, kept in memory under their media path, e.g. "uploads/photos/x.jpg". */
    private final Map<String, byte[]> uploaded = new HashMap<>();
    private int uploads;

    private BackendStub(Store store, Path media) {
        this.store = store;
        this.media = media;
    }

    public static void main(String[] args) throws Exception {
        Path home = Paths.get(System.getProperty("stub.home", "stubs/server"));
        if (!Files.exists(home.resolve("seed.json"))) home = Paths.get(".");
        int port = Integer.parseInt(setting("PORT", "8080"));
        Store store = Store.load(home.resolve("seed.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new BackendStub(store, home.resolve("media")));
        server.start();
        System.out.println("Backend stand-in on http://localhost:" + port + "/api/ (media from http://localhost:"
                + port + "/). One-time codes are printed here as '>>> OTP for <mobile>'.");
        Thread.currentThread().join();
    }

    private static String setting(String name, String fallback) {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.isEmpty() ? fallback : value;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        int status;
        try {
            if (path.startsWith("/api/")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Object reply = api(method, segments(path.substring(5)), query(ex.getRequestURI().getRawQuery()),
                        body, ex.getRequestHeaders().getFirst("Content-Type"));
                status = send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                status = media(ex, method, segments(path.substring(1)));
            }
        } catch (Store.ApiError e) {
            status = sendError(ex, e.status, e.getMessage());
        } catch (NumberFormatException e) {
            status = sendError(ex, 404, "Not found");
        } catch (Exception e) {
            e.printStackTrace();
            status = sendError(ex, 500, String.valueOf(e));
        }
        System.out.println(method + " " + path + " -> " + status);
    }

    // ---- the API ---------------------------------------------------------------------------

    private Object api(String method, List<String> s, Map<String, String> q, byte[] body, String type) throws IOException {
        if (s.size() < 2 || !s.get(0).equals("officers")) throw notFound();
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (post && s.size() == 2 && List.of("find", "sendOTP", "resendOTP").contains(s.get(1))) {
            JsonObject json = jsonBody(body);
            switch (s.get(1)) {
                case "sendOTP": return store.checkOtp(text(json, "mobile"), text(json, "otp"));
                default: return store.issueOtp(text(json, "mobile"));
            }
        }
        Store.Officer o = store.officerOrFail(Integer.parseInt(s.get(1)));
        String what = s.size() > 2 ? s.get(2) : "";
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        if (s.size() == 2 && get) return store.landing(o, page);
        if (s.size() == 2 && post) {
            Map<String, Part> parts = multipart(body, type);
            Part name = parts.get("name");
            return store.updateProfile(o, name == null ? null : name.text(), save(fileOf(parts, "avatar"), "uploads/photos/", "avatar"));
        }
        if (s.size() == 3 && get) {
            switch (what) {
                case "feed": return store.feed(o, page);
                case "notifications": return store.notifications(o, page);
                case "popup": return store.popup(o);
                case "stats": return store.stats(o);
                case "mandalSummary": return store.mandalSummary(o);
                case "categorySummary": return store.categorySummary(o);
                default: throw notFound();
            }
        }
        if (s.size() == 3 && post) {
            switch (what) {
                case "search": return store.search(o, text(jsonBody(body), "query"));
                case "setDeviceToken": return store.setDeviceToken(o, text(jsonBody(body), "token"));
                case "updateProfilePicture":
                    Part file = fileOf(multipart(body, type), "avatar");
                    if (file == null) throw new Store.ApiError(422, "A picture is required");
                    return store.updateProfile(o, null, save(file, "uploads/photos/", "avatar"));
                default: throw notFound();
            }
        }
        int id = s.size() > 3 ? Integer.parseInt(s.get(3)) : 0;
        if (s.size() == 4 && get && what.equals("escalations")) return store.escalationInfo(o, id);
        if (s.size() == 4 && get && what.equals("grievances")) return store.grievanceInfo(o, id);
        if (s.size() == 5 && post && what.equals("escalations") && s.get(4).equals("actions")) {
            Map<String, Part> parts = multipart(body, type);
            Part comment = parts.get("comment"), status = parts.get("status");
            return store.act(o, id, status == null ? null : status.text(), comment == null ? null : comment.text(),
                    save(fileOf(parts, "attachment"), "uploads/photos/", "action"));
        }
        if (s.size() == 5 && post && what.equals("notifications") && s.get(4).equals("markAsRead")) {
            return store.markAsRead(o, id);
        }
        throw notFound();
    }

    private static Store.ApiError notFound() {
        return new Store.ApiError(404, "Not found");
    }

    private static JsonObject jsonBody(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Store.ApiError(400, "The body is not JSON");
        }
    }

    /** The value under key; a body with just one field is read whatever the field is called. */
    private static String text(JsonObject json, String key) {
        JsonElement e = json.has(key) || json.size() != 1 ? json.get(key) : json.entrySet().iterator().next().getValue();
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    // ---- files -----------------------------------------------------------------------------

    /** Keeps an uploaded file in memory under dir and returns the name it is served by. */
    private String save(Part file, String dir, String prefix) {
        if (file == null) return null;
        Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(file.filename);
        String name = prefix + "_" + (++uploads) + (ext.find() ? ext.group().toLowerCase(Locale.ROOT) : ".jpg");
        uploaded.put(dir + name, file.data);
        return name;
    }

    /** Seed files from media/ and uploaded ones; an imgcache/ copy falls back to the original upload. */
    private int media(HttpExchange ex, String method, List<String> s) throws IOException {
        if (!method.equals("GET") || s.size() != 3 || !MEDIA_DIRS.getOrDefault(s.get(0), List.of()).contains(s.get(1))
                || !FILE_NAME.matcher(s.get(2)).matches()) {
            return sendError(ex, 404, "Not found");
        }
        String name = s.get(2);
        List<String> tries = new ArrayList<>(List.of(s.get(0) + "/" + s.get(1) + "/" + name));
        if (s.get(0).equals("imgcache")) tries.addAll(List.of("uploads/photos/" + name, "uploads/popups/" + name));
        for (String rel : tries) {
            byte[] data = uploaded.get(rel);
            if (data == null && Files.isRegularFile(media.resolve(rel))) data = Files.readAllBytes(media.resolve(rel));
            if (data != null) return send(ex, 200, contentType(name), data);
        }
        return sendError(ex, 404, "No such file");
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "application/octet-stream";
        }
    }

    // ---- HTTP plumbing ---------------------------------------------------------------------

    private static int sendError(HttpExchange ex, int status, String message) throws IOException {
        Object body = Store.m("error", Store.m("message", message));
        return send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return status;
    }

    private static List<String> segments(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String part : rawPath.split("/")) out.add(URLDecoder.decode(part, StandardCharsets.UTF_8));
        return out;
    }

    /** Query parameters; the first value wins when a name repeats (page may come twice). */
    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name, filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static Part fileOf(Map<String, Part> parts, String preferred) {
        Part p = parts.get(preferred);
        if (p != null && p.filename != null) return p;
        return parts.values().stream().filter(x -> x.filename != null).findFirst().orElse(null);
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"");

    private static Map<String, Part> multipart(byte[] body, String type) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (b == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                for (String line : headers.split("\r\n")) {
                    if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                    Matcher n = NAME.matcher(line.substring(line.indexOf(':') + 1));
                    Matcher f = FILENAME.matcher(line.substring(line.indexOf(':') + 1));
                    if (n.find()) p.name = n.group(1);
                    if (f.find()) p.filename = f.group(1);
                }
                int end = next - 2; // the CRLF before the next delimiter
                p.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
                if (p.name != null) parts.put(p.name, p);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
