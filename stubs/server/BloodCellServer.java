/*
 * Replacement for the app's HTTP server (http://bloodcell.example/), which can't be had here: a
 * JDK HTTP server whose answers are computed from the data file bloodcell.tsv beside it and from
 * each request. What it is told (OTPs, sessions, profiles, blood requests) it keeps in memory.
 * Its SMS gateway is a stand-in too: it writes each message to the server's log.
 * The app reaches it through the JVM's proxy settings (http.proxyHost, http.proxyPort).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BloodCellServer {
    /**
     * Rows per page for the paged searches: page n, counting from 0, holds rows 5n to 5n+4.
     */
    static final int PAGE_SIZE = 5;
    /** A search with a location lists the banks within this many km of it. */
    static final double NEAR_KM = 1000;
    /**
     * The order matters: stock columns 2 to 11 hold units in this order, and the third column of
     * each group row names one of these keys.
     */
    static final String[] GROUP_KEYS = {"Apos", "Aneg", "Bpos", "Bneg", "ABpos", "ABneg", "Opos", "Oneg", "Rhpos", "Rhneg"};
    static final String SESSION_EXPIRED = "Session expired, please login again";

    /**
     * Rows of the data file by table, each without its table name. A bank row holds id, name,
     * category, address, district, city, mobile, email, latitude and longitude. A stock row holds
     * bank id, component and units per GROUP_KEYS.
     */
    final List<String[]> banks = new ArrayList<>(), stock = new ArrayList<>(), groups = new ArrayList<>(),
            districts = new ArrayList<>(), camps = new ArrayList<>(), donations = new ArrayList<>();
    /**
     * otps maps a phone to its pending code, sessions maps a unique_code to its phone, and sms
     * keeps the last message per phone.
     */
    final Map<String, String> otps = new ConcurrentHashMap<>(), sessions = new ConcurrentHashMap<>(),
            sms = new ConcurrentHashMap<>();
    /**
     * Saved registration fields per phone, donor_id included.
     */
    final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    /**
     * bloodRequests and installs are a plain list and counter; handle changes them under its lock
     * on this server.
     */
    final List<Map<String, String>> bloodRequests = new ArrayList<>();
    int installs;
    final SecureRandom random = new SecureRandom();
    final PrintWriter log;
    final Path logFile;
    HttpServer http;

    /**
     * Each data line is tab-separated with the table name first, and empty lines and lines
     * starting with # are skipped. If the first field names no table, tables.get returns null and
     * the constructor throws NullPointerException.
     */
    public BloodCellServer(Path data, Path logFile) throws IOException {
        Map<String, List<String[]>> tables = Map.of("bank", banks, "stock", stock, "group", groups,
                "district", districts, "camp", camps, "donation", donations);
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so a row whose last columns are empty
            // still has every index the handlers read.
            String[] f = line.split("\t", -1);
            tables.get(f[0]).add(java.util.Arrays.copyOfRange(f, 1, f.length));
        }
        Files.createDirectories(logFile.toAbsolutePath().getParent());
        this.logFile = logFile;
        // Autoflush is on, so each println reaches the log file at once and the file can be read
        // while the server runs.
        this.log = new PrintWriter(Files.newBufferedWriter(logFile, StandardCharsets.UTF_8), true);
    }

    private static BloodCellServer running;

    /**
     * Starts the server on a free port of this machine, once per JVM, and points the JVM's HTTP
     * proxy at it, so that the app's URLs reach it.
     */
    public static synchronized BloodCellServer start() throws IOException {
        // Later calls return the first server with its in-memory state; the bloodcell.data and
        // bloodcell.log properties are read only on the first call.
        if (running == null) {
            BloodCellServer server = new BloodCellServer(Paths.get(System.getProperty("bloodcell.data", "stubs/server/bloodcell.tsv")),
                    Paths.get(System.getProperty("bloodcell.log", "target/bloodcell-server.log")));
            // Port 0 lets the system choose a free loopback port, which is read back below for the
            // proxy setting.
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.http.createContext("/", server::handle);
            server.http.setExecutor(Executors.newFixedThreadPool(4));
            server.http.start();
            // These properties route HttpURLConnection requests for http URLs in this JVM through
            // the server, whatever host the URL names, so handle sees the path the app asked for.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            running = server;
        }
        return running;
    }

    public Path getLogFile() {
        return logFile;
    }

    /** The last SMS that the gateway stand-in sent to a phone, or null. */
    public String lastSms(String phone) {
        return sms.get(phone);
    }

    void handle(HttpExchange exchange) throws IOException {
        // Leading slashes are dropped, so /api_login and api_login select the same case in answer.
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        // Body parameters go in after the query string's, so a key sent in both takes the body's
        // value.
        q.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Object reply;
        int code = 200;
        // The lock serializes logging and every state change across the pool's four threads;
        // reading the request and writing the reply stay outside it.
        synchronized (this) {
            log.println(exchange.getRequestMethod() + " /" + path + " " + q);
            reply = answer(path, q);
        }
        // A path that answer does not know comes back as 404 with status_code 0.
        if (reply == null) {
            code = 404;
            reply = status("0", "Not found");
        }
        // Every leaf value, numbers included, is written as a JSON string, so the app receives
        // counts and distances as strings.
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Dispatches on the path and returns a map or list for handle to write as JSON, or null for an
     * unknown path. session is true only when phone is non-empty and equals the phone stored for
     * unique_code, so a request lacking either is never in a session.
     */
    public Object answer(String path, Map<String, String> q) {
        String phone = q.getOrDefault("phone", "");
        boolean session = !phone.isEmpty() && phone.equals(sessionPhone(q.get("unique_code")));
        switch (path) {
            // Counted on every call, with no session needed.
            case "api_install_count":
                installs++;
                return obj("status", "1", "status_message", "Install counted: " + installs);
            case "api_login":
                return login(phone, q.get("otp"));
            case "api_donor_profile":
                if (!session) {
                    return status("0", SESSION_EXPIRED);
                }
                // Status 2 means a saved profile exists for the phone; status 3 means none does.
                return profiles.containsKey(phone) ? status("2", "Welcome back") : status("3", "Please complete your profile");
            case "api_registration":
                return register(session, phone, q);
            case "api_districts":
                return list(districts, r -> obj("district_id", r[0], "district_name", r[1]));
            case "bloodbank/blood_groups":
                return list(groups, r -> obj("blood_group_id", r[0], "blood_group_name", r[1]));
            case "api_donation_history":
                // Lists the donation rows whose first column equals the phone, looking up the
                // bank's name by its id; a phone with no donations gets an empty list.
                List<Object> history = new ArrayList<>();
                for (String[] d : donations) {
                    if (d[0].equals(phone)) {
                        history.add(obj("bloodbank_name", bank(d[1])[1], "donation_date", d[2], "volume", d[3]));
                    }
                }
                return history;
            case "bloodbank/get_bank_details":
                String[] b = bank(q.get("bloodbank_id"));
                // An unknown or missing bloodbank_id gives an empty list rather than an error
                // status.
                return b == null ? List.of() : List.of(obj("bloodbank_id", b[0], "bloodbank_name", b[1],
                        "district", b[4], "mobile", b[6], "email_id", b[7]));
            case "bloodbank/get_bloodbanks":
                return obj("status_code", "1", "blood_bank_info", list(banks, this::bankInfo));
            case "api_bloodbanks":
                return bloodBanks(q, session);
            case "api_blood_availability":
                return availability(q, session);
            case "api_camps":
                return camps(q, session);
            case "api_blood_request":
                return bloodRequest(session, q);
            default:
                return null;
        }
    }

    /**
     * Two steps share one path. Without otp it checks that the phone has exactly ten digits and
     * sends a new code, replacing any pending one; with otp it compares against the pending code.
     * Status 1 means code sent, 2 a bad phone or no pending code, 3 a wrong code, 4 logged in.
     */
    Map<String, Object> login(String phone, String otp) {
        if (otp == null) {
            if (!phone.matches("\\d{10}")) {
                return status("2", "Enter a valid 10 digit mobile number");
            }
            // Zero-padded, so a draw of 42 becomes 0042; codes run from 0000 to 9999.
            String code = String.format("%04d", random.nextInt(10000));
            otps.put(phone, code);
            sendSms(phone, "Your OTP is " + code);
            return status("1", "OTP sent to " + phone);
        }
        String expected = otps.get(phone);
        if (expected == null) {
            return status("2", "Please request an OTP first");
        }
        if (!expected.equals(otp)) {
            return status("3", "Invalid OTP, please try again");
        }
        // Removing the code makes it single-use: a second login with it gets status 2.
        otps.remove(phone);
        // The session key is the UUID's 32 hex digits with its four hyphens removed.
        String uniqueCode = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uniqueCode, phone);
        Map<String, Object> reply = status("4", "Login successful");
        reply.put("unique_code", uniqueCode);
        return reply;
    }

    /** The SMS gateway stand-in: the message goes to the server's log from IM-APBSEL. */
    void sendSms(String phone, String text) {
        // Only the latest message per phone is kept for lastSms; the log keeps all of them.
        sms.put(phone, text);
        log.println("SMS from IM-APBSEL to " + phone + ": " + text);
    }

    String sessionPhone(String uniqueCode) {
        return uniqueCode == null ? null : sessions.get(uniqueCode);
    }

    /**
     * A profile is every request field except unique_code, so fields the app adds are kept as
     * sent. A later save by the same phone replaces the fields but keeps donor_id.
     */
    Map<String, Object> register(boolean session, String phone, Map<String, String> q) {
        if (!session) {
            return status("4", SESSION_EXPIRED);
        }
        if (q.getOrDefault("name", "").trim().isEmpty()) {
            return status("0", "Name is required");
        }
        Map<String, String> profile = new HashMap<>(q);
        profile.remove("unique_code");
        Map<String, String> old = profiles.put(phone, profile);
        // profile is the same map just stored, so donor_id lands in profiles too. A new phone gets
        // the count after insertion: the first profile gets 1 and the second distinct phone gets
        // 2.
        profile.put("donor_id", old != null ? old.get("donor_id") : String.valueOf(profiles.size()));
        Map<String, Object> reply = status("3", "Profile saved");
        reply.put("donor_id", profile.get("donor_id"));
        return reply;
    }

    Map<String, Object> bloodRequest(boolean session, Map<String, String> q) {
        if (!session) {
            return status("4", SESSION_EXPIRED);
        }
        String[] bank = bank(q.get("bloodbank_id"));
        if (bank == null) {
            return status("2", "Please select a valid blood bank");
        }
        // The stored copy keeps every request field, unique_code included.
        bloodRequests.add(new HashMap<>(q));
        return status("1", "Your request has been sent to " + bank[1]);
    }

    /**
     * Without a latitude, the whole bank list comes back and no session is needed. With one, a
     * session is needed and the banks within NEAR_KM are paged nearest first, each with its
     * distance.
     */
    Object bloodBanks(Map<String, String> q, boolean session) {
        if (!q.containsKey("latitude")) {
            return obj("status_code", "2", "status_message", "Blood banks", "blood_bank_info", list(banks, this::bankInfo));
        }
        if (!session) {
            return status("1", SESSION_EXPIRED);
        }
        List<Object> rows = new ArrayList<>();
        for (String[] b : page(near(banks, q), q)) {
            Map<String, Object> row = bankInfo(b);
            row.put("category", b[2]);
            row.put("bbmobile", b[6]);
            row.put("distance", distance(b, q));
            rows.add(row);
        }
        return obj("status_code", "2", "status_message", rows.isEmpty() ? "No blood banks found near you" : "Blood banks near you",
                "blood_bank_info", rows);
    }

    Map<String, Object> bankInfo(String[] b) {
        return obj("bloodbank_id", b[0], "bloodbank_name", b[1], "address", b[3], "district", b[4], "city", b[5],
                "mobile", b[6], "email_id", b[7], "lattitude", b[8], "longitude", b[9]);
    }

    /**
     * Each bank's units per group of the chosen component (all components summed when none is
     * chosen), only banks holding the chosen group (none for an unknown group); nearest first and
     * paged for a search.
     */
    Object availability(Map<String, String> q, boolean session) {
        // The page parameter marks a search: only a search needs a session, and only a search is
        // paged.
        boolean search = q.containsKey("page");
        if (search && !session) {
            return status("1", SESSION_EXPIRED);
        }
        String component = q.getOrDefault("component", "");
        String group = q.getOrDefault("blood_group", "");
        // With no group chosen, groupKey stays null and every bank qualifies. A group id missing
        // from the group table leaves the placeholder key, which no count map contains.
        String groupKey = group.isEmpty() ? null : "unknown";
        for (String[] g : groups) {
            if (g[0].equals(group)) {
                groupKey = g[2];
            }
        }
        List<String[]> holding = new ArrayList<>();
        Map<String, Map<String, Object>> units = new HashMap<>();
        for (String[] b : banks) {
            Map<String, Object> counts = new LinkedHashMap<>();
            for (int g = 0; g < GROUP_KEYS.length; g++) {
                int sum = 0;
                for (String[] s : stock) {
                    // For example, with no component chosen, a bank with two stock rows holding 3
                    // and 2 units of Apos reports Apos as 5.
                    if (s[0].equals(b[0]) && (component.isEmpty() || s[1].equals(component))) {
                        sum += Integer.parseInt(s[2 + g]);
                    }
                }
                counts.put(GROUP_KEYS[g], String.valueOf(sum));
            }
            units.put(b[0], counts);
            // Java binds && tighter than ||, so a chosen group needs a count other than 0 at its
            // key.
            if (groupKey == null || counts.containsKey(groupKey) && !"0".equals(counts.get(groupKey))) {
                holding.add(b);
            }
        }
        // A latitude in the request both filters to NEAR_KM and sorts nearest first. It also needs
        // a longitude, which km reads.
        List<String[]> chosen = q.containsKey("latitude") ? near(holding, q) : holding;
        List<Object> rows = new ArrayList<>();
        for (String[] b : search ? page(chosen, q) : chosen) {
            Map<String, Object> row = bankInfo(b);
            row.put("category", b[2]);
            row.put("bloodbank_group", units.get(b[0]));
            if (q.containsKey("latitude")) {
                row.put("distance", distance(b, q));
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return status("2", "No stock found");
        }
        return obj("status_code", "3", "status_message", "Stock available", "blood_details", rows);
    }

    Object camps(Map<String, String> q, boolean session) {
        if (!session) {
            return status("1", SESSION_EXPIRED);
        }
        // Camp dates are compared as strings with today's ISO date, which keeps date order for
        // yyyy-MM-dd values. A camp dated today still counts as upcoming.
        String today = LocalDate.now().toString();
        List<String[]> upcoming = new ArrayList<>();
        for (String[] c : camps) {
            if (c[2].compareTo(today) >= 0) {
                upcoming.add(c);
            }
        }
        // Sorted by the same date string, soonest first, before paging.
        upcoming.sort(Comparator.comparing(c -> c[2]));
        List<Object> rows = new ArrayList<>();
        for (String[] c : page(upcoming, q)) {
            rows.add(obj("camp_id", c[0], "camp_description", c[1], "camp_date", c[2], "service_time", c[3],
                    "address", c[4], "pincode", c[5], "state", c[6], "district", c[7], "city", c[8],
                    "contact_no", c[9], "mobile", c[10], "email_id", c[11], "category", c[12],
                    "lattitude", c[13], "longitude", c[14], "bloodbank_name", bank(c[15])[1]));
        }
        if (rows.isEmpty()) {
            return status("2", "No upcoming camps");
        }
        return obj("status_code", "3", "status_message", "Upcoming camps", "camps_details", rows);
    }

    /** The rows within NEAR_KM of the request's location, nearest first. */
    List<String[]> near(List<String[]> rows, Map<String, String> q) {
        List<String[]> near = new ArrayList<>();
        for (String[] r : rows) {
            if (km(r, q) <= NEAR_KM) {
                near.add(r);
            }
        }
        near.sort(Comparator.comparingDouble(r -> km(r, q)));
        return near;
    }

    /**
     * A missing, non-numeric or negative page counts as 0, and a page past the end gives an empty
     * list. For example, 12 rows and page 2 give from 10, so rows 10 and 11. The result is a
     * subList view of rows.
     */
    static List<String[]> page(List<String[]> rows, Map<String, String> q) {
        int page;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = Math.min(rows.size(), Math.max(0, page) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** Great-circle distance in km from the request's latitude and longitude to a bank. */
    static double km(String[] bank, Map<String, String> q) {
        double lat1 = Math.toRadians(Double.parseDouble(q.get("latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(bank[8]));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(bank[9]) - Double.parseDouble(q.get("longitude")));
        // This is the haversine formula with an Earth radius of 6371 km. One degree of latitude at
        // equal longitude gives about 111.2 km, and equal points give 0.
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static String distance(String[] bank, Map<String, String> q) {
        // Locale.US fixes the decimal point, so 111.19 km is sent as 111.2 under any default
        // locale.
        return String.format(java.util.Locale.US, "%.1f", km(bank, q));
    }

    /**
     * Searches the id column in order and returns null when no bank matches, including for a null
     * id.
     */
    String[] bank(String id) {
        for (String[] b : banks) {
            if (b[0].equals(id)) {
                return b;
            }
        }
        return null;
    }

    static List<Object> list(List<String[]> rows, java.util.function.Function<String[], Object> row) {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows) {
            out.add(row.apply(r));
        }
        return out;
    }

    static Map<String, Object> status(String code, String message) {
        return obj("status_code", code, "status_message", message);
    }

    /**
     * Arguments alternate key and value, and the LinkedHashMap keeps their order, which becomes
     * the JSON field order. An odd count throws ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Splits on & and URL-decodes both sides, which turns + into a space. A pair without = gets an
     * empty value, a repeated key keeps its last value, and null or empty input gives an empty
     * map.
     */
    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Writes maps, lists and strings as JSON. */
    static class Json {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    write(e.getKey(), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(']');
            } else {
                out.append('"');
                for (char c : String.valueOf(value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            }
        }
    }
}
