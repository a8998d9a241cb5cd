/*
 * Replacement for the app's own server and for the video hosts, which can't be had here. It binds
 * 127.0.0.1 only and answers from stubs/server/data/catalogue.json; users and comments are kept
 * while it runs. Every URL it hands out points back at itself; its images are the one-colour
 * placeholders poster.png, backdrop.png and actor.png beside the catalogue.
 *
 * Standalone: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *             -Dexec.mainClass=com.rallavo.stubserver.StubServer [-Dstub.port=PORT]
 */
package com.rallavo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Titles in one page of search and category results. */
    static final int PAGE_SIZE = 6;

    private final HttpServer http;
    private final JSONObject catalogue;
    private final String base;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONArray> comments = new HashMap<>();

    public StubServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("/catalogue.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Integer.getInteger("stub.port", 0));
        System.out.println("RALLAVO server replacement on " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            Object answer;
            synchronized (this) {
                answer = route(path, form);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not found");
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof JSONObject) {
                send(exchange, 200, "application/json", answer.toString());
            } else if (path.startsWith("/media/") || path.startsWith("/stream/")) {
                send(exchange, 200, "video/mp4", (String) answer);
            } else {
                send(exchange, 200, "text/html", (String) answer);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    private Object route(String path, Map<String, String> f) throws IOException, JSONException {
        switch (path) {
            case "/api/v1/home": return home();
            case "/api/v1/register": return register(f);
            case "/api/v1/login": return login(f);
            case "/api/v1/reset": return reset(f);
            case "/api/v1/synchronize": return synchronize(f);
            case "/api/v1/movie": return movie(f);
            case "/api/v1/tvshow": return tvshow(f);
            case "/api/v1/comment": return comment(f);
            case "/api/v1/episodes": return episodes(f);
            case "/api/v1/episode/links": return episodeLinks(f);
            case "/api/v1/search": return search(f);
            case "/api/v1/search/category": return searchCategory(f);
            case "/api/v1/categories": return ok().put("categories", catalogue.getJSONArray("categories"));
            case "/api/v1/update": return catalogue.getJSONObject("update");
            case "/Scrape.php": return scrape(f);
            default:
        }
        if (path.startsWith("/e/")) {
            return page(path.substring(3));
        }
        if (path.startsWith("/img/")) {
            return picture(path.substring(5));
        }
        if (path.startsWith("/api/source/")) {
            return source(path.substring(12));
        }
        if (path.startsWith("/media/") || path.startsWith("/stream/")) {
            return "video";
        }
        return null;
    }

    // ---- users ----

    private JSONObject register(Map<String, String> f) throws JSONException {
        String email = f.getOrDefault("email", "");
        if (users.containsKey(email)) {
            return status(555, "Ky email eshte i regjistruar.");
        }
        if (f.getOrDefault("name", "").trim().isEmpty()) {
            return status(400, "Shkruaj emrin tend.");
        }
        JSONObject user = new JSONObject().put("name", f.get("name")).put("email", email)
                .put("password", f.getOrDefault("password", "")).put("account_type", "FREE").put("devices", "1");
        users.put(email, user);
        return profile(user);
    }

    private JSONObject login(Map<String, String> f) throws JSONException {
        JSONObject user = users.get(f.getOrDefault("email", ""));
        if (user == null || !user.getString("password").equals(f.get("password"))) {
            return status(401, "Email ose password i gabuar.");
        }
        return profile(user);
    }

    private JSONObject reset(Map<String, String> f) throws JSONException {
        return users.containsKey(f.getOrDefault("email", ""))
                ? status(200, "Passwordi u dergua ne email.") : status(404, "Ky email nuk eshte i regjistruar.");
    }

    private JSONObject synchronize(Map<String, String> f) throws JSONException {
        JSONObject user = users.get(f.getOrDefault("email", ""));
        return user == null ? status(404, "Ky email nuk eshte i regjistruar.") : profile(user);
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        return ok().put("name", user.getString("name")).put("email", user.getString("email"))
                .put("account_type", user.getString("account_type")).put("devices", user.getString("devices"));
    }

    // ---- titles ----

    private JSONObject home() throws JSONException {
        JSONArray cinema = new JSONArray(), latest = new JSONArray(), fantasy = new JSONArray(), suggested = new JSONArray();
        for (JSONObject film : list("films")) {
            if (film.getBoolean("cinema")) {
                cinema.put(card(film, "FILM").put("description", film.getString("description")));
            }
            if (latest.length() < 8) {
                latest.put(card(film, "FILM"));
            }
            if (inCategory(film, "fantastike")) {
                fantasy.put(card(film, "FILM"));
            }
            if (film.getBoolean("suggested")) {
                suggested.put(card(film, "FILM"));
            }
        }
        JSONArray shows = new JSONArray();
        for (JSONObject show : list("tvshows")) {
            shows.put(card(show, "SERIAL"));
        }
        return ok().put("cinema", cinema).put("latest_updated", latest).put("latest_tvshows", shows)
                .put("latest_fantasy", fantasy).put("latest_suggested", suggested);
    }

    private JSONObject movie(Map<String, String> f) throws JSONException {
        JSONObject film = find("films", f.get("movie_id"));
        if (film == null) {
            return status(404, "Filmi nuk u gjet.");
        }
        JSONObject details = new JSONObject().put("backdrop", image(film, "backdrop"));
        for (String key : new String[]{"year", "views", "rating", "description", "runtime", "trailer"}) {
            details.put(key, film.getString(key));
        }
        JSONObject answer = ok().put("help", catalogue.getString("help")).put("movie", new JSONArray().put(details))
                .put("cast", cast(film)).put("categories", categories(film))
                .put("comments", commentsOf("movie", film.getInt("id")));
        JSONArray links = new JSONArray();
        JSONArray filmLinks = film.getJSONArray("links");
        for (int i = 0; i < filmLinks.length(); i++) {
            links.put(link(filmLinks.getJSONObject(i).getString("host"), filmLinks.getJSONObject(i).getString("page")));
        }
        JSONArray special = new JSONArray();
        JSONArray vids = film.getJSONArray("special");
        for (int i = 0; i < vids.length(); i++) {
            special.put(special(vids.getString(i)));
        }
        return answer.put("links", links).put("special", special);
    }

    private JSONObject tvshow(Map<String, String> f) throws JSONException {
        JSONObject show = find("tvshows", f.get("tvshow_id"));
        if (show == null) {
            return status(404, "Seriali nuk u gjet.");
        }
        JSONObject details = new JSONObject().put("backdrop", image(show, "backdrop"));
        for (String key : new String[]{"year", "views", "rating", "description", "trailer"}) {
            details.put(key, show.getString(key));
        }
        JSONArray seasons = new JSONArray();
        JSONObject counts = show.getJSONObject("seasons");
        for (int s = 1; counts.has("" + s); s++) {
            seasons.put(new JSONObject().put("season_number", "" + s).put("tvshow_id", "" + show.getInt("id")));
        }
        return ok().put("help", catalogue.getString("help")).put("tvshow", new JSONArray().put(details))
                .put("cast", cast(show)).put("categories", categories(show)).put("season", seasons)
                .put("comments", commentsOf("tvshow", show.getInt("id")));
    }

    private JSONObject episodes(Map<String, String> f) throws JSONException {
        int count = episodeCount(f.get("tvshow_id"), f.get("season_id"));
        if (count == 0) {
            return status(404, "Ky sezon nuk ka episode.");
        }
        JSONArray episodes = new JSONArray();
        for (int e = 1; e <= count; e++) {
            episodes.put(new JSONObject().put("episode_number", "" + e).put("tvshow_id", f.get("tvshow_id"))
                    .put("season_id", f.get("season_id")));
        }
        return ok().put("episodes", episodes);
    }

    private JSONObject episodeLinks(Map<String, String> f) throws JSONException {
        String show = f.get("tvshow_id"), season = f.get("season_id"), episode = f.get("episode_id");
        int number = parse(episode);
        if (number < 1 || number > episodeCount(show, season)) {
            return status(404, "Ky episod nuk u gjet.");
        }
        String key = "t" + show + "s" + season + "e" + episode;
        JSONArray hosts = catalogue.getJSONArray("episodeHosts");
        String kind = hosts.getString(number % hosts.length());
        return ok().put("special", new JSONArray().put(special(key)))
                .put("links", new JSONArray().put(link("host-" + kind, kind + "-" + key)));
    }

    private int episodeCount(String show, String season) throws JSONException {
        JSONObject found = find("tvshows", show);
        return found == null ? 0 : found.getJSONObject("seasons").optInt(season == null ? "" : season, 0);
    }

    // ---- search ----

    /**
     * Term matched in titles; "asgje" or an empty term with a type lists that type, and an empty
     * term without one matches none.
     * Pages of PAGE_SIZE.
     */
    private JSONObject search(Map<String, String> f) throws JSONException {
        String term = f.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        String type = f.get("type");
        boolean all = (term.equals("asgje") || term.isEmpty()) && type != null && !type.equals("null");
        List<JSONObject> found = new ArrayList<>();
        for (String kind : new String[]{"FILM", "SERIAL"}) {
            if (type != null && !type.equals("null") && !type.equals(kind)) {
                continue;
            }
            for (JSONObject title : list(kind.equals("FILM") ? "films" : "tvshows")) {
                if (all || !term.isEmpty() && title.getString("title").toLowerCase(Locale.ROOT).contains(term)) {
                    found.add(card(title, kind));
                }
            }
        }
        return page(found, f.get("page"));
    }

    private JSONObject searchCategory(Map<String, String> f) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String kind : new String[]{"FILM", "SERIAL"}) {
            for (JSONObject title : list(kind.equals("FILM") ? "films" : "tvshows")) {
                if (inCategory(title, f.get("search"))) {
                    found.add(card(title, kind));
                }
            }
        }
        return page(found, f.get("page"));
    }

    private JSONObject page(List<JSONObject> found, String page) throws JSONException {
        int from = (Math.max(parse(page), 1) - 1) * PAGE_SIZE;
        return ok().put("results", new JSONArray(found.subList(Math.min(from, found.size()),
                Math.min(from + PAGE_SIZE, found.size()))));
    }

    // ---- comments ----

    private JSONObject comment(Map<String, String> f) throws JSONException {
        String text = f.getOrDefault("comment", "").trim();
        if (text.isEmpty()) {
            return status(400, "Komenti eshte bosh.");
        }
        JSONArray list = comments.computeIfAbsent(f.get("type") + ":" + f.get("type_id"), k -> new JSONArray());
        list.put(new JSONObject().put("user", f.getOrDefault("user", "Anonim")).put("comment", text)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
        return ok().put("comments", list);
    }

    private JSONArray commentsOf(String type, int id) {
        return comments.getOrDefault(type + ":" + id, new JSONArray());
    }

    // ---- video hosts ----

    /**
     * A host page. "plain" holds the .mp4 URL in its text, "m3u8" a playlist URL, "packed" the
     * .mp4 URL inside a packed script, and "scrape" only a data attribute that /Scrape.php reads.
     */
    private String page(String key) {
        int dash = key.indexOf('-');
        String kind = dash < 0 ? "" : key.substring(0, dash), name = key.substring(dash + 1);
        String head = "<html><head><title>" + name + "</title></head><body><div id=\"player\"></div>\n";
        switch (kind) {
            case "plain": return head + "<script>var player = new Player({file: \"" + base + "/media/" + name + ".mp4\"});</script></body></html>";
            case "m3u8": return head + "<script>var player = new Player({file: \"" + base + "/media/" + name + ".m3u8\"});</script></body></html>";
            case "packed": return head + "<script>" + Packer.pack("var player=new Player({file:\"" + base + "/media/" + name + ".mp4\"});") + "</script>\n</body></html>";
            case "scrape": return head + "<div class=\"video\" data-video=\"" + base + "/stream/" + name + "\"></div></body></html>";
            default: return null;
        }
    }

    private static final Pattern DATA_VIDEO = Pattern.compile("data-video=\"([^\"]+)\"");

    /** Finds the video URL in a posted page: a data-video attribute, or an .mp4 or .m3u8 URL. */
    private JSONObject scrape(Map<String, String> f) throws JSONException {
        String source = f.getOrDefault("source", "");
        Matcher data = DATA_VIDEO.matcher(source);
        Matcher file = Pattern.compile("https?://[^\"'\\s]+\\.(mp4|m3u8)").matcher(source);
        if (data.find()) {
            return ok().put("link", data.group(1));
        }
        return file.find() ? ok().put("link", file.group()) : status(404, "Nuk u gjet asnje video.");
    }

    /** {source}/api/source/{vid}: the files of a special link, lowest quality first. */
    private JSONObject source(String vid) throws JSONException {
        if (!knownVid(vid)) {
            return new JSONObject().put("success", false);
        }
        JSONArray data = new JSONArray();
        for (String label : new String[]{"360p", "720p"}) {
            data.put(new JSONObject().put("file", base + "/media/" + vid + "-" + label + ".mp4").put("label", label).put("type", "mp4"));
        }
        return new JSONObject().put("success", true).put("data", data);
    }

    private boolean knownVid(String vid) throws JSONException {
        Matcher m = Pattern.compile("f(\\d+)|t(\\d+)s(\\d+)e(\\d+)").matcher(vid);
        if (!m.matches()) {
            return false;
        }
        if (m.group(1) != null) {
            return find("films", m.group(1)) != null;
        }
        int episode = parse(m.group(4));
        return episode >= 1 && episode <= episodeCount(m.group(2), m.group(3));
    }

    // ---- helpers ----

    private JSONObject link(String host, String page) throws JSONException {
        return new JSONObject().put("host", host).put("link", base + "/e/" + page);
    }

    private JSONObject special(String vid) throws JSONException {
        return new JSONObject().put("link", base + "/f/" + vid).put("source", base).put("vid", vid);
    }

    private JSONObject card(JSONObject title, String type) throws JSONException {
        return new JSONObject().put("id", title.getInt("id")).put("title", title.getString("title"))
                .put("poster", image(title, "poster")).put("backdrop", image(title, "backdrop"))
                .put("rating", title.getString("rating")).put("year", title.getString("year")).put("type", type);
    }

    private String image(JSONObject title, String kind) throws JSONException {
        return base + "/img/" + kind + "-" + title.getInt("id") + ".png";
    }

    /** The placeholder for poster-{id}.png, backdrop-{id}.png or actor-{id}-{n}.png of a title. */
    private byte[] picture(String name) throws IOException, JSONException {
        Matcher m = Pattern.compile("(poster|backdrop|actor)-(\\d+)(?:-(\\d+))?\\.png").matcher(name);
        // only an actor's picture, and each actor's, names a cast member
        if (!m.matches() || m.group(1).equals("actor") != (m.group(3) != null)) {
            return null;
        }
        JSONObject title = find("films", m.group(2));
        if (title == null) {
            title = find("tvshows", m.group(2));
        }
        if (title == null || m.group(3) != null && parse(m.group(3)) >= title.getJSONArray("cast").length()) {
            return null;
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/" + m.group(1) + ".png")) {
            return in.readAllBytes();
        }
    }

    private JSONArray cast(JSONObject title) throws JSONException {
        JSONArray cast = new JSONArray();
        JSONArray actors = title.getJSONArray("cast");
        for (int i = 0; i < actors.length(); i++) {
            cast.put(new JSONObject().put("actor", actors.getJSONObject(i).getString("actor"))
                    .put("image", base + "/img/actor-" + title.getInt("id") + "-" + i + ".png"));
        }
        return cast;
    }

    private JSONArray categories(JSONObject title) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray all = catalogue.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            if (inCategory(title, all.getJSONObject(i).getString("value"))) {
                result.put(all.getJSONObject(i));
            }
        }
        return result;
    }

    private static boolean inCategory(JSONObject title, String category) throws JSONException {
        JSONArray categories = title.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getString(i).equals(category)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = catalogue.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String key, String id) throws JSONException {
        for (JSONObject title : list(key)) {
            if (("" + title.getInt("id")).equals(id)) {
                return title;
            }
        }
        return null;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 200);
    }

    private static JSONObject status(int status, String response) throws JSONException {
        return new JSONObject().put("status", status).put("response", response);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
