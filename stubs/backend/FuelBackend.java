// Stand-in for the app's REST backend (https://fuel-app.example/api/v4/, not served): a small working
// replacement on the JDK's HTTP server. It answers every endpoint the app calls (notes/network-sync.md §6),
// computing each answer from its data (resources backend/data.json) and the request. start() runs it on
// 127.0.0.1; the app is pointed at it with the system property "mt.api.host" (ApiClient.getHost()).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Serves an in-memory fuel-price API on the JDK HTTP server: start() builds one instance from the
 * bundled JSON, and handle() turns each request into a query map, a JSON payload and a
 * bearer-token user before route() dispatches on the method and the first path segment. Stations,
 * users, tokens, profiles, push settings and posted messages live in fields that requests change,
 * and all handlers run under the instance lock taken by handle. Searches filter with matches,
 * build station JSON with present, order with sort and add price recommendations from chartData
 * through stationsPayload. Every JSON answer is wrapped by envelope in a header carrying code,
 * type and message, plus the config hash.
 */
public final class FuelBackend {
	/**
	 * Used for day boundaries, opening hours, statistics labels and the hourly chart buckets.
	 */
	private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
	/**
	 * Pattern letter Z prints the offset without a colon, for example +0200; used for the week
	 * view labels.
	 */
	private static final DateTimeFormatter CHART_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	/**
	 * Null until the first successful start(); read and written only inside the synchronized
	 * static start.
	 */
	private static String baseUrl;

	private final Gson gson = new Gson();
	private final JsonObject data;
	private final JsonObject config;
	/**
	 * First 16 hex characters of the SHA-256 of the config's JSON text; fixed after construction
	 * and sent in every envelope.
	 */
	private final String configHash;
	private final List<JsonObject> stations = new ArrayList<>();
	private final List<JsonObject> users = new ArrayList<>();
	/**
	 * Maps a login token to the user's stored identifier; login only adds entries, so every token
	 * it issued stays valid.
	 */
	private final Map<String, String> tokens = new HashMap<>();
	/**
	 * Per user identifier, a TreeMap from profile id to the stored profile, created on the user's
	 * first profile request.
	 */
	private final Map<String, Map<Integer, JsonObject>> profiles = new HashMap<>();
	/**
	 * Keyed by the device's fcmToken, so a device that posts again replaces its earlier settings.
	 */
	private final Map<String, JsonObject> pushSettings = new HashMap<>();
	/**
	 * Collects changelogs, contact forms and password-reset mails; entries are only appended.
	 */
	private final List<JsonObject> messages = new ArrayList<>();
	/**
	 * One counter for new station ids and profile ids; values are taken with ++sequence, so the
	 * first one handed out is 101.
	 */
	private int sequence = 100;

