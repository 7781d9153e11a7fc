package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to, none of which can be reached here: the geo-IP
 * look-up, the country config host, the carrier billing gateway (HLR look-up, send and check PIN,
 * subscriber status, unsubscribe), the game-list API and the tracking endpoint. One small HTTP
 * server on 127.0.0.1 that routes by path and works from the data files in stubs/server/data.
 * It logs every request, and every PIN it "sends by SMS", to stdout.
 *
 * It is a billing stand-in: it answers unpaid. Only a test's own call to subscribe() marks a
 * number subscribed.
 */
public class StandInServer {

    private final File data;
    private final HttpServer server;
    private final Properties geo = new Properties();
    private final Properties hlr = new Properties();
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    public StandInServer(File data) throws IOException {
        this.data = data;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** The address to give the app's server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the data files: geo table and HLR table reloaded, no PINs, subscribers or events. */
    public void reset() throws IOException {
        load(geo, "geo.properties");
        load(hlr, "hlr.properties");
        pins.clear();
        subscribed.clear();
        events.clear();
    }

    /** Billing, test side only: the number has paid and is subscribed. */
    public void subscribe(String msisdn) {
        subscribed.add(msisdn);
    }

    /** The geo-IP look-up places a caller's address in a country. */
    public void locate(String address, String countryCode) {
        geo.setProperty(address, countryCode);
    }

    /** The last PIN "sent by SMS" to a number. */
    public String pinSentTo(String msisdn) {
        return pins.get(msisdn);
    }

    /** The tracking events received, each as "kpi body". */
    public List<String> events() {
        return events;
    }

    private void load(Properties properties, String name) throws IOException {
        properties.clear();
        try (InputStream in = new FileInputStream(new File(data, name))) {
            properties.load(in);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        String[] part = path.substring(1).split("/");
        String body = null;
        if (path.equals("/geo/iplookupmobile")) {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            String country = geo.getProperty(address);
            body = country == null ? "{}" : "{\"ip\":" + quote(address) + ",\"country\":" + quote(country) + "}";
        } else if (part[0].equals("app_json") && part.length == 2) {
            File config = new File(data, "app_json/" + part[1]);
            if (config.isFile())
                body = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        } else if (path.equals("/games/list")) {
            body = new String(Files.readAllBytes(new File(data, "games.json").toPath()), StandardCharsets.UTF_8);
        } else if (path.equals("/sdk/trackevent")) {
            String kpi = query == null ? "" : query.replaceFirst("^kpi=", "");
            events.add(kpi + " " + read(exchange.getRequestBody()));
            body = response("ok", "");
        } else if (part[0].equals("mpay") && part.length >= 3) {
            body = billing(part[1], part);
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The gateway: /mpay/{call}/{msisdn}[/{operator}[/{pin}]]. Null for an unknown call. */
    private String billing(String call, String[] part) {
        String msisdn = part[2];
        switch (call) {
            case "getHlrLookUpByMdn":
                String operator = "";
                for (String prefix : hlr.stringPropertyNames()) {
                    if (msisdn.startsWith(prefix))
                        operator = hlr.getProperty(prefix);
                }
                return response(operator, "");
            case "sendOTP":
                if (subscribed.contains(msisdn))
                    return response("Already subscribed", "");
                String pin = String.format("%04d", random.nextInt(10000));
                pins.put(msisdn, pin);
                System.out.println("[stand-in] SMS to " + msisdn + ": your PIN is " + pin);
                return response("success", "");
            case "verifyOTP":
                if (part.length < 5 || !part[4].equals(pins.get(msisdn)))
                    return response("failed", "Wrong PIN, please try again.");
                if (!subscribed.contains(msisdn))
                    return response("failed", "Payment not completed: the subscription was not charged.");
                return response("success", "");
            case "getGlobalSubscriberStatus":
                return response(subscribed.contains(msisdn) ? "subscribed" : "not subscribed", "");
            case "unsubscribe":
                return subscribed.remove(msisdn) ? response("Unsubscribed", "") : response("failed", "Number is not subscribed.");
            default:
                return null;
        }
    }

    private static String response(String response, String errorMessage) {
        return "{\"response\":" + quote(response) + ",\"errorMessage\":" + quote(errorMessage) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
