/*
 * Replacement, on this machine, for the servers that the screens call: numbercheck.example,
 * imei-lookup.example, api.eyecon-app.com, tracker.example, cell-locator.example,
 * spotfinder.example and the vehicle server (reached through VahanSearch's "vahan_url" setting).
 * stubs/hosts points those names at 127.0.0.1, where this answers on port 80 (http) and 443
 * (https, with the certificate that build-resources.sh makes), computing each answer from the
 * request and the files in stubs/data. The device checks are a licence check: they always refuse.
 * It listens on loopback only and stops with the run that started it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The vehicle server's address for VahanSearch's "vahan_url" setting. */
    public static final String VAHAN_URL = "http://127.0.0.1/stos/TrackingTarget";

    private static boolean started;

    /** Starts both ports once per JVM; a port already bound means another class loader did. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        char[] password = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.store"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StubServer::handle);
                server.start();
            }
        } catch (BindException alreadyServed) {
            // the servers of another class loader in this JVM answer
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> in = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                in.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), in);
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply for a path and its parameters, or null for 404 (nothing found). */
    static String answer(String path, Map<String, String> in) throws IOException, JSONException {
        switch (path) {
            case "/Android/imeiaa.php":
            case "/Android/imeipop.php":
                return "PLEASE REGISTER";
            case "/Android/mscsearch.php": {
                String[] best = null;
                for (String[] row : rows("numbers")) {
                    if (in.get("msc").startsWith(row[0]) && (best == null || row[0].length() > best[0].length())) {
                        best = row;
                    }
                }
                return best == null ? null : new JSONObject().put("circle_name", best[1]).put("operator_name", best[2]).toString();
            }
            case "/Android/imeisearch.php":
                for (String[] row : rows("imei")) {
                    if (row[0].equals(in.get("imei"))) {
                        // one character leads the JSON, as the screen drops the first
                        return "\n" + new JSONObject().put("MODEL", row[1]);
                    }
                }
                return null;
            case "/Android/2imeiapp.php": {
                String imei = in.get("imei");
                long serial = Long.parseLong(imei.substring(8, 14));
                return new JSONObject().put("IMEI1", imei(imei, serial + 1)).put("IMEI2", imei(imei, serial - 1))
                        .put("IMEI3", imei(imei, serial + 2))
                        .put("NOTE", "Serials next to " + imei.substring(0, 14) + " of a " + in.get("model")).toString();
            }
            case "/app/pic":
            case "/app/getnames.jsp":
                for (String[] row : rows("people")) {
                    if (row[0].equals(in.get("cli"))) {
                        return path.equals("/app/pic") ? "https://api.eyecon-app.com/pic/" + row[0] + ".jpg" : row[1];
                    }
                }
                return null;
            case "/stos/TrackingTarget":
                for (String[] row : rows("vehicles")) {
                    if (row[0].equalsIgnoreCase(in.get("number1") + in.get("number2"))) {
                        // a record that stops early leaves the keys of its missing fields out
                        String[] keys = {"OwnNam", "RegAuth", "RegDate", "ChsNum", "EngNum", "MM"};
                        JSONObject vehicle = new JSONObject();
                        for (int i = 1; i < row.length; i++) {
                            vehicle.put(keys[i - 1], row[i]);
                        }
                        return vehicle.toString();
                    }
                }
                return null;
            case "/Android/cellidapp.php":
            case "/Android/cell.php": {
                // cell.php gets the MCC and MNC of its spinners in circle and operator
                JSONArray towers = new JSONArray();
                for (String[] t : rows("towers")) {
                    if ((in.get("circle").equalsIgnoreCase(t[2]) || in.get("circle").equals(t[0]))
                            && (in.get("operator").equalsIgnoreCase(t[3]) || in.get("operator").equals(t[1])) && cell(t, in)) {
                        towers.put(new JSONObject().put("Lac", t[4]).put("Cid", t[5]).put("Lat", t[6]).put("Lon", t[7]).put("Address", t[8]));
                    }
                }
                return towers.length() == 0 ? null : towers.toString();
            }
            case "/Android/cellidother.php":
                for (String[] t : rows("towers")) {
                    if (t[0].equals(in.get("mcc")) && t[1].equals(in.get("mnc")) && cell(t, in)) {
                        return new JSONObject().put("address", t[8]).put("lat", t[6]).put("lon", t[7]).toString();
                    }
                }
                return null;
            case "/Android/rdata.php": {
                if (in.containsKey("Device")) {
                    return "PLEASE REGISTER";
                }
                double lat = Double.parseDouble(in.get("lat")), lon = Double.parseDouble(in.get("long"));
                List<double[]> near = new ArrayList<>();
                List<String[]> towers = rows("towers");
                for (int i = 0; i < towers.size(); i++) {
                    double km = km(lat, lon, Double.parseDouble(towers.get(i)[6]), Double.parseDouble(towers.get(i)[7]));
                    if (km <= Double.parseDouble(in.get("area"))) {
                        near.add(new double[]{km, i});
                    }
                }
                near.sort((a, b) -> Double.compare(a[0], b[0]));
                JSONArray spots = new JSONArray();
                for (double[] n : near) {
                    String[] t = towers.get((int) n[1]);
                    spots.put(new JSONObject().put("Lac", t[4]).put("Cid", t[5]).put("Operator", t[3])
                            .put("distance", String.format(Locale.ROOT, "%.2f km", n[0])).put("0", t[2]).put("Address", t[8]));
                }
                return spots.toString();
            }
            default:
                return null;
        }
    }

    /** A tower matches the cid and lac that are given; an empty one matches any. */
    private static boolean cell(String[] tower, Map<String, String> in) {
        return (in.get("cid").isEmpty() || in.get("cid").equalsIgnoreCase(tower[5]))
                && (in.get("lac").isEmpty() || in.get("lac").equals(tower[4]));
    }

    /** The IMEI with the serial replaced and the Luhn check digit made again. */
    private static String imei(String imei, long serial) {
        String body = imei.substring(0, 8) + String.format("%06d", serial);
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            int digit = (body.charAt(i) - '0') * (i % 2 == 1 ? 2 : 1);
            sum += digit / 10 + digit % 10;
        }
        return body + (10 - sum % 10) % 10;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/data", name + ".tsv"))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