	/** Starts the replacement once per JVM on a free port and returns its base URL "http://127.0.0.1:PORT/". */
	public static synchronized String start() {
		// Later calls return the same URL; if creation throws, baseUrl stays null and the next
		// call tries again.
		if (baseUrl == null) {
			try {
				FuelBackend backend = new FuelBackend();
				// Port 0 lets the system pick a free port; backlog 0 asks for the system default.
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", backend::handle);
				// Daemon threads keep the server from holding the JVM open; requests may arrive on
				// several threads but handle is synchronized, so they run one at a time.
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "fuel-backend");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				// The real port is read after binding, since 0 was requested.
				baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return baseUrl;
	}

	private FuelBackend() throws IOException {
		try (InputStreamReader in = new InputStreamReader(FuelBackend.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		config = data.getAsJsonObject("config");
		configHash = sha256(config.toString()).substring(0, 16);
		// Taken once, so all history offsets share one base: a stored point [-3, 1.789] becomes
		// [now minus 3 hours, 1.789, "mts"], because the offset is added.
		Instant now = Instant.now();
		for (JsonElement e : data.getAsJsonArray("stations")) {
			JsonObject st = e.getAsJsonObject();
			// History points are stored as [hours before start, price]; they become [ISO date, price, source],
			// the source being the station's "source" (prices reported by users) or else "mts".
			for (Map.Entry<String, JsonElement> fuel : st.getAsJsonObject("history").entrySet()) {
				for (JsonElement p : fuel.getValue().getAsJsonArray()) {
					JsonArray point = p.getAsJsonArray();
					// Replaces element 0 in place; from here on every history date is ISO text,
					// which Instant.parse elsewhere relies on.
					point.set(0, gson.toJsonTree(now.plus(point.get(0).getAsLong(), ChronoUnit.HOURS).toString()));
					// Gives each point three elements [date, price, source], the layout present
					// and statistic read.
					point.add(st.has("source") ? st.get("source").getAsString() : "mts");
				}
			}
			stations.add(st);
		}
		// Stored passwords are compared with the SHA-256 hex of the password sent, so data.json
		// must hold hashes.
		data.getAsJsonArray("users").forEach(u -> users.add(u.getAsJsonObject()));
	}

	/**
	 * Exactly one of json and html is set; handle sends html when it is non-null, else the JSON.
	 */
	private record Reply(int status, JsonObject json, String html) {}

	/**
	 * Synchronized because the lists and maps are plain collections shared by all requests.
	 */
	private synchronized void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			// Repeated keys collect into lists, e.g. fuels[]=4&fuels[]=2 gives fuels[] → ["4",
			// "2"].
			Map<String, List<String>> q = parseQuery(ex.getRequestURI().getRawQuery());
			// Read before routing; the register page gets the body as form-encoded fields.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// "Bearer " is 7 characters; an unknown token gives a null user, as does a missing
			// header.
			String user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
			if (path.startsWith("/mobile/register")) {
				reply = register(ex.getRequestMethod(), parseQuery(body));
			} else if (path.startsWith("/api/v4/")) {
				// A non-empty API body must be a JSON object whose "payload" member is handed on;
				// an empty body gives an empty object.
				JsonObject payload = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("payload");
				// Strips the 8 characters of "/api/v4/": "/api/v4/stations/12/prices" becomes
				// ["stations", "12", "prices"].
				reply = route(ex.getRequestMethod(), path.substring(8).split("/"), q, payload, user);
			} else {
				reply = error(404, "Unknown path " + path);
			}
		} catch (RuntimeException e) {
			// Any runtime failure, such as an unparsable number or a missing member, becomes a 500
			// whose header message holds the exception text.
			reply = error(500, String.valueOf(e));
		}
		byte[] out = (reply.html != null ? reply.html : reply.json.toString()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		// The body always holds at least a JSON object or HTML page, so its length is never 0,
		// which HttpServer would take as a chunked response.
		ex.sendResponseHeaders(reply.status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * The switch key joins method and first segment, e.g. "POST stations"; id is the second
	 * segment when present.
	 */
	private Reply route(String method, String[] s, Map<String, List<String>> q, JsonObject in, String user) {
		String id = s.length > 1 ? s[1] : null;
		switch (method + " " + s[0]) {
			case "GET config": return ok(config.deepCopy());
			case "GET news": return ok(obj("news", news(false)));
			case "GET newsIds": return ok(obj("news", news(true)));
			case "GET privacy": return ok(obj("privacy", data.get("privacy")));
			case "GET terms": return ok(obj("terms", data.get("terms")));
			// Counts every loaded or created station, closed ones included.
			case "GET help": return new Reply(200, null, "<html><body><h1>Hilfe</h1><p>" + stations.size()
					+ " Stationen in " + data.getAsJsonArray("places").size() + " Orten. Suche nach Ort, PLZ oder Standort.</p></body></html>");
			case "GET stations": case "GET estations":
				// "estations" searches electric stations; with an id, details answers for any
				// station type.
				return id == null ? search(s[0].equals("estations") ? "electric" : "fuel", q) : details(id, q);
			case "POST stations":
				// Without an id a new station is created from the payload's "stations" object.
				if (id == null) return createStation(in.getAsJsonObject("stations"));
				JsonObject st = station(id);
				if (st == null) return error(404, "Unknown station " + id);
				// POST stations/{id}/prices records reported prices for that station.
				if (s.length > 2 && s[2].equals("prices")) return reportPrices(st, in.getAsJsonArray("prices"));
				// Only stations/{id}/changelog with a "changelog" member is accepted besides
				// prices.
				if (s.length < 3 || !s[2].equals("changelog") || !in.has("changelog")) return error(404, "Unknown endpoint");
				messages.add(obj("changelog", in.get("changelog")));
				return ok(new JsonObject());
			// recommendation/{placeId}?fuel=N answers the hourly chart for that place; fuel
			// defaults to 0.
			case "GET recommendation": return chart(Integer.parseInt(id), Integer.parseInt(first(q, "fuel", "0")));
			case "POST routes": return routeSearch(in.getAsJsonObject("routes"));
			case "POST login": return login(in.getAsJsonObject("login"));
			case "GET password": return passwordReset(first(q, "identifier", ""));
			case "POST contact": {
				JsonObject c = in.getAsJsonObject("contact");
				// All three fields must be present; the form is then kept in messages.
				if (c == null || !c.has("name") || !c.has("mail") || !c.has("text")) return error(422, "Name, Mail und Text fehlen");
				messages.add(c);
				return ok(new JsonObject());
			}
			case "POST settings": {
				JsonObject settings = in.getAsJsonObject("settings");
				// Without an fcmToken all such posts share the key "device".
				pushSettings.put(settings.has("fcmToken") ? settings.get("fcmToken").getAsString() : "device", settings);
				return ok(new JsonObject());
			}
			case "GET profiles": case "POST profiles": case "PATCH profiles": case "DELETE profiles":
				// Profile endpoints need a valid login token; for PATCH and DELETE the second
				// segment is the profile id.
				return user == null ? error(401, "Nicht angemeldet") : profiles(method, user, id, in);
			default: return error(404, "Unknown endpoint " + method + " " + String.join("/", s));
		}
	}

	// ---- stations ----

	private Reply search(String type, Map<String, List<String>> q) {
		// A position counts as known only when both lat and lon are above 0, as the checks below
		// test.
		double lat = Double.parseDouble(first(q, "lat", "0")), lon = Double.parseDouble(first(q, "lon", "0"));
		List<String> ids = q.getOrDefault("stations[]", List.of());
		// Asked by ids, the query's lat/lon is the centre and searchText is ignored; otherwise
		// locate resolves searchText, falling back to the position when the text is empty.
		double[] center = ids.isEmpty() ? locate(first(q, "searchText", ""), lat, lon) : new double[]{lat, lon};
		if (center == null) return error(422, "Ort nicht gefunden");
		// Kilometres, since haversine returns km; default 10.
		double range = Double.parseDouble(first(q, "range", "10"));
		List<Integer> fuels = ints(q.get("fuels[]"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject st : stations) {
			double d = distance(center[0], center[1], st);
			// Example: with range 10 a station 8.2 km from the centre is in scope; asked by ids,
			// only listed stations are, at any distance.
			boolean inScope = ids.isEmpty() ? d <= range : ids.contains(st.get("id").getAsString());
			// Asked by ids (favorites), it answers every one it knows of that type, whatever the filters; none included.
			if (inScope && !st.has("closed") && st.get("type").getAsString().equals(type) && (!ids.isEmpty() || matches(st, q, fuels))) {
				// The shown distance is from the device when its position is known, else from the
				// search centre, so a searched town lists distances from the user.
				found.add(present(st, lat > 0 && lon > 0 ? distance(lat, lon, st) : d, fuels, false));
			}
		}
		// An id request that finds nothing still answers 200 with an empty list.
		if (found.isEmpty() && ids.isEmpty()) return error(422, "Keine Stationen gefunden");
		sort(found, first(q, "order", "Distance"), fuels);
		// Electric searches pass null fuels and so get no recommendations.
		return ok(stationsPayload(found, nearestPlace(center[0], center[1]), type.equals("fuel") ? fuels : null));
	}

	private boolean matches(JsonObject st, Map<String, List<String>> q, List<Integer> fuels) {
		JsonObject history = st.getAsJsonObject("history");
		// Hours; 0 or less turns the freshness test off. With 24, a fuel counts only if its latest
		// price is at most 24 hours old.
		int interval = Integer.parseInt(first(q, "interval", "0"));
		Instant oldest = Instant.now().minus(interval, ChronoUnit.HOURS);
		// No requested fuel means any station passes; otherwise one requested fuel with history
		// (and fresh enough) suffices.
		boolean fuelOk = fuels.isEmpty() || fuels.stream().anyMatch(f -> history.has("" + f)
				&& (interval <= 0 || !Instant.parse(last(history, f).get(0).getAsString()).isBefore(oldest)));
		List<Integer> chargepoints = new ArrayList<>();
		double maxPower = 0;
		// A station without charge points has no plug types and maxPower 0, so a plugtypes[]
		// filter or a positive minPower excludes it.
		for (JsonElement cp : st.has("chargepoints") ? st.getAsJsonArray("chargepoints") : new JsonArray()) {
			chargepoints.add(cp.getAsJsonObject().get("plugtype").getAsInt());
			maxPower = Math.max(maxPower, cp.getAsJsonObject().get("power").getAsDouble());
		}
		// Each absent filter passes; services needs every requested one, brands, plugtypes,
		// networks and chargecards need any one; freeOfCharge and open247 act on the key's
		// presence, whatever its value.
		return fuelOk
				&& anyOf(q.get("brands[]"), List.of(st.get("brandId").getAsInt()))
				&& ints(st.getAsJsonArray("services")).containsAll(ints(q.get("services[]")))
				&& anyOf(q.get("plugtypes[]"), chargepoints)
				&& anyOf(q.get("networks[]"), st.has("network") ? List.of(st.get("network").getAsInt()) : List.of())
				&& anyOf(q.get("chargecards[]"), st.has("chargecards") ? ints(st.getAsJsonArray("chargecards")) : List.of())
				&& maxPower >= Double.parseDouble(first(q, "minPower", "0"))
				&& (!q.containsKey("freeOfCharge") || st.has("free") && st.get("free").getAsBoolean())
				&& (!q.containsKey("open247") || isOpen247(st));
	}

	private static boolean anyOf(List<String> wanted, List<Integer> have) {
		// A null list (filter absent) passes; a present but empty list matches nothing.
		return wanted == null || ints(wanted).stream().anyMatch(have::contains);
	}

	private void sort(List<JsonObject> list, String order, List<Integer> fuels) {
		// Price order uses the first requested fuel, or fuel 4 when none is asked.
		int fuel = fuels.isEmpty() ? 4 : fuels.get(0);
		Comparator<JsonObject> byDistance = Comparator.comparingDouble(o -> o.get("distance").getAsDouble());
		Comparator<JsonObject> c = switch (order) {
			// Stations lacking that fuel get Double.MAX_VALUE from price and sort last.
			case "Price" -> Comparator.comparingDouble(o -> price(o, fuel));
			// Compares the first price's ISO date text, newest first; a station with no prices has
			// "" and ends last.
			case "Actuality", "Currentness" -> Comparator.comparing((JsonObject o) -> firstPriceDate(o)).reversed();
			// Negated so the highest charging power comes first.
			case "KW" -> Comparator.comparingDouble((JsonObject o) -> -maxPower(o));
			case "Zip" -> Comparator.comparing(o -> o.get("zipCode").getAsString());
			default -> byDistance;
		};
		// Ties, and unknown order names, fall back to distance.
		list.sort(c.thenComparing(byDistance));
	}

	private static double price(JsonObject presented, int fuel) {
		for (JsonElement p : presented.getAsJsonArray("prices")) {
			// Parses the price text present wrote with three decimals.
			if (p.getAsJsonObject().get("fuelId").getAsInt() == fuel) return Double.parseDouble(p.getAsJsonObject().get("price").getAsString());
		}
		return Double.MAX_VALUE;
	}

	private static String firstPriceDate(JsonObject presented) {
		JsonArray prices = presented.getAsJsonArray("prices");
		// The first entry is the first requested fuel in present's order.
		return prices.isEmpty() ? "" : prices.get(0).getAsJsonObject().get("date").getAsString();
	}

	private static double maxPower(JsonObject presented) {
		double max = 0;
		// Fuel stations carry an empty chargepoints array, so they give 0.
		for (JsonElement cp : presented.getAsJsonArray("chargepoints")) max = Math.max(max, cp.getAsJsonObject().get("power").getAsDouble());
		return max;
	}

	private JsonObject stationsPayload(List<JsonObject> found, int locationId, List<Integer> fuels) {
		JsonObject recommendations = new JsonObject();
		// Null fuels give no recommendations; an empty list means fuels 4, 2 and 1; fuels whose
		// chart is missing are skipped.
		for (int fuel : fuels == null ? List.<Integer>of() : fuels.isEmpty() ? List.of(4, 2, 1) : fuels) {
			JsonObject chart = chartData(locationId, fuel);
			if (chart == null) continue;
			JsonArray values = chart.getAsJsonArray("values");
			// now is the latest hourly average, avg the mean of the hourly averages. Example: now
			// 1.749, avg 1.779 gives "3,0 Cent unter" and priceDiff -0.03.
			double now = values.get(values.size() - 1).getAsJsonObject().get("y").getAsDouble(), avg = chart.get("average").getAsDouble();
			JsonObject r = new JsonObject();
			// A price equal to the average counts as cheap.
			boolean cheap = now <= avg;
			r.addProperty("teaser", cheap ? "Jetzt tanken lohnt sich" : "Preise über dem Tagesschnitt");
			// Locale.GERMANY prints a decimal comma, e.g. "1,749 €".
			r.addProperty("header", fuelName(fuel) + String.format(Locale.GERMANY, ": %.3f € (Schnitt %.3f €)", now, avg));
			r.addProperty("body", String.format(Locale.GERMANY, "Der Durchschnittspreis liegt %.1f Cent %s dem Mittel der letzten 24 Stunden.",
					Math.abs(now - avg) * 100, cheap ? "unter" : "über"));
			r.addProperty("type", cheap ? "now" : "later");
			r.addProperty("fuel_id", fuel);
			r.addProperty("priceDiff", Math.round((now - avg) * 1000) / 1000.0);
			r.addProperty("currentlyRecommended", cheap);
			recommendations.add("" + fuel, r);
		}
		JsonObject payload = new JsonObject();
		// 0 when there are no places, since nearestPlace starts from 0.
		payload.addProperty("location_id", locationId);
		payload.add("recommendations", recommendations);
		payload.add("stations", gson.toJsonTree(found));
		return payload;
	}

	private Reply details(String id, Map<String, List<String>> q) {
		// Distance is 0 without a known position; details list every fuel with history and add
		// statistics.
		JsonObject st = station(id);
		if (st == null) return error(404, "Unknown station " + id);
		double lat = Double.parseDouble(first(q, "lat", "0")), lon = Double.parseDouble(first(q, "lon", "0"));
		return ok(obj("stations", present(st, lat > 0 && lon > 0 ? distance(lat, lon, st) : 0, List.of(), true)));
	}

	private Reply createStation(JsonObject in) {
		// in is null when the payload lacks "stations"; lat and lon must be present even when
		// empty.
		if (in == null || !in.has("name") || !in.has("lat") || !in.has("lon")) return error(422, "Name und Position fehlen");
		JsonObject st = new JsonObject();
		// New ids are "n" plus the shared counter, e.g. "n101".
		st.addProperty("id", "n" + (++sequence));
		st.addProperty("type", in.has("station_type") ? in.get("station_type").getAsString() : "fuel");
		for (String key : List.of("name", "address", "zipCode", "city", "phone")) st.addProperty(key, in.has(key) ? in.get(key).getAsString() : "");
		// -1 marks a station reported without a brand.
		st.addProperty("brandId", in.has("brandId") ? in.get("brandId").getAsInt() : -1);
		JsonObject brand = byId(config.getAsJsonArray("brands"), st.get("brandId").getAsInt());
		// A station reported without a name (a brand was chosen) is called after its brand.
		if (st.get("name").getAsString().isEmpty() && brand != null) st.addProperty("name", brand.get("name").getAsString());
		// A typed address comes without coordinates: it is located from zip and city, as the search locates.
		double[] at = in.get("lat").getAsString().isEmpty() ? locate(st.get("zipCode").getAsString() + " " + st.get("city").getAsString(), 0, 0)
				: new double[]{in.get("lat").getAsDouble(), in.get("lon").getAsDouble()};
		// Locating "zip city" uses place names and zip tokens only, so an unknown zip and city
		// gives 422.
		if (at == null) return error(422, "Adresse nicht gefunden");
		st.addProperty("lat", at[0]);
		st.addProperty("lon", at[1]);
		// Services are stored as sent.
		st.add("services", in.has("services") ? in.get("services") : new JsonArray());
		// An empty history shows no prices and fails any fuel filter until prices are reported.
		st.add("history", new JsonObject());
		if (st.get("type").getAsString().equals("electric")) {
			// The charge points keep the plug type's id; the network is the chosen one (0: none).
			JsonObject el = in.has("electric") ? in.getAsJsonObject("electric") : new JsonObject();
			JsonArray chargepoints = new JsonArray();
			for (JsonElement e : in.has("chargepoints") ? in.getAsJsonArray("chargepoints") : new JsonArray()) {
				JsonObject cp = e.getAsJsonObject().deepCopy();
				// The app sends the plug type as an object; only its id is kept, which matches and
				// present look up in config.
				cp.add("plugtype", cp.getAsJsonObject("plugtype").get("id"));
				chargepoints.add(cp);
			}
			st.add("chargepoints", chargepoints);
			// Network 0 finds no config entry, so present shows an empty network name.
			st.addProperty("network", el.has("networkId") ? el.get("networkId").getAsInt() : 0);
			st.addProperty("carrier", el.has("carrier") ? el.get("carrier").getAsString() : "");
			st.add("chargecards", el.has("chargecards") ? el.get("chargecards") : new JsonArray());
			// Always false, so the freeOfCharge filter never returns a created station.
			st.addProperty("free", false);
		}
		// Kept only in memory, yet searches, details and price reports see it at once.
		stations.add(st);
		return ok(obj("stations", present(st, 0, List.of(), true)));
	}

	private Reply reportPrices(JsonObject st, JsonArray prices) {
		// prices is null when the payload has no "prices" array.
		if (prices == null || prices.isEmpty()) return error(422, "Keine Preise");
		for (JsonElement e : prices) {
			// "id" holds the fuel id.
			int fuel = e.getAsJsonObject().get("id").getAsInt();
			double price = e.getAsJsonObject().get("price").getAsDouble();
			// Non-positive prices are skipped; if all are, the answer is still 200.
			if (price <= 0) continue;
			JsonObject history = st.getAsJsonObject("history");
			// The first report for a fuel creates its history array.
			if (!history.has("" + fuel)) history.add("" + fuel, new JsonArray());
			JsonArray point = new JsonArray();
			point.add(Instant.now().toString());
			// Rounded to three decimals, e.g. 1.7894 becomes 1.789.
			point.add(Math.round(price * 1000) / 1000.0);
			point.add("user");
			// Appended with the current time, so the list stays in time order and last() returns
			// it as the current price.
			history.getAsJsonArray("" + fuel).add(point);
		}
		return ok(new JsonObject());
	}

	/** Station JSON as the app reads it; a search answers the requested fuels' prices only, details (or no fuel asked) all. */
	private JsonObject present(JsonObject st, double distance, List<Integer> fuels, boolean details) {
		// Station JSON is built fresh per request; the stored station object is only read.
		JsonObject o = new JsonObject();
		boolean electric = st.get("type").getAsString().equals("electric");
		// Fields are copied as stored; created stations hold all of them.
		for (String key : List.of("id", "brandId", "name", "address", "zipCode", "city", "phone")) o.add(key, st.get(key));
		o.addProperty("country", "DE");
		// The app receives coordinates as strings.
		o.addProperty("lat", st.get("lat").getAsString());
		o.addProperty("lon", st.get("lon").getAsString());
		// A reported station has no hours: nobody gave them, so it is shown without any.
		JsonArray hours = st.has("hours") ? st.getAsJsonArray("hours") : null;
		// False for stations without hours.
		o.addProperty("open247", isOpen247(st));
		if (hours != null) {
			// Hours are [from, to] in whole hours; open means from ≤ hour < to in Berlin time,
			// e.g. [6, 22] at 22:30 is closed.
			int from = hours.get(0).getAsInt(), to = hours.get(1).getAsInt();
			int hour = ZonedDateTime.now(ZONE).getHour();
			o.addProperty("open", isOpen247(st) || hour >= from && hour < to);
			// [0, 24] reads "24 Stunden geöffnet"; [6, 22] reads "06:00 - 22:00 Uhr".
			String text = isOpen247(st) ? "24 Stunden geöffnet" : String.format("%02d:00 - %02d:00 Uhr", from, to);
			o.addProperty("openText", text);
			o.add("openHours", gson.toJsonTree(List.of("Mo-So " + text)));
		}
		o.addProperty("terminal", false);
		// True for every fuel station.
		o.addProperty("mts", !electric);
		// Rounded to two decimals and shown with one, e.g. 3.456 gives 3.46 and "3,5 km".
		o.addProperty("distance", Math.round(distance * 100) / 100.0);
		o.addProperty("distanceText", String.format(Locale.GERMANY, "%.1f km", distance));
		o.addProperty("station_type", electric ? "electric" : "fuel");
		o.add("services", st.get("services"));
		o.add("campaigns", new JsonArray());
		o.addProperty("information", electric ? "Betreiber: " + st.get("carrier").getAsString() : "");
		JsonObject history = st.getAsJsonObject("history");
		List<Integer> order = new ArrayList<>(fuels);
		// Requested fuels come first; details or an empty request append 4, 2, 1 without
		// duplicates, so fuels [2] with details gives [2, 4, 1].
		if (details || fuels.isEmpty()) for (int f : List.of(4, 2, 1)) if (!order.contains(f)) order.add(f);
		JsonArray prices = new JsonArray();
		JsonObject statData = new JsonObject();
		for (int f : order) {
			// A fuel without history is left out rather than shown without a price.
			if (!history.has("" + f)) continue;
			JsonArray p = last(history, f);
			JsonObject price = new JsonObject();
			price.addProperty("fuelId", f);
			price.addProperty("name", fuelName(f));
			// Locale.US keeps the decimal point, e.g. "1.789", which price() parses back.
			price.addProperty("price", String.format(Locale.US, "%.3f", p.get(1).getAsDouble()));
			price.addProperty("currency", "EUR");
			price.addProperty("source", p.get(2).getAsString());
			price.addProperty("date", p.get(0).getAsString());
			// Under 60 minutes shows minutes, under 2880 (48 hours) hours, else days: 150 gives
			// "vor 2 Std.", 3000 "vor 2 Tagen".
			long minutes = ChronoUnit.MINUTES.between(Instant.parse(p.get(0).getAsString()), Instant.now());
			price.addProperty("relativeDate", minutes < 60 ? "vor " + minutes + " Min." : minutes < 2880 ? "vor " + minutes / 60 + " Std." : "vor " + minutes / 1440 + " Tagen");
			prices.add(price);
			// Details keep each listed fuel's whole history for statistics.
			if (details) statData.add("" + f, history.getAsJsonArray("" + f));
		}
		o.add("prices", prices);
		JsonArray chargepoints = new JsonArray();
		for (JsonElement e : st.has("chargepoints") ? st.getAsJsonArray("chargepoints") : new JsonArray()) {
			JsonObject cp = e.getAsJsonObject().deepCopy();
			// The stored plug-type id becomes the config plug-type object; the deep copy keeps the
			// stored id intact.
			cp.add("plugtype", byId(config.getAsJsonArray("plugtypes"), cp.get("plugtype").getAsInt()));
			chargepoints.add(cp);
		}
		o.add("chargepoints", chargepoints);
		if (electric) {
			JsonObject el = new JsonObject();
			// An unknown network id gives an empty name.
			JsonObject network = byId(config.getAsJsonArray("networks"), st.get("network").getAsInt());
			el.addProperty("network", network != null ? network.get("name").getAsString() : "");
			el.add("networkId", st.get("network"));
			el.add("carrier", st.get("carrier"));
			JsonObject cost = new JsonObject();
			// Electric stations must carry "free"; created ones set it to false.
			boolean free = st.get("free").getAsBoolean();
			cost.addProperty("freeCharging", free);
			cost.addProperty("freeParking", free);
			cost.addProperty("shortDescription", free ? "kostenlos" : "nach Ladekarte");
			cost.addProperty("longDescription", free ? "Laden und Parken kostenlos." : "Preis je nach Ladekarte.");
			el.add("cost", cost);
			el.add("chargecards", st.get("chargecards"));
			el.add("photos", new JsonArray());
			el.addProperty("locationDescription", st.get("address").getAsString() + ", " + st.get("city").getAsString());
			o.add("electric", el);
		}
		// Added only when a listed fuel has history.
		if (details && statData.size() > 0) o.add("statistics", statistics(statData));
		return o;
	}

	/** Day, week and month statistics (the pages of the statistics screen) from each fuel's price history. */
	private JsonArray statistics(JsonObject histories) {
		JsonArray out = new JsonArray();
		// Three pages in fixed order: day, week, month.
		for (String[] view : List.of(new String[]{"dayView", "Heute", "Preise von heute"},
				new String[]{"weekView", "Woche", "Preise der letzten 7 Tage"}, new String[]{"monthView", "Monat", "Preise der letzten 4 Wochen"})) {
			JsonObject data = new JsonObject();
			// Each fuel id key maps to that fuel's chart for the view.
			for (String fuel : histories.keySet()) data.add(fuel, statistic(histories.getAsJsonArray(fuel), Integer.parseInt(fuel), view[0]));
			JsonObject stat = new JsonObject();
			stat.addProperty("title", view[1]);
			stat.addProperty("text", view[2]);
			stat.add("data", data);
			out.add(stat);
		}
		return out;
	}

	/**
	 * One fuel's prices in the dates the app parses per view: the day as "HH:mm" since midnight, the week
	 * as date-times of the last 7 days, the month as the day's last price ("yyyy-MM-dd") of the last 28 days.
	 * The price in effect when the span starts opens it.
	 */
	private JsonObject statistic(JsonArray points, int fuel, String type) {
		// Midnight of today in Berlin time.
		ZonedDateTime today = ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.DAYS);
		Instant start = switch (type) {
			case "dayView" -> today.toInstant();
			// 27 days back plus today gives the 28 days of the month view.
			case "monthView" -> today.minusDays(27).toInstant();
			// The week view is a rolling 7 days back from now, not aligned to midnight.
			default -> Instant.now().minus(7, ChronoUnit.DAYS);
		};
		DateTimeFormatter format = switch (type) {
			case "dayView" -> DateTimeFormatter.ofPattern("HH:mm");
			case "monthView" -> DateTimeFormatter.ofPattern("yyyy-MM-dd");
			default -> CHART_DATE;
		};
		// Keyed by label: a later point with the same label replaces the value but keeps the first
		// position, so each month day keeps its last price.
		Map<String, Double> prices = new LinkedHashMap<>();
		for (JsonElement e : points) {
			Instant at = Instant.parse(e.getAsJsonArray().get(0).getAsString());
			// Points before the span are moved to its start, so the latest of them opens the
			// chart; e.g. 20:00 at 1.80 and 23:00 at 1.78 yesterday both become "00:00", leaving
			// 1.78.
			prices.put(format.format((at.isBefore(start) ? start : at).atZone(ZONE)), e.getAsJsonArray().get(1).getAsDouble());
		}
		JsonArray values = new JsonArray();
		// max starts at 0, which holds as prices are positive.
		double min = Double.MAX_VALUE, max = 0;
		for (Map.Entry<String, Double> p : prices.entrySet()) {
			JsonArray v = new JsonArray();
			v.add(p.getKey());
			v.add(p.getValue());
			values.add(v);
			min = Math.min(min, p.getValue());
			max = Math.max(max, p.getValue());
		}
		JsonObject d = new JsonObject();
		d.addProperty("type", type);
		// Without values min would stay Double.MAX_VALUE, so 0 is sent instead.
		d.addProperty("y_min", values.isEmpty() ? 0 : min);
		d.addProperty("y_max", max);
		// Truncated to whole seconds before the ISO text is written.
		d.addProperty("x_min", start.truncatedTo(ChronoUnit.SECONDS).toString());
		d.addProperty("x_max", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
		JsonObject series = new JsonObject();
		series.addProperty("name", fuelName(fuel));
		series.add("values", values);
		d.add("chartData", gson.toJsonTree(List.of(series)));
		return d;
	}

	/** Hourly average price of one fuel over the last 24 hours (the app charts and labels 24 hours) at the stations within 25 km of a place. */
	private JsonObject chartData(int locationId, int fuel) {
		// An unknown place gives null, which chart turns into 422 and stationsPayload skips.
		JsonObject place = byId(data.getAsJsonArray("places"), locationId);
		if (place == null) return null;
		// Open stations within 25 km of the place that have a history for the fuel.
		List<JsonArray> histories = stations.stream()
				.filter(st -> !st.has("closed") && st.getAsJsonObject("history").has("" + fuel)
						&& distance(place.get("lat").getAsDouble(), place.get("lon").getAsDouble(), st) <= 25)
				.map(st -> st.getAsJsonObject("history").getAsJsonArray("" + fuel)).collect(Collectors.toList());
		if (histories.isEmpty()) return null;
		JsonArray values = new JsonArray();
		double sum = 0, min = Double.MAX_VALUE, max = 0;
		// Start of the current hour in Berlin time.
		ZonedDateTime hour = ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.HOURS);
		// 24 buckets, oldest first: back 23 is 23 hours before the current hour.
		for (int back = 23; back >= 0; back--) {
			// Each bucket ends at the end of its hour, so the current hour includes prices up to
			// now.
			Instant end = hour.minusHours(back).plusHours(1).toInstant();
			double total = 0;
			int count = 0;
			for (JsonArray h : histories) {
				Double price = null;
				// A station's price for the bucket is its last point before the end; this relies
				// on histories being in time order.
				for (JsonElement p : h) if (Instant.parse(p.getAsJsonArray().get(0).getAsString()).isBefore(end)) price = p.getAsJsonArray().get(1).getAsDouble();
				if (price != null) { total += price; count++; }
			}
			// Hours where no station had a price yet are skipped, so there may be fewer than 24
			// values.
			if (count == 0) continue;
			// Rounded to three decimals: 1.799 and 1.759 average to 1.779.
			double avg = Math.round(total / count * 1000) / 1000.0;
			JsonObject v = new JsonObject();
			// x is the start of the hour.
			v.addProperty("x", hour.minusHours(back).toInstant().toString());
			v.addProperty("y", avg);
			values.add(v);
			sum += avg;
			min = Math.min(min, avg);
			max = Math.max(max, avg);
		}
		if (values.isEmpty()) return null;
		JsonObject chart = new JsonObject();
		chart.add("values", values);
		chart.add("x_min", values.get(0).getAsJsonObject().get("x"));
		chart.add("x_max", values.get(values.size() - 1).getAsJsonObject().get("x"));
		chart.addProperty("y_min", min);
		chart.addProperty("y_max", max);
		// The average is the mean of the hourly values, not of the raw prices.
		chart.addProperty("average", Math.round(sum / values.size() * 1000) / 1000.0);
		return chart;
	}

	private Reply chart(int locationId, int fuel) {
		// No chart data for the place or fuel gives 422.
		JsonObject chart = chartData(locationId, fuel);
		return chart == null ? error(422, "Keine Preise für diesen Ort") : ok(obj("chart", chart));
	}

	/**
	 * Fuel stations within 5 km of the line through the route's waypoints, which the app sends in searchText as
	 * "lat,lon" joined with ';'; distances from the position when sent, else from the route's start.
	 */
	private Reply routeSearch(JsonObject r) {
		List<double[]> points = new ArrayList<>();
		// Each part goes through locate, so a part may also be a zip or place name; parts that do
		// not resolve are dropped.
		for (String p : (r.has("searchText") ? r.get("searchText").getAsString() : "").split(";")) {
			double[] point = p.isBlank() ? null : locate(p, 0, 0);
			if (point != null) points.add(point);
		}
		if (points.isEmpty()) return error(422, "Route nicht gefunden");
		// The payload must carry lat and lon.
		double lat = r.get("lat").getAsDouble(), lon = r.get("lon").getAsDouble();
		double[] from = lat > 0 && lon > 0 ? new double[]{lat, lon} : points.get(0);
		Map<String, List<String>> q = new HashMap<>();
		for (String key : List.of("fuels", "brands", "services")) {
			// Filter ids of 0 or less are dropped and the rest become query-style strings so
			// matches can be reused; an emptied brands list then matches no station.
			if (r.has(key)) q.put(key + "[]", ints(r.getAsJsonArray(key)).stream().filter(i -> i > 0).map(String::valueOf).collect(Collectors.toList()));
		}
		List<Integer> fuels = ints(q.get("fuels[]"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject st : stations) {
			double sl = st.get("lat").getAsDouble(), so = st.get("lon").getAsDouble(), off = Double.MAX_VALUE;
			for (int i = 0; i < points.size(); i++) {
				// The last point pairs with itself, so a one-point route measures the distance to
				// that point.
				double[] a = points.get(i), b = points.get(Math.min(i + 1, points.size() - 1));
				// Fraction along the segment of the point nearest the station, in 0..1.
				double t = projection(a[0], a[1], b[0], b[1], sl, so);
				// Example: a=(52.0, 13.0), b=(52.0, 13.2), station (52.03, 13.1) gives t 0.5 and
				// an offset of about 3.3 km, inside the 5 km corridor.
				off = Math.min(off, haversine(sl, so, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])));
			}
			// No interval key is set, so the freshness test is off here.
			if (off <= 5 && !st.has("closed") && st.get("type").getAsString().equals("fuel") && matches(st, q, fuels)) {
				found.add(present(st, distance(from[0], from[1], st), fuels, false));
			}
		}
		if (found.isEmpty()) return error(422, "Keine Stationen auf der Route");
		// Route results are always ordered by distance from the start or position.
		sort(found, "Distance", fuels);
		return ok(stationsPayload(found, nearestPlace(from[0], from[1]), fuels));
	}

	private static double projection(double aLat, double aLon, double bLat, double bLon, double pLat, double pLon) {
		// Longitudes are scaled by the cosine of a's latitude so both axes measure roughly equal
		// lengths.
		double k = Math.cos(Math.toRadians(aLat));
		double dx = (bLon - aLon) * k, dy = bLat - aLat, px = (pLon - aLon) * k, py = pLat - aLat;
		double len = dx * dx + dy * dy;
		// A zero-length segment gives 0; clamping keeps the nearest point on the segment.
		return len == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len));
	}

	// ---- users and profiles ----

	private Reply login(JsonObject login) {
		// The identifier may be the user name or the mail, case ignored.
		JsonObject user = findUser(login.get("identifier").getAsString());
		// Compares the SHA-256 hex of the sent password with the stored hash.
		if (user == null || !user.get("password").getAsString().equals(sha256(login.get("password").getAsString()))) {
			return error(401, "Anmeldung fehlgeschlagen");
		}
		// Each login issues a new random token; earlier ones keep working.
		String token = UUID.randomUUID().toString();
		// The stored identifier is kept, so profiles belong to the user whichever name or mail was
		// typed.
		tokens.put(token, user.get("identifier").getAsString());
		return ok(obj("token", gson.toJsonTree(token)));
	}

	/** Answers with HTTP 200; the header code tells the app whether the identifier is known. */
	private Reply passwordReset(String identifier) {
		JsonObject user = findUser(identifier);
		// An unknown user still gets HTTP 200, with code 422 in the header.
		if (user == null) return new Reply(200, envelope(422, "Unbekannter Nutzer", null), null);
		// The reset is recorded with the user's mail.
		messages.add(obj("passwordReset", user.get("mail")));
		return ok(new JsonObject());
	}

	private JsonObject findUser(String identifier) {
		// First user whose identifier or mail equals the text, ignoring case.
		return users.stream().filter(u -> u.get("identifier").getAsString().equalsIgnoreCase(identifier)
				|| u.get("mail").getAsString().equalsIgnoreCase(identifier)).findFirst().orElse(null);
	}

	private Reply register(String method, Map<String, List<String>> form) {
		// The %s slot takes an error paragraph, or nothing.
		String page = "<html><body><h1>Registrieren</h1><form method=\"post\" action=\"/mobile/register\">"
				+ "<input name=\"identifier\" placeholder=\"Benutzername\"><input name=\"mail\" type=\"email\" placeholder=\"E-Mail\">"
				+ "<input name=\"password\" type=\"password\" placeholder=\"Passwort\"><button type=\"submit\">Registrieren</button></form>%s</body></html>";
		// Any other method shows the empty form.
		if (!method.equals("POST")) return new Reply(200, null, String.format(page, ""));
		String id = first(form, "identifier", ""), mail = first(form, "mail", ""), pw = first(form, "password", "");
		// Needs a non-empty name, a mail containing "@" and a password of at least 6 characters.
		if (id.isEmpty() || !mail.contains("@") || pw.length() < 6) return new Reply(422, null, String.format(page, "<p>Bitte alle Felder ausfüllen (Passwort mind. 6 Zeichen).</p>"));
		// Either value is checked against both names and mails, so a name equal to another user's
		// mail is refused with 409.
		if (findUser(id) != null || findUser(mail) != null) return new Reply(409, null, String.format(page, "<p>Benutzer existiert bereits.</p>"));
		JsonObject user = new JsonObject();
		user.addProperty("identifier", id);
		user.addProperty("mail", mail);
		// Hashed as login expects.
		user.addProperty("password", sha256(pw));
		users.add(user);
		return new Reply(201, null, "<html><body><p>Registrierung erfolgreich. Sie können sich jetzt anmelden.</p></body></html>");
	}

	private Reply profiles(String method, String user, String id, JsonObject in) {
		// A TreeMap lists profiles in ascending id order.
		Map<Integer, JsonObject> own = profiles.computeIfAbsent(user, u -> new TreeMap<>());
		// Runs whenever the user has no profiles, after deleting them all too, and adds one fuel
		// and one electric favourites profile.
		if (own.isEmpty()) {
			for (String source : List.of("fuel", "electric")) {
				JsonObject fav = new JsonObject();
				fav.addProperty("name", "Favoriten");
				fav.addProperty("type", "favorite");
				fav.addProperty("standard", true);
				fav.addProperty("source", source);
				fav.add("stations", new JsonArray());
				store(own, ++sequence, fav);
			}
		}
		if (method.equals("GET")) return ok(obj("profiles", gson.toJsonTree(own.values())));
		if (method.equals("POST")) {
			JsonObject p = in.getAsJsonObject("profiles");
			// POST stores a copy of the payload's "profiles" object under a new id.
			return ok(obj("profiles", gson.toJsonTree(List.of(store(own, ++sequence, p)))));
		}
		int key = Integer.parseInt(id);
		if (!own.containsKey(key)) return error(404, "Unknown profile " + id);
		if (method.equals("DELETE")) {
			own.remove(key);
			return ok(new JsonObject());
		}
		// PATCH replaces the whole profile with the payload under the same id; fields are not
		// merged.
		return ok(obj("profiles", gson.toJsonTree(List.of(store(own, key, in.getAsJsonObject("profiles"))))));
	}

	private static JsonObject store(Map<Integer, JsonObject> own, int id, JsonObject profile) {
		// Copied so the stored profile is separate from the request's JSON.
		JsonObject p = profile.deepCopy();
		// id and updatedAt overwrite any values sent.
		p.addProperty("id", id);
		p.addProperty("updatedAt", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
		own.put(id, p);
		return p;
	}

	// ---- helpers ----

	private JsonArray news(boolean idsOnly) {
		// With idsOnly only the stored ids are returned.
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			if (idsOnly) {
				out.add(n.get("id"));
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", n.get("id").getAsString());
			item.add("title", n.get("title"));
			item.add("text", n.get("text"));
			// Dated hoursAgo before the current time, so news always look recent.
			item.addProperty("date", Instant.now().minus(n.get("hoursAgo").getAsLong(), ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
			out.add(item);
		}
		return out;
	}

	/** Coordinates of "lat,lon", a zip code or a place name of the city list; null when unknown. */
	private double[] locate(String text, double lat, double lon) {
		// Lower-cased with the German locale to compare with lower-cased place names.
		String t = text.trim().toLowerCase(Locale.GERMAN);
		// Empty text falls back to the position when both coordinates are above 0, else null.
		if (t.isEmpty()) return lat > 0 && lon > 0 ? new double[]{lat, lon} : null;
		// "lat,lon" text, e.g. "52.52, 13.40", becomes {52.52, 13.40}.
		if (t.matches("-?\\d+(\\.\\d+)?,\\s*-?\\d+(\\.\\d+)?")) {
			String[] p = t.split(",");
			return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1].trim())};
		}
		for (JsonElement e : data.getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject();
			String name = p.get("name").getAsString().toLowerCase(Locale.GERMAN), zip = p.get("zip").getAsString();
			// A place matches by exact name, name first followed by space or comma, name last
			// after a space, or its zip as a whole token; the first match in list order wins.
			if (t.equals(name) || t.startsWith(name + " ") || t.startsWith(name + ",") || t.endsWith(" " + name)
					|| !zip.isEmpty() && Arrays.asList(t.split("[ ,]+")).contains(zip)) {
				return new double[]{p.get("lat").getAsDouble(), p.get("lon").getAsDouble()};
			}
		}
		return null;
	}

	private int nearestPlace(double lat, double lon) {
		// 0 is returned when there are no places.
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (JsonElement e : data.getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject();
			double d = haversine(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble());
			if (d < bestDistance) {
				bestDistance = d;
				best = p.get("id").getAsInt();
			}
		}
		return best;
	}

	private JsonObject station(String id) {
		// First station with that id text; null when none.
		return stations.stream().filter(s -> s.get("id").getAsString().equals(id)).findFirst().orElse(null);
	}

	private String fuelName(int fuel) {
		// Names come from the config's "DE" fuel list; an unknown id gives "".
		JsonObject f = byId(config.getAsJsonObject("fuels").getAsJsonArray("DE"), fuel);
		return f != null ? f.get("name").getAsString() : "";
	}

	private static JsonObject byId(JsonArray list, int id) {
		// Null when no entry has that id.
		for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	private static JsonArray last(JsonObject history, int fuel) {
		JsonArray points = history.getAsJsonArray("" + fuel);
		// The current price is the last point of the fuel's history.
		return points.get(points.size() - 1).getAsJsonArray();
	}

	private static boolean isOpen247(JsonObject st) {
		JsonArray h = st.getAsJsonArray("hours");
		// Only the exact hours [0, 24] count as open around the clock.
		return h != null && h.get(0).getAsInt() == 0 && h.get(1).getAsInt() == 24;
	}

	private static double distance(double lat, double lon, JsonObject st) {
		return haversine(lat, lon, st.get("lat").getAsDouble(), st.get("lon").getAsDouble());
	}

	private static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		// Earth radius 6371 km, so the result is in kilometres.
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static List<Integer> ints(Iterable<?> values) {
		List<Integer> out = new ArrayList<>();
		// Accepts JSON numbers or numeric strings; null gives an empty list, and a non-numeric
		// string throws, which handle answers with 500.
		if (values != null) for (Object v : values) out.add(v instanceof JsonElement j ? j.getAsInt() : Integer.parseInt(v.toString()));
		return out;
	}

	private static String first(Map<String, List<String>> q, String key, String fallback) {
		List<String> v = q.get(key);
		// An empty value counts as missing: "fuel=" gives the fallback.
		return v == null || v.isEmpty() || v.get(0).isEmpty() ? fallback : v.get(0);
	}

	private static Map<String, List<String>> parseQuery(String raw) {
		Map<String, List<String>> q = new HashMap<>();
		if (raw == null || raw.isEmpty()) return q;
		for (String pair : raw.split("&")) {
			// "a=1&a=2&b" gives a → ["1", "2"] and b → [""]; URLDecoder also turns "+" into a
			// space.
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			q.computeIfAbsent(key, k -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private JsonObject obj(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private JsonObject envelope(int code, String message, JsonObject payload) {
		JsonObject header = new JsonObject();
		header.addProperty("code", code);
		// Codes below 300 are "success", all others "error".
		header.addProperty("type", code < 300 ? "success" : "error");
		header.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.add("header", header);
		// Error answers carry no payload.
		if (payload != null) o.add("payload", payload);
		o.addProperty("configHash", configHash);
		return o;
	}

	private Reply ok(JsonObject payload) {
		// Always HTTP 200 with header code 200 and an empty message.
		return new Reply(200, envelope(200, "", payload), null);
	}

	private Reply error(int status, String message) {
		// The status is both the HTTP status and the header code.
		return new Reply(status, envelope(status, message, null), null);
	}

	private static String sha256(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// Lower-case hex, two characters per byte, 64 in all.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
