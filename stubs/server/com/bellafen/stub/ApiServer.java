package com.bellafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend at https://www.service.example/api/ (and the stats host): a small
 * HTTP server on 127.0.0.1 that answers every URL the app's NetworkDao calls with the JSON its
 * parser reads, computed from in-memory state seeded from stubs/server/seed.json.
 * It also serves placeholder images and the payment pages it names, prints each OTP it issues
 * (it stands in for the SMS gateway) and lets a test mark a payment paid.
 */
public class ApiServer {

    /** Name of the session cookie set at login and cleared at logout. */
    static final String SESSION_COOKIE = "BFSESSID";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    /**
     * One endpoint: builds the reply body from the call, or throws ApiError for an error reply.
     */
    interface Route {
        JsonElement handle(Call call) throws ApiError;
    }

    /**
     * An error reply: HTTP status plus the messages sent as {"errors":[...]}.
     */
    static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;
        final JsonObject meta;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, JsonObject meta) {
            super(message);
            this.status = status;
            this.meta = meta;
        }
    }

    /**
     * One request as the handlers see it: its form (or multipart) fields, uploaded files and the
     * user of its session, if any.
     */
    static class Call {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        Store.User user;
        String setCookie;

        Call(String path) {
            this.path = path;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        String get(String name, String fallback) {
            String value = get(name);
            return value.isEmpty() ? fallback : value;
        }

        boolean has(String name) {
            return !get(name).isEmpty();
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * Collects an array param sent as indexed keys, e.g. ids[0]=11&ids[1]=12.
         */
        List<String> list(String name) {
            List<String> values = new ArrayList<>();
            for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) {
                String value = params.get(name + "[" + i + "]").trim();
                if (!value.isEmpty()) {
                    values.add(value);
                }
            }
            return values;
        }

        /**
         * The session user; calls that need one answer 401 without it.
         */
        Store.User requireUser() throws ApiError {
            if (user == null) {
                throw new ApiError(401, "Please login to continue");
            }
            return user;
        }
    }

    private ApiServer(int port, Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        AuthHandlers.register(this, store);
        SearchHandlers.register(this, store);
        SalonHandlers.register(this, store);
        BookingHandlers.register(this, store);
        OfferWalletHandlers.register(this, store);
        MiscHandlers.register(this, store);
        store.baseUrl = baseUrl();
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1 at the given port (0 picks any free port), seeded from
     * seed.json in the directory named by the system property bellafen.stub.dir, else stubs/server.
     */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port, Store.load(dataDir()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the API replacement", e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = start(port);
        System.out.println(apiServer.baseUrl());
    }

    static File dataDir() {
        String dir = System.getProperty("bellafen.stub.dir");
        if (dir != null) {
            return new File(dir);
        }
        File local = new File("stubs/server");
        return local.isDirectory() ? local : new File(".");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The OTP issued last to this phone (or e-mail, for resets by e-mail), or null if none.
     */
    public String lastOtp(String phone) {
        synchronized (store) {
            return store.lastOtps.get(phone);
        }
    }

    /**
     * Marks a payment (wallet recharge, membership purchase) paid. Nothing else does.
     */
    public void markPaid(String paymentId) {
        synchronized (store) {
            Store.Payment payment = store.payments.get(paymentId);
            if (payment == null) {
                throw new IllegalArgumentException("No payment " + paymentId);
            }
            payment.paid = true;
            OfferWalletHandlers.settle(store, payment);
        }
    }

    /**
     * Ids of the payments created so far, oldest first.
     */
    public List<String> paymentIds() {
        synchronized (store) {
            return new ArrayList<>(store.payments.keySet());
        }
    }

    /**
     * The user's appointments as the booking history shows them, oldest first.
     */
    public JsonArray bookingsOf(String phone) {
        synchronized (store) {
            JsonArray bookings = new JsonArray();
            Store.User user = store.userByLogin(phone);
            if (user != null) {
                for (Store.Appointment appointment : store.appointments.values()) {
                    if (appointment.userId.equals(user.id)) {
                        bookings.add(BookingHandlers.historyJson(store, appointment));
                    }
                }
            }
            return bookings;
        }
    }

    /**
     * The stored state of a user, as the login reply shows it, or null for an unknown phone.
     */
    public JsonObject userOf(String phone) {
        synchronized (store) {
            Store.User user = store.userByLogin(phone);
            return user == null ? null : AuthHandlers.userJson(store, user);
        }
    }

    /**
     * The reviews the user wrote, as reviews/get shows them.
     */
    public JsonArray reviewsOf(String phone) {
        synchronized (store) {
            JsonArray reviews = new JsonArray();
            Store.User user = store.userByLogin(phone);
            if (user != null) {
                for (Store.Review review : store.reviews.values()) {
                    if (user.id.equals(review.userId)) {
                        reviews.add(MiscHandlers.reviewJson(store, review, user));
                    }
                }
            }
            return reviews;
        }
    }

    /**
     * The problem reports filed so far, each as {appointment_code, issues, status}.
     */
    public JsonArray reports() {
        synchronized (store) {
            return store.reports.deepCopy();
        }
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Headers headers = exchange.getResponseHeaders();
            headers.set("Cache-Control", "no-store");
            if (path.startsWith("/images/") || path.startsWith("/uploads/")) {
                serveImage(exchange, path);
            } else if (path.startsWith("/pay/")) {
                servePaymentPage(exchange, path.substring("/pay/".length()));
            } else if (path.startsWith("/ask/") || path.startsWith("/ride/")) {
                servePage(exchange, path);
            } else {
                serveApi(exchange, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", error("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, String path) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, "application/json", error("Unknown URL " + path).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call call = new Call(path);
        readCookies(exchange, call);
        readQuery(exchange.getRequestURI().getRawQuery(), call);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            readMultipart(body, contentType, call);
        } else {
            readQuery(new String(body, StandardCharsets.UTF_8), call);
        }
        int status = 200;
        JsonElement reply;
        synchronized (store) {
            call.user = store.sessionUser(call.cookies.get(SESSION_COOKIE));
            try {
                reply = route.handle(call);
            } catch (ApiError e) {
                status = e.status;
                JsonObject errorReply = error(e.getMessage());
                if (e.meta != null) {
                    errorReply.add("meta", e.meta);
                }
                reply = errorReply;
            }
        }
        if (call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        String type = "image/png";
        synchronized (store) {
            data = store.uploads.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (data != null) {
            type = "image/jpeg";
        } else {
            String name = path.contains("avatar") ? "avatar.png" : "image.png";
            data = store.readFile(name);
        }
        send(exchange, 200, type, data);
    }

    private void servePaymentPage(HttpExchange exchange, String paymentId) throws IOException {
        Store.Payment payment;
        synchronized (store) {
            payment = store.payments.get(paymentId);
        }
        String html;
        if (payment == null) {
            html = "<html><body><p>Unknown payment.</p></body></html>";
        } else {
            // The app's WebView listens for ziffiUserApp.paymentCompleted(); the page only reports
            // the state, it never marks the payment paid.
            html = "<html><head><title>Payment</title></head><body>"
                    + "<h3>" + payment.description + "</h3>"
                    + "<p>Amount: Rs. " + Store.money(payment.amount) + "</p>"
                    + "<p id=\"state\">" + (payment.paid ? "Paid" : "Awaiting payment") + "</p>"
                    + "<button onclick=\"if (window.ziffiUserApp) { window.ziffiUserApp.paymentCompleted(); }\">Done</button>"
                    + "</body></html>";
        }
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The pages the app opens in a web view or browser: /ask/SALON, where the salon takes
     * questions, and /ride/PRODUCT?dropoff=..., a cab ride for those without the cab app.
     */
    private void servePage(HttpExchange exchange, String path) throws IOException {
        Call call = new Call(path);
        readQuery(exchange.getRequestURI().getRawQuery(), call);
        String id = path.substring(path.lastIndexOf('/') + 1);
        String body;
        synchronized (store) {
            JsonObject salon = store.salons.get(id);
            JsonObject cab = store.find("cabs", "product_id", id);
            if (path.startsWith("/ask/") && salon != null) {
                body = "<h3>Ask " + Store.str(salon, "name") + " a question</h3><p>" + Store.str(salon, "address") + "</p>";
            } else if (path.startsWith("/ride/") && cab != null) {
                body = "<h3>" + Store.str(cab, "name") + " to " + call.get("dropoff").replace("&", "&amp;").replace("<", "&lt;")
                        + "</h3><p>Arrives in about " + Store.str(cab, "eta_minutes") + " minutes.</p>";
            } else {
                body = "<p>This page could not be found.</p>";
            }
        }
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        reply.add("errors", errors);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static void readCookies(HttpExchange exchange, Call call) {
        List<String> lines = exchange.getRequestHeaders().get("Cookie");
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            for (String part : line.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    String value = part.substring(eq + 1).trim();
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                        value = value.substring(1, value.length() - 1);
                    }
                    call.cookies.put(part.substring(0, eq).trim(), value);
                }
            }
        }
    }

    private static void readQuery(String query, Call call) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            call.params.put(key, value);
        }
    }

    /**
     * Reads the text fields into params and each file part's bytes into files. The app sends the
     * file as part "image" and a second text part also named "image"; the file is kept apart.
     */
    private static void readMultipart(byte[] body, String contentType, Call call) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(partHeaders, "name");
            String fileName = headerValue(partHeaders, "filename");
            if (name != null) {
                if (fileName != null) {
                    call.files.put(name, data);
                } else if (!call.params.containsKey(name)) {
                    call.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        int at = headers.indexOf("; " + marker);
        if (at < 0) {
            return null;
        }
        int from = at + 2 + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
