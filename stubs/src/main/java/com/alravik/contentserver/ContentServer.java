// Stand-in for the app's web service: serves a folder of JSON and media files over HTTP on this machine.
package com.alravik.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class ContentServer {

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) { text(exchange, 405, "Method not allowed"); return; }
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            if (path.contains("..")) { text(exchange, 400, "Bad path"); return; }
            File file = new File(root, path);
            if (path.isEmpty() || !file.isFile()) { text(exchange, 404, "Not found"); return; }
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }

    private static void text(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File root = new File(args.length > 1 ? args[1] : "stubs/content");
        start(port, root);
        System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + root);
        // Daemon worker threads: keep the main thread alive so the server keeps running.
        try { Thread.currentThread().join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
}
