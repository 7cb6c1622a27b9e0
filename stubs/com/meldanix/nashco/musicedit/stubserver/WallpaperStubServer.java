/*
 * Stand-in for the wallpaper server http://www.wallpaper-api.example (WallpaperLoader, DownloadTask).
 * Serves a folder with one subfolder of images per category id:
 *   GET /api/categories/{id}/pictures?page=N&limit=L -> {"data":{"total":T,"dataList":[...]}}, 21 a
 *       page by default; an unknown category gives total 0. id = category id * 10000 + the image's
 *       1-based place by file name; image URLs name the host the request named.
 *   GET /images/{id}/{file} -> the image with Content-Length; "Range: bytes=N-" gives 206 (416 past the end).
 * Run: java stubs/com/meldanix/nashco/musicedit/stubserver/WallpaperStubServer.java <imagesDir> <port>
 * The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>; tests use start(dir, 0).
 */
package com.meldanix.nashco.musicedit.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages a folder of images as the wallpaper list and serves the images, resumable by Range.
 */
public class WallpaperStubServer {
    private static final Pattern LIST = Pattern.compile("/api/categories/(\\d+)/pictures/?");
    private static final Pattern IMAGE = Pattern.compile("/images/(\\d+)/([^/]+)");
    private static final Pattern RANGE = Pattern.compile("\\s*bytes\\s*=\\s*(\\d+)\\s*-\\s*");

    private final File root;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "wallpaper-stub");
        thread.setDaemon(true);
        return thread;
    });

    private WallpaperStubServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Port 0 takes a free port; getPort() tells which. */
    public static WallpaperStubServer start(File dir, int port) throws IOException {
        WallpaperStubServer stub = new WallpaperStubServer(dir, port);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java WallpaperStubServer.java <imagesDir> <port>");
            System.exit(2);
        }
        WallpaperStubServer stub = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Wallpaper stub server for " + args[0] + " on port " + stub.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Through a proxy the request line holds the whole URL; getPath() is the path alone.
            String path = exchange.getRequestURI().getPath();
            Matcher matcher;
            if ((matcher = LIST.matcher(path)).matches()) {
                list(exchange, matcher.group(1));
            } else if ((matcher = IMAGE.matcher(path)).matches()) {
                image(exchange, new File(new File(root, matcher.group(1)), matcher.group(2)));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void list(HttpExchange exchange, String category) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int page = Math.max(1, param(query, "page", 1));
        int limit = param(query, "limit", 21);
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "localhost:" + getPort();
        }
        List<File> files = images(new File(root, category));
        int from = (int) Math.min(files.size(), (long) (page - 1) * limit);
        int to = from + Math.min(files.size() - from, limit);
        StringBuilder json = new StringBuilder("{\"data\":{\"total\":").append(files.size()).append(",\"dataList\":[");
        for (int i = from; i < to; i++) {
            String name = files.get(i).getName();
            String url = "http://" + host + "/images/" + category + "/"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            json.append(i > from ? "," : "")
                    .append("{\"id\":").append(Integer.parseInt(category) * 10000 + i + 1)
                    .append(",\"name\":\"").append(escape(name.replaceFirst("\\.[^.]*$", "")))
                    .append("\",\"image_small\":\"").append(escape(url))
                    .append("\",\"image_big\":\"").append(escape(url)).append("\"}");
        }
        byte[] body = json.append("]}}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private void image(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        boolean ranged = matcher.matches();
        long start = ranged ? Long.parseLong(matcher.group(1)) : 0;
        if (ranged && start >= length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (ranged) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(ranged ? 206 : 200, length - start);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.skipNBytes(start);
            in.transferTo(out);
        }
    }

    /** The category's images sorted by name; none when the folder does not exist. */
    private static List<File> images(File dir) {
        File[] files = dir.listFiles(file -> file.isFile() && !file.isHidden());
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    private static int param(String query, String name, int fallback) {
        Matcher matcher = Pattern.compile("(?:^|&)" + name + "=(\\d+)").matcher(query == null ? "" : query);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : fallback;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
