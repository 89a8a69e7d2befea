// Stands in for the app's backend (service_base_url, service_base_movies_url) and the outside hosts it reads:
// the news host (host_news), the movie database (host_movies_db) and the hosts of the M3U playlists.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One small HTTP server on 127.0.0.1 answering every route the app's host and path strings (res/values/api.xml) name,
 * computed from the seed files in /backend/data/. Accounts and view counts live in memory while it runs.
 */
public class BackendServer {

    private static final int PAGE_SIZE = 10;
    private static final Pattern GENRE_MOVIES = Pattern.compile("/movies-api/genres/(\\d+)/movies");
    private static final Pattern MOVIE_VIEWS = Pattern.compile("/movies-api/movies/([^/]+)/views");
    private static final Pattern VALIDATE = Pattern.compile("/api/users/([^/]+)/validate/([^/]+)");
    private static final Pattern DB_MOVIE = Pattern.compile("/moviedb/movie/(\\d+)/(credits|videos)");
    private static final Pattern ARTICLE = Pattern.compile("/news/articles/([1-9]\\d*)");
    private static final Pattern PLAYLIST = Pattern.compile("/playlists/([a-z0-9-]+\\.m3u)");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final JsonArray genres = load("genres.json").getAsJsonArray();
    private final JsonArray movies = load("movies.json").getAsJsonArray();
    private final JsonArray links = load("links.json").getAsJsonArray();
    private final JsonArray channels = load("channels.json").getAsJsonArray();
    private final JsonArray movieDb = load("moviedb.json").getAsJsonArray();
    private final JsonObject news = load("news.json").getAsJsonObject();
    private final JsonObject packageApp = load("package.json").getAsJsonObject();
    private final JsonObject advertising = load("advertising.json").getAsJsonObject();
    private final Map<String, JsonObject> users = new HashMap<>();

