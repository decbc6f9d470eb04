/*
 * Stand-in for the site server (the web server every job of the app talks to), which is not part
 * of this project. It serves, on 127.0.0.1 only, the JSON API and the site pages the app's request
 * code asks for, each answer computed from the request and from the data file stubs/site.json
 * (override with -Dsite.data=<path>). Sites live under path prefixes of this one server: the
 * default site at "/", any other site at "/<siteId>".
 *
 * Key spellings chosen here because the class reading them is missing (parsers keep in step):
 *  - site config: GET <root>/kurogo/siteconfig.json (also hello apiEndpoints.site_config), command
 *    "siteconfig", response {theme{<SiteTheme keys>, styles{body_background_color}}, navbarImage,
 *    navigationGroupLinks{<id>:<link>}, siteHomeHasNavigationBar}; colours are "#rrggbb" strings.
 *  - menu links (MenuLink, MenuItem2, LinkNodeBuilder): id, title, subtitle, label, url, kurogoUrl,
 *    appUrl, target, iconName (a name; MenuItem2 shows an image only from iconPath, not sent here); user-menu links _kurogo_login_login/_kurogo_login_logout get their
 *    url (and kurogoUrl, which the newer shell's user menu follows) computed here (login page / logout page), only the one fitting the login state is sent.
 *  - navigation.json command "navigation"; locatesite.json command "locatesite"; outbound_link.json
 *    command "outbound_link"; unregister command "unregister".
 *  - legacy LoginResult: action = "login" when the reply has key login, else "logout"; success =
 *    that boolean; token = loginTokenAPI; returnUrl = returnURL (all URL-encoded); no delay key.
 *  - page header X-Kurogo-Page-Title (PageHeaderOptions); session cookie kgo_session_<siteId>.
 *  - login callback: <_kgologin_native_return_url>#_kgologin_status=1&_kgologin_action=login&
 *    _kgologin_authority&_kgologin_return_api&_kgologin_success_url&_kgologin_failure_url&
 *    _kgologin_from_url (for an intent: return URL they become its string extras, S.<name>=<value>;).
 *  - login/logout token APIs: <root>/kurogo/<logintoken|logouttoken>.json?token=&_kgologin_authority=
 *    (the sign-in reply's analytics read the authority from the API's request URL).
 * The JDK server sends header names normalised (e.g. "X-kurogo-page-statehash"): read them
 * case-insensitively, as HTTP requires.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SiteServer implements HttpHandler {
    static final ObjectMapper JSON = new ObjectMapper();

    /** The data of stubs/site.json; tests may change it while the server runs. */
    public final ObjectNode data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "site-server");
        t.setDaemon(true);
        return t;
    });

    private SiteServer(int port) throws IOException {
        data = (ObjectNode) JSON.readTree(new File(System.getProperty("site.data", "stubs/site.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and serves until stop(). */
    public static SiteServer start(int port) throws IOException {
        return new SiteServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:<port>/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Raw path and query of every request received, in arrival order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        try {
            route(new Req(ex));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** One request: its site, the site-relative path, the query and the signed-in user. */
    final class Req {
        final HttpExchange ex;
        final String host, siteId, root, path, rawPath, rawQuery;
        final JsonNode site;
        final Map<String, List<String>> query = new HashMap<>();
        JsonNode user;

        Req(HttpExchange ex) {
            this.ex = ex;
            String h = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (h != null ? h : "127.0.0.1:" + server.getAddress().getPort());
            String uri = ex.getRequestURI().toString();
            int qi = uri.indexOf('?');
            rawPath = qi < 0 ? uri : uri.substring(0, qi);
            rawQuery = qi < 0 ? null : uri.substring(qi + 1);
            String raw = rawPath.replaceAll("/+", "/");
            List<String> segs = new ArrayList<>();
            for (String s : raw.split("/")) if (!s.isEmpty()) segs.add(decode(s));
            String def = data.path("defaultSite").asText();
            siteId = !segs.isEmpty() && !segs.get(0).equals(def) && data.path("sites").has(segs.get(0)) ? segs.remove(0) : def;
            site = data.path("sites").path(siteId);
            root = rootOf(host, siteId);
            path = String.join("/", segs) + (raw.endsWith("/") && !segs.isEmpty() ? "/" : "");
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                String k = decode(i < 0 ? kv : kv.substring(0, i));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : decode(kv.substring(i + 1)));
            }
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("kgo_session_" + siteId) && user == null) user = userByToken(this, kv[1]);
            }
        }

        /** The site's own value of key, else the file's top-level one. */
        JsonNode val(String key) {
            return site.has(key) ? site.get(key) : data.path(key);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.get(0).isEmpty() ? null : v.get(0);
        }

        String home() {
            return url(val("home").asText());
        }

        /** Absolute URL for a value of the data file: relative ones are relative to the site root. */
        String url(String v) {
            if (v.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return v;
            return v.startsWith("/") ? host + v : root + "/" + v;
        }

        String fullUrl() {
            return host + rawPath + (rawQuery == null ? "" : "?" + rawQuery);
        }
    }

    /** Root URL of a site: the default site at the host's root, any other under /<siteId>. */
    String rootOf(String host, String siteId) {
        return siteId.equals(data.path("defaultSite").asText()) ? host : host + "/" + siteId;
    }

    void route(Req r) throws IOException {
        String p = r.path;
        String msg = messagingModuleId(r);
        switch (p) {
            case "kurogo/hello.json": hello(r); return;
            case "kurogo/menus.json": menus(r); return;
            case "kurogo/navigation.json": navigation(r); return;
            case "kurogo/siteconfig.json": json(r, "siteconfig", siteConfig(r)); return;
            case "kurogo/sites.json": json(r, "sites", sites(r)); return;
            case "kurogo/locatesite.json": json(r, "locatesite", locateSite(r)); return;
            case "kurogo/outbound_link.json": json(r, "outbound_link", JSON.createObjectNode()); return;
            case "kurogo/logintoken.json": loginToken(r); return;
            case "kurogo/logouttoken.json": logoutToken(r); return;
            case "login": case "login/": loginPage(r); return;
            case "logout": case "logout/": logoutPage(r); return;
            default:
        }
        if (msg != null && p.equals(msg + "/register.json")) register(r);
        else if (msg != null && p.equals(msg + "/unregister.json")) unregister(r);
        else page(r);
    }

    // ---- JSON API ----

    void hello(Req r) throws IOException {
        if (r.site.has("error")) error(r, "hello", r.site.get("error"));
        else if (r.val("requiresLocation").asBoolean() && (!located(r.q("_renvitro_lat")) || !located(r.q("_renvitro_lon"))))
            error(r, "hello", err(9, "Location required", "This site needs the device location."));
        else json(r, "hello", helloResponse(r));
    }

    ObjectNode helloResponse(Req r) {
        ObjectNode res = JSON.createObjectNode();
        res.put("version", r.val("version").asText()).put("appURL", r.host).put("rootURL", r.root)
                .put("homeURL", r.home()).put("authority", r.val("authority").asText()).put("authfailedURL", r.home());
        res.putObject("authentication").put("required", r.val("authRequired").asBoolean())
                .put("authenticated", r.user != null).put("authority", r.val("authority").asText())
                .put("authURL", loginUrl(r, r.home())).put("authFailureURL", r.home());
        List<String> caps = r.query.getOrDefault("_renvitro_capabilities", Collections.emptyList());
        if (String.join(",", caps).contains("tab_bar")) res.putObject("tabInfo").set("tabs", abs(r, r.val("tabs")));
        res.set("modules", r.val("modules"));
        res.set("capabilities", r.val("capabilities"));
        String msg = messagingModuleId(r);
        ObjectNode api = res.putObject("apiEndpoints");
        api.put("site_config", r.root + "/kurogo/siteconfig.json").put("menus", r.root + "/kurogo/menus.json")
                .put("locate_site", r.root + "/kurogo/locatesite.json").put("outbound_link", r.root + "/kurogo/outbound_link.json");
        if (msg != null) api.put("device_register", r.root + "/" + msg + "/register.json")
                .put("device_unregister", r.root + "/" + msg + "/unregister.json");
        String device = r.ex.getRequestHeaders().getFirst("X-Kurogo-Device");
        r.ex.getResponseHeaders().set("X-Kurogo-Device", device != null ? device
                : "device-" + hash(r.ex.getRequestHeaders().getFirst("User-Agent"), r.siteId));
        return res;
    }

    void menus(Req r) throws IOException {
        String which = r.q("menu");
        ObjectNode res = JSON.createObjectNode();
        if (which == null || which.equals("navigation")) res.set("navigation", navMenu(r));
        if (which == null || which.equals("user")) res.set("user", userMenu(r));
        json(r, "menus", res);
    }

    void navigation(Req r) throws IOException {
        ObjectNode res = JSON.createObjectNode();
        res.set("navigationGroupLinks", abs(r, r.val("navigationGroupLinks")));
        res.set("siteHomeHasNavigationBar", r.val("siteHomeHasNavigationBar"));
        ArrayNode menus = res.putArray("menus");
        menus.add(navMenu(r).put("id", "navigation"));
        menus.add(userMenu(r).put("id", "user"));
        json(r, "navigation", res);
    }

    ObjectNode siteConfig(Req r) {
        ObjectNode res = JSON.createObjectNode();
        res.set("theme", r.val("theme"));
        res.put("navbarImage", r.url(r.val("navbarImage").asText()));
        res.set("navigationGroupLinks", abs(r, r.val("navigationGroupLinks")));
        res.set("siteHomeHasNavigationBar", r.val("siteHomeHasNavigationBar"));
        return res;
    }

    ObjectNode navMenu(Req r) {
        return (ObjectNode) abs(r, r.val("menus").path("navigation"));
    }

    /** The user menu of the data file, with the sign-in or sign-out link that fits the request. */
    ObjectNode userMenu(Req r) {
        ObjectNode menu = (ObjectNode) abs(r, r.val("menus").path("user"));
        if (r.user != null) menu.put("title", r.user.path("attributes").path("name").asText(r.user.path("userId").asText()));
        for (JsonNode section : menu.path("sections")) {
            ArrayNode links = (ArrayNode) section.path("links");
            for (int i = links.size() - 1; i >= 0; i--) {
                ObjectNode link = (ObjectNode) links.get(i);
                String id = link.path("id").asText();
                if (id.equals("_kurogo_login_login")) {
                    if (r.user != null) links.remove(i);
                    else link.put("url", loginUrl(r, r.home())).put("kurogoUrl", loginUrl(r, r.home()));
                } else if (id.equals("_kurogo_login_logout")) {
                    if (r.user == null) links.remove(i);
                    else link.put("url", r.root + "/logout/").put("kurogoUrl", r.root + "/logout/");
                }
            }
        }
        return menu;
    }

    ObjectNode sites(Req r) {
        ObjectNode res = JSON.createObjectNode(), sites = res.putObject("sites");
        data.path("sites").fields().forEachRemaining(e -> {
            String root = rootOf(r.host, e.getKey());
            sites.putObject(e.getKey()).put("title", e.getValue().path("title").asText())
                    .put("sitegroup", e.getValue().path("sitegroup").asText()).put("rootURL", root)
                    .put("homeURL", root + "/" + e.getValue().path("home").asText(data.path("home").asText()));
        });
        res.set("sitegroups", data.path("sitegroups"));
        return res;
    }

    /** Prompts a switch to the site of the site group nearest to _renvitro_lat/_renvitro_lon. */
    ObjectNode locateSite(Req r) {
        ObjectNode res = JSON.createObjectNode(), prompt = res.putObject("prompt");
        if (!located(r.q("_renvitro_lat")) || !located(r.q("_renvitro_lon"))) {
            res.put("summary", "");
            return res;
        }
        double lat = Double.parseDouble(r.q("_renvitro_lat")), lon = Double.parseDouble(r.q("_renvitro_lon"));
        String group = null;
        double best = Double.MAX_VALUE;
        for (Map.Entry<String, JsonNode> e : data.path("sitegroups").properties()) {
            JsonNode loc = e.getValue().path("location");
            double dLat = loc.path("lat").asDouble() - lat, dLon = (loc.path("lon").asDouble() - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                group = e.getKey();
            }
        }
        String target = null;
        for (Map.Entry<String, JsonNode> e : data.path("sites").properties())
            if (target == null && e.getValue().path("sitegroup").asText().equals(group)) target = e.getKey();
        String groupTitle = data.path("sitegroups").path(group).path("title").asText();
        res.put("summary", groupTitle);
        if (target == null || target.equals(r.siteId) || group.equals(r.site.path("sitegroup").asText())) return res;
        JsonNode t = data.path("locatePrompt");
        prompt.put("title", String.format(t.path("title").asText(), data.path("sites").path(target).path("title").asText()))
                .put("message", String.format(t.path("message").asText(), groupTitle))
                .put("cancelButtonTitle", t.path("cancelButtonTitle").asText())
                .put("confirmButtonTitle", t.path("confirmButtonTitle").asText())
                .put("confirmButtonWebURL", rootOf("", target) + "/?_renvitro_siteswitch=" + target);
        return res;
    }

    void register(Req r) throws IOException {
        String token = r.q("device_token"), deviceId = r.q("device_id");
        if (token == null) {
            error(r, "register", err(1, "Missing device token", "device_token is required."));
            return;
        }
        if (deviceId == null || !hash("pass", deviceId).equals(r.q("pass_key"))) deviceId = hash("device", token);
        ObjectNode res = JSON.createObjectNode().put("device_id", deviceId).put("pass_key", hash("pass", deviceId))
                .put("messaging_url", r.root + "/" + messagingModuleId(r) + "/")
                .put("app_id", r.q("app_id")).put("target_type", r.q("platform")).put("token", hash("token", deviceId, token))
                .put("token_expires", System.currentTimeMillis() / 1000 + r.val("tokenLifetime").asLong());
        json(r, "register", res);
    }

    void unregister(Req r) throws IOException {
        String deviceId = r.q("device_id");
        if (deviceId == null || !hash("pass", deviceId).equals(r.q("pass_key"))) error(r, "unregister", err(2, "Unknown device", "No device with this id and pass key."));
        else json(r, "unregister", JSON.createObjectNode());
    }

    void loginToken(Req r) throws IOException {
        JsonNode u = userByToken(r, r.q("token"));
        ObjectNode res = JSON.createObjectNode().put("login", u != null).put("authority", r.val("authority").asText());
        String back = r.q("_kgologin_from_url") != null ? r.q("_kgologin_from_url") : r.q("_kgologin_referer_url");
        res.put("returnURL", encode(back != null ? back : r.home()));
        if (u != null) {
            String token = r.q("token");
            res.put("userId", u.path("userId").asText());
            res.set("userAttributes", u.path("attributes"));
            res.put("loginTokenAPI", encode(tokenApi(r, "logintoken", token)));
            res.put("logoutTokenAPI", encode(tokenApi(r, "logouttoken", token)));
            res.set("options", r.val("loginOptions"));
            res.put("appLockTimeout", r.val("appLockTimeout").asLong());
            session(r, token);
            r.user = u;
        }
        json(r, "logintoken", res);
    }

    void logoutToken(Req r) throws IOException {
        ObjectNode res = JSON.createObjectNode().put("logout", userByToken(r, r.q("token")) != null)
                .put("authority", r.val("authority").asText()).put("returnURL", encode(r.home()));
        session(r, null);
        r.user = null;
        json(r, "logouttoken", res);
    }

    /** Envelope with the state hashes of the site as the request sees it. */
    void json(Req r, String command, JsonNode response) throws IOException {
        ObjectNode env = JSON.createObjectNode().put("command", command);
        env.set("response", response);
        hashes(r).forEach(env::put);
        env.put("unreadMessageCount", r.val("unreadMessageCount").asInt());
        send(r.ex, 200, "application/json", env.toString());
    }

    void error(Req r, String command, JsonNode error) throws IOException {
        ObjectNode env = JSON.createObjectNode().put("command", command);
        env.set("error", error);
        send(r.ex, 200, "application/json", env.toString());
    }

    static ObjectNode err(int code, String title, String message) {
        return JSON.createObjectNode().put("code", code).put("title", title).put("message", message);
    }

    /** Sets (token) or ends (null) the site's session cookie. */
    static void session(Req r, String token) {
        r.ex.getResponseHeaders().add("Set-Cookie", "kgo_session_" + r.siteId + "=" + (token == null ? "; Path=/; Max-Age=0" : token + "; Path=/"));
    }

    Map<String, String> hashes(Req r) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("stateHash", hash(r.siteId, data, r.user == null ? null : r.user.path("userId")));
        h.put("deployHash", hash(data));
        h.put("navigationMenuAPIHash", hash(navMenu(r)));
        h.put("userMenuAPIHash", hash(userMenu(r)));
        h.put("siteConfigAPIHash", hash(siteConfig(r)));
        return h;
    }

    // ---- pages ----

    void page(Req r) throws IOException {
        JsonNode p = r.val("pages").get(r.path);
        if (r.path.isEmpty()) redirect(r, r.home());
        else if (p == null) send(r.ex, 404, "text/html", html("Not found", "<p>No page " + r.path + "</p>"));
        else if (p.has("redirect")) redirect(r, r.url(p.get("redirect").asText()));
        // A page behind a gateway that times out unless the client asks past caches (no-cache).
        else if (p.path("gatewayTimeout").asBoolean() && !"no-cache".equals(r.ex.getRequestHeaders().getFirst("Cache-Control")))
            send(r.ex, 504, "text/html", html("Gateway timeout", "<p>The gateway timed out.</p>"));
        else if (p.has("basicAuth") && basicUser(r) == null) {
            r.ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + p.get("basicAuth").asText() + "\"");
            send(r.ex, 401, "text/html", html("Unauthorized", "<p>Sign in required.</p>"));
        } else if (p.path("login").asBoolean() && r.user == null) redirect(r, loginUrl(r, r.fullUrl()));
        else if (p.has("download")) {
            r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + p.get("download").asText() + "\"");
            send(r.ex, 200, p.path("contentType").asText("application/octet-stream"), p.path("body").asText());
        } else render(r, p);
    }

    /** The page's HTML with ETag (304 when If-None-Match matches) and the X-Kurogo-Page-* headers. */
    void render(Req r, JsonNode p) throws IOException {
        StringBuilder body = new StringBuilder(p.path("html").asText());
        if (r.user != null) body.append("<p>Signed in as ").append(r.user.path("userId").asText()).append("</p>");
        if (p.has("search")) {
            String term = String.valueOf(r.q(p.get("search").asText())).toLowerCase();
            body.append("<ul>");
            for (Map.Entry<String, JsonNode> e : r.val("pages").properties())
                if (e.getValue().path("title").asText().toLowerCase().contains(term))
                    body.append("<li><a href=\"").append(r.url(e.getKey())).append("\">").append(e.getValue().path("title").asText()).append("</a></li>");
            body.append("</ul>");
        }
        String title = p.path("title").asText() + " - " + r.site.path("title").asText();
        String html = html(title, body.toString());
        String etag = "\"" + hash(html) + "\"";
        com.sun.net.httpserver.Headers h = r.ex.getResponseHeaders();
        hashes(r).forEach((k, v) -> h.set("X-Kurogo-Page-" + Character.toUpperCase(k.charAt(0)) + k.substring(1), v));
        h.set("X-Kurogo-Page-UnreadMessageCount", r.val("unreadMessageCount").asText());
        h.set("X-Kurogo-Page-Title", title);
        if (p.has("autoRefreshStale")) h.set("X-Kurogo-Page-AutoRefreshStale", p.get("autoRefreshStale").asText());
        // A page flagged "maxAge" may be served from the client's cache (which then revalidates it by ETag).
        if (p.has("maxAge")) h.set("Cache-Control", "max-age=" + p.get("maxAge").asText());
        // Page options (PageOptions): AutoRefresh, PullToRefresh, Module, Command, URL.
        p.path("options").properties().forEach(e -> h.set("X-Kurogo-Page-" + e.getKey(), e.getValue().asText()));
        h.set("ETag", etag);
        if (etag.equals(r.ex.getRequestHeaders().getFirst("If-None-Match"))) send(r.ex, 304, null, null);
        else send(r.ex, 200, "text/html", html);
    }

    static void redirect(Req r, String location) throws IOException {
        r.ex.getResponseHeaders().set("Location", location);
        send(r.ex, 302, null, null);
    }

    String loginUrl(Req r, String from) {
        return r.root + "/login/?_kgologin_action=login&_kgologin_authority=" + encode(r.val("authority").asText())
                + "&_kgologin_native_browser_context=" + encode(r.val("loginBrowserContext").asText())
                + "&_kgologin_from_url=" + encode(from);
    }

    /** Form until valid user/password arrive, then a redirect to the app's return URL. */
    void loginPage(Req r) throws IOException {
        JsonNode u = findUser(r, r.q("user"), r.q("password"));
        if (u == null) {
            StringBuilder form = new StringBuilder("<form method=\"get\" action=\"").append(r.root).append("/login/\">");
            r.query.forEach((k, v) -> {
                if (k.startsWith("_kgologin_")) form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"")
                        .append(v.get(0).replace("\"", "&quot;")).append("\">");
            });
            form.append(r.q("user") != null ? "<p>Wrong user name or password.</p>" : "")
                    .append("<input name=\"user\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>");
            send(r.ex, 200, "text/html", html("Sign in", form.toString()));
            return;
        }
        String token = token(r, u);
        String from = r.q("_kgologin_from_url") != null ? r.q("_kgologin_from_url") : r.home();
        String params = "_kgologin_status=1&_kgologin_action=login&_kgologin_authority=" + encode(r.val("authority").asText())
                + "&_kgologin_return_api=" + encode(tokenApi(r, "logintoken", token))
                + "&_kgologin_success_url=" + encode(from) + "&_kgologin_failure_url=" + encode(r.home())
                + "&_kgologin_from_url=" + encode(from)
                + (r.q("_kgologin_referer_url") != null ? "&_kgologin_referer_url=" + encode(r.q("_kgologin_referer_url")) : "");
        String ret = r.q("_kgologin_native_return_url");
        String location = ret == null ? from : ret.startsWith("intent:") ? ret + ("S." + params.replace("+", "%20")).replace("&", ";S.") + ";end" : ret + "#" + params;
        session(r, token);
        redirect(r, location);
    }

    /** A login or logout token API of the user's token, naming the authority it signs in to. */
    String tokenApi(Req r, String api, String token) {
        return r.root + "/kurogo/" + api + ".json?token=" + token + "&_kgologin_authority=" + encode(r.val("authority").asText());
    }

    /** Ends the session and redirects with _kgologin_action=logout and the logout token API. */
    void logoutPage(Req r) throws IOException {
        String location = r.home() + "?_kgologin_action=logout&_kgologin_status=1&_kgologin_authority=" + encode(r.val("authority").asText())
                + (r.user != null ? "&_kgologin_return_api=" + encode(tokenApi(r, "logouttoken", token(r, r.user))) : "");
        session(r, null);
        redirect(r, location);
    }

    JsonNode basicUser(Req r) {
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return up.length == 2 ? findUser(r, up[0], up[1]) : null;
    }

    JsonNode findUser(Req r, String name, String password) {
        for (JsonNode u : r.val("users"))
            if (u.path("user").asText().equals(name) && u.path("password").asText().equals(password)) return u;
        return null;
    }

    static String token(Req r, JsonNode u) {
        return hash(r.siteId, u.path("user").asText(), u.path("password").asText());
    }

    JsonNode userByToken(Req r, String token) {
        for (JsonNode u : r.val("users")) if (token(r, u).equals(token)) return u;
        return null;
    }

    // ---- helpers ----

    String messagingModuleId(Req r) {
        for (JsonNode m : r.val("modules"))
            if (m.path("parentId").asText().equals("kurogo_messaging")) return m.path("id").asText();
        return null;
    }

    static boolean located(String v) {
        return v != null && !v.equals("@");
    }

    /** Copy of node with every URL-like string made absolute for the request's site. */
    static JsonNode abs(Req r, JsonNode node) {
        JsonNode copy = node.deepCopy();
        absolutize(r, copy);
        return copy;
    }

    private static void absolutize(Req r, JsonNode node) {
        node.fields().forEachRemaining(e -> {
            if (e.getValue().isTextual() && e.getKey().matches("url|image|navbarImage|.*URL")) e.setValue(TextNode.valueOf(r.url(e.getValue().asText())));
            else absolutize(r, e.getValue());
        });
        if (node.isArray()) for (JsonNode child : node) absolutize(r, child);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static String hash(Object... parts) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Object p : parts) sb.append(p).append('|');
            byte[] d = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d, 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
