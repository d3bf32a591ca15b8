/*
 * Stand-in for the shop's PHP server (the *.php endpoints of ApiService) and for the public
 * countries (v3.1/all), exchange-rate (v6/latest/{CUR}) and routing (route/v1/driving/...) APIs,
 * all served on one local port. It is seeded from shop-data.json and keeps what the app sends in
 * memory only. Run alone: java -cp gson.jar:classes com.seldetix.stub.ShopServer [port] [data file]
 */
package com.seldetix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject data;
    /** Routines per user_code_id, by routine id; meal plans per userCodeId, by dayName. */
    private final Map<String, Map<Integer, JsonObject>> routines = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> mealPlans = new LinkedHashMap<>();
    private final JsonArray feedback = new JsonArray();

    /** A reply with an HTTP status other than 200. */
    private static class HttpError extends RuntimeException {
        final int code;
        final JsonObject body;

        HttpError(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private ShopServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts on 127.0.0.1 (port 0 picks a free one) with the seed stubs/server/shop-data.json, or
     * /shop-data.json from the class path when that file is not there.
     */
    public static ShopServer start(int port) throws IOException {
        File file = new File("stubs/server/shop-data.json");
        InputStream in = file.exists() ? new FileInputStream(file)
                : ShopServer.class.getResourceAsStream("/shop-data.json");
        if (in == null) throw new IOException("shop-data.json not found");
        return start(port, in);
    }

    /** Starts with the seed read (and closed) from the given stream. */
    public static ShopServer start(int port, InputStream seed) throws IOException {
        try (Reader r = new InputStreamReader(seed, UTF_8)) {
            return new ShopServer(port, JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL with a trailing slash, as the app's URL settings take it. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port, default 8080] [data file, default stubs/server/shop-data.json]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = args.length > 1 ? start(port, new FileInputStream(args[1])) : start(port);
        System.out.println("Shop server stand-in on " + s.url());
    }

    // ================= HTTP =================

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, p);
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";

        int code = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        try {
            if (path.startsWith("img/") && path.endsWith(".png")) {
                out = png(path);
                contentType = "image/png";
            } else {
                out = GSON.toJson(route(path, p, body, base)).getBytes(UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            out = GSON.toJson(e.body).getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = GSON.toJson(fail(String.valueOf(e.getMessage()))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement route(String path, Map<String, String> p, String body, String base) {
        if (path.startsWith("v6/latest/")) return rates(path.substring(10));
        if (path.startsWith("route/v1/driving/")) return routeLine(path.substring(17));
        switch (path) {
            case "get_products.php":
            case "get_food_products.php": return groups(p, base);
            case "search_products.php": return search(p, base);
            case "login.php": return login(p);
            case "signup.php": return signup(p);
            case "request_reset.php": return requestReset(p);
            case "update_user_info.php": return updateUser(p);
            case "get_area.php": return area(p);
            case "service_area.php": return serviceArea();
            case "upload_order.php": return uploadOrder(p);
            case "get_orders.php": return orders(p);
            case "get_order_details.php": return orderDetails(p);
            case "get_rider_live.php": return riderLive(p);
            case "check_coupon.php": return coupon(p);
            case "get_routine.php": return list(routines.get(str(p, "user_code_id")));
            case "sync_routine.php": return syncRoutine(body);
            case "get_meal_plan.php": return list(mealPlans.get(str(p, "user_code_id")));
            case "sync_meal_plan.php": return syncMealPlan(body);
            case "status_coverage.php": return statusCoverage(base);
            case "send_feedback.php": return feedback(p);
            case "v3.1/all": return countries();
            default: throw new HttpError(404, fail("Not found: " + path));
        }
    }

    // ================= PRODUCTS =================

    /**
     * Groups offered in area_id (0 or less: every area; a group without "areas" is in all of
     * them); each shop tab filters them by ShopFragment. mode "offline" keeps only products with
     * offline_available 1.
     */
    private JsonArray groups(Map<String, String> p, String base) {
        boolean offline = "offline".equals(p.get("mode"));
        JsonArray out = new JsonArray();
        for (JsonElement e : inArea(num(p, "area_id"))) {
            JsonObject g = e.getAsJsonObject();
            JsonObject copy = groupWith(g, base, pr -> !offline
                    || pr.get("offline_available").getAsInt() == 1);
            if (copy != null) out.add(copy);
        }
        return out;
    }

    /** Groups in area_id holding products whose name contains query, ignoring case. */
    private JsonArray search(Map<String, String> p, String base) {
        String q = str(p, "query").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement e : inArea(num(p, "area_id"))) {
            JsonObject copy = groupWith(e.getAsJsonObject(), base, pr -> pr.get("product_name")
                    .getAsString().toLowerCase(Locale.ROOT).contains(q));
            if (copy != null) out.add(copy);
        }
        return out;
    }

    private JsonArray inArea(double areaId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonArray areas = e.getAsJsonObject().getAsJsonArray("areas");
            if (areaId <= 0 || areas == null || areas.contains(GSON.toJsonTree((int) areaId))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The group without "areas", holding only the products kept; null when none is kept. */
    private JsonObject groupWith(JsonObject g, String base,
                                 java.util.function.Predicate<JsonObject> keep) {
        JsonObject copy = g.deepCopy();
        copy.remove("areas");
        JsonArray products = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("products")) {
            JsonObject pr = e.getAsJsonObject().deepCopy();
            if (!keep.test(pr)) continue;
            pr.addProperty("product_image", abs(base, pr.get("product_image").getAsString()));
            products.add(pr);
        }
        copy.add("products", products);
        return products.size() > 0 ? copy : null;
    }

    // ================= USERS =================

    /** identifier is the email (any case) or the phone number. */
    private JsonObject login(Map<String, String> p) {
        JsonObject u = findUser("email", str(p, "identifier"));
        if (u == null) u = findUser("phone", str(p, "identifier"));
        if (u == null) return fail("No account for this email or phone");
        if (!u.get("password").getAsString().equals(str(p, "password"))) {
            return fail("Wrong password");
        }
        JsonObject out = ok("Login successful");
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().equals("password")) out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    private JsonObject signup(Map<String, String> p) {
        if (findUser("email", str(p, "email")) != null) return fail("Email already registered");
        if (findUser("phone", str(p, "phone_number")) != null) {
            return fail("Phone number already registered");
        }
        JsonArray users = data.getAsJsonArray("users");
        JsonObject u = new JsonObject();
        u.addProperty("user_code_id", "U" + (1001 + users.size()));
        u.addProperty("name", str(p, "name"));
        u.addProperty("gender", str(p, "gender"));
        u.addProperty("dob", str(p, "date_of_birth"));
        u.addProperty("phone", str(p, "phone_number"));
        u.addProperty("email", str(p, "email"));
        u.addProperty("password", str(p, "password"));
        u.addProperty("address", str(p, "address"));
        u.addProperty("address_type", str(p, "address_type"));
        u.addProperty("account_type", str(p, "ac_type"));
        users.add(u);
        JsonObject out = ok("Account created");
        out.add("user_code_id", u.get("user_code_id"));
        return out;
    }

    private JsonObject requestReset(Map<String, String> p) {
        JsonObject u = findUser("email", str(p, "email"));
        if (u == null) return fail("Email not found");
        return ok("Password reset link sent to " + u.get("email").getAsString());
    }

    private JsonObject updateUser(Map<String, String> p) {
        JsonObject u = findUser("user_code_id", str(p, "user_code_id"));
        if (u == null) return fail("User not found");
        u.addProperty("name", str(p, "name"));
        u.addProperty("phone", str(p, "phone_number"));
        u.addProperty("address", str(p, "address"));
        return ok("Profile updated");
    }

    private JsonObject findUser(String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ================= AREAS =================

    private JsonObject area(Map<String, String> p) {
        double lat = num(p, "lat"), lng = num(p, "lng");
        for (JsonElement e : data.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (inside(lat, lng, a.getAsJsonArray("polygon"))) {
                JsonObject out = ok(null);
                out.add("area_id", a.get("area_id"));
                out.add("area_name", a.get("area_name"));
                return out;
            }
        }
        return fail("Outside our areas");
    }

    /** Delivery zones, each a list of {lat, lng}. */
    private JsonObject serviceArea() {
        JsonArray zones = new JsonArray();
        for (JsonElement zone : data.getAsJsonArray("delivery_zones")) {
            JsonArray points = new JsonArray();
            for (JsonElement pt : zone.getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.add("lat", pt.getAsJsonArray().get(0));
                o.add("lng", pt.getAsJsonArray().get(1));
                points.add(o);
            }
            zones.add(points);
        }
        JsonObject out = ok(null);
        out.add("data", zones);
        return out;
    }

    /** Ray casting over [lat, lng] vertices. */
    private static boolean inside(double lat, double lng, JsonArray polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double yi = polygon.get(i).getAsJsonArray().get(0).getAsDouble();
            double xi = polygon.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = polygon.get(j).getAsJsonArray().get(0).getAsDouble();
            double xj = polygon.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    // ================= ORDERS =================

    private static final String[] ORDER_FIELDS = {"lat", "lng", "gps_address", "name", "phone",
            "address", "payment_method", "subtotal", "delivery_fee", "delivery_condition",
            "discount", "total_payment", "note"};

    /** Stores the order as "Requested" with items {name, qty, price, unit} from cart_json. */
    private JsonObject uploadOrder(Map<String, String> p) {
        if (findUser("user_code_id", str(p, "user_code_id")) == null) {
            return fail("Please login to order");
        }
        JsonArray cart;
        try {
            cart = JsonParser.parseString(str(p, "cart_json")).getAsJsonArray();
        } catch (RuntimeException e) {
            cart = new JsonArray();
        }
        if (cart.size() == 0) return fail("Cart is empty");

        JsonArray items = new JsonArray();
        for (JsonElement e : cart) {
            JsonObject pr = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("name", pr.get("product_name"));
            item.add("qty", pr.get("ordered_quantity"));
            item.add("price", pr.get("product_unit_price"));
            item.addProperty("unit", selectedUnit(pr));
            items.add(item);
        }
        JsonArray orders = data.getAsJsonArray("orders");
        int id = 1000;
        for (JsonElement e : orders) {
            id = Math.max(id, e.getAsJsonObject().get("order_id").getAsInt());
        }
        Date now = new Date();
        JsonObject o = new JsonObject();
        o.addProperty("order_id", String.valueOf(id + 1));
        o.addProperty("customer_id", str(p, "user_code_id"));
        for (String f : ORDER_FIELDS) o.addProperty(f, str(p, f));
        o.addProperty("status", "Requested");
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        o.addProperty("time", new SimpleDateFormat("hh:mm a", Locale.US).format(now));
        o.add("items", items);
        orders.add(o);

        JsonObject out = ok("Order placed");
        out.add("order_id", o.get("order_id"));
        return out;
    }

    /** The unit the cart row had selected (Product's tempSelectedUnitIndex), else default_unit. */
    private static String selectedUnit(JsonObject pr) {
        JsonArray units = pr.getAsJsonArray("available_units");
        int i = pr.has("tempSelectedUnitIndex") ? pr.get("tempSelectedUnitIndex").getAsInt() : 0;
        if (units != null && i >= 0 && i < units.size()) return units.get(i).getAsString();
        return pr.has("default_unit") ? pr.get("default_unit").getAsString() : "";
    }

    /** The user's orders, newest first. */
    private JsonObject orders(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("customer_id").getAsString().equals(str(p, "user_code_id"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"order_id", "status", "total_payment", "date", "time",
                    "payment_method"}) {
                row.add(k, o.get(k));
            }
            list.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        JsonObject out = ok(null);
        out.add("orders", newestFirst);
        return out;
    }

    private JsonObject orderDetails(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!o.get("order_id").getAsString().equals(str(p, "order_id"))) continue;
            JsonElement items = o.remove("items");
            JsonElement riderId = o.remove("rider_id");
            if (riderId != null) o.add("rider", findRider(riderId.getAsString()));
            JsonObject out = ok(null);
            out.add("order", o);
            out.add("items", items);
            return out;
        }
        return fail("Order not found");
    }

    private JsonObject riderLive(Map<String, String> p) {
        JsonObject rider = findRider(str(p, "rider_id"));
        if (rider == null) return fail("Rider not found");
        JsonObject out = ok(null);
        out.add("rider", rider);
        return out;
    }

    private JsonObject findRider(String id) {
        for (JsonElement e : data.getAsJsonArray("riders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A "percent" or "flat" coupon, at most the subtotal, refused under min_subtotal. */
    private JsonObject coupon(Map<String, String> p) {
        double subtotal = num(p, "subtotal");
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("code").getAsString().equalsIgnoreCase(str(p, "coupon").trim())) continue;
            double min = c.get("min_subtotal").getAsDouble();
            if (subtotal < min) {
                return fail("Minimum subtotal for this coupon is " + (long) min);
            }
            double value = c.get("value").getAsDouble();
            double discount = "percent".equals(c.get("type").getAsString())
                    ? Math.round(subtotal * value) / 100.0 : Math.min(value, subtotal);
            JsonObject out = ok("Coupon applied");
            out.addProperty("discount", discount);
            return out;
        }
        return fail("Invalid coupon");
    }

    // ================= ROUTINE AND MEAL PLAN =================

    /** Rows replace the stored row with the same id; rows sent as deleted are removed. */
    private JsonObject syncRoutine(String body) {
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            Map<Integer, JsonObject> rows = routines.computeIfAbsent(
                    r.has("user_code_id") ? r.get("user_code_id").getAsString() : "",
                    k -> new LinkedHashMap<>());
            if (r.has("deleted") && r.get("deleted").getAsInt() == 1) {
                rows.remove(r.get("id").getAsInt());
            } else {
                r.addProperty("synced", 1);
                rows.put(r.get("id").getAsInt(), r);
            }
        }
        return ok("Routine synced");
    }

    /** Rows replace the stored row of the same user and day. */
    private JsonObject syncMealPlan(String body) {
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("synced", 1);
            mealPlans.computeIfAbsent(str(m, "userCodeId"), k -> new LinkedHashMap<>())
                    .put(str(m, "dayName"), m);
        }
        return ok("Meal plan synced");
    }

    private static JsonArray list(Map<?, JsonObject> rows) {
        JsonArray out = new JsonArray();
        if (rows != null) rows.values().forEach(out::add);
        return out;
    }

    // ================= STATUS AND FEEDBACK =================

    /** The seeded content, image paths made absolute on this server. */
    private JsonObject statusCoverage(String base) {
        JsonObject out = data.getAsJsonObject("status_coverage").deepCopy();
        for (Map.Entry<String, JsonElement> e : out.entrySet()) {
            if (e.getKey().contains("Image")) {
                e.setValue(GSON.toJsonTree(abs(base, e.getValue().getAsString())));
            }
        }
        return out;
    }

    private JsonObject feedback(Map<String, String> p) {
        if (findUser("user_code_id", str(p, "user_code_id")) == null) return fail("Unknown user");
        if (str(p, "comment").trim().isEmpty()) return fail("Comment is empty");
        JsonObject f = new JsonObject();
        f.addProperty("user_code_id", str(p, "user_code_id"));
        f.addProperty("comment", str(p, "comment").trim());
        feedback.add(f);
        return ok("Thanks for your feedback");
    }

    // ================= PUBLIC API STAND-INS =================

    /** Countries as [{name:{common}, cca2}]. */
    private JsonArray countries() {
        // REST Countries' v3.1/all gives each country many more fields, such as official and
        // native names, flags and region, and honours a fields filter. Here every entry has only
        // name.common and cca2, copied from the seed's flat name, and any query string is ignored.
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = new JsonObject();
            JsonObject name = new JsonObject();
            name.add("common", e.getAsJsonObject().get("name"));
            c.add("name", name);
            c.add("cca2", e.getAsJsonObject().get("cca2"));
            out.add(c);
        }
        return out;
    }

    /** Rates for one unit of base, from the per-USD table; an unknown base has no rates. */
    private JsonObject rates(String baseCode) {
        // The public v6/latest service returns live rates plus provider and update-time fields.
        // Here the reply carries only result, base_code and rates, all fixed by the seed. Each
        // per-USD rate is divided by the base's own rate: with USD at 1.0 and a code X at 4.0,
        // base X gives USD 0.25 and X 1.0.
        JsonObject perUsd = data.getAsJsonObject("rates_per_usd");
        if (!perUsd.has(baseCode)) {
            JsonObject err = new JsonObject();
            err.addProperty("result", "error");
            err.addProperty("error-type", "unsupported-code");
            throw new HttpError(404, err);
        }
        double baseRate = perUsd.get(baseCode).getAsDouble();
        JsonObject rates = new JsonObject();
        for (Map.Entry<String, JsonElement> e : perUsd.entrySet()) {
            rates.addProperty(e.getKey(), e.getValue().getAsDouble() / baseRate);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", "success");
        out.addProperty("base_code", baseCode);
        out.add("rates", rates);
        return out;
    }

    /** "lng,lat;lng,lat" to one route whose GeoJSON line joins the two points. */
    private JsonObject routeLine(String points) {
        // OSRM's route service follows the road network, accepts two or more coordinates, and
        // gives distance, duration and waypoints. Its geometry is an encoded polyline unless
        // GeoJSON is asked for. Here exactly two points are required, the geometry is always a
        // GeoJSON straight line between them with no distance or duration, and the query string is
        // ignored.
        JsonArray coordinates = new JsonArray();
        String[] pair = points.split(";");
        if (pair.length != 2) throw new HttpError(400, fail("Two points expected"));
        for (String pt : pair) {
            String[] c = pt.split(",");
            JsonArray lngLat = new JsonArray();
            lngLat.add(Double.parseDouble(c[0]));
            lngLat.add(Double.parseDouble(c[1]));
            coordinates.add(lngLat);
        }
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "LineString");
        geometry.add("coordinates", coordinates);
        JsonObject route = new JsonObject();
        route.add("geometry", geometry);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject out = new JsonObject();
        out.addProperty("code", "Ok");
        out.add("routes", routes);
        return out;
    }

    /** A 24x24 PNG in one colour taken from the file name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 24; x++) for (int y = 0; y < 24; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ================= HELPERS =================

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    /** A relative path becomes a URL on this server. */
    private static String abs(String base, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The parameter as a number, 0 when missing or not a number. */
    private static double num(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }
}
