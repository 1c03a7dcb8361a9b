// Stand-in for the app's servers (ordering platform, loyalty, older PHP and saved-card endpoints), compiled for tests only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;

/**
 * One loopback HTTP server that answers every request the app makes, whatever host its URL names
 * (the app's api.host setting sends them all here, path and query kept). The partner's business,
 * menus, offers, promo codes, gift cards, test cards, receipts, zones and zip codes come from a
 * data file; accounts, tokens, devices, orders, points, saved cards and addresses, and
 * notifications are kept in memory. Phone verification and the card processor are plain
 * stand-ins: codes are kept where a test can read them, and no card is ever charged; so is
 * DoorDash, whose payloads the server answers itself.
 * Bodies may be JSON or form-encoded; answers are HTTP 200 with the JSON each caller parses.
 */
public final class StubServer {
    public static final String DATA = "stubs/server/data.json";
    private static StubServer running;

    private final HttpServer http;
    private final JsonObject data, business;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), devices = new HashMap<>(), orders = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), refreshTokens = new HashMap<>(), codes = new HashMap<>(), giftTokens = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>(), claimedReceipts = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;

    private StubServer(String dataPath, int port) throws IOException {
        data = parse(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        business = data.getAsJsonObject("business");
        tokens.put(s(business, "guestToken"), "");
        refreshTokens.put(s(business, "guestRefreshToken"), "");
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(s(e.getAsJsonObject(), "userid"), e.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port (0: any free one) with the default data file; returns its base URL. */
    public static String start(int port) throws IOException {
        return start(DATA, port);
    }

    public static String start(String dataPath, int port) throws IOException {
        stop();
        StubServer server = new StubServer(dataPath, port);
        synchronized (StubServer.class) {
            running = server;
        }
        return "http://127.0.0.1:" + server.http.getAddress().getPort();
    }

    public static void stop() {
        StubServer server;
        synchronized (StubServer.class) {
            server = running;
            running = null;
        }
        if (server != null) server.http.stop(0);
    }

    /** The last verification code sent to a phone number (any format), or null. */
    public static String verificationCode(String phone) {
        StubServer server = current();
        if (server == null) return null;
        synchronized (server) {
            return server.codes.get(phone(phone));
        }
    }

    /** The temporary password issued for an email by the forgotten-password request, or null. */
    public static String temporaryPassword(String email) {
        StubServer server = current();
        if (server == null) return null;
        synchronized (server) {
            JsonObject user = server.userByLogin(email);
            return user == null || !user.has("tempPassword") ? null : s(user, "tempPassword");
        }
    }

    /** The push token that the app registered for a device of the user, or null. */
    public static String pushToken(String userId) {
        StubServer server = current();
        if (server == null) return null;
        synchronized (server) {
            String token = null;
            for (JsonObject device : server.devices.values()) {
                if (s(device, "userid").equals(userId)) token = s(device, "token");
            }
            return token;
        }
    }

    private static synchronized StubServer current() {
        return running;
    }

    /** Arguments: [data file] [port]; defaults stubs/server/data.json and 8089. */
    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? args[0] : DATA, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Stub server listening at " + url);
    }

    // HTTP

    private final class Req {
        final String method, path;
        final String[] seg;
        final JsonObject p = new JsonObject();
        final JsonObject user;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.US);
            String raw = ex.getRequestURI().getPath();
            path = raw.length() > 1 && raw.endsWith("/") ? raw.substring(0, raw.length() - 1) : raw;
            seg = path.substring(1).split("/");
            form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : parse(body).getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            } else if (!body.startsWith("[")) {
                form(body);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
            user = id == null ? null : users.get(id);
        }

        private void form(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                p.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        boolean is(String m) {
            return method.equals(m);
        }

        boolean at(String... parts) {
            if (parts.length != seg.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null && !parts[i].equals(seg[i])) return false;
            }
            return true;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            synchronized (this) {
                Req r = new Req(ex);
                out = route(r);
                if (out == null) {
                    status = 404;
                    out = fail("No such endpoint: " + r.method + " " + r.path);
                }
            }
        } catch (RuntimeException e) {
            out = fail("Server error: " + e);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (out instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object route(Req r) {
        switch (r.path) {
            case "/auth/login": return login(r);
            case "/auth/refresh": return refresh(r);
            case "/auth/user": return register(r);
            case "/auth/forget-password": return forgotPassword(r);
            case "/device": return registerDevice(r);
            case "/device/badges": return badge(r);
            case "/device/notifications": return r.user == null ? fail("Please log in.") : ok(newestFirst(a(r.user, "notifications")));
            case "/twilio/verify": return r.is("PUT") ? checkCode(r) : sendCode(r);
            case "/order/inventory/menu-data": return menu(r);
            case "/order/totals": return totals(r);
            case "/order/totals/promo-code": return promoCode(r);
            case "/order/user-offer/validate": return offers(r);
            case "/order/user-offer/read": return markOffersRead(r);
            case "/order/frequent-info": return frequentInfo(r);
            case "/order": return createOrder(r);
            case "/order/history": return history(r);
            case "/order/loyalty/in-store": return claimReceipt(r);
            case "/clover/api-key": return cloverKey(r);
            case "/appApi1909Secure/index.php/api/pullUserMethods": return cloverMethods(r);
            case "/appApi1909Secure/index.php/api/addPaymentMethod": return addCloverMethod(r);
            case "/appApi1909Secure/index.php/api/removePaymentMethod": return removeCloverMethod(r);
            case "/orderingApi/index.php/api/getAllSavedAddressesForUser": return saved(r, "addresses");
            case "/orderingApi/index.php/api/getAllSavedVehiclesForUser": return saved(r, "vehicles");
            case "/orderingApi/index.php/api/pullDeliveryZones": return zones(r);
            case "/orderApi/index.php/api/getZipCodeInfo": return legacy(o(data.getAsJsonObject("zipCodes"), s(r.p, "zip")).toString());
            case "/index.php/api/pullCustomLoyaltyRewards": return legacy(data.getAsJsonArray("rewards"));
            case "/v1/index.php/api/pullOrderNowOptions": return orderNowOptions();
            case "/apiSecure/index.php/api/pullMenuItems": return legacyMenu(s(r.p, "ntwkid"));
            case "/apiSecure/index.php/api/pullUpsellData": return legacy(a(o(data.getAsJsonObject("menus"), s(r.p, "ntwkID")), "upsells"));
            default: break;
        }
        if (r.at("business", "partner", null, "data")) return merchantData(r);
        if (r.at("business", "component", "locations", null, "order-types", null, "calendar")) return calendar(r);
        if (r.at("order", "inventory", "menu-items", null, "option-sets")) return optionSets(r);
        if (r.at("order", null, "pay")) return pay(r);
        if (r.at("auth", "user", null)) return r.is("DELETE") ? deleteUser(r) : updateUser(r);
        if (r.at("square", null, "cards")) return r.is("GET") ? squareCards(r) : r.is("PUT") ? disableSquareCard(r) : vaultSquareCard(r);
        return null;
    }

    // Accounts

    private Object login(Req r) {
        JsonObject u = userByLogin(s(r.p, "username"));
        String password = s(r.p, "password");
        if (u == null || password.isEmpty() || !(password.equals(s(u, "password")) || password.equals(s(u, "tempPassword")))) {
            return fail("Incorrect username or password.");
        }
        JsonObject out = obj("userid", s(u, "userid"), "username", s(u, "username"), "email", s(u, "email"), "dob", s(u, "dob"),
                "zipcode", s(u, "zipcode"), "gender", s(u, "gender"), "phone", s(u, "phone"), "phoneValidated", s(u, "phoneValidated"), "wallet", n(u, "wallet"),
                "newOfferCt", String.valueOf(newOfferCount(u)));
        return issueTokens(out, s(u, "userid"));
    }

    private Object refresh(Req r) {
        String id = refreshTokens.get(s(r.p, "refreshToken"));
        return id == null ? fail("Invalid refresh token.") : issueTokens(new JsonObject(), id);
    }

    private JsonObject issueTokens(JsonObject out, String userId) {
        String access = "at-" + randomHex(), refresh = "rt-" + randomHex();
        tokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        out.addProperty("accessToken", access);
        out.addProperty("refreshToken", refresh);
        return out;
    }

    private Object register(Req r) {
        String email = s(r.p, "email"), username = s(r.p, "username"), phone = phone(s(r.p, "phone"));
        if (email.isEmpty() || username.isEmpty() || s(r.p, "password").isEmpty()) return fail("Email, username and password are required.");
        if (taken("email", email, null)) return fail("An account with this email already exists.");
        if (taken("username", username, null)) return fail("This username is already taken.");
        String id = "u" + ++nextId;
        JsonObject u = obj("userid", id, "username", username, "email", email, "password", s(r.p, "password"), "phone", phone,
                "phoneValidated", validated(r, phone), "zipcode", s(r.p, "zipcode"), "dob", s(r.p, "dateOfBirth"), "gender", s(r.p, "gender"), "wallet", 0);
        users.put(id, u);
        notify(u, "Welcome to " + s(business.getAsJsonArray("locations").get(0).getAsJsonObject(), "businessname") + "!");
        return ok(null);
    }

    private Object updateUser(Req r) {
        JsonObject u = users.get(r.seg[2]);
        if (u == null || (r.user != null && r.user != u)) return fail("Unable to find your account.");
        if (r.p.has("password") && !s(r.p, "oldPassword").equals(s(u, "password"))) return fail("Current password is incorrect.");
        if (r.p.has("email") && taken("email", s(r.p, "email"), u)) return fail("An account with this email already exists.");
        for (String key : new String[]{"email", "password", "zipcode"}) {
            if (r.p.has(key)) u.addProperty(key, s(r.p, key));
        }
        if (r.p.has("phone") && !phone(s(r.p, "phone")).equals(s(u, "phone"))) {
            u.addProperty("phone", phone(s(r.p, "phone")));
            u.addProperty("phoneValidated", "0");
        }
        if (r.p.has("phoneValidated") && !"1".equals(s(u, "phoneValidated"))) u.addProperty("phoneValidated", validated(r, s(u, "phone")));
        return ok(null);
    }

    private Object deleteUser(Req r) {
        JsonObject u = users.get(r.seg[2]);
        if (u == null || (r.user != null && r.user != u)) return fail("Unable to find your account.");
        users.remove(r.seg[2]);
        tokens.values().removeIf(r.seg[2]::equals);
        refreshTokens.values().removeIf(r.seg[2]::equals);
        return ok(null);
    }

    private Object forgotPassword(Req r) {
        JsonObject u = userByLogin(s(r.p, "email"));
        if (u == null || !s(u, "email").equalsIgnoreCase(s(r.p, "email"))) return fail("No account uses this email.");
        u.addProperty("tempPassword", randomHex().substring(0, 10));
        return ok(null);
    }

    private Object sendCode(Req r) {
        String phone = phone(s(r.p, "toNum"));
        if (phone.length() != 10) return fail("Invalid phone number.");
        for (JsonObject u : users.values()) {
            if (u != r.user && phone.equals(s(u, "phone")) && "1".equals(s(u, "phoneValidated"))) return fail("Number is already in use.");
        }
        // Twilio Verify would text the code and keep it on its own side. Here nothing is sent: the
        // six-digit code is only stored under the number's last ten digits. A second request for
        // the same number overwrites the first code, so only the latest code passes checkCode.
        codes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1_000_000)));
        return ok(null);
    }

    private Object checkCode(Req r) {
        String phone = phone(s(r.p, "verifyNum"));
        // Twilio Verify limits check attempts and lets codes expire. Here a stored code stays
        // valid until it is matched once, and a wrong code leaves it in place for another try.
        if (!codes.containsKey(phone) || !codes.get(phone).equals(s(r.p, "verifyCode"))) return fail("Invalid verification code.");
        codes.remove(phone);
        verifiedPhones.add(phone);
        return ok(null);
    }

    private String validated(Req r, String phone) {
        return Boolean.parseBoolean(s(r.p, "phoneValidated")) && verifiedPhones.contains(phone) ? "1" : "0";
    }

    private JsonObject userByLogin(String name) {
        for (JsonObject u : users.values()) {
            if (s(u, "username").equalsIgnoreCase(name) || s(u, "email").equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    private boolean taken(String key, String value, JsonObject except) {
        for (JsonObject u : users.values()) {
            if (u != except && s(u, key).equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private void notify(JsonObject user, String message) {
        if (!user.has("notifications")) user.add("notifications", new JsonArray());
        user.getAsJsonArray("notifications").add(obj("message", message, "sentOn", now()));
    }

    private Object registerDevice(Req r) {
        JsonObject device = r.p.deepCopy();
        device.addProperty("userid", r.user == null ? "" : s(r.user, "userid"));
        devices.put(s(r.p, "deviceuuid"), device);
        return ok(null);
    }

    private Object badge(Req r) {
        JsonObject device = devices.get(s(r.p, "deviceUuid"));
        if (device == null) return fail("Unknown device.");
        device.addProperty("badge", s(r.p, "badge"));
        return ok(null);
    }

    // Business, menus and calendar

    private Object merchantData(Req r) {
        JsonObject out = business.deepCopy();
        String only = s(r.p, "locationId");
        if (!only.isEmpty()) out.add("locations", filter(out.getAsJsonArray("locations"), "ntwkid", only, true));
        return ok(out);
    }

    private Object menu(Req r) {
        JsonObject menus = data.getAsJsonObject("menus");
        return menus.has(s(r.p, "locationId")) ? ok(menus.get(s(r.p, "locationId"))) : fail("Unknown location.");
    }

    private Object optionSets(Req r) {
        JsonObject item = menuItem(s(r.p, "locationId"), r.seg[3]);
        return item == null ? fail("Unknown menu item.") : ok(optionRows(item, false));
    }

    /** The item's option-set rows (a price level shares its parent's), nested ones included when flat. */
    private JsonArray optionRows(JsonObject item, boolean flat) {
        JsonObject sets = data.getAsJsonObject("optionSets");
        JsonArray rows = a(sets, sets.has(s(item, "menuItemID")) ? s(item, "menuItemID") : s(item, "parentID"));
        if (!flat) return rows;
        JsonArray all = rows.deepCopy();
        for (int i = 0; i < all.size(); i++) {
            all.addAll(a(all.get(i).getAsJsonObject(), "optionSets"));
        }
        return all;
    }

    private JsonObject location(String id) {
        return find(business.getAsJsonArray("locations"), "ntwkid", id);
    }

    private JsonObject store(String id) {
        return o(data.getAsJsonObject("stores"), id);
    }

    private static JsonObject orderType(JsonObject location, String id) {
        return find(a(location, "orderTypes"), "orderTypeID", id);
    }

    private JsonObject menuItem(String locationId, String id) {
        for (JsonElement cat : a(o(data.getAsJsonObject("menus"), locationId), "categories")) {
            for (JsonElement e : a(cat.getAsJsonObject(), "items")) {
                JsonObject item = e.getAsJsonObject(), level = find(a(item, "priceLevels"), "menuItemID", id);
                if (id.equals(s(item, "menuItemID"))) return item;
                if (level != null) return level;
            }
        }
        return null;
    }

    private Object calendar(Req r) {
        JsonObject loc = location(r.seg[3]), ot = orderType(loc, r.seg[5]), hours = null;
        if (ot == null) return fail("Unknown location or order type.");
        for (JsonElement e : a(loc, "hourSets")) {
            JsonObject hs = e.getAsJsonObject();
            if (s(ot, "hourSetID").isEmpty() ? "1".equals(s(hs, "isDefault")) : s(ot, "hourSetID").equals(s(hs, "hourSetID"))) {
                hours = hs;
                break;
            }
        }
        if (hours == null) return fail("No hours for this order type.");
        ZoneId tz = zone(hours);
        // Delivery lead time for every delivery type; windows for the restaurant's own delivery (DoorDash takes times).
        boolean delivery = "1".equals(s(ot, "isDelivery")), windows = s(ot, "orderType").equals("delivery"), future = "1".equals(s(ot, "allowsFuture"));
        int days = future ? (int) Math.round(num(constant(loc, "futureOrdersMaxDays"))) : 0;
        // Open periods from the hour set's UTC weekday mappings, week by week from last week on.
        Instant now = Instant.now();
        ZonedDateTime week = now.atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
        week = week.minusDays(week.getDayOfWeek().getValue() % 7);
        List<Instant[]> periods = new ArrayList<>();
        for (int w = -1; w <= days / 7 + 1; w++) {
            for (JsonElement e : a(hours, "mappings")) {
                JsonObject m = e.getAsJsonObject();
                Instant start = at(week.plusWeeks(w), n(m, "dayStart"), s(m, "startUTC")), end = at(week.plusWeeks(w), n(m, "dayCutoff"), s(m, "cutoffUTC"));
                periods.add(new Instant[]{start, end.isAfter(start) ? end : end.plus(7, ChronoUnit.DAYS)});
            }
        }
        boolean open = false;
        for (Instant[] p : periods) open |= !now.isBefore(p[0]) && now.isBefore(p[1]);
        JsonObject zone = find(a(store(r.seg[3]), "zones"), "dZoneID", s(r.p, "zoneId"));
        int lead = n(loc, "prepTime") + (delivery ? (zone != null ? n(zone, "AvgDeliveryTime") : n(loc, "addlDelTime")) : 0);
        int width = n(loc, "delRangeWidth") > 0 ? n(loc, "delRangeWidth") : 30;
        Instant earliest = quarter(now.plus(lead, ChronoUnit.MINUTES));
        String chosen = s(r.p, "selectedTimeISO") + s(o(r.p, "selectedTimeRange"), "start");
        JsonArray calendar = new JsonArray();
        int dateIndex = 0, timeIndex = 0;
        for (int d = 0; d <= days; d++) {
            LocalDate date = LocalDate.now(tz).plusDays(d);
            Instant from = date.atStartOfDay(tz).toInstant(), to = date.plusDays(1).atStartOfDay(tz).toInstant();
            TreeSet<Instant> slots = new TreeSet<>();
            for (Instant[] p : periods) {
                Instant t = quarter(latest(p[0], latest(earliest, from)));
                for (; t.isBefore(p[1]) && t.isBefore(to); t = t.plus(15, ChronoUnit.MINUTES)) slots.add(t);
            }
            if (slots.isEmpty()) continue;
            JsonArray times = new JsonArray(), ranges = new JsonArray();
            for (Instant t : slots) {
                if (windows) ranges.add(obj("start", t.toString(), "end", t.plus(width, ChronoUnit.MINUTES).toString()));
                else times.add(t.toString());
                if (t.toString().equals(chosen)) {
                    dateIndex = calendar.size();
                    timeIndex = slots.headSet(t).size();
                }
            }
            JsonObject m = find(a(hours, "mappings"), "dayStart", String.valueOf(date.getDayOfWeek().getValue() % 7));
            JsonObject day = obj("timeISO", date.atTime(12, 0).atZone(tz).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                    "orderTimes", times, "deliveryTimes", ranges);
            for (String key : new String[]{"hsLocName", "hsLocAddr", "hsLocCity", "hsLocStateAbb", "hsLocZip", "hsLat", "hsLong"}) {
                day.addProperty(key, s(m, key));
            }
            calendar.add(day);
        }
        JsonObject out = obj("asap", open, "allowsFuture", future, "calendar", calendar, "dateIndex", dateIndex, "timeIndex", timeIndex);
        if (r.p.has("doordashPayload")) out.add("doordashResponse", doordash(o(r.p, "doordashPayload"), quarter(now.plus(n(loc, "prepTime"), ChronoUnit.MINUTES)), loc));
        return ok(out);
    }

    /**
     * The app's server passes DoorDash payloads on (estimate, validate, create); here their addresses
     * are checked and the times worked out from the location's prep and delivery minutes.
     */
    private JsonObject doordash(JsonObject payload, Instant pickup, JsonObject loc) {
        for (String part : new String[]{"pickup_address", "dropoff_address"}) {
            for (String key : new String[]{"street", "city", "state", "zip_code"}) {
                if (s(o(payload, part), key).isEmpty()) {
                    JsonArray errors = new JsonArray();
                    errors.add(obj("field", part, "error", "The " + part.replace('_', ' ') + " has no " + key.replace('_', ' ') + "."));
                    return obj("field_errors", errors);
                }
            }
        }
        // DoorDash Drive works out its own pickup and dropoff times. Here pickup is the instant
        // passed in, and delivery is that instant plus the location's addlDelTime minutes, with no
        // distance involved. The calendar passes now plus prep time, rounded up to the quarter
        // hour, while createOrder and pay pass the plain current instant.
        return obj("pickup_time", pickup.toString(), "delivery_time", pickup.plus(n(loc, "addlDelTime"), ChronoUnit.MINUTES).toString());
    }

    private static ZoneId zone(JsonObject hourSet) {
        try {
            return ZoneId.of(s(hourSet, "timeZoneLong"));
        } catch (DateTimeException e) {
            try {
                return ZoneId.of(s(hourSet, "timeZoneAbb"), ZoneId.SHORT_IDS);
            } catch (DateTimeException e2) {
                return ZoneOffset.UTC;
            }
        }
    }

    private static Instant at(ZonedDateTime weekStart, int day, String hhmm) {
        String[] t = hhmm.split(":");
        return weekStart.plusDays(day).plusHours(Integer.parseInt(t[0])).plusMinutes(Integer.parseInt(t[1])).toInstant();
    }

    /** Rounded up to the next quarter hour. */
    private static Instant quarter(Instant t) {
        long q = 900, sec = t.getEpochSecond() + (t.getNano() > 0 ? 1 : 0);
        return Instant.ofEpochSecond((sec + q - 1) / q * q);
    }

    private static Instant latest(Instant a, Instant b) {
        return a.isAfter(b) ? a : b;
    }

    private static String constant(JsonObject location, String key) {
        for (JsonElement e : a(location, "constants")) {
            if (!s(e.getAsJsonObject(), key).isEmpty()) return s(e.getAsJsonObject(), key);
        }
        return "";
    }

    // Carts, totals, promo codes and offers

    private static final class Cart {
        int subtotal;
        final JsonArray lines = new JsonArray();
        final Set<String> itemIds = new HashSet<>();
        String mismatch, problem;
    }

    /** Prices the line items against the location's menu and option sets. */
    private Cart price(String locationId, JsonArray lineItems) {
        Cart c = new Cart();
        for (JsonElement e : lineItems) {
            JsonObject li = e.getAsJsonObject(), item = menuItem(locationId, s(li, "menuItemId"));
            if (item == null || (li.has("price") && n(li, "price") != n(item, "price_per_unit"))) {
                c.mismatch = "Cart Mismatch";
                continue;
            }
            int quantity = Math.max(1, n(li, "quantity")), unit = n(item, "price_per_unit");
            JsonArray rows = optionRows(item, true), mods = new JsonArray();
            Map<String, Integer> chosen = new HashMap<>();
            for (JsonElement me : a(li, "modifiers")) {
                JsonObject m = me.getAsJsonObject();
                String parent = s(m, "parentId");
                JsonObject row = find(rows, "modifierID", parent.isEmpty() ? s(m, "modifierId") : parent);
                JsonObject level = parent.isEmpty() ? null : find(a(row, "priceLevels"), "dbID", s(m, "modifierId"));
                if (row == null || (!parent.isEmpty() && level == null)) {
                    c.mismatch = "Cart Mismatch";
                    continue;
                }
                int count = Math.max(1, n(m, "quantity")), each = level != null ? n(level, "plPrice") : n(row, "price_per_unit");
                unit += each * count;
                chosen.merge(s(row, "modGroupID"), 1, Integer::sum);
                if (!"1".equals(s(row, row.has("modifierInStock") ? "modifierInStock" : "in_stock"))) c.problem = s(row, "modName") + " is out of stock.";
                mods.add(obj("name", s(row, "modName"), "priceLevelDesc", s(level, "plName"), "quantity", count, "price", dollars(each), "modifiers", new JsonArray()));
            }
            for (JsonElement row : rows) {
                JsonObject group = row.getAsJsonObject();
                if (n(group, "minimum") > chosen.getOrDefault(s(group, "modGroupID"), 0)) {
                    c.problem = "Please choose " + s(group, "modGroupName") + " for " + s(item, "itemName") + ".";
                }
            }
            if (!"1".equals(s(item, "in_stock"))) c.problem = s(item, "itemName") + " is out of stock.";
            c.subtotal += unit * quantity;
            c.itemIds.add(s(item, "menuItemID"));
            c.itemIds.add(s(item, "parentID"));
            c.lines.add(obj("id", s(item, "menuItemID"), "name", s(item, "itemName"), "priceLevelDesc", s(item, "plName"), "comment", s(li, "comment"),
                    "quantity", quantity, "price", unit, "modifiers", mods));
        }
        return c;
    }

    /** Which of an offer's or promo code's rules the cart meets, by the names the app's messages use. */
    private static Map<String, Boolean> rules(JsonObject rule, String locationId, JsonObject orderType, Cart c) {
        Map<String, Boolean> met = new LinkedHashMap<>();
        met.put("location", s(rule, "locationId").isEmpty() || s(rule, "locationId").equals(locationId));
        met.put("orderType", s(rule, "orderType").isEmpty() || s(rule, "orderType").equals(s(orderType, "orderType")));
        met.put("item", s(rule, "appliesTo").isEmpty() || c.itemIds.contains(s(rule, "appliesTo")));
        met.put("orderMin", c.subtotal >= n(rule, "minOrderAmount"));
        return met;
    }

    /** The promo code or loyalty offer the cart names, or null. */
    private JsonObject discountRule(JsonObject body, JsonObject user) {
        JsonArray promo = a(body, "promoDiscountIds"), loyalty = a(body, "loyaltyDiscountIds");
        if (promo.size() > 0) return find(data.getAsJsonArray("promoCodes"), "id", promo.get(0).getAsString());
        if (loyalty.size() == 0 || user == null) return null;
        JsonObject offer = find(data.getAsJsonArray("offers"), "id", loyalty.get(0).getAsString());
        return offer != null && offerOpen(user, offer) ? offer : null;
    }

    /** The totals of a cart, or the error text. */
    private Object computeTotals(JsonObject b, JsonObject rule) {
        String locationId = s(b, "locationId");
        JsonObject ot = orderType(location(locationId), s(b, "orderTypeId")), store = store(locationId);
        Cart c = price(locationId, a(b, "lineItems"));
        if (ot == null || c.mismatch != null) return "Cart Mismatch";
        int discount = 0;
        JsonArray discounts = new JsonArray(), fees = new JsonArray();
        if (rule != null && !rules(rule, locationId, ot, c).containsValue(false)) {
            discount = n(rule, "percent") > 0 ? percent(c.subtotal, num(s(rule, "percent"))) : Math.min(n(rule, "amount"), c.subtotal);
            discounts.add(obj("name", s(rule, "description"), "amount", discount, "percentage", n(rule, "percent"), "isAuto", false, "id", s(rule, "id")));
        }
        int feeTotal = 0;
        JsonObject zone = find(a(store, "zones"), "dZoneID", s(b, "zoneId"));
        if (zone != null && "1".equals(s(ot, "isDelivery"))) {
            int fee = (int) Math.round(num(s(zone, "DeliveryFee")) * 100), free = (int) Math.round(num(s(zone, "MinFreeDeliveryAmt")) * 100);
            if (fee > 0 && (free == 0 || c.subtotal < free)) {
                fees.add(obj("name", "Delivery Fee", "amount", fee));
                feeTotal += fee;
            }
        }
        int fee = "percent".equals(s(ot, "dollarPercent")) ? percent(c.subtotal, num(s(ot, "fee"))) : n(ot, "fee");
        if (fee > 0) {
            fees.add(obj("name", s(ot, "feeLabel"), "amount", fee));
            feeTotal += fee;
        }
        int tax = "1".equals(s(ot, "taxable")) ? percent(c.subtotal - discount, num(s(store, "taxRate"))) : 0;
        JsonObject tip = o(b, "tip");
        int tipAmount = tip.has("percent") ? percent(c.subtotal, num(s(tip, "percent"))) : n(tip, "flat");
        int minimum = n(o(store, "minOrder"), s(ot, "orderTypeID"));
        return obj("subTotal", c.subtotal, "tip", tipAmount, "tax", tax, "total", c.subtotal - discount + feeTotal + tax + tipAmount,
                "lineItems", c.lines, "serviceFeeId", "", "minOrderAmt", c.subtotal < minimum ? minimum : 0, "fees", fees, "discounts", discounts);
    }

    private Object totals(Req r) {
        Object totals = computeTotals(r.p, discountRule(r.p, r.user));
        return totals instanceof String ? fail(totals) : ok(totals);
    }

    private Object promoCode(Req r) {
        JsonObject promo = null;
        for (JsonElement e : data.getAsJsonArray("promoCodes")) {
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(s(r.p, "promoCode").trim())) promo = e.getAsJsonObject();
        }
        if (promo == null) return fail("Promo code not found");
        String locationId = s(r.p, "locationId");
        Cart cart = price(locationId, a(r.p, "lineItems"));
        for (Map.Entry<String, Boolean> rule : rules(promo, locationId, orderType(location(locationId), s(r.p, "orderTypeId")), cart).entrySet()) {
            if (!rule.getValue()) return fail("Promo code not valid: " + rule.getKey() + ";");
        }
        Object totals = computeTotals(r.p, promo);
        if (totals instanceof String) return fail(totals);
        return ok(obj("totals", ok(totals), "businessOffer", obj("id", s(promo, "id"), "description", s(promo, "description"))));
    }

    private Object offers(Req r) {
        JsonArray out = new JsonArray();
        if (r.user == null) return out;
        String locationId = s(r.p, "locationId");
        JsonObject ot = orderType(location(locationId), s(r.p, "orderTypeId"));
        Cart c = price(locationId, a(r.p, "lineItems"));
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (!offerOpen(r.user, e.getAsJsonObject())) continue;
            JsonObject offer = e.getAsJsonObject().deepCopy(), markers = new JsonObject();
            Map<String, Boolean> met = rules(offer, locationId, ot, c);
            met.forEach(markers::addProperty);
            offer.add("validityMarkers", markers);
            offer.addProperty("valid", !met.containsValue(false));
            offer.addProperty("userId", s(r.user, "userid"));
            offer.addProperty("status", "active");
            JsonArray mappings = new JsonArray();
            JsonObject at = location(s(offer, "locationId"));
            if (at != null) mappings.add(obj("locationId", s(at, "ntwkid"), "locationName", s(at, "loc_shortName"), "businessLocation", s(at, "businesslocation")));
            offer.add("offerLocationMappings", mappings);
            out.add(offer);
        }
        return out;
    }

    /** Offer states per user: absent (new), "read" or "redeemed". */
    private static JsonObject offerStates(JsonObject user) {
        if (!user.has("offerStates")) user.add("offerStates", new JsonObject());
        return user.getAsJsonObject("offerStates");
    }

    private boolean offerOpen(JsonObject user, JsonObject offer) {
        return !"redeemed".equals(s(offerStates(user), s(offer, "id"))) && OffsetDateTime.parse(s(offer, "expirationDate")).toInstant().isAfter(Instant.now());
    }

    private int newOfferCount(JsonObject user) {
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (offerOpen(user, e.getAsJsonObject()) && !offerStates(user).has(s(e.getAsJsonObject(), "id"))) count++;
        }
        return count;
    }

    private Object markOffersRead(Req r) {
        if (r.user == null) return fail("Please log in.");
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (!offerStates(r.user).has(s(e.getAsJsonObject(), "id"))) offerStates(r.user).addProperty(s(e.getAsJsonObject(), "id"), "read");
        }
        return ok(null);
    }

    // Orders and payments

    private Object createOrder(Req r) {
        String locationId = s(r.p, "locationId");
        JsonObject loc = location(locationId), ot = orderType(loc, s(r.p, "orderTypeId"));
        if (loc == null || !"1".equals(s(loc, "isActive"))) return fail("This location is not taking orders right now.");
        if (ot == null) return fail("This order type is not offered at this location.");
        Cart c = price(locationId, a(r.p, "lineItems"));
        if (c.lines.size() == 0 || c.mismatch != null) return fail("Some items in your cart are not on this location's menu.");
        if (c.problem != null) return fail(c.problem);
        JsonObject quote = doordash(o(r.p, "doordash_info"), Instant.now(), loc);
        if (r.p.has("doordash_info") && quote.has("field_errors")) return fail(quote);
        JsonObject rule = discountRule(r.p, r.user), totals = (JsonObject) computeTotals(r.p, rule);
        if (n(totals, "minOrderAmt") > 0) return fail("The minimum for " + s(ot, "dispName") + " orders is $" + dollars(n(totals, "minOrderAmt")) + ".");
        JsonObject tender = find(a(o(data.getAsJsonObject("menus"), locationId), "tenders"), "tenderID", s(r.p, "tenderId"));
        String tenderType = s(tender, "tenderType");
        JsonObject result = new JsonObject();
        if (tenderType.equals("gift")) {
            JsonObject card = find(data.getAsJsonArray("giftCards"), "number", s(r.p, "giftCardNumber"));
            if (card == null) return fail("This gift card number is not valid.");
            if (r.p.has("giftCardSecurityNum") && !s(r.p, "giftCardSecurityNum").equals(s(card, "pin"))) return fail("The gift card security code is incorrect.");
            if (n(card, "balance") < n(totals, "total")) {
                return fail(obj("balance", dollars(n(card, "balance")), "message", "The gift card balance does not cover this order."));
            }
            String token = "gift-" + randomHex();
            giftTokens.put(token, s(card, "number"));
            result.addProperty("giftCardSourceToken", token);
        }
        String id = String.valueOf(++nextId), when = s(r.p, "orderDate");
        try {
            when = OffsetDateTime.parse(when, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toInstant().toString();
        } catch (DateTimeException e) {
            when = now();
        }
        JsonObject contact = o(r.p, "contactInfo");
        JsonObject order = obj("id", id, "userid", r.user == null ? "" : s(r.user, "userid"), "locationId", locationId,
                "orderName", s(contact, "name").isEmpty() ? s(r.p, "orderTitle") : s(contact, "name"), "phone", s(contact, "phone"),
                "createdOn", now(), Boolean.parseBoolean(s(r.p, "isFuture")) ? "futureTime" : "quotedTime", when, "lineItems", c.lines,
                "totals", totals, "offerId", rule != null && a(totals, "discounts").size() > 0 && !r.p.has("promoDiscountIds") ? s(rule, "id") : "",
                "placed", tenderType.equals("cash") || s(r.p, "tenderId").equals("2") || n(totals, "total") == 0, "paid", false);
        orders.put(id, order);
        if (r.user != null) {
            JsonObject where = o(r.p, "deliveryDetails"), car = o(r.p, "curbsideDetails");
            if (!s(where, "AddressStr").isEmpty()) save(r.user, "addresses", obj("AddressStr", s(where, "AddressStr"), "dAddress", s(where, "address"),
                    "dCity", s(where, "city"), "dState", s(where, "state"), "dZip", s(where, "zip"), "dNote", s(where, "note"), "unit", s(where, "unit")));
            if (!s(car, "VehicleStr").isEmpty()) save(r.user, "vehicles", obj("VehicleStr", s(car, "VehicleStr"), "cp_make", s(car, "make"),
                    "cp_model", s(car, "model"), "cp_color", s(car, "color")));
        }
        result.addProperty("orderId", id);
        return ok(result);
    }

    private static void save(JsonObject user, String list, JsonObject entry) {
        JsonArray saved = a(user, list);
        if (find(saved, list.equals("addresses") ? "AddressStr" : "VehicleStr", s(entry, list.equals("addresses") ? "AddressStr" : "VehicleStr")) != null) return;
        saved.add(entry);
        user.add(list, saved);
    }

    private Object pay(Req r) {
        JsonObject order = orders.get(r.seg[1]);
        if (order == null) return fail("Order not found.");
        if (order.get("paid").getAsBoolean()) return declined("order_already_paid", "This order has already been paid.");
        JsonObject totals = order.getAsJsonObject("totals"), tip = o(r.p, "tip");
        if (r.p.has("tip")) {
            int newTip = tip.has("percent") ? percent(n(totals, "subTotal"), num(s(tip, "percent"))) : n(tip, "flat");
            totals.addProperty("total", n(totals, "total") - n(totals, "tip") + newTip);
            totals.addProperty("tip", newTip);
        }
        int total = n(totals, "total");
        JsonObject out = obj("posOrderId", "POS-" + s(order, "id"));
        if (r.p.has("doordash_info")) {
            JsonObject delivery = doordash(o(r.p, "doordash_info"), Instant.now(), location(s(order, "locationId")));
            if (delivery.has("field_errors")) return fail(delivery);
            // The tracking link does not come from DoorDash. It is built from the order id on a
            // reserved example host, so it opens no real tracking page.
            out.add("doordash_data", obj("delivery_tracking_url", "https://track.delivery.example/" + s(order, "id")));
        }
        if (r.p.has("giftCardNumber")) {
            JsonObject card = find(data.getAsJsonArray("giftCards"), "number", s(r.p, "giftCardNumber"));
            String token = s(r.p, "giftCardSourceToken");
            if (card == null || (!token.isEmpty() && !s(card, "number").equals(giftTokens.get(token)))) return declined("invalid_request", "Unknown gift card.");
            if (n(card, "balance") < total) return declined("card_declined", "Insufficient funds");
            card.addProperty("balance", n(card, "balance") - total);
            out.addProperty("giftCardBalance", dollars(n(card, "balance")));
        } else {
            JsonObject card = chargedCard(r, order);
            if (card == null) {
                String token = s(r.p, "paymentSourceToken");
                return declined(r.p.has("cloverCard") ? "incorrect_number" : token.startsWith("ccof:") ? "card_on_file_missing" : "invalid_request", "Card not found.");
            }
            // No charge reaches Square or Clover. A non-gift payment succeeds unless the matching
            // test card in the data file carries declined text, and the order total is never
            // checked against any card limit.
            String decline = s(find(data.getAsJsonArray("cards"), "number", s(card, "number")), "declined");
            if (!decline.isEmpty()) return declined("card_declined", decline);
        }
        order.addProperty("paid", true);
        order.addProperty("placed", true);
        order.add("payment", obj("amount", total, "at", now()));
        JsonObject user = users.get(s(order, "userid"));
        if (user != null) {
            JsonArray discounts = a(totals, "discounts");
            int spent = n(totals, "subTotal") - (discounts.size() > 0 ? n(discounts.get(0).getAsJsonObject(), "amount") : 0);
            int points = spent / 100 * n(data, "pointsPerDollar");
            user.addProperty("wallet", n(user, "wallet") + points);
            if (!s(order, "offerId").isEmpty()) offerStates(user).addProperty(s(order, "offerId"), "redeemed");
            notify(user, "Thanks for your order #" + s(order, "id") + " at " + s(location(s(order, "locationId")), "loc_shortName")
                    + ": " + points + " " + constant(business, "loyaltyCurrency") + " earned.");
        }
        return ok(out);
    }

    /** The test card a payment names: a vaulted Square card, a Square nonce, or a Clover card by its first six and last four digits. */
    private JsonObject chargedCard(Req r, JsonObject order) {
        JsonArray cards = data.getAsJsonArray("cards");
        if (r.p.has("cloverCard")) {
            JsonObject clover = o(r.p, "cloverCard");
            String number = cloverPan(s(clover, "encrypted_pan"), s(order, "locationId"));
            JsonObject card = find(cards, "number", number);
            return card != null && number.startsWith(s(clover, "first6")) && number.endsWith(s(clover, "last4")) ? card : null;
        }
        String token = s(r.p, "paymentSourceToken");
        for (JsonObject u : users.values()) {
            JsonObject card = find(a(u, "cards"), "id", token);
            if (card != null) return card.get("enabled").getAsBoolean() && s(card, "locationId").equals(s(order, "locationId")) ? card : null;
        }
        return find(cards, "nonce", token);
    }

    /** The card number of a Clover payment: the location's prefix and the number, encrypted with its public key; "" when unreadable. */
    private String cloverPan(String encrypted, String locationId) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            // Clover's ecommerce service would take the encrypted card and return a token. Here
            // the card is decrypted locally with the private key from the location's store entry,
            // so a payment only matches a test card when the app encrypted with the matching
            // public key.
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(s(store(locationId), "ecommPrivateKey")))));
            String text = new String(rsa.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
            String prefix = s(location(locationId), "ecommPrefix");
            return text.startsWith(prefix) ? text.substring(prefix.length()) : "";
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static JsonObject declined(String code, String message) {
        return fail(obj("error", obj("code", code, "message", message)));
    }

    private Object history(Req r) {
        if (r.user == null) return fail("Please log in.");
        JsonArray out = new JsonArray();
        for (JsonObject order : orders.values()) {
            if (!order.get("placed").getAsBoolean() || !s(order, "userid").equals(s(r.user, "userid"))) continue;
            JsonObject entry = obj("id", s(order, "id"), "orderName", s(order, "orderName"), "locationId", s(order, "locationId"),
                    "createdOn", s(order, "createdOn"), "location", obj("id", s(order, "locationId"), "name", s(location(s(order, "locationId")), "loc_shortName")),
                    "lineItems", order.get("lineItems"));
            for (String key : new String[]{"quotedTime", "futureTime"}) {
                if (order.has(key)) entry.addProperty(key, s(order, key));
            }
            out.add(entry);
        }
        return ok(newestFirst(out));
    }

    private Object frequentInfo(Req r) {
        JsonObject last = null;
        for (JsonObject order : orders.values()) {
            if (r.user != null && s(order, "userid").equals(s(r.user, "userid")) && order.get("placed").getAsBoolean()) last = order;
        }
        return obj("_success", true, "_data", last == null ? null : obj("orderName", s(last, "orderName"), "callBackNum", s(last, "phone")));
    }

    private Object claimReceipt(Req r) {
        if (r.user == null) return fail("Please log in to claim points.");
        String key = s(r.p, "locationPosId") + "/" + s(r.p, "orderOrPaymentPosId");
        JsonObject receipt = null;
        for (JsonElement e : data.getAsJsonArray("receipts")) {
            JsonObject x = e.getAsJsonObject();
            if (key.equals(s(x, "locationPosId") + "/" + s(x, "receipt"))) receipt = x;
        }
        if (receipt == null) return fail("We could not find that receipt.");
        if (!claimedReceipts.add(key)) return fail("Points for this receipt have already been claimed.");
        int points = n(receipt, "amount") / 100 * n(data, "pointsPerDollar");
        r.user.addProperty("wallet", n(r.user, "wallet") + points);
        notify(r.user, points + " " + constant(business, "loyaltyCurrency") + " added for receipt " + s(receipt, "receipt") + ".");
        return ok(obj("earnedPoints", points));
    }

    // Saved cards, addresses, zones

    private Object cloverKey(Req r) {
        String key = s(store(s(r.p, "locationId")), "pakms");
        return key.isEmpty() ? fail("This location does not take Clover payments.") : ok(obj("apiAccessToken", key));
    }

    private Object squareCards(Req r) {
        JsonArray out = new JsonArray();
        JsonObject u = users.get(r.seg[1]);
        for (JsonElement e : a(u, "cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("enabled").getAsBoolean() && s(card, "locationId").equals(s(r.p, "locationId"))) out.add(publicCard(card));
        }
        return out;
    }

    private Object vaultSquareCard(Req r) {
        JsonObject u = users.get(r.seg[1]), test = find(data.getAsJsonArray("cards"), "nonce", s(r.p, "sourceToken"));
        if (u == null || test == null) return fail(u == null ? "Unknown user." : "The card could not be saved.");
        String number = s(test, "number");
        // Square's Cards API would store the card and return its own id. Here the card is built
        // locally from the test card that the nonce names, with a random "ccof:" id. The full
        // number is kept so that a later payment with this id can look up the test card's decline
        // text.
        JsonObject card = obj("id", "ccof:" + randomHex(), "locationId", s(r.p, "locationId"), "brand", s(test, "brand"),
                "lastFour", number.substring(number.length() - 4), "expiration", s(test, "expiration"), "number", number, "enabled", true);
        JsonArray cards = a(u, "cards");
        cards.add(card);
        u.add("cards", cards);
        return publicCard(card);
    }

    private Object disableSquareCard(Req r) {
        JsonObject card = find(a(users.get(r.seg[1]), "cards"), "id", s(r.p, "cardId"));
        if (card == null) return "Card " + s(r.p, "cardId") + " was not found";
        card.addProperty("enabled", false);
        return "Card " + s(r.p, "cardId") + " is disabled successfully";
    }

    private static JsonObject publicCard(JsonObject card) {
        return obj("id", s(card, "id"), "brand", s(card, "brand"), "lastFour", s(card, "lastFour"), "expiration", s(card, "expiration"));
    }

    private Object cloverMethods(Req r) {
        return legacy(a(users.get(s(r.p, "userid")), "methods"));
    }

    /** Keeps a card as the app sends it (its parts encrypted with keys the server doesn't have); answers its method id. */
    private Object addCloverMethod(Req r) {
        JsonObject u = users.get(s(r.p, "userid"));
        if (u == null) return obj("msg", "error", "desc", "Unknown user.");
        JsonObject method = obj("methodID", "pm" + ++nextId);
        for (String key : new String[]{"fullname", "exDate", "code", "last4", "keyset", "salt"}) {
            method.addProperty(key, s(r.p, key));
        }
        JsonArray methods = a(u, "methods");
        methods.add(method);
        u.add("methods", methods);
        return legacy(obj("methodID", s(method, "methodID")));
    }

    private Object removeCloverMethod(Req r) {
        for (JsonObject u : users.values()) {
            if (u.has("methods")) u.add("methods", filter(a(u, "methods"), "methodID", s(r.p, "methodID"), false));
        }
        return legacy("removed");
    }

    private Object saved(Req r, String list) {
        return r.user == null ? obj("msg", "error", "desc", "[]") : legacy(a(r.user, list).toString());
    }

    private Object zones(Req r) {
        JsonArray out = new JsonArray();
        for (String id : s(r.p, "ntwkIDs").split("\\D+")) {
            if (!id.isEmpty()) out.addAll(a(store(id), "zones"));
        }
        return legacy(out.toString());
    }

    // The older screens' endpoints: the same business and menus in the flat row forms they parse

    /** A row per location, with its business's name and logo. */
    private Object orderNowOptions() {
        JsonArray out = new JsonArray();
        for (JsonElement e : business.getAsJsonArray("locations")) {
            JsonObject loc = e.getAsJsonObject(), row = new JsonObject();
            for (String key : new String[]{"businessname", "category", "subcategory", "mo_img", "businessid", "MO_EmployeeID", "MO_OrderType",
                    "MO_RevCtr", "businesslocation", "City", "StateAbb", "businessZip", "ntwkid", "posLocationID", "Latitude", "Longitude",
                    "custName_menuItemID", "custPhone_menuItemID", "distance", "loc_shortName", "pos", "api_src", "accessLevel", "receiptDistMethod"}) {
                row.addProperty(key, s(loc, key));
            }
            row.addProperty("logourl", constant(loc, "appLogo"));
            out.add(row);
        }
        return legacy(out);
    }

    /** A row per menu item, with its category, price levels and option-set rows. */
    private Object legacyMenu(String locationId) {
        JsonArray out = new JsonArray();
        for (JsonElement c : a(o(data.getAsJsonObject("menus"), locationId), "categories")) {
            JsonObject cat = c.getAsJsonObject();
            for (JsonElement e : a(cat, "items")) {
                JsonObject item = e.getAsJsonObject(), row = item.deepCopy(), sets = data.getAsJsonObject("optionSets");
                row.add("optionSets", new JsonArray());
                for (JsonElement set : a(sets, s(item, "menuItemID"))) {
                    JsonObject mod = set.getAsJsonObject().deepCopy();
                    mod.addProperty("required", "0".equals(s(mod, "minimum")) ? "0" : "1");
                    mod.addProperty("autoSelectID", "");
                    for (JsonElement level : a(mod, "priceLevels")) level.getAsJsonObject().addProperty("price_per_unit", s(level.getAsJsonObject(), "plPrice"));
                    row.getAsJsonArray("optionSets").add(mod);
                }
                for (JsonElement level : a(row, "priceLevels")) {
                    level.getAsJsonObject().addProperty("dbID", s(level.getAsJsonObject(), "menuItemID"));
                    level.getAsJsonObject().addProperty("parentPL_name", s(item, "plName"));
                }
                for (String[] kv : new String[][]{{"posCat", s(cat, "cat")}, {"cat", s(cat, "cat")}, {"catDesc", s(cat, "catDesc")}, {"posName", s(item, "itemName")},
                        {"id", s(item, "menuItemID")}, {"pos_id", s(item, "menuItemID")}, {"baseMenuItemID", s(item, "menuItemID")}, {"baseMenuCatID", s(item, "menuCatID")},
                        {"loyaltyEligible", "1"}, {"discEligible", "1"}, {"modPriceLevels", "0"}, {"trackInventory", "0"}, {"minStockCtAllowed", "1"}, {"altName", ""}}) {
                    row.addProperty(kv[0], kv[1]);
                }
                out.add(row);
            }
        }
        return legacy(out);
    }

    private static JsonObject legacy(Object desc) {
        return obj("msg", "success", "desc", desc);
    }

    // JSON and other helpers

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject ok(Object data) {
        return data == null ? obj("_success", true) : obj("_success", true, "_data", data);
    }

    private static JsonObject fail(Object error) {
        return obj("_success", false, "_error", error);
    }

    /** A value as text; "" when missing or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int n(JsonObject o, String key) {
        return (int) Math.round(num(s(o, key)));
    }

    /** An array, also from a string that holds one; a new empty array otherwise. */
    private static JsonArray a(JsonObject o, String key) {
        JsonElement e = parsed(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject o(JsonObject o, String key) {
        JsonElement e = parsed(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonElement parsed(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return e;
        try {
            return parse(e.getAsString());
        } catch (RuntimeException x) {
            return null;
        }
    }

    private static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    /** The objects of an array whose value under key equals (keep) or differs from (!keep) the given one. */
    private static JsonArray filter(JsonArray array, String key, String value, boolean keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (s(e.getAsJsonObject(), key).equals(value) == keep) out.add(e);
        }
        return out;
    }

    private static JsonArray newestFirst(JsonArray array) {
        JsonArray out = new JsonArray();
        for (int i = array.size() - 1; i >= 0; i--) out.add(array.get(i));
        return out;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int percent(int amount, double rate) {
        return (int) Math.round(amount * rate / 100);
    }

    private static String dollars(int cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** The last ten digits of a phone number. */
    private static String phone(String text) {
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private String randomHex() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
