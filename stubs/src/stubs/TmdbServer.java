/*
 * Stand-in for an outside server that can't be had here: The Movie Database API
 * (api.themoviedb.org, paths under /3/). Used by tests and manual tries.
 *
 * Serves what the app calls: search/movie, search/tv, movie/{id} (append_to_response=credits,videos),
 * tv/{id} (append_to_response=credits), person/{id} and person/{id}/movie_credits. Answers are
 * computed from the request and the data file (stubs/data/tmdb.json): searches match titles
 * case-insensitively and honour the year, cast and crew are resolved from the persons list, and a
 * person's movie credits are collected from the movies' cast and crew. api_key and language are
 * not checked. Images (image.tmdb.org) are not served. Listens on 127.0.0.1 only.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TmdbServer extends LoopbackServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private TmdbServer(Path dataFile) throws IOException {
        super(dataFile);
    }

    public static TmdbServer start(int port, Path dataFile) throws IOException {
        TmdbServer s = new TmdbServer(dataFile);
        s.listen(port, "tmdb-stub", 4);
        return s;
    }

    /** Args: [port (0 = any free port)] [data file]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/data/tmdb.json");
        TmdbServer s = start(port, file);
        runUntilKilled(s, "TmdbServer listening on " + s.baseUrl() + "/3 with data " + file);
    }

    // ── HTTP plumbing ────────────────────────────────────────────────────────

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            body = route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            status = 404;
            body = notFound();
        }
        if (log) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        ex.close();
    }

    /** Returns null for anything unknown, which becomes TMDB's 404 answer. */
    private JsonElement route(String path, Map<String, String> q) {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
        if (seg.size() < 3 || !seg.get(0).equals("3")) return null;
        Set<String> append = Set.of(q.getOrDefault("append_to_response", "").split(","));
        String kind = seg.get(1), arg = seg.get(2);
        if (kind.equals("search") && seg.size() == 3) {
            return switch (arg) {
                case "movie" -> search(list("movies"), q.get("query"), "title", "original_title", "release_date",
                        q.get("year"), this::movieSummary);
                case "tv" -> search(list("tv"), q.get("query"), "name", "original_name", "first_air_date",
                        q.get("year"), this::tvSummary);
                default -> null;
            };
        }
        if (seg.size() == 3 && kind.equals("movie")) return movie(byId("movies", arg), append);
        if (seg.size() == 3 && kind.equals("tv")) return tv(byId("tv", arg), append);
        if (seg.size() == 3 && kind.equals("person")) return person(byId("persons", arg));
        if (seg.size() == 4 && kind.equals("person") && seg.get(3).equals("movie_credits")) return movieCredits(byId("persons", arg));
        return null;
    }

    private static JsonObject notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("status_code", 34);
        o.addProperty("status_message", "The resource you requested could not be found.");
        return o;
    }

    // ── search ───────────────────────────────────────────────────────────────

    /**
     * Matches when the normalised title (or original title) contains the normalised query or all
     * of its words; a year keeps only items dated that year. Exact title matches come first, then
     * by popularity. All hits come as page 1.
     */
    private JsonObject search(List<JsonObject> items, String query, String titleKey, String origKey, String dateKey,
                              String year, java.util.function.Function<JsonObject, JsonObject> summary) {
        String nq = norm(query == null ? "" : query);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject it : items) {
            if (nq.isEmpty()) break;
            boolean match = matches(nq, str(it, titleKey)) || matches(nq, str(it, origKey));
            if (match && (year == null || str(it, dateKey).startsWith(year.trim()))) hits.add(it);
        }
        hits.sort(Comparator.<JsonObject>comparingInt(it -> norm(str(it, titleKey)).equals(nq) ? 0 : 1)
                .thenComparing(it -> -it.get("popularity").getAsDouble()));
        JsonArray results = new JsonArray();
        for (JsonObject hit : hits) results.add(summary.apply(hit));
        JsonObject o = new JsonObject();
        // All hits come back as page 1, the page query parameter is ignored, and total_pages and
        // total_results are left out; TMDB itself splits search results into pages of 20 and
        // reports both totals.
        o.addProperty("page", 1);
        o.add("results", results);
        return o;
    }

    private static boolean matches(String nq, String title) {
        String nt = norm(title);
        if (nt.isEmpty()) return false;
        if (nt.contains(nq)) return true;
        List<String> words = Arrays.asList(nt.split(" "));
        return words.containsAll(Arrays.asList(nq.split(" ")));
    }

    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("['’]", "").replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    // ── movies ───────────────────────────────────────────────────────────────

    private JsonObject movieSummary(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("adult", false);
        o.add("backdrop_path", m.get("backdrop_path"));
        o.add("genre_ids", genreIds(m));
        o.addProperty("id", m.get("id").getAsInt());
        copy(m, o, "original_language", "original_title", "overview", "popularity", "poster_path", "release_date", "title");
        o.addProperty("video", false);
        copy(m, o, "vote_average", "vote_count");
        return o;
    }

    private JsonObject movie(JsonObject m, Set<String> append) {
        if (m == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("adult", false);
        o.add("backdrop_path", m.get("backdrop_path"));
        o.add("genres", m.get("genres"));
        // homepage is always empty and status (below) always "Released", whereas TMDB gives each
        // film's own values; fields such as budget, revenue and production_companies are not
        // returned at all.
        o.addProperty("homepage", "");
        o.addProperty("id", m.get("id").getAsInt());
        o.add("imdb_id", str(m, "imdb_id").isEmpty() ? null : m.get("imdb_id"));
        copy(m, o, "original_language", "original_title", "overview", "popularity", "poster_path", "release_date", "runtime");
        o.addProperty("status", "Released");
        copy(m, o, "tagline", "title");
        o.addProperty("video", false);
        copy(m, o, "vote_average", "vote_count");
        if (append.contains("credits")) o.add("credits", credits(m));
        if (append.contains("videos")) {
            JsonArray results = new JsonArray();
            int n = 0;
            for (JsonObject v : objects(m.getAsJsonArray("videos"))) {
                JsonObject vo = new JsonObject();
                // Language, region, size and official are the same for every video, and the id is
                // built from the movie id and the video's position, while TMDB reports these per
                // video.
                vo.addProperty("iso_639_1", "en");
                vo.addProperty("iso_3166_1", "US");
                copy(v, vo, "name", "key", "site");
                vo.addProperty("size", 1080);
                copy(v, vo, "type");
                vo.addProperty("official", true);
                vo.addProperty("id", "v" + m.get("id").getAsInt() + "-" + (++n));
                results.add(vo);
            }
            JsonObject videos = new JsonObject();
            videos.add("results", results);
            o.add("videos", videos);
        }
        return o;
    }

    // ── tv ───────────────────────────────────────────────────────────────────

    private JsonObject tvSummary(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("adult", false);
        o.add("backdrop_path", t.get("backdrop_path"));
        o.add("genre_ids", genreIds(t));
        o.addProperty("id", t.get("id").getAsInt());
        copy(t, o, "origin_country", "original_language", "original_name", "overview", "popularity", "poster_path",
                "first_air_date", "name", "vote_average", "vote_count");
        return o;
    }

    private JsonObject tv(JsonObject t, Set<String> append) {
        if (t == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("adult", false);
        o.add("backdrop_path", t.get("backdrop_path"));
        // created_by is always empty and type always "Scripted", while TMDB lists the show's
        // creators and its actual type; each season's overview is empty and its vote_average 0
        // instead of TMDB's per-season values.
        o.add("created_by", new JsonArray());
        copy(t, o, "episode_run_time", "first_air_date", "genres");
        o.addProperty("homepage", "");
        o.addProperty("id", t.get("id").getAsInt());
        o.addProperty("in_production", !"Ended".equals(str(t, "status")));
        copy(t, o, "last_air_date", "name");
        List<JsonObject> seasons = objects(t.getAsJsonArray("seasons"));
        o.addProperty("number_of_episodes", seasons.stream().mapToInt(s -> s.get("episode_count").getAsInt()).sum());
        o.addProperty("number_of_seasons", seasons.size());
        copy(t, o, "origin_country", "original_language", "original_name", "overview", "popularity", "poster_path");
        JsonArray so = new JsonArray();
        for (JsonObject s : seasons) {
            JsonObject x = new JsonObject();
            copy(s, x, "air_date", "episode_count");
            x.addProperty("id", t.get("id").getAsInt() * 100 + s.get("season_number").getAsInt());
            copy(s, x, "name");
            x.addProperty("overview", "");
            copy(s, x, "poster_path", "season_number");
            x.addProperty("vote_average", 0);
            so.add(x);
        }
        o.add("seasons", so);
        copy(t, o, "status");
        o.addProperty("tagline", "");
        o.addProperty("type", "Scripted");
        copy(t, o, "vote_average", "vote_count");
        if (append.contains("credits")) o.add("credits", credits(t));
        return o;
    }

    // ── people ───────────────────────────────────────────────────────────────

    /** cast[] and crew[] of a movie or show, with each person's name and picture filled in. */
    private JsonObject credits(JsonObject item) {
        JsonArray cast = new JsonArray(), crew = new JsonArray();
        int order = 0;
        for (JsonObject c : objects(item.getAsJsonArray("cast"))) {
            JsonObject o = personRef(c, item);
            copy(c, o, "character");
            o.addProperty("order", order++);
            cast.add(o);
        }
        for (JsonObject c : objects(item.getAsJsonArray("crew"))) {
            JsonObject o = personRef(c, item);
            copy(c, o, "department", "job");
            crew.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("cast", cast);
        o.add("crew", crew);
        return o;
    }

    private JsonObject personRef(JsonObject credit, JsonObject item) {
        JsonObject p = byId("persons", credit.get("person").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("adult", false);
        o.addProperty("gender", p == null ? 0 : p.get("gender").getAsInt());
        o.addProperty("id", credit.get("person").getAsInt());
        o.addProperty("known_for_department", p == null ? "" : str(p, "known_for_department"));
        o.addProperty("name", p == null ? "" : str(p, "name"));
        o.addProperty("original_name", p == null ? "" : str(p, "name"));
        o.addProperty("popularity", p == null ? 0 : p.get("popularity").getAsDouble());
        o.add("profile_path", p == null ? null : p.get("profile_path"));
        // credit_id is built from the item id, the person id and a hash of the job, unlike TMDB,
        // which gives each credit its own opaque id.
        o.addProperty("credit_id", "c" + item.get("id").getAsInt() + "x" + credit.get("person").getAsInt()
                + (credit.has("job") ? "j" + str(credit, "job").hashCode() : ""));
        return o;
    }

    private JsonObject person(JsonObject p) {
        if (p == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("adult", false);
        // also_known_as is always empty and homepage null, and imdb_id is not returned, while TMDB
        // fills these from the person's record.
        o.add("also_known_as", new JsonArray());
        copy(p, o, "biography", "birthday", "deathday", "gender");
        o.add("homepage", null);
        o.addProperty("id", p.get("id").getAsInt());
        copy(p, o, "known_for_department", "name", "place_of_birth", "popularity", "profile_path");
        return o;
    }

    /** The person's cast and crew entries over every movie in the data. */
    private JsonObject movieCredits(JsonObject p) {
        if (p == null) return null;
        int pid = p.get("id").getAsInt();
        JsonArray cast = new JsonArray(), crew = new JsonArray();
        for (JsonObject m : list("movies")) {
            int order = 0;
            for (JsonObject c : objects(m.getAsJsonArray("cast"))) {
                if (c.get("person").getAsInt() == pid) {
                    JsonObject o = movieSummary(m);
                    copy(c, o, "character");
                    o.addProperty("credit_id", "c" + m.get("id").getAsInt() + "x" + pid);
                    o.addProperty("order", order);
                    cast.add(o);
                }
                order++;
            }
            for (JsonObject c : objects(m.getAsJsonArray("crew"))) {
                if (c.get("person").getAsInt() == pid) {
                    JsonObject o = movieSummary(m);
                    o.addProperty("credit_id", "c" + m.get("id").getAsInt() + "x" + pid + "j" + str(c, "job").hashCode());
                    copy(c, o, "department", "job");
                    crew.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("cast", cast);
        o.add("crew", crew);
        o.addProperty("id", pid);
        return o;
    }

    // ── data helpers ─────────────────────────────────────────────────────────

    private List<JsonObject> list(String key) { return objects(data.getAsJsonArray(key)); }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byId(String key, String id) {
        for (JsonObject o : list(key)) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    private static JsonArray genreIds(JsonObject item) {
        JsonArray ids = new JsonArray();
        for (JsonObject g : objects(item.getAsJsonArray("genres"))) ids.add(g.get("id").getAsInt());
        return ids;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.add(k, from.has(k) ? from.get(k).deepCopy() : null);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }


}
