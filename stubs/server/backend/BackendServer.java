// Stands in for the app's own backend server (news, tips and the licence server), which is not
// available here. JDK only; run it as `java stubs/server/backend/BackendServer.java [port]`, or start it
// from a test with BackendServer.start(0). It listens on 127.0.0.1, serves GET /news and GET /tips from
// news.json and tips.json beside this file ("{host}" in them becomes the host asked for) and the link
// preview pictures GET /images/*.png from images/, and, being the licence server, refuses every
// subscription/* and payment-* request with {"status":"failed","message":...}.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

public class BackendServer {

    /** Starts the server on 127.0.0.1 at port (0 = a free port: read getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        byte[] news = readData("news.json");
        byte[] tips = readData("tips.json");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            try {
                exchange.getRequestBody().readAllBytes();
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                if (path.equals("/news") || path.equals("/tips")) {
                    if (method.equals("GET")) {
                        String data = new String(path.equals("/news") ? news : tips, StandardCharsets.UTF_8);
                        send(exchange, 200, data.replace("{host}", exchange.getRequestHeaders().getFirst("Host"))
                                .getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 405, refusal("Only GET is served here."));
                    }
                } else if (method.equals("GET") && path.matches("/images/[a-z_]+\\.png")) {
                    try {
                        send(exchange, 200, readData(path.substring(1)), "image/png");
                    } catch (NoSuchFileException e) {
                        send(exchange, 404, refusal("Not found."));
                    }
                } else if (path.startsWith("/subscription/")) {
                    send(exchange, 200, refusal(path.equals("/subscription/status")
                            ? "This device has no licence on this server."
                            : "This server grants no licences."));
                } else if (path.startsWith("/payment-")) {
                    send(exchange, 200, refusal("This server takes no payments."));
                } else {
                    send(exchange, 404, refusal("Not found."));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        HttpServer server = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static byte[] refusal(String message) {
        return ("{\"status\":\"failed\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        send(exchange, status, body, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A data file beside this class: a class-path resource when there is one; else the folder of
     * this source file (single-file launch), or stubs/server/backend under the working directory.
     */
    private static byte[] readData(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in != null) return in.readAllBytes();
        }
        Path folder = Paths.get("stubs", "server", "backend");
        CodeSource codeSource = BackendServer.class.getProtectionDomain().getCodeSource();
        if (codeSource != null && codeSource.getLocation() != null) {
            try {
                Path source = Paths.get(codeSource.getLocation().toURI());
                if (Files.isRegularFile(source)) folder = source.getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return Files.readAllBytes(folder.resolve(name));
    }
}
