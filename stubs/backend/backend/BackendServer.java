/*
 * Stand-in for the app's REST server (the telematics back end under /REST/Api/...) and for the app
 * store page that the version check reads. Not part of the app: tests start it in-process, and it
 * runs alone with `main` (port 8089, the port of the app's rest_base_url setting).
 *
 * State comes fresh from the JSON files in stubs/backend/data at each start (another folder with
 * -Dbackend.data=...). Stored dates are relative to the start time, so recent periods always have
 * data: weekly statistics count ISO weeks back from the current one ("ago": 0 is this week,
 * Monday 00:00 UTC), monthly ones months back from the current one (1st, 00:00 UTC); trips,
 * crashes and alerts give "daysAgo" plus a UTC time (the app's day pickers use UTC days; a trip of
 * today that would end after the start time is moved into the part of today gone by, keeping its
 * order). The voucher's zone only gives the trips' timeZone offset. Every reply is computed from
 * that state and the request; PUT and POST change the state.
 *
 * Every call but login, password recovery and the store page needs "Authorization: Bearer
 * <token>" with a token that login returned (else 401). Unknown ids give 404, bad input 400; error
 * bodies are {"errorCode": "...", "message": "..."}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

public class BackendServer {

    private static final String API = "/REST/Api/";
    private static final long DAY = 86_400_000L, WEEK = 7 * DAY;
    private static final String[] WEEKDAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Start time; every stored relative date counts from here. */
    public final long startedAt = System.currentTimeMillis();
    private final long weekStart;
    private final ZonedDateTime monthStart;
    private HttpServer http;

    private final List<UserRec> users;
    private final Map<String, VoucherRec> vouchers = new LinkedHashMap<>();
    private final List<StreetRec> streets;
    private final Map<String, String> store;
    private final Map<String, UserRec> tokens = new HashMap<>();
    private final List<Alert> alerts = new ArrayList<>();
    private final List<Assistance> assistance = new ArrayList<>();
    private int nextId = 1;
    /** Set by tests: every statistics reply carries an empty statistics array. */
    public volatile boolean noStatistics;

    // region data records (shapes of the JSON files)

    static class UserRec { String userName, password, userFirstName, userLastName, email, deviceToken; List<String> vouchers; }

    static class VoucherRec {
        JsonObject voucher; int startMonthsAgo, endMonthsAhead; String zone;
        Map<String, String> discount; List<Map<String, String>> history;
        List<Period> weeks, months; List<TripRec> trips; List<CrashRec> crashes;
        PoiRec poi; SpeedRec speedLimit; List<AlertSeed> alerts;
        String id() { return voucher.get("voucherId").getAsString(); }
    }

    /** Statistics of one period: km per weekday (Monday first), percentages, events per 100 km. */
    static class Period { int ago; double score, night, acc, brk, cor, spd, dir; double[] km = new double[7], road = new double[3]; transient long from, to; }

    /** A trip; with "repeat" n it stands for n trips, each "every" minutes after the one before (ids -2, -3, ...). */
    static class TripRec { String id, start; int daysAgo, minutes, maxSpeed, repeat, every; double[][] route; List<EventRec> events; transient long from, to; transient String voucherId; }

    static class EventRec { String type, intensity, description; int atMin, seconds; }

    static class CrashRec { String time, address, maxAcceleration; int daysAgo; double lat, lng; }

    static class PoiRec { String poiId, description; double latitude, longitude; int radius; }

    static class SpeedRec { int status, value; String phone; }

    static class AlertSeed { String id, code, time, latitude, longitude, address, city; int daysAgo; }

    static class StreetRec { String id, code, name; List<TrafficRec> traffic; }

    /** Codes of the two directions: -1 no data, 0 closed, 1 red ... 5 green (TrafficAdapter's). */
    static class TrafficRec { String startToll, endToll; int c, ci; }

    /** A target-area alert: stored ones, and one for each geofence set or removed. */
    public static class Alert {
        public String id, voucherId, code, latitude, longitude, address, city, poiLatitude, poiLongitude, poiRadius;
        public long date;
    }

    /** An assistance request as received. */
    public static class Assistance {
        public String voucherId, userName;
        public double latitude, longitude;
        public int accuracy;
        public long date;
    }

    /** A refused request: HTTP status and the errorCode of the body. */
    static class Fail extends RuntimeException {
        final int status; final String code;
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
        Fail(int status, String message) { this(status, String.valueOf(status), message); }
    }

    // endregion

    private BackendServer() throws IOException {
        ZonedDateTime now = Instant.ofEpochMilli(startedAt).atZone(ZoneOffset.UTC);
        weekStart = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toInstant().toEpochMilli();
        monthStart = now.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
        Path dir = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
        users = read(dir.resolve("users.json"), new TypeToken<List<UserRec>>() {}.getType());
        streets = read(dir.resolve("streets.json"), new TypeToken<List<StreetRec>>() {}.getType());
        store = read(dir.resolve("store.json"), new TypeToken<Map<String, String>>() {}.getType());
        List<VoucherRec> list = read(dir.resolve("vouchers.json"), new TypeToken<List<VoucherRec>>() {}.getType());
        for (VoucherRec v : list) {
            vouchers.put(v.id(), v);
            v.voucher.addProperty("startDate", String.valueOf(monthsFrom(-v.startMonthsAgo)));
            v.voucher.addProperty("endDate", String.valueOf(monthsFrom(v.endMonthsAhead)));
            for (Period p : v.weeks) { p.from = weekStart - p.ago * WEEK; p.to = p.from + WEEK; }
            for (Period p : v.months) { p.from = monthsFrom(-p.ago); p.to = monthsFrom(1 - p.ago); }
            for (TripRec r : new ArrayList<>(v.trips))
                for (int i = 1; i < r.repeat; i++) {
                    TripRec t = GSON.fromJson(GSON.toJson(r), TripRec.class);
                    t.id = r.id + "-" + (i + 1);
                    t.start = LocalTime.parse(r.start).plusMinutes((long) i * r.every).toString();
                    v.trips.add(t);
                }
            for (TripRec t : v.trips) {
                t.voucherId = v.id();
                t.from = at(t.daysAgo, t.start);
                t.to = t.from + t.minutes * 60_000L;
                if (t.daysAgo == 0 && t.to > startedAt) {
                    // today's trip later than now: same share of the part of today gone by
                    long dayStart = at(0, "00:00");
                    t.from = dayStart + (startedAt - dayStart) * (t.from - dayStart) / DAY;
                    t.to = Math.min(t.to, t.from + (startedAt - t.from) / 2);
                }
            }
            for (AlertSeed s : v.alerts) {
                Alert a = alert(v, s.code);
                a.id = s.id; a.date = at(s.daysAgo, s.time);
                a.latitude = s.latitude; a.longitude = s.longitude; a.address = s.address; a.city = s.city;
            }
        }
    }

    private static <T> T read(Path file, Type type) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        }
    }

    // region start / stop / accessors for tests

    /** Starts a server with fresh state from the data files on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The version name the store page publishes (store.json's versionName at start). */
    public synchronized void setStoreVersion(String versionName) {
        store.put("versionName", versionName);
    }

    public synchronized Assistance lastAssistance() {
        return assistance.isEmpty() ? null : assistance.get(assistance.size() - 1);
    }

    public synchronized Alert lastAlert() {
        return alerts.isEmpty() ? null : alerts.get(alerts.size() - 1);
    }

    /** The push token the user's last login sent, or null. */
    public synchronized String deviceToken(String userName) {
        return user(userName).deviceToken;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + " (Ctrl+C stops it)");
    }

    // endregion

    // region HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", out;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject body = null;
            if (method.equals("POST") || method.equals("PUT")) {
                try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                    body = GSON.fromJson(r, JsonObject.class);
                } catch (RuntimeException e) {
                    throw new Fail(400, "body is not a JSON object");
                }
                if (body == null) throw new Fail(400, "empty body");
            }
            if (path.startsWith("/store/apps/details")) {
                type = "text/plain; charset=utf-8";
                out = storeVersion(q.get("id"));
            } else {
                out = GSON.toJson(route(method, path, q, body, ex.getRequestHeaders().getFirst("Authorization")));
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(map("errorCode", f.code, "message", f.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(map("errorCode", "500", "message", String.valueOf(e)));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(String method, String path, Map<String, String> q, JsonObject body, String auth) {
        if (!path.startsWith(API)) throw new Fail(404, "no such path");
        String[] p = path.substring(API.length()).split("/");
        String call = method + " " + p[0] + "/" + (p.length > 1 ? p[1] : "") + (p.length > 3 ? "/{id}/" + p[3] : p.length == 3 ? "/{id}" : "");
        if (call.equals("POST functions/login")) return login(obj(body, "login"));
        if (call.equals("POST functions/recoverpassword")) return recoverPassword(obj(body, "passwordRecovery"));
        UserRec user = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
        if (user == null) throw new Fail(401, "missing or unknown token");
        String id = p.length > 2 ? p[2] : null;
        switch (call) {
            case "GET resources/vouchers": return vouchers(user);
            case "POST functions/passwordchange": return changePassword(user, obj(body, "passwordChange"));
            case "GET resources/statistics": return statistics(voucher(user, q.get("voucherId")), q);
            case "GET resources/trips": return trips(voucher(user, q.get("voucherId")), q);
            case "GET resources/trips/{id}/events": return events(trip(user, id, q.get("voucherId")));
            case "GET resources/trips/{id}/locationpoints": return locationPoints(trip(user, id, q.get("voucherId")));
            case "GET resources/crashes": return crashes(voucher(user, q.get("voucherId")));
            case "GET resources/pois": return pois(voucher(user, q.get("voucherId")));
            case "PUT resources/pois": return putPoi(voucher(user, voucherIdOf(body)), obj(body, "poi"));
            case "GET resources/speedLimits": return speedLimit(voucher(user, q.get("voucherId")));
            case "PUT resources/speedLimits": return putSpeedLimit(voucher(user, voucherIdOf(body)), obj(body, "speedLimit"));
            case "POST functions/sendCommand": return sendCommand(user, voucher(user, voucherIdOf(body)), obj(body, "callAssistance"));
            case "GET resources/alerts/{id}": return alert(user, id, q);
            case "GET resources/streets": return map("streets", streets.stream().map(s -> map("id", s.id, "code", s.code, "name", s.name)).collect(Collectors.toList()));
            case "GET resources/streets/{id}/traffic": return map("traffic", streets.stream().filter(s -> s.id.equals(id)).findFirst()
                    .orElseThrow(() -> new Fail(404, "unknown street " + id)).traffic);
            default: throw new Fail(404, "no such call: " + method + " " + path);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new Fail(400, "bad query");
                }
            }
        return q;
    }

    private static JsonObject obj(JsonObject body, String name) {
        if (body == null || !body.has(name) || !body.get(name).isJsonObject()) throw new Fail(400, "body needs the object " + name);
        return body.getAsJsonObject(name);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String voucherIdOf(JsonObject body) {
        return str(obj(body, "voucher"), "voucherId");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // endregion

    // region lookups

    private UserRec user(String userName) {
        return users.stream().filter(u -> u.userName.equalsIgnoreCase(userName)).findFirst().orElse(null);
    }

    /** The user's voucher of that id: 400 without an id, 404 when unknown or someone else's. */
    private VoucherRec voucher(UserRec user, String voucherId) {
        if (voucherId == null || voucherId.isEmpty()) throw new Fail(400, "voucherId missing");
        if (!user.vouchers.contains(voucherId) || !vouchers.containsKey(voucherId)) throw new Fail(404, "unknown voucher " + voucherId);
        return vouchers.get(voucherId);
    }

    private TripRec trip(UserRec user, String tripId, String voucherId) {
        for (String v : user.vouchers)
            for (TripRec t : vouchers.get(v).trips)
                if (t.id.equals(tripId) && (voucherId == null || voucherId.equals(v))) return t;
        throw new Fail(404, "unknown trip " + tripId);
    }

    // endregion

    // region account

    private Object login(JsonObject body) {
        UserRec u = user(str(body, "loginId"));
        if (u == null || !u.password.equals(str(body, "password"))) throw new Fail(401, "wrong user name or password");
        u.deviceToken = str(body, "deviceToken");
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return map("user", map("userName", u.userName, "userFirstName", u.userFirstName, "userLastName", u.userLastName), "token", token);
    }

    private Object vouchers(UserRec u) {
        if (u.vouchers.isEmpty()) throw new Fail(404, "no vouchers");
        return map("vouchers", u.vouchers.stream().map(v -> vouchers.get(v).voucher).collect(Collectors.toList()));
    }

    /** Known e-mail and the plate of one of that user's vehicles: the reset mail counts as sent. */
    private Object recoverPassword(JsonObject body) {
        String email = str(body, "email"), plate = str(body, "plate");
        for (UserRec u : users)
            if (u.email.equalsIgnoreCase(email) && plate != null)
                for (String v : u.vouchers)
                    if (str(vouchers.get(v).voucher, "vehiclePlate").equalsIgnoreCase(plate.replace(" ", "")))
                        return map("email", u.email);
        throw new Fail(404, "no user with that e-mail and plate");
    }

    /** errorCode 5: confirmation differs, 1: old one wrong. */
    private Object changePassword(UserRec u, JsonObject body) {
        String old = str(body, "oldPassword"), neu = str(body, "newPassword");
        if (!u.password.equals(old)) throw new Fail(400, "1", "old password does not match");
        if (neu == null || !neu.equals(str(body, "newPasswordConfirmation"))) throw new Fail(400, "5", "confirmation differs");
        u.password = neu;
        return map("userName", u.userName);
    }

    private String storeVersion(String pkg) {
        if (pkg == null || !pkg.equals(store.get("package"))) throw new Fail(404, "no app " + pkg);
        return store.get("versionName");
    }

    // endregion

    // region statistics

    /**
     * type global: one entry over all the voucher's weeks, from the voucher's start to its last trip
     * (the date range does not narrow it). weeks / months: the stored periods that overlap
     * [startDate, endDate] (empty bound = open), one per period, sorted by fromDate, descending
     * unless sortOrder is "fromDate"; with none, one empty period (zero distance) at the range's
     * end, so the reply is never empty. Every reply carries the current discount, its history (an
     * array; for type global with exactly one closed period, that entry itself) and the averages
     * over all vouchers for the same periods.
     */
    private Object statistics(VoucherRec v, Map<String, String> q) {
        String type = q.get("type");
        long start = bound(q.get("startDate"), Long.MIN_VALUE), end = bound(q.get("endDate"), Long.MAX_VALUE);
        List<Map<String, Object>> stats = new ArrayList<>();
        Period avg;
        if ("global".equals(type)) {
            Period all = combine(v.weeks);
            all.from = Long.parseLong(str(v.voucher, "startDate"));
            all.to = v.trips.stream().mapToLong(t -> t.to).max().orElse(startedAt) + 1;
            stats.add(statistic(all));
            avg = average(vouchers.values().stream().flatMap(o -> o.weeks.stream()).collect(Collectors.toList()));
        } else if ("weeks".equals(type) || "months".equals(type)) {
            boolean weeks = type.equals("weeks");
            Function<VoucherRec, List<Period>> periods = o -> weeks ? o.weeks : o.months;
            List<Period> found = periods.apply(v).stream().filter(p -> p.from < end && p.to > start)
                    .sorted(Comparator.comparingLong((Period p) -> p.from)).collect(Collectors.toList());
            if (!"fromDate".equals(q.get("sortOrder"))) Collections.reverse(found);
            if (found.isEmpty()) found.add(emptyPeriod(weeks, Math.min(end, startedAt)));
            for (Period p : found) stats.add(statistic(p));
            avg = average(vouchers.values().stream().flatMap(o -> periods.apply(o).stream())
                    .filter(p -> p.from < end && p.to > start).collect(Collectors.toList()));
        } else {
            throw new Fail(400, "type must be global, weeks or months");
        }
        if (noStatistics) stats.clear();
        Map<String, Object> discount = new LinkedHashMap<>(v.discount);
        discount.put("score", fmt(combine(v.weeks).score));
        discount.put("lastDateScore", String.valueOf(weekStart));
        List<Map<String, Object>> history = new ArrayList<>();
        for (int i = 0; i < v.history.size(); i++) {
            Map<String, String> h = v.history.get(i);
            int endAgo = Integer.parseInt(h.get("endMonthsAgo"));
            String endDate = String.valueOf(monthsFrom(-endAgo));
            history.add(map("observationStartDate", String.valueOf(monthsFrom(-endAgo - 12)), "observationEndDate", endDate,
                    "observationPeriodIndex", String.valueOf(v.history.size() - i), "discFinalValue", h.get("discFinalValue"),
                    "discFinalPerc", h.get("discFinalPerc"), "finalScore", h.get("finalScore"), "lastDateFinalScore", endDate));
        }
        double n = Math.max(1, avg.ago);
        return map("statistics", stats,
                "statisticsAvg", map("avgOverallWNumAcceleration", fmt(avg.acc), "avgOverallWNumBraking", fmt(avg.brk),
                        "avgOverallWNumCornering", fmt(avg.cor), "avgOverallWNumSpeeding", fmt(avg.spd),
                        "avgOverallWNumDirectionChange", fmt(avg.dir), "avgOverallWNumNightDriving", fmt(avg.night),
                        "avgDrivingDistance", String.valueOf(Math.round(sum(avg.km) * 1000 / n))),
                "scoreDiscount", discount, "historicalFinalScoreDiscount", history.size() == 1 && "global".equals(type) ? history.get(0) : history);
    }

    private static long bound(String value, long open) {
        if (value == null || value.isEmpty()) return open;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Fail(400, "dates are epoch milliseconds");
        }
    }

    /** The week or month holding the instant, with no driving. */
    private Period emptyPeriod(boolean weeks, long at) {
        Period p = new Period();
        if (weeks) {
            p.from = weekStart + Math.floorDiv(at - weekStart, WEEK) * WEEK;
            p.to = p.from + WEEK;
        } else {
            ZonedDateTime m = Instant.ofEpochMilli(at).atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
            p.from = m.toInstant().toEpochMilli();
            p.to = m.plusMonths(1).toInstant().toEpochMilli();
        }
        return p;
    }

    /** Distance-weighted means of the rates, percentages and score; summed km. */
    private static Period combine(List<Period> periods) {
        Period c = new Period();
        double total = 0;
        for (Period p : periods) {
            double w = sum(p.km);
            total += w;
            for (int i = 0; i < 7; i++) c.km[i] += p.km[i];
            for (int i = 0; i < 3; i++) c.road[i] += p.road[i] * w;
            c.score += p.score * w; c.night += p.night * w; c.acc += p.acc * w; c.brk += p.brk * w;
            c.cor += p.cor * w; c.spd += p.spd * w; c.dir += p.dir * w;
        }
        double d = total == 0 ? 1 : total;
        for (int i = 0; i < 3; i++) c.road[i] /= d;
        c.score /= d; c.night /= d; c.acc /= d; c.brk /= d; c.cor /= d; c.spd /= d; c.dir /= d;
        return c;
    }

    /** Plain means over the periods (the fleet average); ago holds the count, km the summed km. */
    private static Period average(List<Period> periods) {
        Period a = new Period();
        for (Period p : periods) {
            a.acc += p.acc; a.brk += p.brk; a.cor += p.cor; a.spd += p.spd; a.dir += p.dir; a.night += p.night;
            for (int i = 0; i < 7; i++) a.km[i] += p.km[i];
        }
        double n = Math.max(1, periods.size());
        a.acc /= n; a.brk /= n; a.cor /= n; a.spd /= n; a.dir /= n; a.night /= n;
        a.ago = periods.size();
        return a;
    }

    private static Map<String, Object> statistic(Period p) {
        double km = sum(p.km), total = km * 1000, working = 0, roads = 0;
        Map<String, Object> s = map("fromDate", String.valueOf(p.from), "toDate", String.valueOf(p.to - 1),
                "scoreValue", fmt(p.score), "totalDistance", metres(total),
                "avgWAcceleration", fmt(p.acc), "avgWBraking", fmt(p.brk), "avgWCornering", fmt(p.cor),
                "avgWSpeeding", fmt(p.spd), "avgWDirectionChange", fmt(p.dir),
                "nightlyDrivingDistance", metres(total * p.night / 100), "nightlyDrivingDistancePercentage", fmt(p.night),
                "dailyDrivingDistance", metres(total * (100 - p.night) / 100), "dailyDrivingDistancePercentage", fmt(km == 0 ? 0 : 100 - p.night),
                "cityDrivingDistancePercentage", fmt(p.road[0]), "extraUrbanDrivingDistancePercentage", fmt(p.road[1]),
                "highwayDrivingDistancePercentage", fmt(p.road[2]));
        for (double r : p.road) roads += r;
        s.put("otherDrivingDistancePercentage", fmt(km == 0 ? 0 : Math.max(0, 100 - roads)));
        for (int i = 0; i < 7; i++) {
            s.put(WEEKDAYS[i] + "DrivingDistance", metres(p.km[i] * 1000));
            s.put(WEEKDAYS[i] + "DrivingDistancePercentage", fmt(percent(p.km[i], km)));
            if (i < 5) working += p.km[i];
        }
        s.put("totalWorkingDayDistance", metres(working * 1000));
        s.put("totalWorkingDayDistancePercentage", fmt(percent(working, km)));
        return s;
    }

    private static double sum(double[] values) {
        return Arrays.stream(values).sum();
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String metres(double value) {
        return String.valueOf(Math.round(value));
    }

    // endregion

    // region trips and crashes

    /** Trips starting in [startDate, endDate], oldest first, paged (pageNumber from 1); an empty page is 404. */
    private Object trips(VoucherRec v, Map<String, String> q) {
        long start = bound(q.get("startDate"), Long.MIN_VALUE), end = bound(q.get("endDate"), Long.MAX_VALUE);
        int size = (int) bound(q.get("pageSize"), 50), page = (int) bound(q.get("pageNumber"), 1);
        if (size < 1 || page < 1) throw new Fail(400, "pageSize and pageNumber start at 1");
        List<Map<String, Object>> trips = v.trips.stream().filter(t -> t.from >= start && t.from <= end)
                .sorted(Comparator.comparingLong((TripRec t) -> t.from)).skip((long) (page - 1) * size).limit(size)
                .map(t -> map("tripId", t.id, "fromDate", String.valueOf(t.from), "toDate", String.valueOf(t.to),
                        "timeZone", String.valueOf(ZoneId.of(v.zone).getRules().getOffset(Instant.ofEpochMilli(t.from)).getTotalSeconds() * 1000L),
                        "totalDistance", metres(length(t.route)), "maxSpeed", String.valueOf(t.maxSpeed)))
                .collect(Collectors.toList());
        if (trips.isEmpty()) throw new Fail(404, "no trips in that range");
        return map("trips", trips);
    }

    private Object events(TripRec t) {
        return map("events", t.events.stream().sorted(Comparator.comparingInt(e -> e.atMin))
                .map(e -> map("type", e.type, "description", e.description, "duration", String.valueOf(e.seconds * 1000L),
                        "date", String.valueOf(t.from + e.atMin * 60_000L), "intensity", e.intensity))
                .collect(Collectors.toList()));
    }

    /** The route's points, spread evenly over the trip's time. */
    private Object locationPoints(TripRec t) {
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < t.route.length; i++)
            points.add(map("latitude", String.valueOf(t.route[i][0]), "longitude", String.valueOf(t.route[i][1]),
                    "date", String.valueOf(t.from + (t.to - t.from) * i / Math.max(1, t.route.length - 1))));
        return map("locationpoints", points);
    }

    /** Metres along the route (great-circle segments). */
    private static double length(double[][] route) {
        double m = 0;
        for (int i = 1; i < route.length; i++) {
            double la1 = Math.toRadians(route[i - 1][0]), la2 = Math.toRadians(route[i][0]);
            double dLa = la2 - la1, dLo = Math.toRadians(route[i][1] - route[i - 1][1]);
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
            m += 2 * 6_371_000 * Math.asin(Math.sqrt(h));
        }
        return m;
    }

    private Object crashes(VoucherRec v) {
        ToLongFunction<CrashRec> date = c -> at(c.daysAgo, c.time);
        return map("crashes", v.crashes.stream().sorted(Comparator.comparingLong(date).reversed())
                .map(c -> map("address", c.address, "positionLatitude", String.valueOf(c.lat), "positionLongitude", String.valueOf(c.lng),
                        "maxAcceleration", c.maxAcceleration, "date", String.valueOf(date.applyAsLong(c))))
                .collect(Collectors.toList()));
    }

    // endregion

    // region geofence, alerts, speed limit, assistance

    private Object pois(VoucherRec v) {
        List<Object> list = new ArrayList<>();
        if (v.poi != null)
            list.add(map("poiId", v.poi.poiId, "description", v.poi.description, "latitude", v.poi.latitude,
                    "longitude", v.poi.longitude, "radius", v.poi.radius, "status", "1"));
        return map("pois", list);
    }

    /**
     * Sets the voucher's one geofence (radius in metres), or removes it: radius 0. Each change
     * records an alert.
     */
    private Object putPoi(VoucherRec v, JsonObject poi) {
        int radius = poi.has("radius") ? poi.get("radius").getAsInt() : -1;
        if (radius < 0 || !poi.has("latitude") || !poi.has("longitude")) throw new Fail(400, "poi needs latitude, longitude and radius >= 0");
        if (radius == 0) {
            if (v.poi != null) {
                alert(v, "ack.deactivate.targetarea");
                v.poi = null;
            }
        } else {
            if (v.poi == null) {
                v.poi = new PoiRec();
                v.poi.poiId = "P" + v.id().substring(1) + "-" + nextId++;
            }
            v.poi.description = str(poi, "description");
            v.poi.latitude = poi.get("latitude").getAsDouble();
            v.poi.longitude = poi.get("longitude").getAsDouble();
            v.poi.radius = radius;
            Alert a = alert(v, "ack.activate.targetarea");
            a.latitude = a.poiLatitude;
            a.longitude = a.poiLongitude;
        }
        return pois(v);
    }

    /** Records an alert of the voucher, with its geofence as it is now. */
    private Alert alert(VoucherRec v, String code) {
        Alert a = new Alert();
        a.id = "A" + v.id().substring(1) + "-" + nextId++;
        a.voucherId = v.id();
        a.code = code;
        a.date = System.currentTimeMillis();
        if (v.poi != null) {
            a.poiLatitude = String.valueOf(v.poi.latitude);
            a.poiLongitude = String.valueOf(v.poi.longitude);
            a.poiRadius = String.valueOf(v.poi.radius);
        }
        alerts.add(a);
        return a;
    }

    /** A target-area alert (category 9) of one of the user's vouchers. */
    private Object alert(UserRec user, String id, Map<String, String> q) {
        String voucherId = q.get("voucherId"), category = q.get("alertCategory");
        Alert a = alerts.stream().filter(x -> x.id.equals(id) && user.vouchers.contains(x.voucherId)
                && (voucherId == null || voucherId.equals(x.voucherId)) && (category == null || category.equals("9")))
                .findFirst().orElseThrow(() -> new Fail(404, "unknown alert " + id));
        return map("alert", map("id", a.id, "description", a.code, "status", "1", "alertCategory", "9",
                "date", String.valueOf(a.date), "latitude", a.latitude, "longitude", a.longitude, "address", a.address, "city", a.city,
                "vehiclePlate", str(vouchers.get(a.voucherId).voucher, "vehiclePlate"),
                "poiLatitude", a.poiLatitude, "poiLongitude", a.poiLongitude, "poiRadius", a.poiRadius));
    }

    private Object speedLimit(VoucherRec v) {
        return map("speedLimit", map("status", v.speedLimit.status, "value", v.speedLimit.value));
    }

    /** value 50, 90 or 130 switches the alert on at that speed; 0 switches it off (the value stays). */
    private Object putSpeedLimit(VoucherRec v, JsonObject body) {
        int value = body.has("value") ? body.get("value").getAsInt() : -1;
        if (value != 0 && value != 50 && value != 90 && value != 130) throw new Fail(400, "value must be 0, 50, 90 or 130");
        v.speedLimit.status = value == 0 ? 0 : 1;
        if (value != 0) v.speedLimit.value = value;
        if (str(body, "phone") != null) v.speedLimit.phone = str(body, "phone");
        return speedLimit(v);
    }

    private Object sendCommand(UserRec user, VoucherRec v, JsonObject body) {
        if (!body.has("latitude") || !body.has("longitude")) throw new Fail(400, "callAssistance needs latitude and longitude");
        Assistance a = new Assistance();
        a.voucherId = v.id();
        a.userName = user.userName;
        a.latitude = body.get("latitude").getAsDouble();
        a.longitude = body.get("longitude").getAsDouble();
        a.accuracy = body.has("accuracy") ? body.get("accuracy").getAsInt() : 1;
        a.date = System.currentTimeMillis();
        assistance.add(a);
        return map("commandId", "C" + assistance.size(), "status", "received");
    }

    // endregion

    // region dates

    /** daysAgo days before the start date, at "HH:mm" UTC (the app shows trip days in UTC). */
    private long at(int daysAgo, String time) {
        return Instant.ofEpochMilli(startedAt).atZone(ZoneOffset.UTC).toLocalDate().minusDays(daysAgo)
                .atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** The 1st of the month, months after the current month (UTC). */
    private long monthsFrom(int months) {
        return monthStart.plusMonths(months).toInstant().toEpochMilli();
    }

    // endregion
}
