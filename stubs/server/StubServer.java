/*
 * Stand-in for the app's backend and image host, which cannot be had here (see README).
 * JDK only: java stubs/server/StubServer.java [port] [stubs dir] [data dir]
 * (defaults: 18765, ./stubs, <stubs dir>/data)
 * Listens on 127.0.0.1 only. The answers are computed on each request from the files in the data dir;
 * "{base}" in them stands for this server's own address. Pictures, ad pages and the "APK" are plain
 * files under stubs/img, stubs/emptyimg, stubs/pages and stubs/apk.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static Path dir;
    static Path data;
    static String base;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        dir = Paths.get(args.length > 1 ? args[1] : "stubs");
        data = args.length > 2 ? Paths.get(args[2]) : dir.resolve("data");
        base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/getADConfig", ex -> answer(ex, ads(body(ex))));
        server.createContext("/version/check", ex -> answer(ex, version(body(ex))));
        server.createContext("/template/typeList", ex -> answer(ex, types(body(ex))));
        server.createContext("/template/list", ex -> answer(ex, templates(body(ex))));
        for (String folder : new String[] {"img", "emptyimg", "pages", "apk"}) {
            server.createContext("/" + folder + "/", StubServer::file);
        }
        server.start();
        System.out.println("stub server on " + base + ", data in " + data.toAbsolutePath());
    }

    static String body(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
        return body;
    }

    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.replace("{base}", base).split("\\|", -1));
            }
        }
        return rows;
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** keycode|usefull|uri, answered as [{"keycode":..,"usefull":..,"uri":..}] */
    static String ads(String req) throws IOException {
        List<String> items = new ArrayList<>();
        for (String[] r : rows("ads.txt")) {
            items.add("{\"keycode\":" + str(r[0]) + ",\"usefull\":" + r[1] + ",\"uri\":" + str(r[2]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    static String version(String req) throws IOException {
        Properties p = new Properties();
        try (var in = Files.newBufferedReader(data.resolve("version.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return "{\"Version\":" + str(p.getProperty("Version")) + ",\"Flag\":" + p.getProperty("Flag")
                + ",\"AppUrl\":" + str(p.getProperty("AppUrl").replace("{base}", base)) + "}";
    }

    /** TypeId|TypeName|ImgUrl */
    static String types(String req) throws IOException {
        List<String> items = new ArrayList<>();
        for (String[] r : rows("types.txt")) {
            items.add("{\"TypeId\":" + r[0] + ",\"TypeName\":" + str(r[1]) + ",\"ImgUrl\":" + str(r[2]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    static int field(String req, String name, int def) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(req);
        return m.find() ? Integer.parseInt(m.group(1)) : def;
    }

    /**
     * TemplateType|Id|Hot|TemplateMemo|TemplateDemoUrl|TemplateUrl, Id growing with each upload.
     * Only the asked type; Orderby 1 (hottest): Hot, most first; otherwise newest (largest Id) first.
     */
    static String templates(String req) throws IOException {
        int type = field(req, "TemplateType", -1);
        int orderBy = field(req, "Orderby", 2);
        List<String[]> list = new ArrayList<>();
        for (String[] r : rows("templates.txt")) {
            if (Integer.parseInt(r[0]) == type) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingInt((String[] r) -> -Integer.parseInt(r[orderBy == 1 ? 2 : 1])));
        List<String> items = new ArrayList<>();
        for (String[] r : list) {
            items.add("{\"TemplateMemo\":" + str(r[3]) + ",\"Hot\":" + r[2] + ",\"TemplateDemoUrl\":"
                    + str(r[4]) + ",\"TemplateUrl\":" + str(r[5]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    static void answer(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange ex) throws IOException {
        Path root = dir.toAbsolutePath().normalize();
        Path f = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        System.out.println("GET " + ex.getRequestURI().getPath());
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html")
                ? "text/html; charset=utf-8" : "application/vnd.android.package-archive";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
