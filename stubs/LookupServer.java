// Stand-in for the Callbook lookup server (the directory search service the app asks through its
// Lookup-Url setting; the real one cannot be had). Not MIDlet code: a small local HTTP server.
// Run: java stubs/LookupServer.java <port> <directory file> [notices file]
// It searches the directory file for real (op=search), serves its brand with two generated placeholder
// logos when the phone's brand id differs from its own, and records caller-ID notices (op=notify).
// Wire format: request body and answer lines are parameter lists k=v;k=v with url-encoded values,
// as the app's BrandStore.appendParam writes and BrandStore.parseParams reads them.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class LookupServer {

    static final String BRAND_ID = "6f1c2a9e-3b7d-4e51-9a0c-c0ffee000001";
    static final String BRAND_KV = "dialog=application;icon-product=prod;icon-brand=brand";

    static List<String[]> directory = new ArrayList<>(); // first, last, nick, address, phone
    static Path notices;
    static String assets;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            directory.add(line.split("[|\t]", -1));
        }
        notices = args.length > 2 ? Path.of(args[2]) : null;
        assets = "asset=prod;data=" + enc(png(48, 16, new Color(0x2060c0))) + "\n"
               + "asset=brand;data=" + enc(png(16, 16, new Color(0xe08020))) + "\n";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", LookupServer::handle);
        server.start();
        System.out.println("lookup stand-in on 127.0.0.1:" + args[0] + ", " + directory.size() + " entries");
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
        StringBuilder out = new StringBuilder();
        String op = p.getOrDefault("op", "");
        if (op.equals("search")) {
            String q = p.getOrDefault("q", "").trim();
            int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 10;
            String digits = q.replaceAll("[+ \\-]", "");
            boolean byNumber = !digits.isEmpty() && digits.chars().allMatch(Character::isDigit);
            StringBuilder entries = new StringBuilder();
            int n = 0;
            for (String[] e : directory) {
                if (n >= limit) break;
                boolean hit = byNumber
                        ? field(e, 4).replaceAll("\\D", "").contains(digits)
                        : (field(e, 0) + "\n" + field(e, 1) + "\n" + field(e, 2)).toLowerCase().contains(q.toLowerCase());
                if (!hit) continue;
                String[] keys = {"first", "last", "nick", "address", "phone"};
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < keys.length; i++) {
                    if (field(e, i).isEmpty()) continue;
                    if (line.length() > 0) line.append(';');
                    line.append(keys[i]).append('=').append(enc(field(e, i)));
                }
                entries.append(line).append('\n');
                n++;
            }
            out.append("status=0;message=").append(enc(n == 0 ? "No entries found" : n == 1 ? "1 entry found" : n + " entries found"))
               .append(";count=").append(n);
            boolean newBrand = !BRAND_ID.equals(p.getOrDefault("brand", "0"));
            if (newBrand) out.append(";brand=").append(enc(BRAND_ID)).append(";brandkv=").append(enc(BRAND_KV));
            out.append('\n').append(entries);
            if (newBrand) out.append(assets);
        } else if (op.equals("notify")) {
            String notice = java.time.Instant.now() + " device=" + p.getOrDefault("device", "")
                    + " callerid=" + p.getOrDefault("callerid", "") + " app=" + p.getOrDefault("app", "");
            System.out.println("notice: " + notice);
            if (notices != null) {
                Files.writeString(notices, notice + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            out.append("status=0;message=ok;count=0\n");
        } else {
            out.append("status=400;message=").append(enc("unknown op")).append(";count=0\n");
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String field(String[] e, int i) {
        return i < e.length ? e[i].trim() : "";
    }

    static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawRect(1, 1, w - 3, h - 3);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    static String enc(byte[] data) {
        return enc(Base64.getEncoder().encodeToString(data));
    }

    // url-encode as BrandStore.appendParam: letters, digits and -_.* stay, space is %20, the rest %XX of UTF-8
    static String enc(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (Character.isLetterOrDigit(c) && c < 128 || "-_.*".indexOf(c) >= 0) sb.append(c);
            else sb.append(String.format("%%%02X", b & 0xff));
        }
        return sb.toString();
    }

    // parse as BrandStore.parseParams: split at ';' then '=', keep pairs of two parts, url-decode ('+' = space)
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split(";")) {
            String[] kv = pair.split("=", -1);
            if (kv.length != 2) continue;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            String v = kv[1];
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                if (c == '+') os.write(' ');
                else if (c == '%' && i + 2 < v.length()) {
                    os.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
                    i += 2;
                } else os.write(c);
            }
            m.put(kv[0], os.toString(StandardCharsets.UTF_8));
        }
        return m;
    }
}
