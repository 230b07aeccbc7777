/*
 * Runs a local HTTP server for tests. It answers with files from a map, turns /status/N paths into
 * status N, and records the User-Agent of the latest request. Close it to stop the server; url
 * builds addresses on the port it got.
 */
package soldara.cignal.tv.client.de;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An HTTP server on 127.0.0.1 for tests: serves the files put in it, and /status/N answers N. */
public final class LocalHttpServer implements AutoCloseable {
    public final Map<String, String> files = new ConcurrentHashMap<String, String>();
    public volatile String userAgent;
    private final HttpServer server;

    public LocalHttpServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Overwritten on each request, so it holds only the latest User-Agent.
            userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            String path = exchange.getRequestURI().getPath();
            String file = files.get(path);
            byte[] body = file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
            // For "/status/503", substring(8) removes "/status/" and gives 503, whatever files
            // holds. Other paths give 200 if present and 404 if not.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : file == null ? 404 : 200;
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
