// Stand-in for the app's backend (the real one can't be had here): /api/v4/*, the ad config and a route service, computed from the data files beside it.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.ToDoubleFunction;

/**
 * Stand-in backend: answers every request with the envelope {header:{code,type,message}, payload}
 * computed from stations.json and the other data files; writes (prices, favorites, ...) live in memory.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId TZ = ZoneId.of("Europe/Berlin");
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private static final double ROUTE_KMH = 90, ROUTE_CORRIDOR_KM = 2, STOP_CORRIDOR_KM = 5;
    private static final List<String> WEEK = List.of("Mo", "Di", "Mi", "Do", "Fr", "Sa", "So");

    private final HttpServer http;
    private final JsonObject config = load("config.json"), chargeprice = load("chargeprice-config.json"),
            faq = load("faq.json"), texts = load("texts.json"), ads = load("ad-config.json");
    private final JsonObject news = load("news.json");
    private final List<JsonObject> users = new ArrayList<>();
    private final List<City> cities = new ArrayList<>();
    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();        // session id -> user email
    private final Map<String, JsonObject> favorites = new HashMap<>();   // user email -> {fuel:[], electric:[]}
    private final Map<String, JsonObject> priceAlerts = new HashMap<>(); // app token -> settings
    private final Map<String, JsonArray> pushOutbox = new HashMap<>();   // app token -> push messages not yet fetched
    private final Map<String, JsonArray> changelogs = new HashMap<>();   // station id -> reports
    private final JsonArray contacts = new JsonArray();

    record City(int id, String name, double lat, double lon, List<String> zips) {}

    static final class Price {
        final long milli, date; final String source;
        Price(long milli, long date, String source) { this.milli = milli; this.date = date; this.source = source; }
    }

    static final class Station {
        final JsonObject src; final String id; final boolean electric; final double lat, lon; final int cityId;
        final Map<Integer, Price> prices = new TreeMap<>();
        final Map<Integer, List<long[]>> history = new TreeMap<>(); // fuel id -> [time ms, milli-euro], by time
        Station(JsonObject src, int cityId) {
            this.src = src; this.cityId = cityId; id = str(src, "id");
            electric = "electric".equals(str(src, "type"));
            lat = src.get("lat").getAsDouble(); lon = src.get("lon").getAsDouble();
        }
        int brandId() { return src.has("brandId") ? src.get("brandId").getAsInt() : -1; }
        boolean motorway() { return src.has("motorway") && src.get("motorway").getAsBoolean(); }
        List<Integer> ints(String key) { return intList(src.getAsJsonArray(key)); }
        JsonObject obj(String key) { return src.has(key) ? src.getAsJsonObject(key) : new JsonObject(); }
        double maxKw() { double m = 0; for (JsonElement e : arr(src, "chargepoints")) m = Math.max(m, e.getAsJsonObject().get("power").getAsDouble()); return m; }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    private BackendServer(int port) throws IOException {
        for (JsonElement u : load("users.json").getAsJsonArray("users")) users.add(u.getAsJsonObject());
        JsonObject data = load("stations.json");
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            List<String> zips = new ArrayList<>();
            arr(c, "zipPrefixes").forEach(z -> zips.add(z.getAsString()));
            cities.add(new City(c.get("id").getAsInt(), str(c, "name"), c.get("lat").getAsDouble(), c.get("lon").getAsDouble(), zips));
        }
        // Dates in the file are as of capturedAt: move them by whole days (keeps the time-of-day pattern) to the last day before now,
        // then continue each price curve up to now by repeating the day before.
        long now = System.currentTimeMillis(), shift = Math.floorDiv(now - time(str(data, "capturedAt")), DAY) * DAY;
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            String zip = str(s.getAsJsonObject("address"), "zip");
            City city = cities.stream().filter(c -> c.zips.stream().anyMatch(zip::startsWith)).findFirst().orElse(null);
            Station st = new Station(s, city == null ? 0 : city.id);
            for (Map.Entry<String, JsonElement> p : st.obj("prices").entrySet()) {
                JsonObject v = p.getValue().getAsJsonObject();
                st.prices.put(Integer.parseInt(p.getKey()), new Price(Math.round(v.get("price").getAsDouble() * 1000), time(str(v, "date")) + shift, "MTS-K"));
            }
            for (Map.Entry<String, JsonElement> h : st.obj("history").entrySet()) {
                JsonObject v = h.getValue().getAsJsonObject();
                long t = time(str(v, "from")) + shift, step = v.get("stepHours").getAsLong() * HOUR;
                List<long[]> pts = new ArrayList<>();
                for (JsonElement m : v.getAsJsonArray("milli")) { pts.add(new long[]{t, m.getAsLong()}); t += step; }
                for (; t <= now; t += step) pts.add(new long[]{t, priceAt(pts, t - DAY)});
                long[] last = pts.get(pts.size() - 1);
                Price cur = st.prices.get(Integer.parseInt(h.getKey()));
                if (cur == null || (last[0] > cur.date && last[1] != cur.milli)) st.prices.put(Integer.parseInt(h.getKey()), new Price(last[1], last[0], "MTS-K"));
                st.history.put(Integer.parseInt(h.getKey()), pts);
            }
            stations.put(st.id, st);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle); // default executor: one request at a time, so state needs no locks
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port). */
    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new IllegalStateException("backend stand-in failed to start", e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }
    /** The reports stored for this station (for a test to read). */
    public JsonArray changelogs(String stationId) { return changelogs.getOrDefault(stationId, new JsonArray()); }
    /** The price alert settings stored for this app token, or null. */
    public JsonObject priceAlertSettings(String token) { JsonObject s = priceAlerts.get(token); return s == null ? null : s.deepCopy(); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in: " + s.baseUrl() + "  (API " + s.baseUrl() + "api/v4/, ads " + s.baseUrl() + "ads/config.json, route " + s.baseUrl() + "route)");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Req {
        final String method, path, sid; final boolean hasSession; final JsonObject body; final Headers out;
        final Map<String, List<String>> q = new HashMap<>();
        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            out = ex.getResponseHeaders();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            String cookie = Optional.ofNullable(ex.getRequestHeaders().getFirst("Cookie")).orElse("");
            String id = null;
            for (String c : cookie.split(";")) if (c.trim().startsWith("sid=")) id = c.trim().substring(4);
            hasSession = id != null; sid = id == null ? "default" : id;
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement b = text.isBlank() ? new JsonObject() : parse(text);
            if (!b.isJsonObject()) throw new ApiError(400, "Der Inhalt muss ein JSON-Objekt sein");
            body = b.getAsJsonObject();
        }
        private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        private static JsonElement parse(String s) {
            try { return JsonParser.parseString(s); } catch (RuntimeException e) { throw new ApiError(400, "Ungültiges JSON"); }
        }
        String one(String k) { List<String> v = q.get(k); return v == null || v.isEmpty() || v.get(0).isBlank() || v.get(0).equals("null") ? null : v.get(0); }
        double num(String k, double def) {
            String v = one(k);
            try { return v == null ? def : Double.parseDouble(v); } catch (NumberFormatException e) { throw new ApiError(422, "Ungültiger Wert für " + k + ": " + v); }
        }
        boolean flag(String k) { return "true".equalsIgnoreCase(one(k)); }
        /** Positive ids of a repeated key[] parameter; 0 ("Alle") and "null" mean no filter. */
        List<Integer> ints(String k) {
            List<Integer> r = new ArrayList<>();
            for (String v : q.getOrDefault(k + "[]", List.of())) try { int i = Integer.parseInt(v); if (i > 0) r.add(i); } catch (NumberFormatException ignored) { }
            return r;
        }
        List<String> strs(String k) { List<String> r = new ArrayList<>(q.getOrDefault(k + "[]", List.of())); r.removeIf(String::isBlank); return r; }
        /** The request body's payload (bodies are {"payload":{...}}), or the body itself when unwrapped. */
        JsonObject payload() { return body.has("payload") && body.get("payload").isJsonObject() ? body.getAsJsonObject("payload") : body; }
    }

    private void handle(HttpExchange ex) {
        String page = ex.getRequestURI().getPath();
        if (page.equals("/mobile/register")) { // the registration page RegisterActivity opens in a WebView
            register(ex);
            return;
        }
        if (page.startsWith("/mobile/legal/") || page.equals("/help")) { // the legal web pages and the older version's help page the app opens in a WebView
            String key = page.equals("/help") ? "help" : Map.of("nutzungsbedingungen", "terms", "datenschutz", "privacy", "impressum", "imprint")
                    .get(page.substring("/mobile/legal/".length()).replaceAll("/+$", ""));
            String html = key == null ? null : str(texts, key);
            byte[] b = ("<html><body>" + (html == null ? "Seite nicht gefunden" : html) + "</body></html>").getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = ex.getResponseBody()) {
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(html == null ? 404 : 200, b.length);
                os.write(b);
            } catch (IOException ignored) { }
            return;
        }
        JsonObject out;
        int status;
        try {
            out = route(new Req(ex));
            status = out.getAsJsonObject("header").get("code").getAsInt();
        } catch (ApiError e) {
            status = e.code; out = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException | IOException e) {
            status = 500; out = envelope(500, "Interner Fehler: " + e, null);
        }
        if (Boolean.getBoolean("backend.log")) System.out.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        try (OutputStream os = ex.getResponseBody()) {
            if (status == 204) { ex.sendResponseHeaders(204, -1); return; } // no content: nothing found
            byte[] b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            os.write(b);
        } catch (IOException ignored) { } // client went away
    }

    private static JsonObject header(int code, String message) { return obj("code", code, "type", code < 300 ? "success" : "error", "message", message); }
    private static JsonObject envelope(int code, String message, JsonElement payload) { return obj("header", header(code, message), "payload", payload); }

    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) { return with(new JsonObject(), kv); }

    private static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray list(Collection<?> items) { return GSON.toJsonTree(items).getAsJsonArray(); }
    private static JsonObject ok(JsonElement payload) { return envelope(200, "OK", payload); }
    private static JsonObject created(JsonElement payload) { return envelope(201, "Created", payload); }

    private JsonObject route(Req r) {
        if (r.path.equals("/conf.json/M-T/prod.ads.app.json") && r.method.equals("GET")) {
            JsonObject o = clean(ads); o.add("header", header(200, "OK")); return o; // AdConfigs reads top-level keys
        }
        // Only GET reaches the route service here. GraphHopper also takes a POST with a JSON body,
        // and this stub answers that with 404 through the /api/v4/ check below.
        if (r.path.equals("/api/1/route") && r.method.equals("GET")) return graphhopperRoute(r);
        if (r.path.equals("/push/messages") && r.method.equals("GET")) { // the push service: what waits for a device's token
            JsonArray waiting = pushOutbox.remove(Objects.toString(r.one("token"), ""));
            return ok(obj("messages", waiting == null ? new JsonArray() : waiting));
        }
        if (!r.path.startsWith("/api/v4/")) throw new ApiError(404, "Unbekannter Pfad: " + r.path);
        String[] s = r.path.substring(8).replaceAll("/+$", "").split("/");
        String id = null;
        if (s.length > 1 && (s[0].equals("stations") || s[0].equals("recommendation"))) { id = s[1]; s[1] = "{id}"; }
        switch (r.method + " " + String.join("/", s)) {
            case "GET config": { JsonObject p = clean(config), o = ok(p); o.addProperty("configHash", sha256(GSON.toJson(p)).substring(0, 16)); return o; }
            case "GET stations": case "GET estations": case "GET recommendation": return search(r, s[0].equals("estations"));
            case "GET recommendation/{id}/chart": return recommendationChart(id, r);
            case "GET stations/{id}": return details(station(id), r);
            case "GET stations/{id}/statistics": return statistics(station(id));
            case "POST stations/{id}/prices": return postPrices(station(id), r);
            case "POST stations/{id}/changelog": return postChangelog(station(id), r);
            case "POST routes": return postRoute(r);
            case "POST charging-stops": return chargingStops(r);
            case "GET budget-calculation": return budget(r);
            case "GET faq": return ok(clean(faq));
            case "GET news": return ok(clean(news));
            case "GET privacy": case "GET terms": case "GET imprint": return webText(s[0]);
            case "POST contact": return contact(r);
            case "POST login": return login(r);
            case "GET password/reset": return passwordReset(r);
            case "PATCH me/password": return changePassword(r);
            case "GET me": return ok(userJson(user(r)));
            case "DELETE me": return deleteMe(r);
            case "GET favorites": case "POST favorites": case "PATCH favorites": return favorites(r);
            case "POST price-alert-settings": return priceAlert(r);
            case "GET chargeprice/config": return chargepriceConfig();
            default: throw new ApiError(404, "Unbekannter Pfad: " + r.method + " " + r.path);
        }
    }

    // ---------------------------------------------------------------- search

    private JsonObject search(Req r, boolean electric) {
        List<String> ids = r.strs("stations");
        double[] pos = position(r);
        if (pos == null && ids.isEmpty()) throw new ApiError(422, "Kein Suchort angegeben");
        double range = Math.min(Math.max(r.num("range", 10), 1), 50);
        List<Integer> fuels = r.ints("fuels");
        long maxAge = r.num("interval", 0) > 0 ? (long) (r.num("interval", 0) * HOUR) : 0;
        List<Station> found = new ArrayList<>();
        for (Station st : stations.values()) {
            if (st.electric != electric) continue;
            if (!ids.isEmpty() ? !ids.contains(st.id) : km(pos, st.lat, st.lon) > range) continue;
            if (r.flag("hide_motorway") && st.motorway()) continue;
            if (electric ? matchesElectric(st, r) : matchesFuel(st, r, fuels)) found.add(st);
        }
        int fuel = fuels.isEmpty() ? 2 : fuels.get(0);
        ToDoubleFunction<Station> dist = st -> pos == null ? 0 : km(pos, st.lat, st.lon);
        ToDoubleFunction<Station> price = st -> { Price p = fresh(st, fuel, maxAge); return p == null ? Double.MAX_VALUE : p.milli; };
        String order = Optional.ofNullable(r.one("order")).orElse(electric ? "distance" : "price");
        Comparator<Station> byDist = Comparator.comparingDouble(dist);
        Comparator<Station> cmp = switch (order) {
            case "price" -> Comparator.comparingDouble(price).thenComparing(byDist);
            case "distance" -> byDist;
            case "kw" -> Comparator.comparingDouble(Station::maxKw).reversed().thenComparing(byDist);
            case "actuality" -> Comparator.comparingDouble((Station st) -> { Price p = fresh(st, fuel, maxAge); return p == null ? Long.MIN_VALUE : -p.date; }).thenComparing(byDist);
            case "zip" -> Comparator.comparing((Station st) -> str(st.src.getAsJsonObject("address"), "zip")).thenComparing(byDist);
            case "dorrafen" -> Comparator.comparingDouble(st -> tankCost(price.applyAsDouble(st), dist.applyAsDouble(st), 7.0, 40));
            default -> throw new ApiError(422, "Unbekannte Sortierung: " + order);
        };
        if (found.isEmpty()) throw new ApiError(204, "Keine Tankstellen gefunden");
        found.sort(cmp);
        JsonArray list = new JsonArray();
        for (Station st : found) list.add(with(stationJson(st, pos, fuels, maxAge), "stationSort", list.size() + 1));
        JsonObject recs = new JsonObject();
        City city = pos == null ? null : nearestCity(pos, 30);
        if (!electric && city != null && !"false".equals(r.one("withRecommendation")))
            for (int f : fuels.isEmpty() ? List.of(fuel) : fuels) { JsonObject rec = recommendation(city, f); if (rec != null) recs.add(String.valueOf(f), rec); }
        return ok(obj("location_id", city == null ? 0 : city.id, "stations", list, "recommendations", recs));
    }

    private boolean matchesFuel(Station st, Req r, List<Integer> fuels) {
        if (!fuels.isEmpty() && fuels.stream().noneMatch(st.prices::containsKey)) return false;
        List<Integer> brands = r.ints("brands");
        if (!brands.isEmpty() && !brands.contains(st.brandId())) return false;
        return st.ints("services").containsAll(r.ints("services"));
    }

    private boolean matchesElectric(Station st, Req r) {
        List<Integer> cards = r.ints("chargecards"), nets = r.ints("networks"), plugs = r.ints("plugtypes");
        if (!cards.isEmpty() && cards.stream().noneMatch(st.ints("chargecards")::contains)) return false;
        if (!nets.isEmpty() && !nets.contains(st.obj("network").get("id").getAsInt())) return false;
        if (r.flag("freeOfCharge") && !st.obj("cost").get("freeCharging").getAsBoolean()) return false;
        if (r.flag("excludeFaults") && st.src.has("fault")) return false;
        if (r.flag("standardPayment") && !st.src.get("adHoc").getAsBoolean()) return false;
        double min = r.num("minPower", 0), max = r.num("maxPower", 0) > 0 ? r.num("maxPower", 0) : Double.MAX_VALUE;
        for (JsonElement e : arr(st.src, "chargepoints")) {
            JsonObject cp = e.getAsJsonObject();
            double kw = cp.get("power").getAsDouble();
            if ((plugs.isEmpty() || plugs.contains(cp.get("plugtype").getAsInt())) && kw >= min && kw <= max) return true;
        }
        return false;
    }

    /** lat/lon when given, else the searchText: "lat,lon", a zip (prefix) or a city name. */
    private double[] position(Req r) {
        if (r.one("lat") != null && r.one("lon") != null) return new double[]{r.num("lat", 0), r.num("lon", 0)};
        String t = r.one("searchText");
        if (t == null || t.equals("null,null")) return null;
        String[] ll = t.split(",");
        if (ll.length == 2) try { return new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())}; } catch (NumberFormatException ignored) { }
        for (String word : t.trim().split("[\\s,]+")) {
            if (word.matches("\\d{2,5}")) {
                double[] sum = new double[3];
                stations.values().stream().filter(st -> str(st.src.getAsJsonObject("address"), "zip").startsWith(word))
                        .forEach(st -> { sum[0] += st.lat; sum[1] += st.lon; sum[2]++; });
                if (sum[2] > 0) return new double[]{sum[0] / sum[2], sum[1] / sum[2]};
                for (City c : cities) if (c.zips.stream().anyMatch(word::startsWith)) return new double[]{c.lat, c.lon};
            }
            for (City c : cities) if (norm(c.name).equals(norm(word))) return new double[]{c.lat, c.lon};
        }
        throw new ApiError(404, "Ort nicht gefunden: " + t);
    }

    private City nearestCity(double[] pos, double maxKm) {
        return cities.stream().filter(c -> km(pos, c.lat, c.lon) <= maxKm).min(Comparator.comparingDouble(c -> km(pos, c.lat, c.lon))).orElse(null);
    }

    private Price fresh(Station st, int fuel, long maxAge) {
        Price p = st.prices.get(fuel);
        return p == null || (maxAge > 0 && p.date < System.currentTimeMillis() - maxAge) ? null : p;
    }

    // ---------------------------------------------------------------- station JSON (app.models.station.Station)

    private JsonObject stationJson(Station st, double[] pos, List<Integer> fuels, long maxAge) {
        JsonObject s = st.src, a = s.getAsJsonObject("address");
        JsonObject o = obj("id", st.id, "name", str(s, "name"), "brandId", st.brandId(), "address", str(a, "street"), "zipCode", str(a, "zip"),
                "city", str(a, "city"), "country", "DE", "lat", String.valueOf(st.lat), "lon", String.valueOf(st.lon), "phone", str(s, "phone"),
                "station_type", st.electric ? "electric" : "fuel", "motorway", st.motorway() ? 1 : 0, "mts", !st.electric,
                "distance", pos == null ? 0 : round(km(pos, st.lat, st.lon), 2), "services", s.getAsJsonArray("services").deepCopy());
        addOpening(o, s);
        JsonArray prices = new JsonArray();
        long now = System.currentTimeMillis();
        for (int f : fuels.isEmpty() ? st.prices.keySet() : fuels) {
            Price p = st.prices.get(f);
            if (p != null) prices.add(obj("fuelId", f, "name", fuelName(f), "currency", "EUR", "source", p.source, "date", iso(p.date), "relativeDate", relative(now - p.date),
                    "price", fresh(st, f, maxAge) == null ? "-.---" : String.format(Locale.ROOT, "%.3f", p.milli / 1000.0)));
        }
        o.add("prices", prices);
        if (!st.electric) return o;
        JsonArray cps = new JsonArray();
        for (JsonElement e : arr(s, "chargepoints")) {
            JsonObject cp = e.getAsJsonObject();
            int plug = cp.get("plugtype").getAsInt();
            cps.add(obj("count", cp.get("count"), "plugtype", obj("id", plug, "name", plugName(plug)), "power", cp.get("power")));
        }
        JsonObject net = st.obj("network"), c = st.obj("cost"), fault = st.obj("fault");
        o.add("chargepoints", cps);
        o.add("electric", obj("network", str(net, "name"), "networkId", net.get("id"), "carrier", str(s, "operator"), "photos", new JsonArray(),
                "cost", obj("shortDescription", str(c, "description"), "longDescription", str(c, "description"),
                        "isFreeCharging", c.get("freeCharging"), "isFreeParking", c.get("freeParking")),
                "faultReport", fault.size() == 0 ? new JsonObject() : obj("createdAt", iso(time(str(fault, "date"))), "text", str(fault, "text")),
                "chargecards", s.getAsJsonArray("chargecards").deepCopy()));
        return o;
    }

    /** isOpen, open247, openText, openHours and stationOpen from the station's opening times, now in Germany. */
    private static void addOpening(JsonObject o, JsonObject s) {
        boolean always = s.has("open247") && s.get("open247").getAsBoolean();
        ZonedDateTime now = ZonedDateTime.now(TZ);
        JsonArray hours = new JsonArray();
        boolean open = always;
        String until = null;
        if (always) hours.add("Mo-So: 00:00 - 24:00");
        else for (JsonElement e : arr(s, "openingTimes")) {
            JsonObject t = e.getAsJsonObject();
            String days = str(t, "days"), from = str(t, "from"), to = str(t, "to");
            hours.add(days + ": " + from + " - " + to);
            String[] d = days.split("-");
            int day = now.getDayOfWeek().getValue() - 1, d0 = WEEK.indexOf(d[0]), d1 = WEEK.indexOf(d[d.length - 1]);
            LocalTime lt = now.toLocalTime();
            if (day >= d0 && day <= d1 && !lt.isBefore(LocalTime.parse(from)) && lt.isBefore(LocalTime.parse(to))) { open = true; until = to; }
        }
        with(o, "isOpen", open, "open247", always, "stationOpen", open ? 1 : 0, "openHours", hours,
                "openText", always ? "24 Stunden geöffnet" : open ? "Geöffnet bis " + until + " Uhr" : "Geschlossen");
    }

    // ---------------------------------------------------------------- details, charge prices

    private JsonObject details(Station st, Req r) {
        double[] pos = r.one("lat") != null && r.one("lon") != null ? new double[]{r.num("lat", 0), r.num("lon", 0)} : null;
        JsonObject o = stationJson(st, pos, List.of(), 0);
        if (st.electric) addChargePrices(o, st, r);
        return ok(obj("stations", o));
    }

    /** Energy and time per charge point (vehicle + battery window, or power + duration) and the price under each tariff. */
    private void addChargePrices(JsonObject o, Station st, Req r) {
        JsonObject veh = r.one("vehicle_id") == null ? null : byId(arr(chargeprice, "vehicles"), r.one("vehicle_id"));
        if (r.one("vehicle_id") != null && veh == null) throw new ApiError(422, "Unbekanntes Fahrzeug: " + r.one("vehicle_id"));
        JsonObject va = veh == null ? null : veh.getAsJsonObject("attributes");
        double bmin = r.num("battery_min", 20), bmax = r.num("battery_max", 80), duration = r.num("duration", 30);
        String power = r.one("power");
        List<String> wanted = r.strs("tariff_ids");
        JsonArray cps = o.getAsJsonArray("chargepoints"), prices = new JsonArray();
        double[][] sessionOf = new double[cps.size()][]; // {kWh, minutes} or null if the vehicle can't use the plug
        for (int i = 0; i < cps.size(); i++) {
            JsonObject cp = cps.get(i).getAsJsonObject();
            int plug = cp.getAsJsonObject("plugtype").get("id").getAsInt();
            double kw = cp.get("power").getAsDouble(), eff, energy, minutes;
            if (va != null) {
                if (!fits(va, plug)) continue;
                double cap = (isDc(plug) ? num(va, "dcMaxPower") : num(va, "acMaxPower"));
                eff = Math.min(kw, cap > 0 ? cap : kw);
                energy = num(va, "usableBatterySize") * Math.max(0, bmax - bmin) / 100;
                minutes = energy / eff * 60;
            } else {
                eff = power == null ? kw : Math.min(kw, r.num("power", kw));
                minutes = duration; energy = eff * minutes / 60;
            }
            with(cp, "energy", round(energy, 2), "duration", round(minutes, 1));
            sessionOf[i] = new double[]{energy, minutes};
        }
        for (JsonElement te : arr(chargeprice, "tariffs")) {
            JsonObject t = te.getAsJsonObject(), ta = t.getAsJsonObject("attributes"), pr = t.getAsJsonObject("pricing");
            if (!wanted.isEmpty() && !wanted.contains(str(t, "id"))) continue;
            boolean direct = ta.get("isDirectPayment").getAsBoolean();
            boolean accepted = direct ? st.src.get("adHoc").getAsBoolean() : st.ints("chargecards").contains(parseIntOr(str(ta, "chargeCardId"), -1));
            if (!accepted && wanted.isEmpty()) continue;
            JsonArray list = new JsonArray();
            for (int i = 0; i < cps.size(); i++) {
                JsonObject cp = cps.get(i).getAsJsonObject();
                int plug = cp.getAsJsonObject("plugtype").get("id").getAsInt();
                JsonObject c = obj("plug", plugName(plug), "power", cp.get("power"), "blockingFeeStart", pr.get("blockingFeeStart"));
                if (!accepted) c.addProperty("noPriceReason", "Tarif an dieser Station nicht verfügbar");
                else if (sessionOf[i] == null) c.addProperty("noPriceReason", "Stecker passt nicht zum Fahrzeug");
                else {
                    JsonObject rate = pr.getAsJsonObject(isDc(plug) ? "dc" : "ac");
                    double e = sessionOf[i][0], m = sessionOf[i][1];
                    double kwh = num(rate, "kwh") * e, session = num(rate, "session"), minute = num(rate, "minute") * m;
                    if (pr.has("blockingFeeStart") && m > num(pr, "blockingFeeStart")) minute += (m - num(pr, "blockingFeeStart")) * num(pr, "blockingFeeMinute");
                    double total = Math.max(kwh + session + minute, 1e-9);
                    with(c, "price", round(total, 2), "priceDistribution", obj("kwh", round(kwh / total, 3), "session", round(session / total, 3), "minute", round(minute / total, 3)));
                }
                list.add(c);
            }
            prices.add(obj("id", str(t, "id"), "type", "charge_price", "attributes", obj("provider", str(ta, "provider"), "tariffName", str(ta, "name"),
                    "url", str(pr, "url"), "monthlyMinSales", num(pr, "monthlyMinSales"), "totalMonthlyFee", num(pr, "monthlyFee"), "flatRate", false,
                    "directPayment", direct, "providerCustomerTariff", ta.get("providerCustomerOnly"), "currency", "EUR", "startTime", 0, "chargePointPrices", list)));
        }
        o.add("chargePrices", prices);
    }

    private static boolean isDc(int plug) { return plug == 3 || plug == 5 || plug == 8; }

    private static boolean fits(JsonObject vehicleAttributes, int plug) {
        if (!isDc(plug)) return true;
        String port = plug == 3 ? "chademo" : plug == 5 ? "ccs" : "tesla";
        for (JsonElement p : arr(vehicleAttributes, "dcChargePorts")) if (p.getAsString().equalsIgnoreCase(port)) return true;
        return false;
    }

    // ---------------------------------------------------------------- statistics, recommendation

    private JsonObject statistics(Station st) {
        long now = System.currentTimeMillis(), today = ZonedDateTime.now(TZ).truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();
        JsonArray list = new JsonArray();
        // the app's pages: week, today, yesterday, four weeks (StationStatisticsActivity.trackStatisticsType)
        Object[][] views = {{"7 Tage", "weekView", now - 7 * DAY, now}, {"Heute", "dayView", today, now},
                {"Gestern", "dayView", today - DAY, today}, {"4 Wochen", "monthView", now - 28 * DAY, now}};
        for (Object[] v : st.history.isEmpty() ? new Object[0][] : views) {
            long from = (Long) v[2], to = (Long) v[3];
            JsonObject data = new JsonObject();
            StringBuilder text = new StringBuilder();
            for (Map.Entry<Integer, List<long[]>> h : st.history.entrySet()) {
                List<long[]> pts = new ArrayList<>();
                pts.add(new long[]{from, priceAt(h.getValue(), from)});
                for (long[] p : h.getValue()) if (p[0] > from && p[0] <= to) pts.add(p);
                long min = pts.stream().mapToLong(p -> p[1]).min().orElse(0), max = pts.stream().mapToLong(p -> p[1]).max().orElse(0);
                double avg = pts.stream().mapToLong(p -> p[1]).average().orElse(0);
                JsonArray values = new JsonArray();
                for (long[] p : pts) { JsonArray pair = new JsonArray(); pair.add(iso(p[0])); pair.add(p[1] / 1000.0); values.add(pair); }
                data.add(String.valueOf(h.getKey()), obj("y_max", max / 1000.0, "y_min", min / 1000.0, "x_min", iso(from), "x_max", iso(to), "type", v[1],
                        "chartData", list(List.of(obj("name", fuelName(h.getKey()), "values", values)))));
                text.append(text.length() == 0 ? "" : "\n").append(String.format(Locale.GERMANY, "%s: Ø %.3f € (%.3f – %.3f €)", fuelName(h.getKey()), avg / 1000, min / 1000.0, max / 1000.0));
            }
            list.add(obj("title", v[0], "text", text.toString(), "data", data));
        }
        return ok(obj("statistics", list));
    }

    private static long priceAt(List<long[]> hist, long t) {
        long v = hist.isEmpty() ? 0 : hist.get(0)[1];
        for (long[] p : hist) { if (p[0] > t) break; v = p[1]; }
        return v;
    }

    /** Average price of the fuel in the city at time t (milli-euro), or -1 without data. */
    private double cityPrice(int cityId, int fuel, long t) {
        return stations.values().stream().filter(s -> s.cityId == cityId && s.history.containsKey(fuel))
                .mapToLong(s -> priceAt(s.history.get(fuel), t)).average().orElse(-1);
    }

    /** The city's average intraday price curve over the last 7 days decides whether to refuel now. */
    private JsonObject recommendation(City c, int fuel) {
        ZonedDateTime now = ZonedDateTime.now(TZ).truncatedTo(ChronoUnit.HOURS);
        double[] byHour = new double[24];
        for (int h = 0; h < 24; h++) {
            double sum = 0;
            for (int d = 1; d <= 7; d++) sum += cityPrice(c.id, fuel, now.minusDays(d).withHour(h).toInstant().toEpochMilli());
            byHour[h] = sum / 7;
        }
        if (byHour[0] < 0) return null;
        int hour = now.getHour(), low = 0, high = 0;
        for (int h = 0; h < 24; h++) { if (byHour[h] < byHour[low]) low = h; if (byHour[h] > byHour[high]) high = h; }
        double cur = byHour[hour], spread = byHour[high] - byHour[low], next = 0;
        for (int i = 1; i <= 3; i++) next += byHour[(hour + i) % 24] / 3;
        String type = cur <= byHour[low] + spread / 4 ? "low"
                : cur >= byHour[high] - spread / 4 ? (next < cur - 5 ? "decreasing" : "high")
                : next > cur + 5 ? "increasing" : next < cur - 5 ? "decreasing" : "mid";
        String f = fuelName(fuel);
        String teaser = switch (type) {
            case "low" -> "Jetzt tanken: " + f + " ist gerade günstig.";
            case "increasing" -> "Jetzt tanken: " + f + " wird bald teurer.";
            case "decreasing" -> "Besser warten: " + f + " wird in den nächsten Stunden günstiger.";
            case "high" -> "Besser warten: " + f + " ist gerade teuer.";
            default -> f + " liegt gerade im mittleren Preisbereich.";
        };
        return obj("type", type, "fuel_id", fuel, "teaser", teaser, "body", String.format(Locale.GERMANY, "In %s war %s in den letzten 7 Tagen gegen %d Uhr am günstigsten (Ø %.3f €) und gegen %d Uhr am teuersten (Ø %.3f €).",
                c.name, f, low, byHour[low] / 1000, high, byHour[high] / 1000));
    }

    private JsonObject recommendationChart(String locationId, Req r) {
        City c = cities.stream().filter(x -> String.valueOf(x.id).equals(locationId)).findFirst().orElseThrow(() -> new ApiError(404, "Unbekannter Ort: " + locationId));
        int fuel = (int) r.num("fuel", 2);
        long end = ZonedDateTime.now(TZ).truncatedTo(ChronoUnit.HOURS).toInstant().toEpochMilli(), start = end - DAY;
        if (cityPrice(c.id, fuel, end) < 0) throw new ApiError(404, "Keine Preisdaten für " + fuelName(fuel) + " in " + c.name);
        double[] ys = new double[25];
        for (int i = 0; i <= 24; i++) ys[i] = cityPrice(c.id, fuel, start + i * HOUR) / 1000;
        double min = Arrays.stream(ys).min().orElse(0), max = Arrays.stream(ys).max().orElse(0), third = (max - min) / 3;
        String[] types = {"low", "mid", "high"};
        JsonArray values = new JsonArray(), ranges = new JsonArray(), periods = new JsonArray();
        for (int k = 0; k < 3; k++) ranges.add(obj("start", round(min + k * third, 3), "end", round(min + (k + 1) * third, 3), "type", types[k]));
        JsonObject period = null;
        for (int i = 0; i <= 24; i++) {
            values.add(obj("x", iso(start + i * HOUR), "y", round(ys[i], 3)));
            String t = types[third == 0 ? 1 : (int) Math.min(2, (ys[i] - min) / third)];
            if (period == null || !str(period, "type").equals(t)) periods.add(period = obj("type", t, "start", iso(start + i * HOUR)));
            period.addProperty("end", iso(start + Math.min(24, i + 1) * HOUR));
        }
        return ok(obj("chart", obj("x_min", iso(start), "x_max", iso(end), "y_min", round(min, 3), "y_max", round(max, 3),
                "average", round(Arrays.stream(ys).average().orElse(0), 3), "title", fuelName(fuel) + " in " + c.name + ": die letzten 24 Stunden",
                "legend", obj("low", "günstig", "mid", "mittel", "high", "teuer"), "values", values, "periods", periods, "price_ranges", ranges)));
    }

    // ---------------------------------------------------------------- writes on stations

    private JsonObject postPrices(Station st, Req r) {
        JsonElement list = r.payload().get("prices");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) throw new ApiError(422, "Keine Preise angegeben");
        if (st.electric) throw new ApiError(422, "Ladestationen haben keine Kraftstoffpreise");
        Map<Integer, Long> accepted = new LinkedHashMap<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            int fuel = p.has("id") ? p.get("id").getAsInt() : -1;
            double price = p.has("price") ? p.get("price").getAsDouble() : 0;
            if (fuelName(fuel).startsWith("Kraftstoff ")) throw new ApiError(422, "Unbekannte Kraftstoffsorte: " + fuel);
            if (price == 0) continue; // "-.---": no price given for this fuel
            if (price < 0.5 || price > 4) throw new ApiError(422, String.format(Locale.GERMANY, "Unplausibler Preis für %s: %.3f €", fuelName(fuel), price));
            accepted.put(fuel, Math.round(price * 1000));
        }
        if (accepted.isEmpty()) throw new ApiError(422, "Keine Preise angegeben");
        long now = System.currentTimeMillis();
        accepted.forEach((fuel, milli) -> {
            Price before = st.prices.put(fuel, new Price(milli, now, "user"));
            firePriceAlerts(st, fuel, before == null ? Long.MAX_VALUE : before.milli, milli);
            st.history.computeIfAbsent(fuel, k -> new ArrayList<>()).add(new long[]{now, milli});
        });
        return created(obj("stations", stationJson(st, null, List.of(), 0)));
    }

    /** Price alerts that a new price sets off: a push message for each token whose stations hold st and whose threshold for the fuel the price falls under. */
    private void firePriceAlerts(Station st, int fuel, long before, long now) {
        for (Map.Entry<String, JsonObject> alert : priceAlerts.entrySet()) {
            JsonObject s = alert.getValue();
            JsonElement limit = s.has("limits") ? s.getAsJsonObject("limits").get(String.valueOf(fuel)) : null;
            if (limit == null || !arr(s, "stationIds").contains(new JsonPrimitive(st.id))) continue;
            long threshold = Math.round(limit.getAsDouble() * 1000);
            if (now < threshold && before >= threshold) pushOutbox.computeIfAbsent(alert.getKey(), k -> new JsonArray()).add(obj("message",
                    String.format(Locale.GERMANY, "%s: %s für %.3f € (dein Preisalarm: %.3f €)", str(st.src, "name"), fuelName(fuel), now / 1000.0, threshold / 1000.0)));
        }
    }

    private JsonObject postChangelog(Station st, Req r) {
        JsonObject c = r.payload().has("changelog") && r.payload().get("changelog").isJsonObject() ? r.payload().getAsJsonObject("changelog") : null;
        if (c == null || str(c, "text").isBlank()) throw new ApiError(422, "Bitte beschreibe, was an der Station nicht stimmt");
        JsonObject entry = obj("type", str(c, "type").isBlank() ? "other" : str(c, "type"), "text", str(c, "text").trim(), "createdAt", iso(System.currentTimeMillis()));
        JsonArray all = changelogs.computeIfAbsent(st.id, k -> new JsonArray());
        all.add(entry);
        return created(obj("changelog", entry, "reports", all.size()));
    }

    // ---------------------------------------------------------------- routes, charging stops, budget

    private static List<double[]> routePoints(String text) {
        List<double[]> pts = new ArrayList<>();
        for (String p : text == null ? new String[0] : text.split(";")) {
            String[] ll = p.split(",");
            try { if (ll.length == 2) pts.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())}); } catch (NumberFormatException ignored) { }
        }
        if (pts.size() < 2) throw new ApiError(422, "Die Route braucht mindestens zwei Punkte \"lat,lon;lat,lon\"");
        return pts;
    }

    /** {distance to the polyline, position along it} in km. */
    private static double[] project(List<double[]> pts, double lat, double lon) {
        double best = Double.MAX_VALUE, along = 0, done = 0;
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            double k = Math.cos(Math.toRadians(a[0])) * 111.32;
            double bx = (b[1] - a[1]) * k, by = (b[0] - a[0]) * 110.574, px = (lon - a[1]) * k, py = (lat - a[0]) * 110.574;
            double len2 = bx * bx + by * by, t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
            double d = Math.hypot(px - t * bx, py - t * by), seg = km(a, b[0], b[1]);
            if (d < best) { best = d; along = done + t * seg; }
            done += seg;
        }
        return new double[]{best, along};
    }

    private static double length(List<double[]> pts) {
        double s = 0;
        for (int i = 0; i + 1 < pts.size(); i++) s += km(pts.get(i), pts.get(i + 1)[0], pts.get(i + 1)[1]);
        return s;
    }

    private JsonObject postRoute(Req r) {
        JsonObject p = r.payload().has("routes") ? r.payload().getAsJsonObject("routes") : r.payload();
        List<double[]> pts = routePoints(str(p, "searchText"));
        List<Map.Entry<Double, Station>> hits = new ArrayList<>();
        for (Station st : stations.values()) {
            double[] pr = project(pts, st.lat, st.lon);
            if (!st.electric && pr[0] <= ROUTE_CORRIDOR_KM) hits.add(Map.entry(pr[1], st));
        }
        hits.sort(Map.Entry.comparingByKey());
        JsonArray list = new JsonArray();
        for (Map.Entry<Double, Station> h : hits) // distance: km from the route start
            list.add(with(stationJson(h.getValue(), null, List.of(), 0), "distance", round(h.getKey(), 2), "stationSort", list.size() + 1));
        return ok(obj("location_id", 0, "stations", list, "recommendations", new JsonObject()));
    }

    /** Greedy plan: drive until the battery would fall below 10 %, stop at the farthest usable station in reach, charge to 80 %. */
    private JsonObject chargingStops(Req r) {
        JsonObject b = r.payload().has("chargingStops") ? r.payload().getAsJsonObject("chargingStops") : r.payload();
        List<double[]> pts = routePoints(str(b, "searchText"));
        JsonObject veh = byId(arr(chargeprice, "vehicles"), str(b, "vehicle_id"));
        if (veh == null) throw new ApiError(422, "Unbekanntes Fahrzeug: " + str(b, "vehicle_id"));
        JsonObject va = veh.getAsJsonObject("attributes");
        double cap = num(va, "usableBatterySize"), use = num(b, "consumption") > 0 ? num(b, "consumption") : num(va, "consumption") > 0 ? num(va, "consumption") : 18;
        double socStart = b.has("battery_start") ? num(b, "battery_start") : 80, socEnd = b.has("battery_end") ? num(b, "battery_end") : 10;
        final double reserve = 10, chargeTo = 80;
        List<Integer> plugs = intList(b.getAsJsonArray("plugtypes")), cards = intList(b.getAsJsonArray("chargecards"));
        double total = length(pts), kmPerPct = cap / 100 / use * 100;
        List<double[]> cand = new ArrayList<>(); // {along, detour km, max usable kW, station index, plug of that kW}
        List<Station> all = new ArrayList<>(stations.values());
        for (int i = 0; i < all.size(); i++) {
            Station st = all.get(i);
            if (!st.electric || (!cards.isEmpty() && cards.stream().noneMatch(st.ints("chargecards")::contains))) continue;
            double[] pr = project(pts, st.lat, st.lon), kw = {0, 0};
            if (pr[0] > STOP_CORRIDOR_KM) continue;
            arr(st.src, "chargepoints").forEach(e -> {
                int plug = e.getAsJsonObject().get("plugtype").getAsInt();
                double p = Math.min(e.getAsJsonObject().get("power").getAsDouble(), num(va, isDc(plug) ? "dcMaxPower" : "acMaxPower"));
                if ((plugs.isEmpty() || plugs.contains(plug)) && fits(va, plug) && p > kw[0]) { kw[0] = p; kw[1] = plug; }
            });
            if (kw[0] > 0) cand.add(new double[]{pr[1], 2 * pr[0], kw[0], i, kw[1]});
        }
        cand.sort(Comparator.comparingDouble(c -> c[0]));
        JsonArray stops = new JsonArray();
        double pos = 0, soc = socStart, detours = 0, recharged = 0, firstLeg = total;
        boolean reached = true;
        while ((total - pos) / kmPerPct > soc - socEnd) {
            double reach = pos + (soc - reserve) * kmPerPct, p0 = pos;
            double[] pick = cand.stream().filter(c -> c[0] > p0 + 1 && c[0] + c[1] / 2 <= reach).reduce((x, y) -> y).orElse(null);
            if (pick == null) { reached = false; break; } // no usable station in reach: the plan ends short
            double arrive = soc - (pick[0] - pos + pick[1] / 2) / kmPerPct, kwh = (chargeTo - arrive) / 100 * cap;
            Station st = all.get((int) pick[3]);
            stops.add(obj("station", stationJson(st, null, List.of(), 0), "battery_min", round(arrive, 1), "battery_max", chargeTo,
                    "plugtype", plugName((int) pick[4]), "minutes", (int) Math.ceil(kwh / pick[2] * 60), "distance", round(pick[0], 1),
                    "detour", round(pick[1], 1), "remainingDistance", round(total - pick[0], 1), "coords", list(List.of(st.lat, st.lon))));
            if (stops.size() == 1) firstLeg = pick[0];
            detours += pick[1]; recharged += kwh; soc = chargeTo; pos = pick[0];
        }
        double arrival = Math.max(0, soc - (total - pos) / kmPerPct), allowed = (socStart - socEnd) / 100 * cap, perStop = (chargeTo - reserve) / 100 * cap;
        String msg = reached ? "OK" : "Ziel mit den Ladestationen entlang der Route nicht erreichbar";
        return envelope(200, msg, obj("start", obj("battery", socStart, "distance", round(firstLeg, 1), "minutes", (int) Math.round(firstLeg / ROUTE_KMH * 60)),
                "end", obj("battery", round(arrival, 1)), "predictedChargingStopsCount", (int) Math.max(0, Math.ceil((total * use / 100 - allowed) / perStop)),
                "calculatedChargingStopsCount", stops.size(), "predictedTotalKwhUsage", round(total * use / 100, 2),
                "calculatedTotalKwhUsage", round((total + detours) * use / 100, 2), "totalDistance", round(total + detours, 1),
                "totalDistanceWithoutDetours", round(total, 1), "totalKwhToRecharge", round(recharged, 2), "allowedBatteryConsumption", round(allowed, 2),
                "availableRangeForFullSoc", round(100 * kmPerPct, 1), "chargingStops", stops));
    }

    /** Cost of filling the tank plus the fuel burned driving there and back. */
    private static double tankCost(double milli, double distKm, double consumption, double capacity) {
        return milli == Double.MAX_VALUE ? Double.MAX_VALUE : milli / 1000 * (capacity + 2 * distKm * consumption / 100);
    }

    private JsonObject budget(Req r) {
        double[] pos = position(r);
        if (pos == null) throw new ApiError(422, "Kein Standort angegeben");
        double range = Math.min(Math.max(r.num("range", 10), 1), 50), use = r.num("averageConsumption", 7), cap = r.num("fuelCapacity", 40);
        int fuel = r.ints("fuels").isEmpty() ? 2 : r.ints("fuels").get(0);
        long maxAge = (long) (r.num("interval", 0) * HOUR);
        List<Station> c = new ArrayList<>();
        for (Station st : stations.values())
            if (!st.electric && fresh(st, fuel, maxAge) != null && km(pos, st.lat, st.lon) <= range && !(r.flag("hide_motorway") && st.motorway()) && matchesFuel(st, r, List.of(fuel))) c.add(st);
        ToDoubleFunction<Station> dist = st -> km(pos, st.lat, st.lon);
        JsonObject p = new JsonObject();
        c.stream().min(Comparator.comparingDouble(st -> tankCost(st.prices.get(fuel).milli, dist.applyAsDouble(st), use, cap)))
                .ifPresent(st -> p.add("bestBudget", stationJson(st, pos, List.of(fuel), maxAge)));
        c.stream().min(Comparator.comparingDouble((Station st) -> st.prices.get(fuel).milli).thenComparingDouble(dist))
                .ifPresent(st -> p.add("cheapest", stationJson(st, pos, List.of(fuel), maxAge)));
        c.stream().min(Comparator.comparingDouble(dist)).ifPresent(st -> p.add("nearest", stationJson(st, pos, List.of(fuel), maxAge)));
        return c.isEmpty() ? envelope(200, "Keine Tankstelle mit Preis für " + fuelName(fuel) + " im Umkreis", p) : ok(p);
    }

    // ---------------------------------------------------------------- graphhopper-like route service

    private JsonObject graphhopperRoute(Req r) {
        // This stub answers GraphHopper's route request with straight lines between the given
        // points, split so that a point falls at least every 2 km, and it ignores every query
        // parameter except point, algorithm and the two alternative_route settings; GraphHopper
        // instead routes along the road network of the chosen profile.
        List<double[]> way = new ArrayList<>();
        for (String p : r.q.getOrDefault("point", List.of())) {
            String[] ll = p.split(",");
            // A point that does not parse, including one without a comma, gives a 400 in this
            // stub's {header, payload} envelope. GraphHopper's error bodies instead carry a
            // message and a hints list.
            try { way.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())}); }
            catch (RuntimeException e) { throw new ApiError(400, "Ungültiger Punkt: " + p); }
        }
        if (way.size() < 2) throw new ApiError(400, "Mindestens zwei Parameter point=lat,lon nötig");
        List<List<double[]>> routes = new ArrayList<>();
        routes.add(way);
        // As in GraphHopper, only algorithm=alternative_route asks for alternatives, and max_paths
        // defaults to 2. This stub adds at most one alternative, so a max_paths above 2 still
        // yields no more than two paths.
        int maxPaths = "alternative_route".equals(r.one("algorithm")) ? (int) r.num("alternative_route.max_paths", 2) : 1;
        // The one alternative passes through the line's midpoint, shifted sideways by 0.12 of the
        // line's spans. It is kept only when its length stays within max_weight_factor times the
        // straight line. GraphHopper compares the weights of real alternative road routes instead,
        // and this stub builds no alternative at all when a via point is given.
        if (maxPaths > 1 && way.size() == 2) { // one alternative: via a point beside the middle of the line
            double[] a = way.get(0), b = way.get(1);
            double dx = b[1] - a[1], dy = b[0] - a[0], off = 0.12;
            List<double[]> alt = List.of(a, new double[]{(a[0] + b[0]) / 2 + dx * off, (a[1] + b[1]) / 2 - dy * off}, b);
            if (length(alt) <= r.num("alternative_route.max_weight_factor", 1.4) * length(way)) routes.add(alt);
        }
        JsonArray paths = new JsonArray();
        for (List<double[]> route : routes) {
            List<double[]> dense = new ArrayList<>();
            for (int i = 0; i + 1 < route.size(); i++) { // straight segments, a point every <= 2 km
                double[] a = route.get(i), b = route.get(i + 1);
                int n = Math.max(1, (int) Math.ceil(km(a, b[0], b[1]) / 2));
                for (int k = 0; k < n; k++) dense.add(new double[]{a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n});
            }
            dense.add(route.get(route.size() - 1));
            JsonArray coords = new JsonArray(), bbox = new JsonArray();
            // Points always come as an unencoded GeoJSON LineString in lon, lat order, whatever
            // points_encoded says. GraphHopper by default sends an encoded polyline string.
            for (double[] p : dense) coords.add(list(List.of(round(p[1], 6), round(p[0], 6)))); // GeoJSON order: lon, lat
            for (int i : new int[]{1, 0}) bbox.add(round(dense.stream().mapToDouble(p -> p[i]).min().orElse(0), 6));
            for (int i : new int[]{1, 0}) bbox.add(round(dense.stream().mapToDouble(p -> p[i]).max().orElse(0), 6));
            double len = length(route);
            // Distance is in metres and time in milliseconds, as in GraphHopper, but time is the
            // straight length at a fixed 90 km/h: 45 km gives 1 800 000 ms. The path carries no
            // turn instructions, unlike GraphHopper, which includes them by default and takes time
            // from road speeds.
            paths.add(obj("distance", round(len * 1000, 1), "time", Math.round(len / ROUTE_KMH * HOUR), "points", obj("type", "LineString", "coordinates", coords), "bbox", bbox));
        }
        // The response carries a header object, which GraphHopper does not send, because handle
        // reads header.code to pick the HTTP status. GraphHopper's info and hints objects are
        // absent here.
        return obj("header", header(200, "OK"), "paths", paths);
    }

    // ---------------------------------------------------------------- texts, contact, account

    private JsonObject webText(String key) {
        String html = str(texts, key);
        String text = html.replaceAll("(?i)<br\\s*/?>|</(p|h\\d|li)>", "\n").replaceAll("<[^>]+>", "").replaceAll("\n{2,}", "\n").trim();
        return ok(obj(key, obj("html", html, "text", text)));
    }

    private JsonObject contact(Req r) {
        JsonObject c = r.payload().has("contact") && r.payload().get("contact").isJsonObject() ? r.payload().getAsJsonObject("contact") : new JsonObject();
        List<String> missing = new ArrayList<>();
        for (String k : List.of("name", "mail", "text")) if (str(c, k).isBlank()) missing.add(k);
        if (!missing.isEmpty()) throw new ApiError(422, "Pflichtfelder fehlen: " + String.join(", ", missing));
        if (!str(c, "mail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "Ungültige E-Mail-Adresse: " + str(c, "mail"));
        JsonObject m = c.deepCopy();
        m.addProperty("receivedAt", iso(System.currentTimeMillis()));
        contacts.add(m);
        return created(new JsonObject());
    }

    /** The registration web page: a form (GET); its POST makes an account that can then log in. */
    private void register(HttpExchange ex) {
        String form = "<form method=\"post\" action=\"/mobile/register\"><input name=\"name\" placeholder=\"Name\">"
                + "<input name=\"email\" type=\"email\" placeholder=\"E-Mail\"><input name=\"password\" type=\"password\" placeholder=\"Passwort\">"
                + "<button>Registrieren</button></form>";
        try (OutputStream os = ex.getResponseBody()) {
            Map<String, String> f = new HashMap<>();
            for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String name = f.getOrDefault("name", "").trim(), email = f.getOrDefault("email", "").trim(), password = f.getOrDefault("password", "");
            String error = !ex.getRequestMethod().equalsIgnoreCase("POST") ? null
                    : name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Bitte Name und gültige E-Mail-Adresse angeben"
                    : password.length() < 8 ? "Das Passwort muss mindestens 8 Zeichen haben"
                    : findUser(email) != null ? "Für diese E-Mail-Adresse gibt es schon ein Konto" : null;
            String html;
            if (!ex.getRequestMethod().equalsIgnoreCase("POST") || error != null) {
                html = "<h1>Registrieren</h1>" + (error == null ? "" : "<p>" + error + "</p>") + form;
            } else {
                users.add(obj("name", name, "email", email, "passwordSha256", sha256(password)));
                html = "<h1>Konto angelegt</h1><p>Du kannst dich jetzt in der App mit " + email.replace("<", "&lt;") + " anmelden.</p>";
            }
            byte[] b = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(error == null ? 200 : 422, b.length);
            os.write(b);
        } catch (IOException ignored) { }
    }

    private JsonObject findUser(String identifier) {
        return users.stream().filter(u -> str(u, "email").equalsIgnoreCase(identifier.trim()) || str(u, "name").equalsIgnoreCase(identifier.trim())).findFirst().orElse(null);
    }

    private JsonObject user(Req r) {
        String email = sessions.get(r.sid);
        JsonObject u = email == null ? null : findUser(email);
        if (u == null) throw new ApiError(401, "Nicht angemeldet");
        return u;
    }

    private static JsonObject userJson(JsonObject u) {
        return obj("name", str(u, "name"), "email", str(u, "email"));
    }

    private JsonObject login(Req r) {
        JsonObject l = r.payload().has("login") && r.payload().get("login").isJsonObject() ? r.payload().getAsJsonObject("login") : new JsonObject();
        if (str(l, "identifier").isBlank() || str(l, "password").isEmpty()) throw new ApiError(422, "E-Mail und Passwort angeben");
        JsonObject u = findUser(str(l, "identifier"));
        if (u == null || !sha256(str(l, "password")).equals(str(u, "passwordSha256"))) throw new ApiError(401, "E-Mail oder Passwort falsch");
        String sid = r.hasSession ? r.sid : UUID.randomUUID().toString();
        sessions.put(sid, str(u, "email"));
        if (!r.hasSession) sessions.put("default", str(u, "email")); // clients without a cookie jar share the default session
        r.out.add("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
        return ok(userJson(u));
    }

    private JsonObject passwordReset(Req r) {
        String id = r.one("identifier");
        if (id == null) throw new ApiError(422, "E-Mail-Adresse angeben");
        JsonObject u = findUser(id);
        if (u == null) throw new ApiError(404, "Kein Konto für " + id);
        return envelope(200, "Eine E-Mail zum Zurücksetzen wurde an " + str(u, "email") + " gesendet", null);
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = user(r), p = r.payload();
        String old = str(p, "oldPassword"), neu = str(p, "newPassword"), confirm = str(p, "newPassword_confirmation");
        if (!sha256(old).equals(str(u, "passwordSha256"))) throw new ApiError(422, "Das alte Passwort stimmt nicht");
        if (neu.length() < 8) throw new ApiError(422, "Das neue Passwort muss mindestens 8 Zeichen haben");
        if (!neu.equals(confirm)) throw new ApiError(422, "Die Passwörter stimmen nicht überein");
        u.addProperty("passwordSha256", sha256(neu));
        return envelope(200, "Passwort geändert", new JsonObject());
    }

    private JsonObject deleteMe(Req r) {
        JsonObject u = user(r);
        users.remove(u);
        sessions.values().removeIf(e -> e.equalsIgnoreCase(str(u, "email")));
        return envelope(200, "Konto gelöscht", null);
    }

    /** GET reads, POST replaces (upload), PATCH merges incoming ids first (sync); per account, starting from users.json's. */
    private JsonObject favorites(Req r) {
        JsonObject u = user(r);
        JsonObject stored = favorites.computeIfAbsent(str(u, "email"), k -> u.has("favorites") ? u.getAsJsonObject("favorites").deepCopy() : obj("fuel", new JsonArray(), "electric", new JsonArray()));
        if (!r.method.equals("GET")) {
            JsonElement in = r.payload().get("favorites");
            if (in == null || !in.isJsonObject()) throw new ApiError(422, "Favoriten fehlen");
            for (String source : List.of("fuel", "electric")) {
                JsonElement ids = in.getAsJsonObject().get(source);
                if (ids == null || !ids.isJsonArray()) continue;
                LinkedHashSet<String> merged = new LinkedHashSet<>();
                ids.getAsJsonArray().forEach(e -> merged.add(e.getAsString()));
                if (r.method.equals("PATCH")) stored.getAsJsonArray(source).forEach(e -> merged.add(e.getAsString()));
                JsonArray out = new JsonArray();
                merged.forEach(out::add);
                stored.add(source, out);
            }
        }
        JsonObject p = obj("favorites", stored.deepCopy());
        return r.method.equals("GET") ? ok(p) : envelope(200, "Favoriten gespeichert", p);
    }

    private JsonObject priceAlert(Req r) {
        JsonObject s = r.payload().has("settings") && r.payload().get("settings").isJsonObject() ? r.payload().getAsJsonObject("settings") : r.payload();
        if (str(s, "appToken").isBlank()) throw new ApiError(422, "appToken fehlt");
        for (JsonElement id : arr(s, "stationIds"))
            if (!stations.containsKey(id.getAsString())) throw new ApiError(422, "Unbekannte Tankstelle: " + id.getAsString());
        if (s.has("limits")) for (Map.Entry<String, JsonElement> l : s.getAsJsonObject("limits").entrySet()) {
            if (fuelName(parseIntOr(l.getKey(), -1)).startsWith("Kraftstoff ")) throw new ApiError(422, "Unbekannte Kraftstoffsorte: " + l.getKey());
            double v = l.getValue().getAsDouble();
            if (v < 0.5 || v > 4) throw new ApiError(422, "Unplausibler Grenzpreis: " + v);
        }
        priceAlerts.put(str(s, "appToken"), s.deepCopy());
        return created(obj("settings", s.deepCopy()));
    }

    private JsonObject chargepriceConfig() {
        JsonObject map = new JsonObject();
        JsonArray tariffs = new JsonArray();
        for (JsonElement e : arr(chargeprice, "tariffs")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.remove("pricing"); // the stand-in's own price table
            int card = parseIntOr(str(t.getAsJsonObject("attributes"), "chargeCardId"), -1);
            if (card > 0) map.addProperty(str(t, "id"), card);
            tariffs.add(t);
        }
        return ok(obj("vehicles", arr(chargeprice, "vehicles").deepCopy(), "tariffs", tariffs, "goingElectricTariffMap", map));
    }

    // ---------------------------------------------------------------- helpers

    private Station station(String id) {
        Station st = stations.get(id);
        if (st == null) throw new ApiError(404, "Unbekannte Station: " + id);
        return st;
    }

    private String fuelName(int id) {
        for (JsonElement e : arr(config.getAsJsonObject("fuels"), "DE"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return str(e.getAsJsonObject(), "name");
        return "Kraftstoff " + id;
    }

    private String plugName(int id) {
        for (JsonElement e : arr(config, "plugtypes")) if (e.getAsJsonObject().get("id").getAsInt() == id) return str(e.getAsJsonObject(), "name");
        return "Stecker " + id;
    }

    private static JsonObject byId(JsonArray a, String id) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A copy without the data files' "_comment" keys. */
    private static JsonObject clean(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.keySet().removeIf(k -> k.startsWith("_"));
        return c;
    }

    private static double km(double[] a, double lat, double lon) {
        double dLat = Math.toRadians(lat - a[0]), dLon = Math.toRadians(lon - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String relative(long ms) {
        long min = Math.max(0, ms / 60_000);
        if (min < 1) return "gerade eben";
        if (min < 60) return "vor " + min + (min == 1 ? " Minute" : " Minuten");
        if (min < 24 * 60) return "vor " + min / 60 + (min / 60 == 1 ? " Stunde" : " Stunden");
        return "vor " + min / 1440 + (min / 1440 == 1 ? " Tag" : " Tagen");
    }

    private static String iso(long ms) { return OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS), TZ).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME); }
    private static long time(String iso) { return OffsetDateTime.parse(iso).toInstant().toEpochMilli(); }
    private static double round(double v, int digits) { double f = Math.pow(10, digits); return Math.round(v * f) / f; }

    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replace("ü", "ue").replace("ö", "oe").replace("ä", "ae").replace("ß", "ss");
    }

    private static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    private static double num(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
    private static JsonArray arr(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }

    private static List<Integer> intList(JsonArray a) {
        List<Integer> r = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonPrimitive() && ((JsonPrimitive) e).isNumber() && e.getAsInt() > 0) r.add(e.getAsInt());
        return r;
    }

    private static int parseIntOr(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; } }

    private static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Reads a data file from the classpath (backend/NAME), else from -Dbackend.data or stubs/backend. */
    private static JsonObject load(String name) {
        try {
            InputStream in = BackendServer.class.getResourceAsStream(name);
            if (in == null) {
                Path p = null;
                for (String dir : new String[]{System.getProperty("backend.data"), "stubs/backend"})
                    if (dir != null && Files.exists(Paths.get(dir, name))) { p = Paths.get(dir, name); break; }
                if (p == null) throw new IllegalStateException("data file not found: backend/" + name);
                in = Files.newInputStream(p);
            }
            try (InputStreamReader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(rd).getAsJsonObject(); }
        } catch (IOException e) { throw new IllegalStateException("cannot read backend/" + name, e); }
    }
}
