/*
 * Stand-in for the app's HTTP API server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, listening on 127.0.0.1 only. Its state lives in memory, seeded from
 * parks.json beside this file; every reply is computed from the request and that state, and the
 * update actions change it. The app keeps its fixed endpoint: start() points the JVM's HTTPS proxy
 * at a tunnel to the API behind TLS, with a key and certificate for the app's host that keytool
 * makes on each run and that the JVM is told to trust. The API is not answered over plain HTTP:
 * the JVM's HTTP proxy points at a server that holds no images and answers 404.
 */
package com.zenveza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenveza.utils.AppConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {

    private static ApiServer running;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final JSONArray parks;
    private final JSONArray items;
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();

    /** Starts the server once and points the JVM's HTTP and HTTPS proxies at it; returns its port. */
    public static synchronized int start() throws Exception {
        if (running == null) {
            running = new ApiServer();
        }
        int port = running.server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(running.tls.getSocketFactory());
        return port;
    }

    private ApiServer() throws Exception {
        JSONObject seed = new JSONObject(read(ApiServer.class.getResourceAsStream("parks.json")));
        parks = seed.getJSONArray("parks");
        items = seed.getJSONArray("items");
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            passwords.put(user.getString("id"), (String) user.remove("pass"));
            users.add(user);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        tls = tlsContext(URI.create(AppConstant.BASE_URL).getHost());
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::acceptTunnels);
        accepting.setDaemon(true);
        accepting.start();
    }

    /** A TLS context with a new key and self-signed certificate for the host, which it also trusts. */
    private static SSLContext tlsContext(String host) throws Exception {
        char[] password = "stand-in".toCharArray();
        Path store = Files.createTempDirectory("api-tls").resolve("api.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "api", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", new String(password))
                .redirectErrorStream(true).start();
        String output = read(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> connect(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers an HTTP CONNECT: after the request head, bytes run both ways to the TLS server. */
    private void connect(Socket client) {
        try (Socket app = client; Socket api = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            String headEnd = "\r\n\r\n";
            for (int matched = 0; matched < headEnd.length(); ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == headEnd.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread toApi = new Thread(() -> {
                try {
                    in.transferTo(api.getOutputStream());
                    api.shutdownOutput();
                } catch (IOException ignored) {
                    // the app closed the connection
                }
            });
            toApi.start();
            api.getInputStream().transferTo(app.getOutputStream());
            toApi.join();
        } catch (IOException | InterruptedException ignored) {
            // either side closed the connection
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            synchronized (this) {
                body = answer(query(exchange.getRequestURI().getRawQuery())).toString();
            }
        } catch (JSONException e) {
            body = "{\"status\":\"0\",\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(Map<String, String> q) throws JSONException {
        String action = q.containsKey("action") ? q.get("action") : "";
        switch (action) {
            case "parklist":
                JSONArray parkList = new JSONArray();
                for (int i = 0; i < parks.length(); i++) {
                    JSONObject park = new JSONObject(parks.getJSONObject(i).toString());
                    park.remove("subparks");
                    parkList.put(park);
                }
                return reply("1", null).put("data", parkList);
            case "subparklist":
                JSONObject park = park(q.get("parkid"));
                return park == null ? reply("0", "Unknown park") : reply("1", null).put("data", park.getJSONArray("subparks"));
            case "shopslist":
                return itemList(q.get("parkid"), null, "shop", null, null);
            case "ridelist":
                return itemList(q.get("parkid"), null, "ride", null, null);
            case "diningslist":
                return itemList(q.get("parkid"), null, "dining", null, null);
            case "filter":
                return itemList(q.get("parkid"), q.get("subparkid"), null, q.get("time_priority"), q.get("order"));
            case "registration":
                return register(q);
            case "login":
                for (JSONObject user : users) {
                    if (user.getString("email").equals(q.get("username")) && passwords.get(user.getString("id")).equals(q.get("pass"))) {
                        return reply("1", "Signed in").put("user", user);
                    }
                }
                return reply("0", "Wrong email or password");
            case "update_profile":
                JSONObject user = user(q.get("id"));
                if (user == null) {
                    return reply("0", "Unknown user");
                }
                user.put("fname", q.get("fname")).put("lname", q.get("lname")).put("phone", q.get("phone"));
                return reply("1", "Profile updated").put("user", user);
            case "forgot_pass":
                JSONObject owner = user(q.get("id"));
                if (owner == null || !owner.getString("email").equalsIgnoreCase(q.get("email"))) {
                    return reply("0", "This email does not belong to your account");
                }
                return reply("1", "Password reset instructions were sent to " + q.get("email"));
            case "active_rides":
                return updateItem("ride", q.get("ridesId"), q.get("wait_time"), q.get("status"));
            case "active_shops":
                return updateItem("shop", q.get("shopsId"), q.get("wait_time"), q.get("status"));
            case "active_dinings":
                return updateItem("dining", q.get("diningsId"), q.get("wait_time"), q.get("status"));
            case "rides_status":
                return updateItem("ride", q.get("ridesId"), null, q.get("status"));
            case "shops_status":
                return updateItem("shop", q.get("shopsId"), null, q.get("status"));
            case "dinings_status":
                return updateItem("dining", q.get("diningsId"), null, q.get("status"));
            default:
                return reply("0", "Unknown action");
        }
    }

    private JSONObject register(Map<String, String> q) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("email").equalsIgnoreCase(q.get("email"))) {
                return reply("0", "This email is already registered");
            }
        }
        String id = String.valueOf(users.size() + 1);
        JSONObject user = new JSONObject().put("id", id);
        for (String key : new String[]{"fname", "lname", "user_type", "phone", "email", "description", "address", "image"}) {
            user.put(key, q.containsKey(key) ? q.get(key) : "");
        }
        users.add(user);
        passwords.put(id, q.get("pass"));
        return reply("1", "Registered").put("user", user);
    }

    /**
     * The park's items of one kind, or with a sub-park the items of all kinds in it. A wait-time
     * order sorts by wait time (htol longest first), equal times by name in the given order.
     */
    private JSONObject itemList(String parkId, String subParkId, String kind, String timePriority, String order) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("park").equals(parkId) && (kind == null || item.getString("kind").equals(kind))
                    && (subParkId == null || item.getString("subpark").equals(subParkId))) {
                found.add(item);
            }
        }
        if (timePriority != null) {
            int timeSign = timePriority.equals("htol") ? -1 : 1;
            int nameSign = "desc".equals(order) ? -1 : 1;
            found.sort((a, b) -> {
                int byTime = Integer.compare(minutes(a), minutes(b)) * timeSign;
                return byTime != 0 ? byTime : a.optString("name").compareToIgnoreCase(b.optString("name")) * nameSign;
            });
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : found) {
            data.put(view(item));
        }
        return reply("1", null).put("data", data);
    }

    /** An item with the keys the app reads for its kind. */
    private JSONObject view(JSONObject item) throws JSONException {
        String kind = item.getString("kind");
        String prefix = kind.equals("ride") ? "" : kind + "s_";
        JSONObject park = park(item.getString("park"));
        JSONObject view = new JSONObject()
                .put("id", item.getString("id"))
                .put(kind + "sid", item.getString("id"))
                .put("name", item.getString("name"))
                .put("description", item.getString("description"))
                .put(prefix + "park_id", item.getString("park"))
                .put(prefix + "sub_park_id", item.getString("subpark"))
                .put(prefix + "park_id_name", park.getString("name"))
                .put("wait_time", item.getString("wait_time"))
                .put("status", item.getString("status"));
        if (kind.equals("ride")) {
            view.put("image", "").put("ride_type", item.getString("ride_type")).put("location", item.getString("location"))
                    .put("region", item.getString("region")).put("sub_park_id_name", subParkName(park, item.getString("subpark")));
        }
        return view;
    }

    private JSONObject updateItem(String kind, String id, String waitTime, String status) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("kind").equals(kind) && item.getString("id").equals(id)) {
                if (waitTime != null) {
                    item.put("wait_time", waitTime);
                }
                item.put("status", status);
                return reply("1", waitTime != null ? "Wait time updated to " + waitTime + " minutes"
                        : "0".equals(status) ? item.getString("name") + " is reported temporarily closed" : "Status updated");
            }
        }
        return reply("0", "Unknown " + kind);
    }

    private JSONObject park(String id) throws JSONException {
        for (int i = 0; i < parks.length(); i++) {
            if (parks.getJSONObject(i).getString("id").equals(id)) {
                return parks.getJSONObject(i);
            }
        }
        return null;
    }

    private static String subParkName(JSONObject park, String id) throws JSONException {
        JSONArray subParks = park.getJSONArray("subparks");
        for (int i = 0; i < subParks.length(); i++) {
            if (subParks.getJSONObject(i).getString("id").equals(id)) {
                return subParks.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    private JSONObject user(String id) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static int minutes(JSONObject item) {
        String waitTime = item.optString("wait_time");
        return waitTime.isEmpty() ? 0 : Integer.parseInt(waitTime);
    }

    private static JSONObject reply(String status, String message) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status);
        return message == null ? reply : reply.put("message", message);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
