/*
 * Stand-in for the Force server that the app's SettingsURL names (stubs/, not the real server):
 * the JDK's HTTP server over an in-memory H2 database filled from a SQL file (stubs/force.sql, or
 * the file named by the system property force.sql). Every reply is one JSON object with success,
 * message, qry (the SQL it ran) and image (the rows, every value a string).
 */
package forcestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;

import scsi.anand.ebandobastforce.SettingsURL;

public class ForceServer {
    /** The base URL that SettingsURL's URLs start with: the app's own, until startForApp changes it. */
    static String appBase = "https://force.example/";
    static final String SUPERVISORS = "SELECT f.force_name, f.force_designation, f.force_mobile_number, j.instruction"
            + " FROM job j JOIN force f ON f.force_id = j.force_id JOIN unit u ON u.id = j.unit_id WHERE j.bandobast_id = ?";
    static final String STAFF = "SELECT f.force_name, f.force_designation, f.force_mobile_number, p.name AS point_name,"
            + " j.instruction, p.latitude, p.longitude FROM job j JOIN force f ON f.force_id = j.force_id"
            + " JOIN unit p ON p.id = j.unit_id JOIN unit s ON s.id = p.parent_id WHERE p.type = 'point' AND j.bandobast_id = ?";
    static final String BY_JOB = " ORDER BY CAST(j.job_id AS INT)";
    static final String UNITS = "SELECT name, id, type FROM unit WHERE bandobast_id = ? AND (parent_id = ? OR (id = ? AND type = 'point')) ORDER BY CAST(id AS INT)";

    final Connection db;
    final HttpServer server;
    public final String url;

