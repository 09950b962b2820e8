// Stands in for the app's update server (versions.example, files.example), which can't be had.
// HTTPS on 127.0.0.1:443 with the self-signed certificate of the key store named by
// javax.net.ssl.trustStore (target/standin.jks, made by the build): /list answers
// [{"version": "<version>"}] ([{}] for a null version), /downloads/app.apk serves the APK file it was given.
// By hand: java -Djavax.net.ssl.trustStore=target/standin.jks -Djavax.net.ssl.trustStorePassword=changeit
//   -cp target/classes server.UpdateServer <version> <apk file>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
    private final HttpsServer server;

    public UpdateServer(String version, String apk) throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        byte[] list = (version == null ? "[{}]" : "[{\"version\": \"" + version + "\"}]").getBytes(StandardCharsets.UTF_8);
        server.createContext("/list", ex -> send(ex, list));
        server.createContext("/downloads/app.apk", ex -> send(ex, Files.readAllBytes(Paths.get(apk))));
        server.start();
    }

    private static void send(HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new UpdateServer(args[0], args[1]);
    }
}
