package officeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small working replacement for the office sync server, on the JDK alone. It listens on
 * 127.0.0.1:80, because the app's URLs name no port.
 * POST /StagingDocument/Add stores each document it receives (in memory and as received/N.json
 * in the data folder). GET /Drive/GetZippedContent/ answers with a zip of the data folder's XML
 * files under "xml/".
 * Standalone: java stubs/officeserver/OfficeServer.java [data folder]
 */
public class OfficeServer {

    private final HttpServer server;
    private final File dataFolder;
    private final List<String> documents = new CopyOnWriteArrayList<>();

    private OfficeServer(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/StagingDocument/Add", this::add);
        server.createContext("/Drive/GetZippedContent/", this::zippedContent);
    }

    public static OfficeServer start(File dataFolder) throws IOException {
        OfficeServer res = new OfficeServer(dataFolder);
        res.server.start();
        return res;
    }

    public void stop() {
        server.stop(0);
    }

    /** The documents received so far, in order, as their JSON text. */
    public List<String> documents() {
        return documents;
    }

    private void add(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, new byte[0]);
            return;
        }
        String document = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        File received = new File(dataFolder, "received");
        received.mkdirs();
        synchronized (documents) {
            documents.add(document);
            Files.write(new File(received, documents.size() + ".json").toPath(), document.getBytes(StandardCharsets.UTF_8));
        }
        answer(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void zippedContent(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".xml"));
            for (File f : files == null ? new File[0] : files) {
                zip.putNextEntry(new ZipEntry("xml/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        answer(exchange, 200, zipped.toByteArray());
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : ".");
        start(data);
        System.out.println("Office server on http://127.0.0.1:80, data folder " + data.getAbsolutePath());
    }
}
