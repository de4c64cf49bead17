/*
 * Answers each stub-server request: route maps a path and its query map to a Reply holding an HTTP
 * status, a content type and a body. Most JSON replies wrap their data under a status object
 * {code, message}. The constructor reads the data files once and indexes teams, videos and
 * channels by id. Match start, status and day grouping are worked out from the clock on every
 * call, so the same request can give a different answer later. Methods that read or change users,
 * favourites, devices or feedback lock on the Api object.
 */
package stubserver;

/*
 * The API of the server stand-in (see StubServer): each reply is computed from the request and the data files
 * in stubs/server/data (nav, teams, matches, videos, channels, boards, news, app). Match times in the data are
 * relative to today ("day" + "time", or "min" from now), so upcoming, live and ended matches stay so. Users,
 * favourites, registered devices and feedback are kept in memory while the server runs. Every address that
 * points at this server is written "{base}..." and StubServer expands it with the server's real base URL.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    /**
     * http is sent as the response status. Replies built by json(status(...)) still go out as HTTP
     * 200 and carry their error code only in the body; route's 404, the HTML pages and the Weibo
     * replies set http themselves.
     */
    static final class Reply {
        final int http;
        final String type;
        final String body;

        Reply(int http, String type, String body) {
            this.http = http;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * serializeNulls keeps members whose value is JsonNull, such as videoList's columns after page
     * 1. disableHtmlEscaping writes characters such as < and = as they are, not as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /**
     * Day headers for groups: two-digit month and day, then the full weekday name in Chinese.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM月dd日 EEEE", Locale.CHINA);
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter MDHM = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    /**
     * A match is live for 150 minutes from its start and counts as ended after that (see status).
     */
    private static final long MATCH_MINUTES = 150;

    private final File dir;
    private final JsonObject nav;
    private final JsonObject leagues;
    private final JsonArray matches;
    private final JsonObject videoData;
    /**
     * Each entry of videos.json's videos array, keyed by its id string. file, the carousel, clips
     * and downloadLink look videos up here.
     */
    private final Map<String, JsonObject> videos = new HashMap<>();
    private final Map<String, JsonObject> channels = new HashMap<>();
    private final JsonArray channelGroups;
    private final Map<Integer, JsonObject> teams = new HashMap<>();
    private final JsonArray teamList;
    private final JsonObject boards;
    private final JsonArray news;
    private final JsonObject app;

    // state kept while the server runs
    private final Map<String, JsonObject> users = new HashMap<>();
    /**
     * Favourite team ids for each user_id. LinkedHashSet keeps insertion order, and favouriteList
     * reverses that order to put the latest first.
     */
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    /**
     * Any missing file or malformed JSON makes construction fail. A team needs a numeric id here.
     * A video or channel with no id is indexed under the empty string, because s gives "" for it.
     */
    Api(File dir) throws IOException {
        this.dir = dir;
        nav = read("nav.json").getAsJsonObject();
        leagues = nav.getAsJsonObject("leagues");
        teamList = read("teams.json").getAsJsonArray();
        for (JsonElement t : teamList) {
            teams.put(t.getAsJsonObject().get("id").getAsInt(), t.getAsJsonObject());
        }
        matches = read("matches.json").getAsJsonArray();
        videoData = read("videos.json").getAsJsonObject();
        for (JsonElement v : videoData.getAsJsonArray("videos")) {
            videos.put(s(v, "id"), v.getAsJsonObject());
        }
        channelGroups = read("channels.json").getAsJsonArray();
        // All groups share one channel index, so a channel id that appears in two groups keeps
        // only the later entry.
        for (JsonElement g : channelGroups) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                channels.put(s(c, "id"), c.getAsJsonObject());
            }
        }
        boards = read("boards.json").getAsJsonObject();
        news = read("news.json").getAsJsonArray();
        app = read("app.json").getAsJsonObject();
    }

    private JsonElement read(String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /**
     * The copy is taken under the lock, so a caller can walk it while new feedback arrives.
     */
    synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized boolean registered(String identity) {
        return devices.contains(identity);
    }

    /** The file a path names: img/<name> from the data's img folder, media/<id>.mp4 for a video or channel id. */
    File file(String path) {
        // A path containing .. is refused. A path that names no regular file gives null.
        if (path.startsWith("img/") && !path.contains("..")) {
            File f = new File(dir, path);
            return f.isFile() ? f : null;
        }
        // Every known video or channel id serves the same media/video.mp4; e.g. media/abc.mp4
        // gives that file when abc is a video or channel id, and null otherwise.
        Matcher m = Pattern.compile("media/([\\w-]+)\\.mp4").matcher(path);
        return m.matches() && media(m.group(1)) ? new File(dir, "media/video.mp4") : null;
    }

    private boolean media(String id) {
        return videos.containsKey(id) || channels.containsKey(id);
    }

    /**
     * Exact paths are tried first. Other paths are matched against v/<id>.html and news/<id>.html,
     * and anything left gets HTTP 404 with a JSON status body. A parameter missing from p reads as
     * null, which empty treats as absent and num reads as 0.
     */
    Reply route(String path, Map<String, String> p) {
        switch (path) {
            case "v1/device/register":
                return register(p);
            case "v1/ios/nav/list":
                return ok(o("content", nav.get("content"), "videoNav", nav.get("videoNav")));
            case "app/index":
                return index();
            case "v1/ios/game/list":
                // The live list adds ad rows only when the league is all.
                return ok(groups(select(p.get("league"), false, false), "matches", "all".equals(p.get("league"))));
            case "v1/ios/game_result/list":
                // Ended matches are split 8 to a page before grouping, so one day's matches can be
                // spread over two pages.
                return ok(groups(page(select(p.get("league"), true, false), p, 8), "matches", false));
            case "v1/ios/video/list":
                // Only ended matches that have tapes or highlights appear here, and this list is
                // not paged.
                return ok(groups(select(p.get("league"), true, true), "games", false));
            case "app/video/list":
                return videoList(p);
            case "app/column/index":
                return column(p);
            case "v1/ios/best_video/list":
                return best(p);
            case "v1/ios/channel/list":
                return channelList();
            case "v1/ios/score_board/list":
                return scoreBoards();
            case "v1/ios/convert/download/link":
                return ok(o("download_link", downloadLink(p.get("url"))));
            case "app/checkupdate":
                return checkUpdate(p);
            case "app/feedback":
                return feedback(p);
            case "v1/ios/connect":
                return connect(p);
            case "v1/ios/team/favourite/list":
                return favouriteList(p);
            case "v1/ios/team/favourite/set":
                return favouriteSet(p);
            case "v1/ios/team/list":
                return teamList(p);
            case "v1/ios/team/live":
                return teamLive(p);
            case "v1/ios/team/news":
                return teamNews(p);
            case "v1/ios/team/board":
                return teamBoard(p);
            case "v1/ios/page":
                return page(p);
            case "2/users/show.json":
                return weiboUser(p);
            default:
        }
        // An id may hold only letters, digits, underscores and hyphens.
        Matcher m = Pattern.compile("(v|news)/([\\w-]+)\\.html").matcher(path);
        if (m.matches()) {
            return m.group(1).equals("v") ? videoPage(m.group(2)) : newsPage(m.group(2));
        }
        return new Reply(404, "application/json", GSON.toJson(status(404, "no such path: " + path)));
    }

    // ---- replies

    private static Reply ok(JsonElement data) {
        // A successful JSON reply has the shape {status: {code: 200, message: ok}, data: ...}.
        JsonObject r = status(200, "ok");
        r.add("data", data);
        return json(r);
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, "application/json", GSON.toJson(o));
    }

    private static JsonObject status(int code, String message) {
        return o("status", o("code", code, "message", message));
    }

    private static Reply html(int http, String title, String body) {
        // The title serves as both the page title and its h1 heading.
        return new Reply(http, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /**
     * Set.add reports whether the identity was new, which picks the message. A repeated identity
     * still gets code 200.
     */
    private synchronized Reply register(Map<String, String> p) {
        String id = p.get("identity");
        if (empty(id)) {
            return json(status(400, "identity missing"));
        }
        return json(status(200, devices.add(id) ? "registered" : "welcome back"));
    }

    private Reply index() {
        JsonArray carousel = new JsonArray();
        int n = 0;
        for (JsonElement c : app.getAsJsonArray("carousel")) {
            n++;
            JsonObject item;
            if (c.getAsJsonObject().has("video")) {
                JsonObject v = videos.get(s(c, "video"));
                // A carousel id is 9100 plus the entry's 1-based position; e.g. the third entry
                // gets 9103. The video an entry names must be in videos.json.
                item = o("id", 9100 + n, "type", 1, "name", s(v, "title"), "title", s(v, "title"),
                        "cover", "{base}" + s(v, "cover"), "link", address(v), "androidSafari", v.get("safari"));
            } else {
                // A match entry reuses the full match object, then adds type 2 and a name equal to
                // its title.
                item = match(byId(c.getAsJsonObject().get("match").getAsInt()));
                item.addProperty("type", 2);
                item.addProperty("name", s(item, "title"));
            }
            carousel.add(item);
        }
        // Keeps upcoming and live matches that start no later than three days from today; e.g. a
        // match in three days is kept and one in four days is not.
        LocalDate last = LocalDate.now().plusDays(3);
        List<JsonObject> coming = new ArrayList<>();
        for (JsonObject m : select("all", false, false)) {
            if (!start(m).toLocalDate().isAfter(last)) {
                coming.add(m);
            }
        }
        JsonObject r = status(200, "ok");
        r.add("carousel", carousel);
        // Passing ads as true appends app.json's ads to the first day's group.
        r.add("data", groups(coming, "matches", true));
        return json(r);
    }

    private Reply videoList(Map<String, String> p) {
        String cat = p.get("category");
        JsonArray columns = null;
        // Columns are sent only on page 1; later pages carry a JSON null. A column with no cat
        // appears for every category.
        if (pageNo(p) == 1) {
            columns = new JsonArray();
            for (JsonElement c : videoData.getAsJsonArray("columns")) {
                if (!c.getAsJsonObject().has("cat") || s(c, "cat").equals(cat)) {
                    columns.add(o("id", c.getAsJsonObject().get("id"), "name", s(c, "name"), "cover", "{base}" + s(c, "cover")));
                }
            }
        }
        JsonArray list = new JsonArray();
        // Five videos to a page, taken from the requested category. Without a category, eq never
        // matches, so the list comes back empty.
        for (JsonObject v : page(videos(x -> eq(x, "cat", cat)), p, 5)) {
            list.add(o("title", s(v, "title"), "cover", "{base}" + s(v, "cover"), "link", address(v), "androidSafari", v.get("safari")));
        }
        return ok(o("columns", columns, "list", list));
    }

    private Reply column(Map<String, String> p) {
        for (JsonElement c : videoData.getAsJsonArray("columns")) {
            String id = s(c, "id");
            // A column is served only when its numeric id is above 0. Columns with id 0 or less
            // are still listed by videoList but have no page here.
            if (id.equals(p.get("id")) && c.getAsJsonObject().get("id").getAsInt() > 0) {
                JsonArray list = new JsonArray();
                // A column's videos are those whose topic equals the column id, three to a page.
                for (JsonObject v : page(videos(x -> eq(x, "topic", id)), p, 3)) {
                    list.add(o("title", s(v, "title"), "cover", "{base}" + s(v, "cover"), "link", address(v), "androidSafari", v.get("safari")));
                }
                return ok(o("top", o("name", s(c, "name"), "cover", "{base}" + s(c, "cover")), "list", list));
            }
        }
        return json(status(404, "no such column"));
    }

    private Reply best(Map<String, String> p) {
        String cat = p.get("category");
        JsonArray list = new JsonArray();
        // Best videos are those with a best key. Without a category every best video is taken,
        // five to a page. Links go under android_url and android_safari, not link and
        // androidSafari as in videoList.
        for (JsonObject v : page(videos(x -> x.has("best") && (empty(cat) || eq(x, "cat", cat))), p, 5)) {
            list.add(o("title", s(v, "title"), "cover", "{base}" + s(v, "cover"), "android_url", address(v), "android_safari", v.get("safari")));
        }
        JsonObject top = videoData.getAsJsonObject("best");
        return ok(o("top", o("name", s(top, "name"), "cover", "{base}" + s(top, "cover")), "list", list));
    }

    private Reply channelList() {
        JsonArray data = new JsonArray();
        for (JsonElement g : channelGroups) {
            JsonArray list = new JsonArray();
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                list.add(o("name", s(c, "name"), "url", address(c.getAsJsonObject()), "safari", c.getAsJsonObject().get("safari")));
            }
            data.add(o("category", s(g, "category"), "android_channels", list));
        }
        return ok(data);
    }

    private Reply scoreBoards() {
        JsonArray data = new JsonArray();
        // One entry for each league key in boards.json. Gson's JsonObject keeps the file's key
        // order.
        for (String league : boards.keySet()) {
            JsonArray board = new JsonArray();
            for (JsonElement b : boards.getAsJsonArray(league)) {
                board.add(o("region", s(b, "region"), "items", rows(league, b.getAsJsonObject())));
            }
            data.add(o("league", league, "board", board));
        }
        return ok(data);
    }

    /** A board's rows, ranked: NBA by win rate (info = rate, gulf = games behind), medals by gold, silver,
     *  bronze (win/draw/lose = gold/silver/bronze, score = total), football by points then goal difference. */
    private JsonArray rows(String league, JsonObject board) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : board.getAsJsonArray("rows")) {
            rows.add(e.getAsJsonObject());
        }
        boolean nba = "NBA".equals(league);
        boolean medals = board.has("medals");
        // NBA rows sort by falling win rate w/(w+l); e.g. 30-10 (0.75) ranks above 25-15 (0.625).
        // A row with no games gives NaN, which Double.compare puts last. Medal tables sort by
        // gold, then silver, then bronze, all falling. Football sorts by points 3w+d, falling,
        // then by the larger goal difference.
        Comparator<JsonObject> order = nba ? Comparator.comparingDouble(r -> -(double) i(r, "w") / (i(r, "w") + i(r, "l")))
                : medals ? Comparator.comparingInt((JsonObject r) -> -i(r, "g")).thenComparingInt(r -> -i(r, "s")).thenComparingInt(r -> -i(r, "b"))
                : Comparator.comparingInt((JsonObject r) -> -(3 * i(r, "w") + i(r, "d"))).thenComparingInt(r -> i(r, "ga") - i(r, "gf"));
        rows.sort(order);
        JsonArray items = new JsonArray();
        // The top sorted row is the leader that NBA games-behind is measured from, so each board
        // needs at least one row.
        JsonObject lead = rows.get(0);
        for (int k = 0; k < rows.size(); k++) {
            JsonObject r = rows.get(k);
            // A row with a known team id takes its name and logo from teams.json. Any other row
            // uses its own name and logo, with img/team.png when it has no logo.
            JsonObject team = r.has("team") ? teams.get(i(r, "team")) : null;
            JsonObject item = o("rank", "" + (k + 1), "teamName", team != null ? s(team, "name") : s(r, "name"),
                    "teamLogo", "{base}" + (team != null ? logo(team) : r.has("logo") ? s(r, "logo") : "img/team.png"));
            if (nba) {
                // Games behind = ((leader wins − wins) + (losses − leader losses)) / 2; e.g.
                // leader 40-10 and a row at 35-14 give (5 + 4) / 2 = 4.5. The leader itself gets
                // 0, and whole numbers are written without a decimal.
                double gb = ((i(lead, "w") - i(r, "w")) + (i(r, "l") - i(lead, "l"))) / 2.0;
                // e.g. 35 wins and 14 losses give 100 × 35 / 49 = 71.43, written as 71.4%.
                put(item, "win", "" + i(r, "w"), "lose", "" + i(r, "l"), "draw", "", "score", "",
                        "info", String.format(Locale.ROOT, "%.1f%%", 100.0 * i(r, "w") / (i(r, "w") + i(r, "l"))),
                        "gulf", gb == Math.floor(gb) ? "" + (int) gb : "" + gb);
            } else if (medals) {
                // The columns are reused for medals: win holds gold, draw silver, lose bronze and
                // score the total.
                put(item, "win", "" + i(r, "g"), "draw", "" + i(r, "s"), "lose", "" + i(r, "b"), "score", "" + (i(r, "g") + i(r, "s") + i(r, "b")),
                        "info", "", "gulf", "");
            } else {
                // diff is goals for minus goals against, and a positive value gets a leading plus;
                // e.g. 30 for and 22 against give +8, and zero stays 0.
                int diff = i(r, "gf") - i(r, "ga");
                put(item, "win", "" + i(r, "w"), "draw", "" + i(r, "d"), "lose", "" + i(r, "l"), "score", "" + (3 * i(r, "w") + i(r, "d")),
                        "info", (diff > 0 ? "+" : "") + diff, "gulf", "");
            }
            items.add(item);
        }
        return items;
    }

    /** The file this server serves for a video or channel address it gave out, or "" for any other. */
    private String downloadLink(String url) {
        // Takes both address forms this server gives out, /media/<id>.mp4 and /v/<id>.html, on any
        // host, and maps them to the media file when the id is a known video or channel; e.g.
        // .../v/abc.html gives {base}media/abc.mp4. An unparsable URL or any other path gives "".
        if (empty(url)) {
            return "";
        }
        String path;
        try {
            path = new URI(url).getPath();
        } catch (Exception e) {
            return "";
        }
        Matcher m = Pattern.compile("/(?:media/([\\w-]+)\\.mp4|v/([\\w-]+)\\.html)").matcher(path == null ? "" : path);
        if (!m.matches()) {
            return "";
        }
        String id = m.group(1) != null ? m.group(1) : m.group(2);
        return media(id) ? "{base}media/" + id + ".mp4" : "";
    }

    private Reply checkUpdate(Map<String, String> p) {
        JsonObject latest = app.getAsJsonObject("latest");
        // When the system property stubserver.latest is set, it replaces app.json's latest
        // version; the update page reads the same property.
        String version = System.getProperty("stubserver.latest", s(latest, "version"));
        // Only a strictly newer version gets update data. An equal or newer client gets code 304
        // in the body.
        if (newer(version, p.get("version"))) {
            String channel = empty(p.get("channel")) ? "" : "&channel=" + p.get("channel");
            return ok(o("version", version, "updateLog", s(latest, "updateLog"),
                    "address", "{base}v1/ios/page?page=update" + channel));
        }
        return json(status(304, "已是最新版本"));
    }

    /** True when dotted version a is above b (a missing or unreadable b counts as oldest). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = empty(b) ? new String[0] : b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int u = k < x.length ? num(x[k]) : 0;
            int v = k < y.length ? num(y[k]) : 0;
            if (u != v) {
                return u > v;
            }
        }
        return false;
    }

    private synchronized Reply feedback(Map<String, String> p) {
        if (empty(p.get("content"))) {
            return json(status(400, "反馈内容不能为空"));
        }
        // The whole parameter map is copied, so later changes to p do not reach the stored entry.
        feedback.add(new HashMap<>(p));
        return json(status(200, s(app, "feedbackReply")));
    }

    private synchronized Reply connect(Map<String, String> p) {
        String service = p.get("service");
        String connectId = p.get("connect_id");
        if (empty(service) || empty(connectId)) {
            return json(status(400, "service and connect_id are needed"));
        }
        // Users are keyed service:connect_id. A new user gets misaro_id = number of users + 1, so
        // the third distinct account gets 3.
        JsonObject user = users.get(service + ":" + connectId);
        if (user == null) {
            user = o("misaro_id", users.size() + 1, "connect_id", connectId, "service", service, "username", "", "avartar", "");
            users.put(service + ":" + connectId, user);
        }
        // username and avartar change only when a non-empty value is given, so sending an empty
        // one never clears them.
        if (!empty(p.get("username"))) {
            user.addProperty("username", p.get("username"));
        }
        if (!empty(p.get("avartar"))) {
            user.addProperty("avartar", p.get("avartar"));
        }
        // A deep copy, so the reply is detached from the stored user.
        return ok(user.deepCopy());
    }

    private synchronized Set<Integer> favourites(String userId) {
        // An unknown user gets an empty set that stays stored. Callers already hold the lock,
        // which is re-entrant.
        return favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private Reply favouriteList(Map<String, String> p) {
        String user = p.get("user_id");
        if (empty(user)) {
            return json(status(401, "请先登录"));
        }
        List<Integer> ids;
        synchronized (this) {
            // The ids are copied under the lock, and the reply is built from the copy without
            // holding it.
            ids = new ArrayList<>(favourites(user));
        }
        // Puts the latest added team first, then takes ten to a page.
        Collections.reverse(ids);
        JsonArray data = new JsonArray();
        for (int id : page(ids, p, 10)) {
            JsonObject team = teams.get(id);
            // Every favourite id is a key of teams, because favouriteSet adds only known teams and
            // teams never changes after construction.
            data.add(o("id", id, "name", s(team, "name"), "logo", "{base}" + logo(team), "game", latestGame(id)));
        }
        return ok(data);
    }

    /**
     * The team's live game, else its last ended one, else its next one, else a game with no match in it (the app
     * reads every favourite's game); scores from the team's side.
     */
    private JsonElement latestGame(int team) {
        List<JsonObject> games = teamMatches(team);
        JsonObject pick = null;
        for (JsonObject m : games) {
            int st = status(m);
            // Matches are walked in start order. A live match replaces any pick. An ended match
            // replaces any pick that is not live, so the last ended one is kept. An upcoming match
            // is taken only when nothing has been picked yet, which makes it the first upcoming.
            // e.g. ended A, live B, upcoming C pick B; ended A, ended D, upcoming C pick D.
            if (st == 1 || st == 2 && (pick == null || status(pick) != 1) || st == 0 && pick == null) {
                pick = m;
            }
        }
        if (pick == null) {
            return new JsonObject();
        }
        // home decides which team is the adversary and whose score comes first; e.g. a score of
        // 98:101 with the team playing away gives home_score 101 and away_score 98.
        boolean home = i(pick, "home") == team;
        String[] score = scores(pick);
        return o("status", status(pick), "start_time", start(pick).format(MDHM),
                "adversary_logo", "{base}" + logo(teams.get(i(pick, home ? "away" : "home"))),
                "home_score", score[home ? 0 : 1], "away_score", score[home ? 1 : 0]);
    }

    private Reply favouriteSet(Map<String, String> p) {
        String user = p.get("user_id");
        if (empty(user)) {
            return json(status(401, "请先登录"));
        }
        // An unreadable team_id becomes 0 and is refused unless some team has id 0.
        int team = num(p.get("team_id"));
        if (!teams.containsKey(team)) {
            return json(status(404, "no such team"));
        }
        synchronized (this) {
            Set<Integer> fav = favourites(user);
            // A toggle: adding a team that is already in the set removes it instead, and the
            // message says which happened.
            boolean added = fav.add(team);
            if (!added) {
                fav.remove(team);
            }
            return json(status(200, added ? "已关注" : "已取消关注"));
        }
    }

    private Reply teamList(Map<String, String> p) {
        Set<Integer> fav;
        synchronized (this) {
            // The favourites are copied under the lock. With no user_id, no team is marked as a
            // favourite.
            fav = new HashSet<>(empty(p.get("user_id")) ? Collections.<Integer>emptySet() : favourites(p.get("user_id")));
        }
        JsonArray data = new JsonArray();
        // Teams are grouped by the league keys of nav.json, in that order. A league with no teams
        // is left out, and a team whose league is not one of these keys appears in no group.
        for (String league : leagues.keySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement t : teamList) {
                if (s(t, "league").equals(league)) {
                    int id = t.getAsJsonObject().get("id").getAsInt();
                    list.add(o("id", "" + id, "name", s(t, "name"), "logo", "{base}" + logo(t.getAsJsonObject()), "is_favourite", fav.contains(id)));
                }
            }
            if (list.size() > 0) {
                data.add(o("league", o("name", league, "logo", "{base}" + s(leagues.get(league), "logo")), "teams", list));
            }
        }
        return ok(data);
    }

    private Reply teamLive(Map<String, String> p) {
        int team = num(p.get("team_id"));
        // Ten matches to a page in start order, split before grouping.
        List<JsonObject> list = page(teamMatches(team), p, 10);
        JsonArray data = groups(list, "matches", false);
        for (JsonElement g : data) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("matches")) {
                JsonObject m = e.getAsJsonObject();
                // Only ended matches get a result.
                if (m.get("status").getAsInt() == 2) {
                    // Scores are read from the team's side; e.g. team away at 98:101 gives mine
                    // 101 and theirs 98, so 胜. Unreadable or empty scores count as 0, so two blank
                    // scores give 平.
                    int mine = num(s(m, m.get("home_id").getAsInt() == team ? "home_score" : "away_score"));
                    int theirs = num(s(m, m.get("home_id").getAsInt() == team ? "away_score" : "home_score"));
                    m.addProperty("result", mine > theirs ? "胜" : mine < theirs ? "负" : "平");
                }
            }
        }
        return ok(data);
    }

    private Reply teamNews(Map<String, String> p) {
        JsonObject team = teams.get(num(p.get("team_id")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement n : news) {
            // Takes news tagged with the team's id or with its league. An unknown team_id gives an
            // empty list.
            if (team != null && (eq(n.getAsJsonObject(), "team", s(team, "id")) || eq(n.getAsJsonObject(), "league", s(team, "league")))) {
                list.add(n.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject n : page(list, p, 5)) {
            data.add(o("title", s(n, "title"), "summary", s(n, "summary"), "cover", "{base}" + s(n, "cover"),
                    "url", "{base}news/" + s(n, "id") + ".html"));
        }
        return ok(data);
    }

    private Reply teamBoard(Map<String, String> p) {
        JsonObject team = teams.get(num(p.get("team_id")));
        // A team whose league has no board also gets 404.
        if (team == null || !boards.has(s(team, "league"))) {
            return json(status(404, "no such team"));
        }
        String league = s(team, "league");
        JsonArray list = new JsonArray();
        for (JsonElement b : boards.getAsJsonArray(league)) {
            list.add(o("region", s(b, "region"), "data", rows(league, b.getAsJsonObject())));
        }
        return ok(o("isNBA", "NBA".equals(league) ? 1 : 0, "boards", list));
    }

    private Reply page(Map<String, String> p) {
        // A missing page parameter becomes the text "null" and is looked up in pages like any
        // other name.
        String name = String.valueOf(p.get("page"));
        if ("match".equals(name)) {
            JsonObject m = byId(num(p.get("id")));
            if (m == null) {
                return html(404, "404", "<p>no such match</p>");
            }
            JsonObject b = match(m);
            // The match page lists each channel as a link to its address.
            StringBuilder sb = new StringBuilder("<p>" + s(b, "league") + " " + s(b, "full_time") + "</p><ul>");
            for (JsonElement c : b.getAsJsonArray("android_channels")) {
                sb.append("<li><a href=\"").append(s(c, "url")).append("\">").append(s(c, "channel")).append("</a></li>");
            }
            return html(200, s(b, "title"), sb + "</ul>");
        }
        if ("update".equals(name)) {
            JsonObject latest = app.getAsJsonObject("latest");
            return html(200, System.getProperty("stubserver.latest", s(latest, "version")),
                    s(latest, "updateLog") + "<p>" + (p.containsKey("channel") ? p.get("channel") : "") + "</p>");
        }
        JsonObject pages = app.getAsJsonObject("pages");
        if (!pages.has(name)) {
            return html(404, "404", "<p>no such page</p>");
        }
        JsonObject pg = pages.getAsJsonObject(name);
        // {version} in a page body is replaced by the version parameter, or removed when there is
        // none.
        return html(200, s(pg, "title"), s(pg, "body").replace("{version}", p.containsKey("version") ? p.get("version") : ""));
    }

    private Reply videoPage(String id) {
        // Videos are tried before channels. A video's label is its title and a channel's is its
        // name.
        JsonObject v = videos.containsKey(id) ? videos.get(id) : channels.get(id);
        if (v == null) {
            return html(404, "404", "<p>no such video</p>");
        }
        String title = v.has("title") ? s(v, "title") : s(v, "name");
        return html(200, title, "<video src=\"{base}media/" + id + ".mp4\" controls></video>");
    }

    private Reply newsPage(String id) {
        for (JsonElement n : news) {
            if (s(n, "id").equals(id)) {
                return html(200, s(n, "title"), "<img src=\"{base}" + s(n, "cover") + "\"><p>" + s(n, "summary") + "</p>");
            }
        }
        return html(404, "404", "<p>no such news</p>");
    }

    /** Weibo's users/show.json (not this app's API): answers for the local account of stubs/signin.properties. */
    private Reply weiboUser(Map<String, String> p) {
        Properties account = new Properties();
        // Reads the same sign-in properties as the app-side sign-in: the file named by the system
        // property stubs.signin, or stubs/signin.properties.
        File f = new File(System.getProperty("stubs.signin", "stubs/signin.properties"));
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            account.load(r);
        } catch (IOException e) {
            return new Reply(500, "application/json", GSON.toJson(o("error", "no sign-in account")));
        }
        String id = account.getProperty("id");
        // uid must equal the account id and access_token must be non-empty. The token's value
        // itself is not compared.
        if (empty(p.get("access_token")) || id == null || !id.equals(p.get("uid"))) {
            return new Reply(400, "application/json", GSON.toJson(o("error", "invalid uid or access_token")));
        }
        // An all-digit id is sent as a JSON number, and any other id as a string.
        return new Reply(200, "application/json", GSON.toJson(o("id", id.matches("\\d+") ? (Object) Long.parseLong(id) : id,
                "name", account.getProperty("name"), "profile_image_url", "{base}" + account.getProperty("avatar"))));
    }

    // ---- matches

    private JsonObject byId(int id) {
        // A linear scan of matches.json; an unknown id gives null.
        for (JsonElement m : matches) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * min means minutes from the current whole minute; otherwise day counts days from today and
     * time is a clock time. e.g. min -30 started half an hour ago, and day 1 with 20:00 is
     * tomorrow evening.
     */
    private static LocalDateTime start(JsonObject m) {
        if (m.has("min")) {
            return LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(m.get("min").getAsLong());
        }
        return LocalDate.now().plusDays(m.get("day").getAsLong()).atTime(LocalTime.parse(s(m, "time")));
    }

    /** 0 upcoming, 1 live, 2 ended. */
    private static int status(JsonObject m) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = start(m);
        // e.g. a match that started 100 minutes ago is live (100 < 150), and one that started 150
        // minutes ago has ended. Each call reads the clock, so two calls near a boundary can
        // disagree.
        return now.isBefore(start) ? 0 : now.isBefore(start.plusMinutes(MATCH_MINUTES)) ? 1 : 2;
    }

    private static String[] scores(JsonObject m) {
        // score is written home:away, e.g. 98:101. A match with no score gets two empty strings.
        return m.has("score") ? s(m, "score").split(":") : new String[]{"", ""};
    }

    /** Matches of a nav league key ("all", "important" = hot, else the keys of nav.json's leagues), ended or
     *  not; ended ones newest first (only those with videos when asked), others soonest first. */
    private List<JsonObject> select(String key, boolean ended, boolean withVideos) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : matches) {
            JsonObject m = e.getAsJsonObject();
            JsonObject league = leagues.getAsJsonObject(s(m, "league"));
            // all takes every match and important only those marked hot. Any other key must be
            // listed in the keys of the match's league in nav.json.
            boolean in = "all".equals(key) || "important".equals(key) && m.has("hot")
                    || league != null && league.getAsJsonArray("keys").contains(new JsonPrimitive(String.valueOf(key)));
            boolean videos = m.has("tapes") || m.has("highlights");
            // (status == 2) == ended keeps ended matches for results, and the upcoming and live
            // ones for schedules.
            if (in && (status(m) == 2) == ended && (!withVideos || videos)) {
                list.add(m);
            }
        }
        // Sorted by start, earliest first; reversing puts ended matches newest first.
        list.sort(Comparator.comparing(Api::start));
        if (ended) {
            Collections.reverse(list);
        }
        return list;
    }

    private List<JsonObject> teamMatches(int team) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : matches) {
            JsonObject m = e.getAsJsonObject();
            // Only matches with teams, marked by a home key, can belong to a team.
            if (m.has("home") && (i(m, "home") == team || i(m, "away") == team)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing(Api::start));
        return list;
    }

    /** Consecutive matches of one day under one {date, key: [...]}; ad rows end the first day when asked. */
    private JsonArray groups(List<JsonObject> list, String key, boolean ads) {
        JsonArray data = new JsonArray();
        String last = null;
        JsonArray rows = null;
        for (JsonObject m : list) {
            // A new group starts whenever the formatted day changes, so the list must already be
            // sorted for each day to appear once; e.g. today, today, tomorrow give two groups.
            String date = start(m).format(DATE);
            if (!date.equals(last)) {
                rows = new JsonArray();
                data.add(o("date", date, key, rows));
                last = date;
            }
            rows.add(match(m));
        }
        // Ad rows go at the end of the first group's array.
        if (ads && data.size() > 0) {
            for (JsonElement ad : app.getAsJsonArray("ads")) {
                data.get(0).getAsJsonObject().getAsJsonArray(key).add(o("id", ad.getAsJsonObject().get("id"),
                        "ad", o("ad_content", s(ad, "ad_content"), "ad_url", s(ad, "ad_url"))));
            }
        }
        return data;
    }

    /** One match with the fields of every match bean (MatchesBean, CarouselBean, GamesBean, team schedule). */
    private JsonObject match(JsonObject m) {
        LocalDateTime start = start(m);
        int st = status(m);
        JsonObject league = leagues.getAsJsonObject(s(m, "league"));
        boolean hasTeam = m.has("home");
        JsonObject home = hasTeam ? teams.get(i(m, "home")) : null;
        JsonObject away = hasTeam ? teams.get(i(m, "away")) : null;
        String title = hasTeam ? s(home, "name") + " vs " + s(away, "name") : s(m, "title");
        JsonArray chs = new JsonArray();
        StringBuilder info = new StringBuilder();
        // ch lists channel ids, each of which must be in channels.json. channel_info joins their
        // names with " / ".
        for (JsonElement c : m.getAsJsonArray("ch")) {
            JsonObject ch = channels.get(c.getAsString());
            chs.add(o("channel", s(ch, "name"), "url", address(ch), "safari", ch.get("safari")));
            info.append(info.length() > 0 ? " / " : "").append(s(ch, "name"));
        }
        // Upcoming matches send empty scores even when the data holds a score.
        String[] score = st == 0 ? new String[]{"", ""} : scores(m);
        return o("id", m.get("id"), "title", title, "league", s(m, "league"), "cover", "{base}" + s(league, "cover"),
                "start_time", start.format(HM), "full_time", start.format(FULL), "status", st,
                "has_team", hasTeam, "has_started", st > 0,
                "home_id", hasTeam ? i(m, "home") : 0, "home_team", hasTeam ? s(home, "name") : "",
                "home_team_logo", hasTeam ? "{base}" + logo(home) : "",
                "away_team", hasTeam ? s(away, "name") : "", "away_team_logo", hasTeam ? "{base}" + logo(away) : "",
                "home_score", score[0], "away_score", score[1], "channel_info", info.toString(),
                "hot", m.has("hot") ? "hot" : "", "webUrl", "{base}v1/ios/page?page=match&id=" + m.get("id"),
                "android_channels", chs, "tapes", clips(m, "tapes"), "highlights", clips(m, "highlights"));
    }

    /** Tapes or highlights with the keys of both clip beans (android_url/android_safari and url/safari). */
    private JsonArray clips(JsonObject m, String key) {
        JsonArray list = new JsonArray();
        if (m.has(key)) {
            for (JsonElement id : m.getAsJsonArray(key)) {
                // Each tape or highlight id must be in videos.json. The same address goes under
                // both key pairs.
                JsonObject v = videos.get(id.getAsString());
                String url = address(v);
                list.add(o("title", s(v, "title"), "cover", "{base}" + s(v, "cover"), "android_url", url,
                        "android_safari", v.get("safari"), "url", url, "safari", v.get("safari")));
            }
        }
        return list;
    }

    // ---- helpers

    /** Where a video or channel plays: the media file itself for the in-app player (safari 0), else its page. */
    private static String address(JsonObject v) {
        // safari 0 links the media file for the in-app player. Any other value links the video
        // page; e.g. id abc with safari 1 gives {base}v/abc.html.
        return v.get("safari").getAsInt() == 0 ? "{base}media/" + s(v, "id") + ".mp4" : "{base}v/" + s(v, "id") + ".html";
    }

    private static String logo(JsonObject team) {
        // Logos are found by team id; e.g. team 11 gives img/t11.png.
        return "img/t" + s(team, "id") + ".png";
    }

    private List<JsonObject> videos(java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement v : videoData.getAsJsonArray("videos")) {
            if (which.test(v.getAsJsonObject())) {
                list.add(v.getAsJsonObject());
            }
        }
        return list;
    }

    private static int pageNo(Map<String, String> p) {
        // A page number of 0, below 0 or unreadable reads as 1.
        return Math.max(1, num(p.get("page")));
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p, int size) {
        // e.g. size 8 and page 3 give items 16 to 23. A page past the end gives an empty list. The
        // result is a copy, so callers may change it.
        int from = (pageNo(p) - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static boolean eq(JsonObject o, String key, String value) {
        // Compares as strings, so a number in the data matches its decimal text. A null value
        // never matches.
        return o.has(key) && o.get(key).getAsString().equals(value);
    }

    private static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        // A missing or JSON-null member gives "", so callers need no check; o must be a JSON
        // object.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        // A missing member gives 0.
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int num(String s) {
        try {
            // A null string throws inside trim, and that is caught here as well, so null and
            // unreadable text both give 0.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            // null becomes JsonNull. A JsonElement is added as it is, numbers and booleans become
            // primitives, and anything else is added by its toString text.
            o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