    public ForceServer(int port, String sqlFile) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:");
        try (FileReader sql = new FileReader(sqlFile)) {
            RunScript.execute(db, sql);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        list("newgetPoliceStation.php", "SELECT police_station FROM police_station WHERE district = ?", "district");
        list("GetBandobast.php", "SELECT bando_name FROM bandobast WHERE police_station = ?", "plst");
        list("GetBandobastDetail.php", "SELECT bandobast_id, bandobast_date, district, bandobast_status FROM bandobast"
                + " WHERE bando_name = ? AND police_station = ?", "bname", "plst");
        for (String type : new String[]{"point", "area", "range"}) {
            String path = "get" + Character.toUpperCase(type.charAt(0)) + type.substring(1) + ".php";
            list(path, "SELECT name AS " + type + "_name, id AS " + type + "_id FROM unit WHERE type = '" + type
                    + "' AND bandobast_id = ? ORDER BY CAST(id AS INT)", "bid");
        }
        list("getRangeSupervisor.php", SUPERVISORS + " AND u.id = ?" + BY_JOB, "bid", "rangeid");
        list("getRangeAreaSupervisor.php", SUPERVISORS + " AND u.parent_id = ?" + BY_JOB, "bid", "rangeid");
        list("getAreaSupervisor.php", SUPERVISORS + " AND u.id = ?" + BY_JOB, "bid", "areaid");
        list("getSubareaSupervisor.php", SUPERVISORS + " AND u.id = ?" + BY_JOB, "bid", "subareaid");
        list("getAreaSubareaEmployee.php", STAFF + " AND s.parent_id = ?" + BY_JOB, "bid", "areaid");
        list("getSubareaEmployee.php", STAFF + " AND s.id = ?" + BY_JOB, "bid", "subareaid");
        list("getPointEmployee1.php", "SELECT f.force_id, f.force_name, f.force_designation, f.force_mobile_number,"
                + " f.force_plstn, u.name AS point_name, j.instruction, u.latitude, u.longitude FROM job j"
                + " JOIN force f ON f.force_id = j.force_id JOIN unit u ON u.id = j.unit_id"
                + " WHERE j.bandobast_id = ? AND u.id = ?" + BY_JOB, "bid", "pointid");
        list("getList.php", UNITS, "bid", "id", "id");
        list("getSubList.php", UNITS, "bid", "id", "id");
        list("knowPoint.php", "SELECT j.job_id, u.contactno, b.bando_name, b.police_station, b.bandobast_date,"
                + " f.force_name, f.force_designation, f.force_mobile_number, u.name AS point_name, j.instruction,"
                + " u.type, u.id, u.latitude, u.longitude FROM job j JOIN force f ON f.force_id = j.force_id"
                + " JOIN unit u ON u.id = j.unit_id JOIN bandobast b ON b.bandobast_id = j.bandobast_id"
                + " WHERE j.bandobast_id = ? AND f.force_mobile_number = ? " + BY_JOB, "bid", "mono");
        list("knowScheme.php", "SELECT f.force_name, f.force_designation, f.force_mobile_number, u.name AS point_name,"
                + " j.instruction FROM job j JOIN force f ON f.force_id = j.force_id JOIN unit u ON u.id = j.unit_id"
                + " WHERE j.bandobast_id = ?" + BY_JOB, "bid");
        handle("searchCall.php", fields -> {
            String sql = "SELECT f.force_name, f.force_designation, f.force_mobile_number, f.force_plstn,"
                    + " COALESCE(u.name, '-') AS point_name FROM force f LEFT JOIN job j ON j.force_id = f.force_id"
                    + " LEFT JOIN unit u ON u.id = j.unit_id WHERE f.force_mobile_number = ?";
            List<Map<String, String>> rows = rows(sql, fields.get("MoNo"));
            return reply(!rows.isEmpty(), rows.isEmpty() ? "No record found" : "Record found", sql, rows);
        });
        handle("insEmp.php", fields -> {
            String mono = fields.get("mono");
            if (rows("SELECT force_id FROM force WHERE force_mobile_number = ?", mono).isEmpty()) {
                return reply(false, "This mobile number is not registered", "", null);
            }
            String otp = String.valueOf(100000 + new SecureRandom().nextInt(900000));
            String sql = "INSERT INTO otp (mobile, otp) VALUES (?, ?)";
            update(sql, mono, otp);
            System.out.println("OTP for " + mono + ": " + otp);
            return reply(true, "OTP sent to " + mono, sql, null);
        });
        handle("verifyOTP.php", fields -> {
            List<Map<String, String>> last = rows("SELECT otp FROM otp WHERE mobile = ? ORDER BY id DESC LIMIT 1", fields.get("mono"));
            if (last.isEmpty() || !last.get(0).get("otp").equals(fields.get("otp"))) {
                return reply(false, "Invalid OTP", "", null);
            }
            String sql = "SELECT force_name, force_designation, type, district FROM force WHERE force_mobile_number = ?";
            return reply(true, "OTP verified", sql, rows(sql, fields.get("mono")));
        });
        handle("addAttandance.php", fields -> {
            if (rows("SELECT job_id FROM job WHERE bandobast_id = ? AND force_id = ? AND unit_id = ?",
                    fields.get("bid"), fields.get("fid"), fields.get("pid")).isEmpty()) {
                return reply(false, "This person is not allocated at this point", "", null);
            }
            String sql = "INSERT INTO attendance (bandobast_id, force_id, point_id, status, status_info, time)"
                    + " VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP)";
            update(sql, fields.get("bid"), fields.get("fid"), fields.get("pid"), fields.get("status"), fields.get("status_info"));
            return reply(true, "Attendance added", sql, null);
        });
        handle("Force/changPerson.php", fields -> {
            String sql = "UPDATE force SET force_name = ?, force_mobile_number = ? WHERE force_id = ?"
                    + " AND force_id IN (SELECT force_id FROM job WHERE bandobast_id = ?)";
            boolean changed = update(sql, fields.get("fname"), fields.get("fmono"), fields.get("fid"), fields.get("bid")) > 0;
            return reply(changed, changed ? "Person changed" : "No allocation for this person", sql, null);
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the stand-in and points SettingsURL at it, or at the base URL in force.url. */
    public static ForceServer startForApp() throws Exception {
        ForceServer server = new ForceServer(Integer.getInteger("force.port", 0),
                System.getProperty("force.sql", "stubs/force.sql"));
        String base = System.getProperty("force.url", server.url);
        for (Field field : SettingsURL.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof String
                    && ((String) field.get(null)).startsWith(appBase)) {
                field.set(null, base + ((String) field.get(null)).substring(appBase.length()));
            }
        }
        appBase = base;
        return server;
    }

    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    interface Endpoint {
        String answer(Map<String, String> fields) throws SQLException;
    }

    void handle(String path, Endpoint endpoint) {
        server.createContext("/Force/" + path, exchange -> {
            String reply;
            try {
                reply = endpoint.answer(fields(exchange));
            } catch (SQLException e) {
                reply = reply(false, e.getMessage(), "", null);
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** An endpoint that answers the rows of one query, its values taken from the named fields. */
    void list(String path, String sql, String... names) {
        handle(path, fields -> {
            String[] values = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = fields.get(names[i]);
            }
            return reply(true, "Records", sql, rows(sql, values));
        });
    }

    static Map<String, String> fields(HttpExchange exchange) throws java.io.IOException {
        String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The rows of a query, keyed by lower-case column label, every value a string. */
    public synchronized List<Map<String, String>> rows(String sql, String... values) throws SQLException {
        try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery()) {
            List<Map<String, String>> rows = new ArrayList<>();
            while (result.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int c = 1; c <= result.getMetaData().getColumnCount(); c++) {
                    String value = result.getString(c);
                    row.put(result.getMetaData().getColumnLabel(c).toLowerCase(), value == null ? "" : value);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    public synchronized int update(String sql, String... values) throws SQLException {
        try (PreparedStatement statement = prepare(sql, values)) {
            return statement.executeUpdate();
        }
    }

    PreparedStatement prepare(String sql, String... values) throws SQLException {
        PreparedStatement statement = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setString(i + 1, values[i]);
        }
        return statement;
    }

    static String reply(boolean success, String message, String qry, List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("{\"success\":").append(success ? 1 : 0)
                .append(",\"message\":").append(quote(message)).append(",\"qry\":").append(quote(qry)).append(",\"image\":[");
        if (rows != null) {
            for (int r = 0; r < rows.size(); r++) {
                json.append(r == 0 ? "{" : ",{");
                int c = 0;
                for (Map.Entry<String, String> cell : rows.get(r).entrySet()) {
                    json.append(c++ == 0 ? "" : ",").append(quote(cell.getKey())).append(':').append(quote(cell.getValue()));
                }
                json.append('}');
            }
        }
        return json.append("]}").toString();
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : (text == null ? "" : text).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
