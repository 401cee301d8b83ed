/*
 * Stand-in for an outside server that can't be had here: an IPTV provider panel with an Xtream
 * Codes style API (player_api.php, epg.php, get.php, xmltv.php, the /live, /movie, /series and
 * /timeshift stream paths, and /images/ logos and posters). Used by tests and manual tries.
 *
 * Every answer is computed from the request and the data file (stubs/data/provider.json):
 * credential checks, category filters, look-ups by id. EPG times in the file are minutes from the
 * current UTC hour, so "now", "next" and a past archive exist whenever it runs. Listens on
 * 127.0.0.1 only.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class ProviderServer extends LoopbackServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] TS_BYTES = tsPackets(16);

    private record Reply(int status, String type, byte[] body, String location) {
        Reply(int status, String type, byte[] body) { this(status, type, body, null); }
    }

    /** One EPG programme of a channel, with absolute times in epoch seconds. */
    private record Prog(JsonObject channel, int index, long start, long stop, String title, String desc) {}

    private final ZoneId zone;

    private ProviderServer(Path dataFile) throws IOException {
        super(dataFile);
        this.zone = ZoneId.of(str(data.getAsJsonObject("server"), "timezone", "UTC"));
    }

    public static ProviderServer start(int port, Path dataFile) throws IOException {
        ProviderServer s = new ProviderServer(dataFile);
        s.listen(port, "provider-stub", 8);
        return s;
    }

    /** Args: [port (0 = any free port)] [data file]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/data/provider.json");
        ProviderServer s = start(port, file);
        runUntilKilled(s, "ProviderServer listening on " + s.baseUrl() + " with data " + file);
    }

    // ── HTTP plumbing ────────────────────────────────────────────────────────

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (RuntimeException e) {
            r = text(500, "stub error: " + e);
        }
        if (log) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status());
        ex.getResponseHeaders().set("Content-Type", r.type());
        if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        if (r.body().length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body()); }
        }
        ex.close();
    }

    private Reply route(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        List<String> seg = new ArrayList<>();
        for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) seg.add(s);
        if (seg.isEmpty()) return text(404, "not found");
        return switch (seg.get(0)) {
            case "player_api.php" -> playerApi(q, base);
            case "epg.php" -> epgPhp(q);
            case "get.php" -> m3u(q, base);
            case "xmltv.php" -> xmltv(q, base);
            case "live", "movie", "series", "timeshift" -> stream(seg);
            case "images" -> new Reply(200, "image/png", placeholderImage(ex.getRequestURI().getPath()));
            case "s" -> shortLink(seg, base);
            default -> text(404, "not found");
        };
    }

    /** Any /images/ path: a plain PNG (square for a channel logo, else a poster), its colour computed from the path. */
    private static byte[] placeholderImage(String path) {
        BufferedImage img = path.startsWith("/images/live/") ? new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((path.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ── player_api.php / epg.php ─────────────────────────────────────────────

    private Reply playerApi(Map<String, String> q, String base) {
        JsonObject acc = account(q.get("username"), q.get("password"));
        if (acc == null) return json(refusal());
        String cat = q.get("category_id");
        return switch (q.getOrDefault("action", "")) {
            case "" -> json(login(acc, base));
            case "get_live_categories" -> json(data.get("live_categories"));
            case "get_vod_categories" -> json(data.get("vod_categories"));
            case "get_series_categories" -> json(data.get("series_categories"));
            case "get_live_streams", "live" -> json(liveStreams(cat, base));
            case "get_vod_streams" -> json(vodStreams(cat, base));
            case "get_series" -> json(seriesList(cat, base));
            case "get_series_info" -> json(seriesInfo(q.get("series_id"), base));
            case "get_short_epg" -> json(shortEpg(q));
            case "get_epg" -> json(epg(q));
            default -> new Reply(404, "application/json", bytes("{\"error\":\"unknown action\"}"));
        };
    }

    private Reply epgPhp(Map<String, String> q) {
        if (account(q.get("username"), q.get("password")) == null) return json(refusal());
        return switch (q.getOrDefault("action", "")) {
            case "get_short_epg" -> json(shortEpg(q));
            case "get_epg" -> json(epg(q));
            default -> text(404, "not found");
        };
    }

    /** What a panel answers for a wrong username or password. */
    private static JsonObject refusal() {
        JsonObject u = new JsonObject();
        u.addProperty("auth", 0);
        JsonObject o = new JsonObject();
        o.add("user_info", u);
        return o;
    }

    private JsonObject login(JsonObject acc, String base) {
        long now = nowSec();
        JsonObject u = new JsonObject();
        u.addProperty("username", str(acc, "username", ""));
        u.addProperty("password", str(acc, "password", ""));
        u.addProperty("message", str(acc, "message", ""));
        u.addProperty("auth", 1);
        u.addProperty("status", str(acc, "status", "Active"));
        u.addProperty("exp_date", String.valueOf(now + num(acc, "expires_in_days") * 86400));
        u.addProperty("is_trial", str(acc, "is_trial", "0"));
        u.addProperty("active_cons", str(acc, "active_cons", "0"));
        u.addProperty("created_at", String.valueOf(now - num(acc, "created_days_ago") * 86400));
        u.addProperty("max_connections", str(acc, "max_connections", "1"));
        u.add("allowed_output_formats", acc.get("allowed_output_formats"));

        JsonObject cfg = data.getAsJsonObject("server");
        String hostPort = base.substring("http://".length());
        int colon = hostPort.lastIndexOf(':');
        JsonObject s = new JsonObject();
        s.addProperty("url", colon < 0 ? hostPort : hostPort.substring(0, colon));
        s.addProperty("port", colon < 0 ? "80" : hostPort.substring(colon + 1));
        s.addProperty("https_port", str(cfg, "https_port", "443"));
        s.addProperty("server_protocol", str(cfg, "server_protocol", "http"));
        s.addProperty("rtmp_port", str(cfg, "rtmp_port", "8880"));
        s.addProperty("timezone", zone.getId());
        s.addProperty("timestamp_now", now);
        s.addProperty("time_now", fmt(now));

        JsonObject o = new JsonObject();
        o.add("user_info", u);
        o.add("server_info", s);
        return o;
    }

    private JsonArray liveStreams(String cat, String base) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonObject s : list("live_streams")) {
            n++;  // num counts over the whole list, as a panel numbers its channels
            if (!inCategory(s, cat)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", n);
            o.addProperty("name", str(s, "name", ""));
            o.addProperty("stream_type", "live");
            o.addProperty("stream_id", num(s, "stream_id"));
            o.addProperty("stream_icon", abs(base, str(s, "stream_icon", "")));
            o.addProperty("epg_channel_id", str(s, "epg_channel_id", ""));
            o.addProperty("added", str(s, "added", ""));
            o.addProperty("custom_sid", "");
            o.addProperty("tv_archive", num(s, "tv_archive"));
            o.addProperty("tv_archive_duration", num(s, "tv_archive_duration"));
            o.addProperty("direct_source", "");
            o.addProperty("category_id", str(s, "category_id", ""));
            out.add(o);
        }
        return out;
    }

    private JsonArray vodStreams(String cat, String base) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonObject s : list("vod_streams")) {
            n++;
            if (!inCategory(s, cat)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", n);
            o.addProperty("name", str(s, "name", ""));
            o.addProperty("stream_type", "movie");
            o.addProperty("stream_id", num(s, "stream_id"));
            o.addProperty("stream_icon", abs(base, str(s, "stream_icon", "")));
            o.addProperty("rating", str(s, "rating", ""));
            o.addProperty("rating_5based", fiveBased(str(s, "rating", "")));
            o.addProperty("added", str(s, "added", ""));
            o.addProperty("category_id", str(s, "category_id", ""));
            o.addProperty("container_extension", str(s, "container_extension", "mp4"));
            o.addProperty("custom_sid", "");
            o.addProperty("direct_source", "");
            out.add(o);
        }
        return out;
    }

    private JsonArray seriesList(String cat, String base) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonObject s : list("series")) {
            n++;
            if (!inCategory(s, cat)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("num", n);
            o.addProperty("name", str(s, "name", ""));
            o.addProperty("series_id", num(s, "series_id"));
            seriesFields(s, o, base);
            out.add(o);
        }
        return out;
    }

    /** Fields shared by get_series entries and get_series_info's "info". */
    private void seriesFields(JsonObject s, JsonObject o, String base) {
        o.addProperty("cover", abs(base, str(s, "cover", "")));
        for (String k : List.of("plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating"))
            o.addProperty(k, str(s, k, ""));
        o.addProperty("rating_5based", fiveBased(str(s, "rating", "")));
        JsonArray backdrops = new JsonArray();
        if (s.has("backdrop_path")) for (JsonElement b : s.getAsJsonArray("backdrop_path")) backdrops.add(abs(base, b.getAsString()));
        o.add("backdrop_path", backdrops);
        o.addProperty("youtube_trailer", str(s, "youtube_trailer", ""));
        o.addProperty("episode_run_time", str(s, "episode_run_time", ""));
        o.addProperty("category_id", str(s, "category_id", ""));
    }

    /**
     * "seasons" is an object keyed by season number because that is what the app's parser reads
     * (XtreamApi.parseSeriesInfo uses optJSONObject("seasons")); many real panels send an array.
     */
    private JsonObject seriesInfo(String id, String base) {
        JsonObject s = find("series", "series_id", id);
        JsonObject info = new JsonObject(), seasons = new JsonObject(), episodes = new JsonObject();
        if (s != null) {
            info.addProperty("name", str(s, "name", ""));
            seriesFields(s, info, base);
            String cover = abs(base, str(s, "cover", ""));
            for (JsonObject season : objects(s.getAsJsonArray("seasons"))) {
                int sn = num(season, "season_number");
                List<JsonObject> eps = objects(season.getAsJsonArray("episodes"));
                JsonObject so = new JsonObject();
                so.addProperty("season_number", sn);
                so.addProperty("episode_count", eps.size());
                so.addProperty("name", "Season " + sn);
                so.addProperty("cover", cover);
                so.addProperty("air_date", str(season, "air_date", ""));
                seasons.add(String.valueOf(sn), so);
                JsonArray arr = new JsonArray();
                for (JsonObject e : eps) {
                    JsonObject eo = new JsonObject();
                    eo.addProperty("id", str(e, "id", ""));
                    eo.addProperty("episode_num", num(e, "episode_num"));
                    eo.addProperty("title", String.format("%s - S%02dE%02d - %s",
                            str(s, "name", ""), sn, num(e, "episode_num"), str(e, "title", "")));
                    eo.addProperty("container_extension", str(e, "container_extension", "mp4"));
                    int secs = num(e, "duration_secs");
                    JsonObject ei = new JsonObject();
                    ei.addProperty("plot", str(e, "plot", ""));
                    ei.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
                    ei.addProperty("duration_secs", secs);
                    ei.addProperty("rating", str(e, "rating", ""));
                    ei.addProperty("movie_image", cover);
                    eo.add("info", ei);
                    eo.addProperty("custom_sid", "");
                    eo.addProperty("added", str(e, "added", ""));
                    eo.addProperty("season", sn);
                    eo.addProperty("direct_source", "");
                    arr.add(eo);
                }
                episodes.add(String.valueOf(sn), arr);
            }
        }
        JsonObject o = new JsonObject();
        o.add("seasons", seasons);
        o.add("info", info);
        o.add("episodes", episodes);
        return o;
    }

    // ── EPG ──────────────────────────────────────────────────────────────────

    /** get_short_epg: programmes still running or to come (current first), or those overlapping start_epoch..end_epoch when given. */
    private JsonObject shortEpg(Map<String, String> q) {
        long now = nowSec();
        JsonArray out = new JsonArray();
        JsonObject ch = find("live_streams", "stream_id", q.get("stream_id"));
        if (ch != null) {
            Long from = longParam(q, "start_epoch"), to = longParam(q, "end_epoch");
            int limit = (int) orElse(longParam(q, "limit"), 4L);
            if (limit <= 0) limit = 4;
            for (Prog p : programmes(ch, now)) {
                boolean keep = from == null && to == null ? p.stop() > now
                        : p.stop() > orElse(from, Long.MIN_VALUE) && p.start() < orElse(to, Long.MAX_VALUE);
                if (keep && out.size() < limit) out.add(listing(p, now));
            }
        }
        JsonObject o = new JsonObject();
        o.add("epg_listings", out);
        return o;
    }

    /**
     * get_epg: every channel's programmes, narrowed by stream_id, by channel_id (an epg_channel_id
     * or a stream id) and by the start_ts..end_ts window (overlap).
     */
    private JsonObject epg(Map<String, String> q) {
        long now = nowSec();
        String sid = q.get("stream_id"), cid = q.get("channel_id");
        long from = orElse(longParam(q, "start_ts"), Long.MIN_VALUE), to = orElse(longParam(q, "end_ts"), Long.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject ch : list("live_streams")) {
            String id = str(ch, "stream_id", "");
            if (sid != null && !sid.isEmpty() && !sid.equals(id)) continue;
            if (cid != null && !cid.isEmpty() && !cid.equals(id) && !cid.equalsIgnoreCase(str(ch, "epg_channel_id", ""))) continue;
            for (Prog p : programmes(ch, now)) if (p.stop() > from && p.start() < to) out.add(listing(p, now));
        }
        JsonObject o = new JsonObject();
        o.add("epg_listings", out);
        return o;
    }

    private List<Prog> programmes(JsonObject ch, long now) {
        long hour = now - Math.floorMod(now, 3600);
        List<Prog> out = new ArrayList<>();
        List<JsonObject> epg = ch.has("epg") ? objects(ch.getAsJsonArray("epg")) : List.of();
        for (int i = 0; i < epg.size(); i++) {
            JsonObject p = epg.get(i);
            long start = hour + num(p, "start") * 60L;
            out.add(new Prog(ch, i, start, start + num(p, "minutes") * 60L, str(p, "title", ""), str(p, "description", "")));
        }
        out.sort(Comparator.comparingLong(Prog::start));
        return out;
    }

    /** Ended programmes of an archive channel, inside its tv_archive_duration days. */
    private static boolean archived(Prog p, long now) {
        return num(p.channel(), "tv_archive") == 1 && p.stop() <= now
                && p.start() >= now - num(p.channel(), "tv_archive_duration") * 86400L;
    }

    /**
     * One listing as a panel sends it: title and description base64-encoded, the text start/end
     * before the Unix timestamps.
     */
    private JsonObject listing(Prog p, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(p.channel(), "stream_id") * 1000 + p.index() + 1));
        o.addProperty("epg_id", "1");
        o.addProperty("title", b64(p.title()));
        o.addProperty("lang", "en");
        o.addProperty("start", fmt(p.start()));
        o.addProperty("end", fmt(p.stop()));
        o.addProperty("description", b64(p.desc()));
        o.addProperty("channel_id", str(p.channel(), "epg_channel_id", ""));
        o.addProperty("start_timestamp", String.valueOf(p.start()));
        o.addProperty("stop_timestamp", String.valueOf(p.stop()));
        o.addProperty("stream_id", str(p.channel(), "stream_id", ""));
        o.addProperty("now_playing", p.start() <= now && now < p.stop() ? 1 : 0);
        o.addProperty("has_archive", archived(p, now) ? 1 : 0);
        return o;
    }

    private Reply xmltv(Map<String, String> q, String base) {
        if (account(q.get("username"), q.get("password")) == null) return text(401, "");
        long now = nowSec();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(java.time.ZoneOffset.UTC);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"provider-stub\">\n");
        List<JsonObject> chans = list("live_streams").stream().filter(c -> !str(c, "epg_channel_id", "").isEmpty()).toList();
        for (JsonObject c : chans) {
            sb.append("  <channel id=\"").append(xml(str(c, "epg_channel_id", ""))).append("\"><display-name>")
              .append(xml(str(c, "name", ""))).append("</display-name><icon src=\"")
              .append(xml(abs(base, str(c, "stream_icon", "")))).append("\"/></channel>\n");
        }
        for (JsonObject c : chans) {
            for (Prog p : programmes(c, now)) {
                sb.append("  <programme start=\"").append(f.format(Instant.ofEpochSecond(p.start())))
                  .append("\" stop=\"").append(f.format(Instant.ofEpochSecond(p.stop())))
                  .append("\" channel=\"").append(xml(str(c, "epg_channel_id", ""))).append("\"><title lang=\"en\">")
                  .append(xml(p.title())).append("</title><desc lang=\"en\">").append(xml(p.desc())).append("</desc></programme>\n");
            }
        }
        return new Reply(200, "application/xml; charset=utf-8", bytes(sb.append("</tv>\n").toString()));
    }

    // ── get.php (M3U) ────────────────────────────────────────────────────────

    /**
     * Group titles are the category names ("News", "Action Movies", "Drama Series"), which the
     * app's M3uParser classifies by keyword; episodes are named "Series S01E02".
     */
    /** A short playlist link, /s/<username>: redirects (302) to that account's get.php M3U, as link shorteners do. */
    private Reply shortLink(List<String> seg, String base) {
        for (JsonObject a : list("accounts"))
            if (seg.size() == 2 && seg.get(1).equals(str(a, "username", null)))
                return new Reply(302, "text/plain", new byte[0], base + "/get.php?username=" + str(a, "username", "")
                        + "&password=" + str(a, "password", "") + "&type=m3u_plus&output=ts");
        return text(404, "not found");
    }

    private Reply m3u(Map<String, String> q, String base) {
        String user = q.get("username"), pass = q.get("password");
        if (account(user, pass) == null) return text(401, "");
        boolean plus = !"m3u".equalsIgnoreCase(q.get("type"));
        String out = q.getOrDefault("output", "ts");
        String liveExt = out.equalsIgnoreCase("m3u8") || out.equalsIgnoreCase("hls") ? "m3u8" : "ts";
        String creds = "/" + user + "/" + pass + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        Map<String, String> live = categoryNames("live_categories"), vod = categoryNames("vod_categories"),
                ser = categoryNames("series_categories");
        for (JsonObject s : list("live_streams"))
            entry(sb, plus, str(s, "epg_channel_id", ""), str(s, "name", ""), abs(base, str(s, "stream_icon", "")),
                    live.getOrDefault(str(s, "category_id", ""), ""), base + "/live" + creds + num(s, "stream_id") + "." + liveExt);
        for (JsonObject s : list("vod_streams"))
            entry(sb, plus, "", str(s, "name", ""), abs(base, str(s, "stream_icon", "")),
                    vod.getOrDefault(str(s, "category_id", ""), ""),
                    base + "/movie" + creds + num(s, "stream_id") + "." + str(s, "container_extension", "mp4"));
        for (JsonObject s : list("series"))
            for (JsonObject season : objects(s.getAsJsonArray("seasons")))
                for (JsonObject e : objects(season.getAsJsonArray("episodes")))
                    entry(sb, plus, "", String.format("%s S%02dE%02d", str(s, "name", ""), num(season, "season_number"), num(e, "episode_num")),
                            abs(base, str(s, "cover", "")), ser.getOrDefault(str(s, "category_id", ""), ""),
                            base + "/series" + creds + str(e, "id", "") + "." + str(e, "container_extension", "mp4"));
        return new Reply(200, "audio/x-mpegurl; charset=utf-8", bytes(sb.toString()));
    }

    private static void entry(StringBuilder sb, boolean plus, String tvgId, String name, String logo, String group, String url) {
        sb.append("#EXTINF:-1");
        if (plus) sb.append(" tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name.replace('"', '\''))
                    .append("\" tvg-logo=\"").append(logo).append("\" group-title=\"").append(group).append('"');
        sb.append(',').append(name).append('\n').append(url).append('\n');
    }

    // ── stream paths ─────────────────────────────────────────────────────────

    /**
     * /live/U/P/ID.(ts|m3u8), /movie/U/P/ID.EXT, /series/U/P/ID.EXT and
     * /timeshift/U/P/MINUTES/YYYY-MM-DD:HH-MM/ID.ts. 401 for bad credentials, 404 for
     * unknown ids or an archive request the channel can't serve. The bytes are MPEG-TS null
     * packets; nothing here is meant to be decoded.
     */
    private Reply stream(List<String> seg) {
        String kind = seg.get(0);
        int parts = kind.equals("timeshift") ? 6 : 4;
        if (seg.size() != parts) return text(404, "not found");
        if (account(seg.get(1), seg.get(2)) == null) return text(401, "bad credentials");
        String file = seg.get(parts - 1);
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "ts" : file.substring(dot + 1).toLowerCase();
        switch (kind) {
            case "live" -> {
                if (find("live_streams", "stream_id", id) == null || !isHls(ext)) return text(404, "no such channel");
                // A live .ts request gets 16 null packets, 3,008 bytes, and then the response
                // ends. A real panel's live .ts stream keeps sending data for as long as the
                // client reads.
                if (ext.equals("ts")) return new Reply(200, "video/mp2t", TS_BYTES);
                long seq = nowSec() / 10;
                StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
                for (long i = seq; i < seq + 3; i++) sb.append("#EXTINF:10.0,\n").append(id).append(".ts?seq=").append(i).append('\n');
                return new Reply(200, "application/vnd.apple.mpegurl", bytes(sb.toString()));
            }
            case "movie" -> {
                return find("vod_streams", "stream_id", id) == null ? text(404, "no such movie") : new Reply(200, videoType(ext), TS_BYTES);
            }
            case "series" -> {
                return episodeExists(id) ? new Reply(200, videoType(ext), TS_BYTES) : text(404, "no such episode");
            }
            default -> {
                JsonObject ch = find("live_streams", "stream_id", id);
                if (ch == null || num(ch, "tv_archive") != 1 || !ext.equals("ts")) return text(404, "no archive for this channel");
                long minutes, start, now = nowSec();
                try {
                    minutes = Long.parseLong(seg.get(3));
                    start = LocalDateTime.parse(seg.get(4), DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")).atZone(zone).toEpochSecond();
                } catch (RuntimeException e) {
                    return text(404, "bad timeshift request");
                }
                if (minutes <= 0 || start > now || start < now - num(ch, "tv_archive_duration") * 86400L)
                    return text(404, "outside the archive window");
                return new Reply(200, "video/mp2t", TS_BYTES);
            }
        }
    }

    private boolean episodeExists(String id) {
        for (JsonObject s : list("series"))
            for (JsonObject season : objects(s.getAsJsonArray("seasons")))
                for (JsonObject e : objects(season.getAsJsonArray("episodes")))
                    if (str(e, "id", "").equals(id)) return true;
        return false;
    }

    private static boolean isHls(String ext) { return ext.equals("ts") || ext.equals("m3u8"); }

    private static String videoType(String ext) {
        return switch (ext) {
            case "mp4", "m4v" -> "video/mp4";
            case "mkv" -> "video/x-matroska";
            case "avi" -> "video/x-msvideo";
            default -> "video/mp2t";
        };
    }

    /** MPEG-TS null packets (sync byte 0x47, PID 0x1FFF). */
    private static byte[] tsPackets(int count) {
        byte[] b = new byte[188 * count];
        java.util.Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < count; i++) {
            b[i * 188] = 0x47;
            b[i * 188 + 1] = 0x1F;
            b[i * 188 + 3] = 0x10;
        }
        return b;
    }

    // ── data helpers ─────────────────────────────────────────────────────────

    private JsonObject account(String user, String pass) {
        if (user == null || pass == null) return null;
        for (JsonObject a : list("accounts"))
            if (user.equals(str(a, "username", null)) && pass.equals(str(a, "password", null))) return a;
        return null;
    }

    private List<JsonObject> list(String key) { return objects(data.getAsJsonArray(key)); }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String listKey, String idKey, String id) {
        if (id == null) return null;
        for (JsonObject o : list(listKey)) if (id.trim().equals(str(o, idKey, ""))) return o;
        return null;
    }

    private Map<String, String> categoryNames(String key) {
        Map<String, String> m = new HashMap<>();
        for (JsonObject c : list(key)) m.put(str(c, "category_id", ""), str(c, "category_name", ""));
        return m;
    }

    private static boolean inCategory(JsonObject o, String cat) {
        return cat == null || cat.isEmpty() || cat.equals(str(o, "category_id", ""));
    }

    private static String str(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double fiveBased(String rating) {
        try {
            return Math.round(Double.parseDouble(rating) * 5) / 10.0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Paths in the data file starting with "/" are served relative to this server. */
    private static String abs(String base, String path) { return path.startsWith("/") ? base + path : path; }

    private static Long longParam(Map<String, String> q, String k) {
        try {
            return Long.parseLong(q.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long orElse(Long v, long def) { return v == null ? def : v; }

    private String fmt(long epochSec) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone).format(Instant.ofEpochSecond(epochSec));
    }

    private static long nowSec() { return System.currentTimeMillis() / 1000; }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(bytes(s)); }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", bytes(GSON.toJson(o)));
    }

    private static Reply text(int status, String s) { return new Reply(status, "text/plain; charset=utf-8", bytes(s)); }
}
