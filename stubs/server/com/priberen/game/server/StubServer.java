/*
 * Stands in for the app's backend: the gamebox JSON API at every path the app posts to, the APK files
 * and the images. It runs in-process on a free loopback port; the app reaches it through the JVM proxy
 * settings (http.proxyHost / http.proxyPort), so it routes by path only and ignores the host. Every
 * answer is computed from catalogue.json (on the test class path) and what the request sent, but for the
 * self-update's download (selfUpdate.downloadUrl), which is the app's own package as the build makes it.
 */
package com.priberen.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Requests arrive at the single root context, and handle() sorts them by path suffix: .apk paths
 * go to apk(), images get the one generated PNG, and all other paths have their JSON body passed,
 * by endpoint name, to answer(), which wraps the result in envelope(). Answers come from the
 * parsed catalogue through where(), section() and ids(). They are ordered by sorted(), cut by
 * first() or page(), and reduced to the AppBeen shape by beens(). Logins, per-uid favourites,
 * recorded bodies and selfVersion change across requests. handle(), setSelfVersion() and records()
 * synchronize on the server, so requests are served one at a time and tests read a consistent
 * state.
 */
public class StubServer {
    /** The page size of every paged list. */
    public static final int PAGE_SIZE = 10;
    /** Items in each home row: newGame, dayRecommend, download and feature. */
    private static final int HOME_ROW = 8;
    /** Items in a category's recommend grid and in a detail's like grid. */
    private static final int GRID = 4, LIKE = 6;
    /** The AppBeen keys; region is only ever set on favourites. */
    private static final String[] BEEN_KEYS = {"id", "name", "icon", "category", "size", "type", "downLoadUrl", "region"};
    /**
     * An item that lacks one of these keys still gets that key in its detail, as JSON null,
     * because JsonObject.add stores a null value as JsonNull.
     */
    private static final String[] DETAIL_KEYS = {"name", "category", "size", "os", "version", "language", "updateTime",
            "gameIntroduce", "icon", "downLoadUrl", "type", "gamePhoto"};
    /**
     * This compares updateTime as strings, newest first, so it follows the true time order only if
     * every value is written in the same fixed-width, sortable form.
     */
    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject i) -> i.get("updateTime").getAsString()).reversed();
    /**
     * Most downloads first; an item without a downloads field makes the sort throw.
     */
    private static final Comparator<JsonObject> MOST_DOWNLOADED =
            Comparator.comparingInt((JsonObject i) -> i.get("downloads").getAsInt()).reversed();

    private final JsonObject cat;
    /**
     * Items by id, in catalogue order; where() walks this order, which is the "recommended" order
     * of getdownlist block 1 and of getNewGameList's first tab.
     */
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    /**
     * Maps each deviceId to the uid it was first given.
     */
    private final Map<String, Integer> uids = new HashMap<>();
    /**
     * Favourites per uid, newest first. HashMap accepts a null key, so requests without a uid all
     * share one list.
     */
    private final Map<String, List<JsonObject>> favourites = new HashMap<>();
    /**
     * Request bodies by endpoint name, in arrival order, kept as the parsed objects themselves.
     */
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    /**
     * The one 16x16 PNG served for every .png and .jpg path.
     */
    private final byte[] png;
    private final HttpServer server;
    private String selfVersion;
    /** The self-update's download path, and the app's own package that answers it. */
    private final String selfApkPath;
    private final Path ownPackage;

    private StubServer() throws IOException {
        // If catalogue.json is missing, the stream is null and this fails with
        // NullPointerException rather than IOException.
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = new JsonParser().parse(reader).getAsJsonObject();
        }
        // On a duplicate id the later object replaces the earlier one but keeps the first one's
        // position, because LinkedHashMap does not reorder on re-insertion.
        for (JsonElement item : cat.getAsJsonArray("items")) {
            items.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
        }
        selfVersion = cat.getAsJsonObject("selfUpdate").get("version").getAsString();
        // Only the path is kept, because handle() routes on the request path alone and ignores the
        // host.
        selfApkPath = URI.create(cat.getAsJsonObject("selfUpdate").get("downloadUrl").getAsString()).getPath();
        // build/aars-and-r.sh makes the package; Robolectric's test config names where.
        Properties config = new Properties();
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("/com/android/tools/test_config.properties"), StandardCharsets.UTF_8)) {
            config.load(reader);
        }
        ownPackage = Paths.get(config.getProperty("android_resource_apk"));
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // 256 = 16 × 16: p % 16 is the column and p / 16 the row, so every pixel gets the one
        // colour.
        for (int p = 0; p < 256; p++) {
            image.setRGB(p % 16, p / 16, 0x3F8EFC);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default. The
        // server starts only after every field is set, so no request can see a half-built object.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            // Lets start() be called without a checked exception.
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        // Reports the port actually bound, which is known only after creation because the server
        // asked for port 0.
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Publishes another version of the app itself, as answered by updateVersion. */
    public synchronized void setSelfVersion(String version) {
        // Synchronized with handle(), so the version never changes while a request is being
        // answered.
        selfVersion = version;
    }

    /** The request bodies received by feedBack, shareGame or createDownLoadHistory, oldest first. */
    public synchronized List<JsonObject> records(String endpoint) {
        // Returns a copy, so the caller's list does not grow as further requests arrive; its
        // elements are the stored request objects themselves.
        return new ArrayList<>(records.getOrDefault(endpoint, Collections.emptyList()));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // getPath() excludes the query string, so a query cannot change which branch is taken.
        if (path.endsWith(".apk")) {
            apk(ex, path);
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            send(ex, 200, "image/png", png);
        } else {
            JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            // /gamebox/api/v1/<name> and /gamebox/api/<name>/v1 both give <name>.
            String name = path.replaceFirst("^/gamebox/api/(v1/)?", "").replaceFirst("/v1$", "");
            // An empty body parses to JsonNull, and any body that is not an object counts as an
            // empty request, so all of its fields read as absent.
            JsonObject answer = answer(name, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            if (answer == null) {
                // An unknown endpoint gets a plain-text 404; any known one is sent with HTTP 200
                // even when its envelope carries an error code.
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The envelope for endpoint name, or null for an unknown one. */
    private JsonObject answer(String name, JsonObject req) {
        JsonObject data = new JsonObject();
        // Page defaults to 1; a value that is not a number throws NumberFormatException, which
        // leaves handle().
        int page = str(req, "page") == null ? 1 : Integer.parseInt(str(req, "page"));
        // Block "2" picks the second tab of the game lists handled below; any other value, or
        // none, picks the first.
        boolean second = "2".equals(str(req, "block"));
        String uid = str(req, "uid");
        // This runs for every endpoint, so any request with a new uid also leaves an empty
        // favourites list for it.
        List<JsonObject> favs = favourites.computeIfAbsent(uid, k -> new ArrayList<>());
        JsonObject item = items.get(str(req, "id"));
        switch (name) {
            case "login":
                // The uid is 10001 plus the number of devices already seen, so the first device
                // gets 10001 and the second 10002. Logging in again from the same device returns
                // its earlier uid.
                data.addProperty("uid", uids.computeIfAbsent(str(req, "deviceId"), k -> 10001 + uids.size()));
                break;
            case "updateVersion":
                JsonObject self = cat.getAsJsonObject("selfUpdate");
                // Only the catalogue's own packageName gets updateApkVersion; any other name, or
                // none, gets an empty data object with code 200.
                if (self.get("packageName").getAsString().equals(str(req, "packageName"))) {
                    JsonObject version = new JsonObject();
                    version.addProperty("version", selfVersion);
                    version.add("downloadUrl", self.get("downloadUrl"));
                    data.add("updateApkVersion", version);
                }
                break;
            case "bannerRecommend":
                data.add("bannerList", cat.get("banners"));
                data.add("recommendList", beens(section("local")));
                break;
            case "AppIndex":
                data.add("compilations", beens(objects(cat.getAsJsonArray("compilations"))));
                data.add("newGame", beens(first(sorted(where(i -> is(i, "type", "game")), NEWEST), HOME_ROW)));
                data.add("dayRecommend", beens(first(section("dayRecommend"), HOME_ROW)));
                // where(i -> true) copies every item into a new list, so sorting it leaves the
                // order of items untouched.
                data.add("download", beens(first(sorted(where(i -> true), MOST_DOWNLOADED), HOME_ROW)));
                data.add("feature", beens(first(section("feature"), HOME_ROW)));
                data.add("like", beens(section("like")));
                break;
            case "getGameInfo":
            case "localSoftwareDetail":
                if (item == null) {
                    // A missing or unknown id gives code 404 inside the envelope, while the HTTP
                    // status stays 200.
                    return envelope(404, "内容不存在", data);
                }
                return envelope(200, "ok", detail(item));
            case "collect":
                if (item == null) {
                    return envelope(404, "内容不存在", data);
                }
                // JsonPrimitive equality compares values, so collecting the same id again answers
                // 201 and leaves the list unchanged.
                if (favs.stream().anyMatch(f -> f.get("id").equals(item.get("id")))) {
                    return envelope(201, "已收藏", data);
                }
                JsonObject fav = been(item);
                // The region is "local" only when operatingFrom is exactly "local"; any other
                // value, or none, gives "webSite".
                fav.addProperty("region", "local".equals(str(req, "operatingFrom")) ? "local" : "webSite");
                // Inserting at the front makes collectList page the newest favourites first.
                favs.add(0, fav);
                break;
            case "collectList":
                data.add("list", page(favs, page));
                break;
            case "cancelCollect":
                // Without an id, equals(null) is false for every entry, so nothing is removed and
                // the answer is 404.
                if (!favs.removeIf(f -> f.get("id").getAsString().equals(str(req, "id")))) {
                    return envelope(404, "未收藏", data);
                }
                break;
            case "feedBack":
            case "shareGame":
            case "createDownLoadHistory":
                // The parsed request object itself is stored, not a copy.
                records.computeIfAbsent(name, k -> new ArrayList<>()).add(req);
                break;
            case "softwareUpgrading":
                Map<String, String> installed = new HashMap<>();
                for (JsonObject app : objects(req.getAsJsonArray("packageList"))) {
                    // If a package is listed twice, its later version wins.
                    installed.put(str(app, "packageName"), str(app, "version"));
                }
                // Only installed packages whose catalogue version is above the installed one are
                // listed, e.g. installed 1.9 against catalogue 1.10. An entry whose version is
                // absent or "null" maps to null, so it is never offered as an update.
                data.add("updateList", beens(where(i -> installed.get(i.get("packageName").getAsString()) != null
                        && newer(i.get("version").getAsString(), installed.get(i.get("packageName").getAsString())))));
                // A package listed without a version still counts as installed here, so it is left
                // out of both lists.
                data.add("recommendList", beens(section("local").stream()
                        .filter(i -> !installed.containsKey(i.get("packageName").getAsString())).collect(Collectors.toList())));
                break;
            case "getdownlist":
                // block 1 recommended (catalogue order), 2 newest, 3 most downloaded
                List<JsonObject> list = where(i -> is(i, "type", str(req, "type")) && is(i, "category", str(req, "category")));
                String block = str(req, "block");
                // Block 2 sorts by newest and block 3 by most downloaded; any other block, or
                // none, keeps catalogue order.
                data.add("list", page("2".equals(block) ? sorted(list, NEWEST) : "3".equals(block) ? sorted(list, MOST_DOWNLOADED) : list, page));
                break;
            case "getNewGameList":
            case "getGameWeekList":
            case "getNetList":
                // new games: recommended / newest; week list: newest / most downloaded; net list: single-player / online
                List<JsonObject> games = where(i -> is(i, "type", "game") && is(i, "category", str(req, "category")));
                if (name.equals("getNetList")) {
                    // Keeps only games whose net equals 1 for block 2 and 0 otherwise, so a game
                    // with any other net value never appears.
                    games.removeIf(i -> i.get("net").getAsInt() != (second ? 1 : 0));
                } else if (name.equals("getGameWeekList")) {
                    games.sort(second ? MOST_DOWNLOADED : NEWEST);
                } else if (second) {
                    games.sort(NEWEST);
                }
                data.add("list", page(games, page));
                break;
            case "getRankList":
                // The ranking mixes games and software, sorted by downloads across the whole
                // catalogue.
                data.add("list", page(sorted(where(i -> true), MOST_DOWNLOADED), page));
                break;
            case "getDayRecomList":
                data.add("list", page(section("dayRecommend"), page));
                break;
            case "getCategoryGameList":
                JsonArray categories = new JsonArray();
                // Type "1" lists game categories; any other type, or none, lists software
                // categories.
                for (JsonElement category : cat.getAsJsonObject("categories").getAsJsonArray("1".equals(str(req, "type")) ? "game" : "software")) {
                    // Matches on category alone, not type, so num counts items of both kinds that
                    // share a category name.
                    List<JsonObject> in = where(i -> is(i, "category", category.getAsString()));
                    JsonObject row = new JsonObject();
                    row.add("name", category);
                    row.addProperty("num", in.size());
                    row.add("recommend", beens(first(in, GRID)));
                    categories.add(row);
                }
                data.add("list", categories);
                break;
            case "getCategorylist":
                data.add("gameCategory", cat.getAsJsonObject("categories").get("game"));
                data.add("softwareCategory", cat.getAsJsonObject("categories").get("software"));
                break;
            case "getCollectionList":
                // with lableId: the items carrying that label; without: the collections
                String label = str(req, "lableId");
                // Without lableId the compilation objects themselves are paged, so only the
                // AppBeen keys they carry survive.
                data.add("list", page(label == null ? objects(cat.getAsJsonArray("compilations"))
                        : where(i -> has(i.getAsJsonArray("labels"), label)), page));
                break;
            case "getcollectiondetail":
                // Without an id no collection matches, so the answer is the 404 below.
                JsonObject collection = collection(i -> i.get("id").getAsString().equals(str(req, "id")));
                JsonArray images = new JsonArray();
                data.add("images", images);
                if (collection == null) {
                    // The 404 envelope still carries empty images and list arrays.
                    data.add("list", new JsonArray());
                    return envelope(404, "合集不存在", data);
                }
                for (JsonElement image : collection.getAsJsonArray("images")) {
                    JsonObject banner = new JsonObject();
                    // Each image string from the collection is wrapped as an object with an image
                    // field.
                    banner.add("image", image);
                    images.add(banner);
                }
                // Paged in the collection's own item order, not catalogue order.
                data.add("list", page(ids(collection.getAsJsonArray("items")), page));
                break;
            case "getSoIndex":
                data.add("hotRecommend", cat.get("hotWords"));
                data.add("like", beens(section("like")));
                break;
            case "getSoGame":
                // The search text is trimmed. A blank or missing search gives an empty
                // recommendList, and matching is a case-sensitive substring test on the name.
                String key = str(req, "search") == null ? "" : str(req, "search").trim();
                data.add("recommendList", beens(where(i -> !key.isEmpty() && i.get("name").getAsString().contains(key))));
                data.add("like", beens(section("like")));
                break;
            default:
                // A null result makes handle() answer with a plain-text 404.
                return null;
        }
        // Every case that breaks out of the switch shares this success envelope.
        return envelope(200, "ok", data);
    }

    private JsonObject detail(JsonObject item) {
        JsonObject detail = new JsonObject();
        // The id is always sent as a string, even when the catalogue stores it as a number.
        detail.addProperty("id", item.get("id").getAsString());
        for (String key : DETAIL_KEYS) {
            detail.add(key, item.get(key));
        }
        JsonArray labels = new JsonArray();
        for (JsonObject label : objects(cat.getAsJsonArray("labels"))) {
            // Labels follow the catalogue's labels order, not the order on the item.
            if (has(item.getAsJsonArray("labels"), label.get("lableId").getAsString())) {
                labels.add(label);
            }
        }
        detail.add("labelList", labels);
        // Uses the first collection, in catalogue order, that contains this item; if none does,
        // compilationsId is "" and the list is empty.
        JsonObject collection = collection(c -> has(c.getAsJsonArray("items"), item.get("id").getAsString()));
        JsonObject compilations = new JsonObject();
        compilations.addProperty("compilationsId", collection == null ? "" : collection.get("id").getAsString());
        compilations.add("compilationList", collection == null ? new JsonArray() : beens(ids(collection.getAsJsonArray("items"))));
        detail.add("compilations", compilations);
        // like: the same category first, then the catalogue's like section
        List<JsonObject> like = where(i -> i.get("category").equals(item.get("category")));
        like.addAll(section("like"));
        // distinct() uses Gson's content equality, and != drops the item itself by reference. For
        // example, with 3 other items in the same category and 5 in the like section, the answer
        // holds those 3 and then the first 3 like items that are not duplicates.
        detail.add("like", beens(like.stream().distinct().filter(i -> i != item).limit(LIKE).collect(Collectors.toList())));
        return detail;
    }

    private JsonObject collection(Predicate<JsonObject> test) {
        return objects(cat.getAsJsonArray("compilations")).stream().filter(test).findFirst().orElse(null);
    }

    private List<JsonObject> where(Predicate<JsonObject> test) {
        // Returns a new mutable list, so callers can sort or removeIf on it without touching
        // items.
        return items.values().stream().filter(test).collect(Collectors.toList());
    }

    private List<JsonObject> section(String name) {
        return ids(cat.getAsJsonObject("sections").getAsJsonArray(name));
    }

    private List<JsonObject> ids(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            // An id that is not in items adds a null entry.
            list.add(items.get(id.getAsString()));
        }
        return list;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, Comparator<JsonObject> order) {
        // Sorts in place and returns the same list, so every caller passes a list it built itself.
        list.sort(order);
        return list;
    }

    private static List<JsonObject> first(List<JsonObject> list, int count) {
        // Returns a view capped at the list's size; 5 items with a count of 8 give all 5.
        return list.subList(0, Math.min(count, list.size()));
    }

    /** Page n (from 1) of list as AppBeen objects; empty past the end. */
    private static JsonArray page(List<JsonObject> list, int page) {
        // Page 3 of 25 items runs from 20 to 25 and gives 5; page 4 starts at 25, capped, and
        // gives none. A page below 1 gives a negative start, and subList throws.
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        return beens(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
    }

    private static JsonArray beens(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) {
            array.add(been(item));
        }
        return array;
    }

    private static JsonObject been(JsonObject item) {
        JsonObject been = new JsonObject();
        for (String key : BEEN_KEYS) {
            // Absent keys are left out here, whereas detail() sets them to JSON null.
            if (item.has(key)) {
                been.add(key, item.get(key));
            }
        }
        return been;
    }

    /** A missing value (absent, JSON null or "null") matches anything. */
    private static boolean is(JsonObject item, String key, String value) {
        // A missing filter matches every item; getdownlist without type, for example, lists games
        // and software alike.
        return value == null || item.get(key).getAsString().equals(value);
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement element : array) {
            // Elements are compared as strings, so the number 3 matches "3".
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The request value as a string; null when absent, JSON null or the string "null". */
    private static String str(JsonObject req, String key) {
        JsonElement value = req.get(key);
        // Numbers come back as their text, so a page of 2 and a page of "2" are read alike.
        return value == null || value.isJsonNull() || "null".equals(value.getAsString()) ? null : value.getAsString();
    }

    /** Whether dotted version a is above b, e.g. 2.10.0 above 2.9.1. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        // Missing parts count as 0, so 1.2 against 1.2.0 is not newer.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int number(String[] parts, int i) {
        // Non-digits are stripped, so "2-beta" reads as 2, and a part with no digits reads as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static JsonObject envelope(int code, String message, JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    /**
     * The app's own package at the self-update's download path, elsewhere a few KB of bytes fixed by the
     * path; whole or as one "bytes=from-[to]" range.
     */
    private void apk(HttpExchange ex, String path) throws IOException {
        byte[] all;
        if (path.equals(selfApkPath)) {
            all = Files.readAllBytes(ownPackage);
        } else {
            // The length runs from 4096 to 8191 bytes; floorMod keeps it non-negative even for
            // negative hashes. The content depends only on the path, so the same path always gets
            // the same bytes.
            all = new byte[4096 + Math.floorMod(path.hashCode(), 4096)];
            for (int i = 0; i < all.length; i++) {
                all[i] = (byte) (path.charAt(i % path.length()) + i);
            }
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(ex, 200, "application/vnd.android.package-archive", all);
            return;
        }
        // Splitting with limit -1 keeps the empty end, so "bytes=100-" yields "100" and "". On
        // 5000 bytes this gives from = 100 and to = 4999, sends Content-Range "bytes
        // 100-4999/5000" and returns 4900 bytes. A suffix range such as "bytes=-500" leaves the
        // start empty, and parseInt throws.
        String[] bounds = range.replace("bytes=", "").split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(bounds[1]), all.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(all, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The declared length is the body's exact length; with HttpServer, a length of 0 switches
        // to chunked encoding and the body is then empty.
        ex.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
