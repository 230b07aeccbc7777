// Stand-in for the portal (https://portal.example/portal/): an HTTPS server on 127.0.0.1:443 with its own
// self-signed certificate for portal.example (stubs/portal/portal.p12), whose certificate the app bundles as
// assets/ssl_certificate.crt. HEAD and GET of /portal/ answer 200 with a small page; anything else 404.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {
    private static final byte[] PAGE = "<!DOCTYPE html><html><head><title>Portal</title></head><body><h1>Portal</h1></body></html>"
            .getBytes(StandardCharsets.UTF_8);

    /** Starts the server unless this JVM runs it already. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        char[] password = "portalpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/portal/portal.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PortalServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        boolean found = exchange.getRequestURI().getPath().equals("/portal/");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, found && !head ? PAGE.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (found && !head) {
                out.write(PAGE);
            }
        }
    }
}