    private BackendServer(int port) throws IOException {
        for (JsonElement user : load("users.json").getAsJsonArray())
            users.put(user.getAsJsonObject().get("providerId").getAsString(), user.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "application/json", gson.toJson(e.toString()));
            } finally {
                exchange.close();
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        System.out.println("[backend] listening on http://127.0.0.1:" + port);
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String q = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        int page = Math.max(1, toInt(query.get("page")));
        Matcher m;

        if (method.equals("GET") && path.equals("/movies-api/genres")) {
            json(exchange, 200, genres);
        } else if (method.equals("GET") && path.equals("/movies-api/movies")) {
            json(exchange, 200, moviesPage(q, page, movie -> true, null));
        } else if (method.equals("GET") && path.equals("/movies-api/movies/popular")) {
            json(exchange, 200, moviesPage(q, page, movie -> true,
                    Comparator.comparingInt((JsonObject movie) -> movie.get("views").getAsInt()).reversed()));
        } else if (method.equals("GET") && path.equals("/movies-api/movies/recent")) {
            json(exchange, 200, moviesPage(q, page, movie -> true,
                    Comparator.comparing((JsonObject movie) -> movie.get("createdAt").getAsString()).reversed()));
        } else if (method.equals("GET") && (m = GENRE_MOVIES.matcher(path)).matches()) {
            int genre = Integer.parseInt(m.group(1));
            json(exchange, 200, moviesPage(q, page, movie -> movie.get("genres").getAsJsonArray().contains(gson.toJsonTree(genre)), null));
        } else if (method.equals("PUT") && (m = MOVIE_VIEWS.matcher(path)).matches()) {
            JsonObject movie = find(movies, "_id", m.group(1));
            if (movie == null) {
                json(exchange, 404, "no such movie");
                return;
            }
            synchronized (this) {
                movie.addProperty("views", movie.get("views").getAsInt() + 1);
                json(exchange, 200, movie.get("views"));
            }
        } else if (method.equals("GET") && path.equals("/api/links")) {
            json(exchange, 200, page(filter(links, link -> name(link).contains(q)), page));
        } else if (method.equals("GET") && path.equals("/api/channels")) {
            int category = toInt(query.get("category"));
            json(exchange, 200, page(filter(channels,
                    channel -> channel.get("category").getAsInt() == category && name(channel).contains(q)), page));
        } else if (method.equals("POST") && path.equals("/api/sign-in")) {
            signIn(exchange);
        } else if (method.equals("PUT") && (m = VALIDATE.matcher(path)).matches()) {
            validate(exchange, m.group(1), m.group(2));
        } else if (method.equals("GET") && path.equals("/api/package")) {
            json(exchange, 200, packageApp);
        } else if (method.equals("GET") && path.equals("/api/advertising")) {
            json(exchange, 200, advertising);
        } else if (method.equals("GET") && path.equals("/news/top-headlines")) {
            JsonObject answer = news.deepCopy();
            answer.addProperty("totalResults", news.get("articles").getAsJsonArray().size());
            json(exchange, 200, answer);
        } else if (method.equals("GET") && (m = ARTICLE.matcher(path)).matches()
                && toInt(m.group(1)) <= news.get("articles").getAsJsonArray().size()) {
            // the article pages the news host links to: /news/articles/1 is the first article
            JsonObject article = news.get("articles").getAsJsonArray().get(toInt(m.group(1)) - 1).getAsJsonObject();
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + article.get("title").getAsString()
                    + "</h1><p>" + article.get("description").getAsString() + "</p></body></html>");
        } else if (method.equals("GET") && path.equals("/moviedb/search/movie")) {
            JsonArray results = new JsonArray();
            for (JsonObject entry : filter(movieDb, entry -> !q.isEmpty() && name(entry, "title").contains(q))) {
                JsonObject result = new JsonObject();
                result.add("id", entry.get("id"));
                result.add("title", entry.get("title"));
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            answer.addProperty("total_results", results.size());
            json(exchange, 200, answer);
        } else if (method.equals("GET") && (m = DB_MOVIE.matcher(path)).matches()) {
            JsonObject entry = find(movieDb, "id", m.group(1));
            if (entry == null) {
                json(exchange, 404, "no such movie");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("id", entry.get("id"));
            answer.add(m.group(2).equals("credits") ? "cast" : "results", entry.get(m.group(2).equals("credits") ? "cast" : "videos"));
            json(exchange, 200, answer);
        } else if (method.equals("GET") && (m = PLAYLIST.matcher(path)).matches()
                && BackendServer.class.getResource("/backend/data/" + m.group(1)) != null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/" + m.group(1))) {
                send(exchange, 200, "audio/x-mpegurl; charset=utf-8", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } else {
            json(exchange, 404, "not found: " + method + " " + path);
        }
    }

    /** Finds the user by providerId or makes a new, inactive one with an activation code for the support team. */
    private synchronized void signIn(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String providerId = body.get("providerId").getAsString();
        JsonObject user = users.get(providerId);
        if (user == null) {
            user = new JsonObject();
            for (String field : new String[]{"providerId", "email", "photo", "name", "surname"})
                if (body.has(field)) user.add(field, body.get(field));
            user.addProperty("active", 0);
            user.addProperty("blocked", false);
            user.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            users.put(providerId, user);
            System.out.println("[backend] activation code for " + providerId + " (" + body.get("email") + "): "
                    + user.get("code").getAsString());
        }
        if (user.get("blocked").getAsBoolean()) {
            json(exchange, 403, "blocked");
            return;
        }
        JsonObject session = new JsonObject();
        for (String field : new String[]{"providerId", "email", "photo", "name", "surname", "active"})
            session.add(field, user.get(field));
        session.add("advertising", advertising);
        json(exchange, 200, session);
    }

    private synchronized void validate(HttpExchange exchange, String providerId, String code) throws IOException {
        JsonObject user = users.get(providerId);
        if (user == null) {
            json(exchange, 401, "unknown user");
        } else if (!user.get("code").getAsString().equals(code)) {
            json(exchange, 403, "wrong code");
        } else {
            user.addProperty("active", 1);
            json(exchange, 200, 200);
        }
    }

    /** One page of the Movies shape: the filtered (and maybe sorted) movies with their genres spelled out. */
    private synchronized JsonObject moviesPage(String q, int page, Predicate<JsonObject> where, Comparator<JsonObject> order) {
        List<JsonObject> found = filter(movies, movie -> where.test(movie)
                && (name(movie, "title").contains(q) || name(movie, "permanLink").contains(q)));
        if (order != null) found.sort(order);
        // a query naming a movie's link exactly (a stored favorite) finds that movie first
        found.sort(Comparator.comparing((JsonObject movie) -> !name(movie, "permanLink").equals(q)));
        int totalPages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray results = new JsonArray();
        for (JsonObject movie : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject result = movie.deepCopy();
            JsonArray movieGenres = new JsonArray();
            for (JsonElement id : movie.get("genres").getAsJsonArray())
                movieGenres.add(find(genres, "idGenres", id.getAsString()));
            result.add("genres", movieGenres);
            results.add(result);
        }
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= totalPages; i++) pages.add(i);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("totalRows", found.size());
        answer.addProperty("current", page);
        answer.addProperty("totalPages", totalPages);
        answer.addProperty("limit", PAGE_SIZE);
        answer.addProperty("nextPage", page < totalPages ? page + 1 : page);
        answer.addProperty("hasPreviousPage", page > 1);
        answer.addProperty("hasNextPage", page < totalPages);
        answer.add("pages", pages);
        return answer;
    }

    private JsonArray page(List<JsonObject> items, int page) {
        JsonArray answer = new JsonArray();
        for (JsonObject item : items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE)))
            answer.add(item);
        return answer;
    }

    private static List<JsonObject> filter(JsonArray items, Predicate<JsonObject> where) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : items)
            if (where.test(item.getAsJsonObject())) found.add(item.getAsJsonObject());
        return found;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        List<JsonObject> found = filter(items, item -> item.get(key).getAsString().equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String name(JsonObject item) {
        return name(item, "name");
    }

    private static String name(JsonObject item, String key) {
        return item.get(key).getAsString().toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        return params;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement load(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/" + name)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
