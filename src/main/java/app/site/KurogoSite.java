/*
 * Holds the current site's state in static fields and saves parts of it in per-site
 * SharedPreferences chosen by siteId. That state covers the base URL and derived site id, the home
 * URL, several server hashes, the menus, the theme and the navigation group links. Most getters
 * restore a null field from storage. For group links, theme and the home-navigation flag, a stored
 * value is kept only when its single field name matches the current site config API hash or state
 * hash, depending on AppConfig.isLegacyNavigation(). Hash setters act only on a change: they drop
 * stale stored data and start hello, theme, menu or group-link requests, whose menus come back
 * through setNavigationMenu and setUserMenu to registered MenuListeners. setBaseUrl derives siteId
 * and wipes cached state through clearState when the site changes, so storage calls made before it
 * use a null siteId.
 */
package app.site;

import base.BaseActivity;
import app.errors.ApiError;
import app.auth.CacheChecker;
import app.auth.HelloRequest;
import app.auth.HelloTask;
import app.auth.MenuRequest;
import app.auth.NavigationGroupRequest;
import app.auth.ObjectDescriber;
import app.auth.ThemeRequest;
import app.config.AppConfig;
import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;
import app.renvitro.RenviTroImpl;
import app.zallerex.UriUtils;
import app.zallerex.WebUtils;
import logging.Logger;
import app.menu.GroupLinksParser;
import app.menu.MenuItem2;
import app.menu.MenuModel;
import app.menu.MenuParser;
import app.provider.ThemeProvider;
import app.theme.ThemeManager;
import app.renvitro.RenviTroCreator;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import modules.Module;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

import org.json.JSONObject;

/**
 * Class is a container for variables, HashMaps, etc that hold information abstracted from the app
 * config that is needed through the lifetime of the app. This includes things such base URL, the
 * home URL, menu hashes, menus, tabs, etc.
 */
public final class KurogoSite {
    /**
     * Built by setBaseUrl from the base URL's host, port and path. It selects the
     * SharedPreferences used by every persistence helper here, so stored values are kept apart per
     * site.
     */
    public static volatile String siteId;
    /**
     * Kept without trailing slashes; setBaseUrl compares normalized input against it to decide
     * whether the site changed.
     */
    public static volatile String baseUrl;
    public static volatile String homeUrl;
    public static volatile String authority;
    /**
     * Starts as an empty string rather than null, and the empty-base-URL branch of setBaseUrl
     * resets it to empty again, not to null.
     */
    public static volatile String authFailedUrl = "";
    /**
     * Each hash setter compares the new value with the one held here and acts only on a change,
     * within its navigation-mode checks. clearState nulls these, so the next reported value counts
     * as a change.
     */
    public static volatile String deployHash = null;
    public static volatile String stateHash = null;
    public static volatile String navigationMenuApiHash = null;
    public static volatile String userMenuApiHash = null;
    public static volatile String siteConfigApiHash = null;
    /**
     * Held as the server's string; getUnreadMessageCount parses it and reports -1 when it is
     * absent or unparseable.
     */
    public static volatile String unreadMessageCount = null;
    /**
     * Null means not yet known, which makes the next non-null value passed to
     * setSiteHomeHasNavigation count as a change; stored as JSON keyed by a hash.
     */
    public static volatile String siteHomeHasNavigation = null;
    /**
     * Read back by the constructor from cached site info; set to null only when setBaseUrl
     * receives an empty URL.
     */
    public static volatile String title = "";
    public static volatile String sessionUrl;
    public static volatile MenuModel navigationMenu = null;
    public static volatile MenuModel userMenu = null;
    public static volatile SiteTheme siteTheme = null;
    /**
     * Null until set or restored by getNavigationGroupLinks; once non-null it is returned without
     * rechecking any stored hash.
     */
    public static volatile Map<String, MenuItem2> navigationGroupLinks;
    /**
     * Lazily rebuilt by getNavbarImage from the stored 'navbarImage' string and reset by
     * clearState.
     */
    public static volatile BridgeMessage navbarImage = null;
    public static volatile String messagingModuleId;
    public static volatile ThemeManager themeManager;

    static {
        // Runs when the class loads, after the field initializers above, so createManager receives
        // the still-null siteTheme; later themes reach the manager through setTheme.
        themeManager = (ThemeManager) ThemeProvider.createManager(siteTheme);
    }

    public static final ArrayList<DataListener> dataListeners = new ArrayList<>();
    /**
     * Kept in registration order. addMenuListener skips duplicates, setNavigationMenu and
     * setUserMenu call each entry, and only the empty-base-URL branch of setBaseUrl clears it.
     */
    public static final ArrayList<MenuListener> menuListeners = new ArrayList<>();

    /**
     * Constructing an instance only updates the static state, and switchApp discards the object
     * after using it for that effect. A null url leaves everything unchanged, while an invalid one
     * throws from setBaseUrl before any cached info is read.
     */
    public KurogoSite(String url) throws MalformedURLException {
        if (url == null) return;
        // setBaseUrl may clear the site config API
        setBaseUrl(url);

        Logger.info("site constructor running " + url);

        // load any previously cached settings to make our site info available while we wait
        // for network requests
        String siteInfo = getStoredString("SiteInfo");
        // The cached info is read after setBaseUrl, so it comes from the preferences of the newly
        // derived siteId, not from the previous site.
        if (siteInfo != null) {
            try {
                JSONObject json = new JSONObject(siteInfo);
                // getString throws when the saved JSON has no title, and the catch below then
                // leaves homeUrl unchanged as well.
                title = json.getString("title");
                // saveSiteInfo leaves homeURL out when it was null, because org.json removes a key
                // when put receives null; that case leads to the fallback below.
                if (json.has("homeURL")) {
                    homeUrl = json.getString("homeURL");
                } else {
                    // no previously cached home url, use the fallback url
                    Logger.warn("no home url in saved JSON");
                    homeUrl = KurogoApplication.getKurogoUrl();
                }
            } catch (Exception e) {
                Logger.warn("Error parsing saved site: " + e);
            }
        }
    }

    /**
     * Saves string to SharedPreferences object associated with the current site
     *
     * @param key preference name
     * @param value preference object
     */
    public static void saveToPersistentStorage(String key, String value) {
        // When AppConfig returns no preferences for the current siteId, the value is silently
        // dropped. apply() updates the in-memory preferences at once and writes to disk in the
        // background, so a following getStoredString already sees the new value.
        SharedPreferences prefs = AppConfig.getSitePrefs(siteId);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
            Logger.info("Saved to persistent storage for site ID: " + siteId + " | Key: " + key + " | Value: " + value);
        }
    }

    /**
     * Removes key/value pair from SharedPreferences object
     *
     * @param key to remove
     */
    public static void removePersistent(String key) {
        // Uses the same per-site preferences as saveToPersistentStorage; a missing preferences
        // object makes this a no-op.
        SharedPreferences prefs = AppConfig.getSitePrefs(siteId);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
            Logger.info("Removed preference '" + key + "' from persistent storage for site ID: " + siteId);
        }
    }

    /**
     * Returns null both when the key is absent and when no preferences exist for the current
     * siteId. Every lazy getter below treats null as nothing stored.
     */
    public static String getStoredString(String key) {
        SharedPreferences prefs = AppConfig.getSitePrefs(siteId);
        if (prefs != null) {
            return prefs.getString(key, null);
        }
        return null;
    }


    /**
     * Saves information specific to site to SharedPreferences object
     */
    public static void saveSiteInfo() {
        // Fields that are null are not written, because org.json drops a key when put receives
        // null. deployHash is checked explicitly, while the other fields rely on that behaviour;
        // the constructor reads back only title and homeURL.
        try {
            JSONObject info = new JSONObject();
            info.put("baseURL", baseUrl);
            info.put("title", title);
            info.put("homeURL", homeUrl);
            info.put("authority", authority);
            info.put("authfailedURL", authFailedUrl);
            if (deployHash != null) {
                info.put("deployHash", deployHash);
            }

            saveToPersistentStorage("SiteInfo", info.toString());
        } catch (Exception e) {
            Logger.warn("Error saving site info: " + e.getMessage());
        }
    }

    /**
     * Gets messagingModuleId to KurogoSite class, or retrieves from persistent storage if not in
     * memory
     *
     * @return messaging module ID as string
     */
    public static String getMessagingModuleId() {
        // Reads 'MessagingModuleId' only while the field is null. clearState resets the field, so
        // after a site switch the next call reads the new site's stored value.
        if (messagingModuleId == null) {
            String storedMessagingModuleId = getStoredString("MessagingModuleId");
            if (storedMessagingModuleId != null) {
                messagingModuleId = storedMessagingModuleId;
            }
        }
        return messagingModuleId;
    }

    /**
     * Gets navbar image object to KurogoSite class, or retrieves from persistent storage if not in
     * memory
     *
     * @return navbarImage
     */
    public static BridgeMessage getNavbarImage() {
        // The stored string becomes a BridgeMessage through RenviTroCreator.create. If that
        // returns null, the field stays null and storage is read again on the next call.
        if (navbarImage == null) {
            String storedNavbarImageUrl = getStoredString("navbarImage");
            if (storedNavbarImageUrl != null) {
                navbarImage = RenviTroCreator.create(storedNavbarImageUrl);
            }
        }
        return navbarImage;
    }

    /**
     * Clears the stored root server and switches back to the default site URL
     */
    public static void resetToAppUrl() {
        // LastRootServer lives in the app-wide preferences, not the per-site ones. If the default
        // URL equals the current base URL, setBaseUrl skips its save and no root server remains
        // stored; otherwise setBaseUrl writes the default back.
        SharedPreferences prefs = AppConfig.getAppPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("LastRootServer");
            editor.apply();
        }
        String defaultUrl = KurogoApplication.getKurogoUrl();
        RenviTroImpl defaultUrlObject = RenviTroCreator.create(defaultUrl);
        // When RenviTroCreator cannot build an object from the default URL, nothing is switched
        // and the current site stays in place, with LastRootServer already removed.
        if (defaultUrlObject != null) {
            switchApp(defaultUrlObject);
        }
    }

    /**
     * Saves navigation group links to SharedPreferences object
     * @param navigationGroupLinks as JsonNode
     */
    public static void saveNavigationGroupLinks(JsonNode navigationGroupLinks) {
        // The argument must be non-null because isNull() is called on it; a JSON null node is
        // ignored.
        if (navigationGroupLinks.isNull()) {
            return;
        }
        try {
            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);
            // The stored form is a one-field object whose field name is the hash the links belong
            // to, as in {"<hash>": links}. getNavigationGroupLinks compares that name with the
            // current hash before using the payload.
            ObjectNode rootNode = mapper.createObjectNode();

            // In legacy mode the entry is keyed by the site config API hash under
            // 'NavigationGroupLinks', otherwise by the state hash under
            // 'LegacyNavigationGroupLinks'. With no hash available, nothing is saved.
            if (AppConfig.isLegacyNavigation()) {
                String siteConfigApiHash = getSiteConfigApiHash();
                if (siteConfigApiHash != null) {
                    rootNode.set(siteConfigApiHash, navigationGroupLinks);
                    String jsonString = rootNode.toString();
                    saveToPersistentStorage("NavigationGroupLinks", jsonString);
                }
            } else {
                String legacyStateHash = getStateHash();
                if (legacyStateHash != null) {
                    rootNode.set(legacyStateHash, navigationGroupLinks);
                    String jsonString = rootNode.toString();
                    saveToPersistentStorage("LegacyNavigationGroupLinks", jsonString);
                }
            }
        } catch (Exception e) {
            Logger.error("Error saving navigation group links: " + e);
        }
    }


    /**
     * Returns the in-memory links or, when they are null, tries to restore them from the stored
     * entry for the current navigation mode. A stored entry is used when its hash field matches
     * the current hash or when no current hash is held; a mismatching entry is deleted. Parse
     * failures are logged and leave the result null, including an empty stored object, where
     * next() on the field-name iterator throws.
     */
    public static Map<String, MenuItem2> getNavigationGroupLinks() {
        if (navigationGroupLinks == null) {
            if (AppConfig.isLegacyNavigation()) {
                // Load from shared preferences
                final String storedNavigationGroupLinks = getStoredString("NavigationGroupLinks");
                if (storedNavigationGroupLinks != null) {
                    try {
                        JsonFactory jsonFactory = new JsonFactory();
                        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                        JsonParser parser = jsonFactory.createParser(storedNavigationGroupLinks);

                        // Parse the JSON content
                        JsonNode rootNode = parser.readValueAsTree();

                        if (rootNode == null || rootNode.isNull()) {
                            return navigationGroupLinks;
                        }

                        Iterator<String> iterator = rootNode.fieldNames();
                        // Only the first field name is examined; saveNavigationGroupLinks writes
                        // exactly one.
                        String storedHash = iterator.next();

                        // Compares against the field, not getSiteConfigApiHash(), so a hash held
                        // only in storage is not loaded here, and a null field accepts any stored
                        // hash. Example: with field 'h2' and stored 'h1', the entry is removed and
                        // null is returned.
                        if (storedHash != null && (siteConfigApiHash == null || (siteConfigApiHash != null && siteConfigApiHash.equals(storedHash)))) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                // Legacy-mode payloads go through
                                // NavigationGroupRequest.parseGroupLinks, while the other mode
                                // uses GroupLinksParser.parse.
                                navigationGroupLinks = NavigationGroupRequest.parseGroupLinks(payload);
                                Logger.info("Successfully restored navigation group links with " + navigationGroupLinks.size() + " items in KurogoSite");
                            }
                        } else {
                            Logger.info("Navigation group links site config API hash did not match current site config API hash, navigation group links not restored");
                            removePersistent("NavigationGroupLinks");
                        }
                    } catch (Exception e) {
                        Logger.error("Error loading navigation group links from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
                    }
                }
            } else {
                // Load from shared preferences
                final String storedNavigationGroupLinks = getStoredString("LegacyNavigationGroupLinks");
                if (storedNavigationGroupLinks != null) {
                    try {
                        JsonFactory jsonFactory = new JsonFactory();
                        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                        JsonParser parser = jsonFactory.createParser(storedNavigationGroupLinks);

                        // parse the JSON content
                        JsonNode rootNode = parser.readValueAsTree();

                        if (rootNode == null || rootNode.isNull()) {
                            return navigationGroupLinks;
                        }

                        Iterator<String> iterator = rootNode.fieldNames();
                        String storedHash = iterator.next();

                        // Same rule, checked against stateHash: a null stateHash accepts any
                        // stored hash, and a different value deletes 'LegacyNavigationGroupLinks'.
                        if (storedHash != null && (stateHash == null || (stateHash != null && stateHash.equals(storedHash)))) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                navigationGroupLinks = GroupLinksParser.parse(payload);
                                Logger.info("Successfully restored legacy navigation group links with " + navigationGroupLinks.size() + " items in KurogoSite");
                            }
                        } else {
                            Logger.info("Legacy navigation group links site config API hash did not match current site config API hash, navigation group links not restored");
                            removePersistent("LegacyNavigationGroupLinks");
                        }
                    } catch (Exception e) {
                        Logger.error("Error loading legacy navigation group links from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
                    }
                }
            }
        }
        return navigationGroupLinks;
    }

    /**
     * The argument must be non-null because its size is logged before assignment. Nothing is
     * persisted here; saveNavigationGroupLinks does that separately.
     */
    public static void setNavigationGroupLinks(Map<String, MenuItem2> navigationGroupLinks) {
        if (AppConfig.isLegacyNavigation()) {
            Logger.info("Set navigation group links with " + navigationGroupLinks.size() + " items in KurogoSite");
        } else {
            Logger.info("Set legacy navigation group links with " + navigationGroupLinks.size() + " items in KurogoSite");
        }
        KurogoSite.navigationGroupLinks = navigationGroupLinks;
    }

    /**
     * Storage is consulted only in legacy navigation mode; otherwise this just returns the field.
     * A reload happens when either the menu or its API hash is missing. The stored field name
     * becomes navigationMenuApiHash without being compared to anything, so a later
     * setNavigationMenuApiHash with that same hash sends no request.
     */
    public static MenuModel getNavigationMenu() {
        if (AppConfig.isLegacyNavigation()) {
            if (navigationMenuApiHash == null || navigationMenu == null) {
                final String storedNavigationMenu = getStoredString("NavigationMenu");
                if (storedNavigationMenu != null) {
                    try {
                        JsonFactory jsonFactory = new JsonFactory();
                        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                        JsonParser parser = jsonFactory.createParser(storedNavigationMenu);

                        // Parse the JSON content
                        JsonNode rootNode = parser.readValueAsTree();
                        if (rootNode == null || rootNode.isNull()) {
                            return navigationMenu;
                        }

                        Iterator<String> iterator = rootNode.fieldNames();
                        String storedHash = iterator.next();

                        if (storedHash != null) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                MenuModel menu = MenuParser.parse(payload);
                                // Hash and menu are assigned together only after MenuParser.parse
                                // succeeds, so a parse exception leaves both as they were.
                                navigationMenuApiHash = storedHash;
                                navigationMenu = menu;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("Error loading navigation menu data from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
                    }
                }
            }
        }

        return navigationMenu;
    }

    /**
     * The site's modules by id, each with the url it opens: the navigation menu's links, which
     * carry the module id and its url. Null until a navigation menu is loaded.
     */
    public static Map<String, Object> getModules() {
        // Goes through getNavigationMenu, so in legacy mode this may first restore the menu from
        // storage.
        final MenuModel menu = getNavigationMenu();
        if (menu == null) {
            return null;
        }
        final Map<String, Object> modules = new HashMap<>();
        for (Object item : menu.getItems()) {
            // Items of other types, with an empty id, or without a url are skipped; a repeated id
            // keeps the last item's Module because put overwrites.
            if (item instanceof MenuItem2 && !TextUtils.isEmpty(((MenuItem2) item).id) && ((MenuItem2) item).url != null) {
                modules.put(((MenuItem2) item).id, new Module(RenviTroCreator.create(((MenuItem2) item).url)));
            }
        }
        return modules;
    }

    /**
     * Mirrors getNavigationMenu for the 'UserMenu' key and userMenuApiHash: legacy mode only, no
     * hash comparison, and the stored field name becomes the current user menu API hash.
     */
    public static MenuModel getUserMenu() {
        if (AppConfig.isLegacyNavigation()) {
            if (userMenuApiHash == null || userMenu == null) {
                final String storedUserMenu = getStoredString("UserMenu");
                if (storedUserMenu != null) {
                    try {
                        JsonFactory jsonFactory = new JsonFactory();
                        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                        JsonParser parser = jsonFactory.createParser(storedUserMenu);

                        // Parse the JSON content
                        JsonNode rootNode = parser.readValueAsTree();

                        if (rootNode == null || rootNode.isNull()) {
                            return userMenu;
                        }

                        Iterator<String> iterator = rootNode.fieldNames();
                        String storedHash = iterator.next();

                        if (storedHash != null) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                MenuModel menu = MenuParser.parse(payload);
                                userMenuApiHash = storedHash;
                                userMenu = menu;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("Error loading user menu data from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
                    }
                }
            }
        }

        return userMenu;
    }

    /**
     * Normalizes the URL. When it differs from the current base URL, it records it as the app's
     * root server, derives a new siteId and clears cached state. Passing the same URL again, with
     * or without trailing slashes, changes nothing.
     */
    public static void setBaseUrl(String baseUrl) throws MalformedURLException {
        Logger.info("Set mBaseURL to: " + (baseUrl == null ? "" : baseUrl));
        if (TextUtils.isEmpty(baseUrl)) {
            siteId = null;
            KurogoSite.baseUrl = null;
            homeUrl = null;
            deployHash = null;
            stateHash = null;
            siteConfigApiHash = null;
            userMenuApiHash = null;
            navigationMenuApiHash = null;
            unreadMessageCount = null;
            title = null;
            navigationMenu = null;
            siteTheme = null;
            siteHomeHasNavigation = null;
            navigationGroupLinks = null;
            userMenu = null;
            authority = null;
            authFailedUrl = "";
            sessionUrl = null;
            menuListeners.clear();
            Logger.error("Empty base URL cleared site state");
        }

        // Validates the raw input before trailing slashes are stripped. For an empty value this
        // throws after the block above has cleared everything, so callers get
        // MalformedURLException with no site selected.
        new URL(baseUrl); // throws exception if invalid

        if (baseUrl != null) {
            baseUrl = baseUrl.replaceFirst("[/]+$", "");
        }
        if (baseUrl != null && !baseUrl.equals(KurogoSite.baseUrl)) {
            if (!TextUtils.isEmpty(baseUrl)) {
                // Also saved in the app-wide preferences as LastRootServer, the entry that
                // resetToAppUrl removes.
                AppConfig.rootServer = baseUrl;
                AppConfig.saveAppString("LastRootServer", baseUrl);
            }
            KurogoSite.baseUrl = baseUrl;

            Uri mBaseUri = Uri.parse(KurogoSite.baseUrl);
            StringBuilder siteIdBuilder = new StringBuilder();
            siteIdBuilder.append(UriUtils.getHostWithPort(mBaseUri).replace(':', '-'));
            String uriPath = mBaseUri.getPath();
            if (uriPath != null && !TextUtils.isEmpty(uriPath)) {
                siteIdBuilder.append("_");
                siteIdBuilder.append(uriPath.replaceFirst("[/]+$", "").replace("/", "-"));
            }
            // From here on, every persistence helper reads and writes the new site's preferences.
            siteId = siteIdBuilder.toString();
            Logger.info("Site ID has changed to: " + siteId);

            // Clear site config API and user menu API hashes so requests that depend on hashes are not run.
            clearState();
        }
    }

    /**
     * Sets the site theme and applies it
     * @param theme theme object for site
     */
    public static void setTheme(SiteTheme theme) {
        if (AppConfig.isLegacyNavigation()) {
             Logger.info("Set theme data in KurogoSite");
        } else {
            Logger.info("Set legacy theme data in KurogoSite");
        }
        siteTheme = theme;
        // Applied at once on the calling thread; a null theme is passed to applyTheme unchanged.
        themeManager.applyTheme(siteTheme);
    }
    /**
     * Restores the theme only when none is held. A stored entry is accepted when its hash field
     * matches siteConfigApiHash (legacy mode) or stateHash (other mode), or when that field is
     * null; otherwise the entry is removed. On success the theme is applied through setTheme,
     * saved again under the current hash and its listeners notified.
     */
    public static SiteTheme getTheme() {
        if (siteTheme == null) {
            if (AppConfig.isLegacyNavigation()) {
                final String storedThemeData = getStoredString("SiteTheme");
                if (storedThemeData != null) {
                    try {
                        SiteTheme theme = new SiteTheme();
                        JsonFactory jsonFactory = new JsonFactory();
                        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                        JsonParser parser = jsonFactory.createParser(storedThemeData);

                        // Parse the JSON content
                        JsonNode rootNode = parser.readValueAsTree();

                        if (rootNode == null || rootNode.isNull()) {
                            return siteTheme;
                        }

                        Iterator<String> iterator = rootNode.fieldNames();
                        String storedHash = iterator.next();

                        if (storedHash != null && (siteConfigApiHash == null || (siteConfigApiHash != null && siteConfigApiHash.equals(storedHash)))) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                theme.applyStyles(payload);

                                // Apply parsed theme
                                setTheme(theme);
                                // saveTheme looks up the hash through getSiteConfigApiHash(),
                                // which may load it from storage. When the field was null, the
                                // entry can therefore be rewritten under a different key than the
                                // one it was read with.
                                saveTheme(payload);

                                theme.notifyListeners();
                                Logger.info("Successfully restored theme from persistent storage");
                            }
                        } else {
                            Logger.info("Theme site config API hash did not match current site config API hash, theme not restored");
                            removePersistent("SiteTheme");
                        }
                    } catch (Exception e) {
                        Logger.error("Error loading theme data from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
                    }
                }
            } else {
                final String storedThemeData = getStoredString("LegacySiteTheme");
                if (storedThemeData != null) {
                    try {
                        SiteTheme theme = new SiteTheme();
                        JsonFactory jsonFactory = new JsonFactory();
                        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                        JsonParser parser = jsonFactory.createParser(storedThemeData);

                        // parse the JSON content
                        JsonNode rootNode = parser.readValueAsTree();

                        if (rootNode == null || rootNode.isNull()) {
                            return siteTheme;
                        }

                        Iterator<String> iterator = rootNode.fieldNames();
                        String storedHash = iterator.next();

                        if (storedHash != null && (stateHash == null || (stateHash != null && stateHash.equals(storedHash)))) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                theme.applyStyles(payload);

                                setTheme(theme);
                                saveTheme(payload);

                                theme.notifyListeners();
                                Logger.info("Successfully restored theme from persistent storage");
                            }
                        } else {
                            Logger.info("Theme statehash did not match current statehash, theme not restored");
                            removePersistent("LegacySiteTheme");
                        }
                    } catch (Exception e) {
                        Logger.error("Error loading theme data from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
                    }
                }
            }
        }
        return siteTheme;
    }
    /**
     * The argument must be non-null; a JSON null is ignored. Stored as a one-field object keyed by
     * the current hash, under 'SiteTheme' in legacy mode or 'LegacySiteTheme' otherwise. Nothing
     * is written when that hash is unknown.
     */
    public static void saveTheme(JsonNode themeData) {
        if (themeData.isNull()) { return; }
        try {
            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(factory);
            ObjectNode rootNode = mapper.createObjectNode();

            if (AppConfig.isLegacyNavigation()) {
                String siteConfigApiHash = getSiteConfigApiHash();
                if (siteConfigApiHash != null) {
                    rootNode.set(siteConfigApiHash, themeData);
                    String jsonString = rootNode.toString();

                    saveToPersistentStorage("SiteTheme", jsonString);
                }
            } else {
                String legacyStateHash = getStateHash();
                if (legacyStateHash != null) {
                    rootNode.set(legacyStateHash, themeData);
                    String jsonString = rootNode.toString();

                    saveToPersistentStorage("LegacySiteTheme", jsonString);
                }
            }
        } catch (Exception e) {
            Logger.error("Error saving theme data: " + e);
        }
    }

    /**
     * Loads the value last saved by setSiteConfigApiHash from 'LastKnownSiteConfigAPIHash'. The
     * restore paths compare against the field directly, so they see only what this getter or the
     * setter has already loaded.
     */
    public static String getSiteConfigApiHash() {
        if (siteConfigApiHash == null) {
            final String storedSiteConfigAPIHash = getStoredString("LastKnownSiteConfigAPIHash");
            if (storedSiteConfigAPIHash != null) {
                siteConfigApiHash = storedSiteConfigAPIHash;
            }
        }

        return siteConfigApiHash;
    }
    /**
     * Sets Site Config API Hash in memory and saves in persistent storage, removing the site's stored
     * theme and home navigation flag if the hash has changed.
     *
     * @param siteConfigAPIHash used to check if the persistent storage hash matches
     */
    public static void setSiteConfigApiHash(String siteConfigAPIHash) {
        // Acts only in legacy navigation mode, for a non-null hash that differs from the held one;
        // a null held value counts as different. Example: held null, new 'h1' stores 'h1', removes
        // the stored theme if one is in memory, and sends a group-links request.
        if (AppConfig.isLegacyNavigation() && siteConfigAPIHash != null && (siteConfigApiHash == null || (siteConfigApiHash != null && !siteConfigAPIHash.equals(siteConfigApiHash)))) {
            Logger.info("Site Config API State Hash has changed from '" + siteConfigApiHash + "' to '" + siteConfigAPIHash + "'");
            siteConfigApiHash = siteConfigAPIHash;
            saveToPersistentStorage("LastKnownSiteConfigAPIHash", siteConfigApiHash);

            if (siteTheme != null) {
                // Only the stored copy is removed; the in-memory theme stays until it is replaced.
                removePersistent("SiteTheme");
            }
            if (siteHomeHasNavigation != null) { //only remove if it's been set before
                removePersistent("LastKnownSiteHomeHasNavigation");
            }
            // request the navigation group links again
            final NavigationGroupRequest navigationGroupRequest = new NavigationGroupRequest();
            navigationGroupRequest.sendRequest();

        }
    }

    /**
     * Sets the state hash in memory and refreshes site data if it has changed
     *
     * @param hash used to check against current statehash in memory
     */
    public static void setStateHash(String hash) {
        // A different value, including null, counts as a change, as does any call while the held
        // hash is null. In legacy mode the hash is persisted and a refresh is queued; in the other
        // mode it is held in memory only and a hello task is started.
        if (stateHash == null || (stateHash != null && !stateHash.equals(hash))) {
            if (AppConfig.isLegacyNavigation()) {
                Logger.info("State hash has changed from " + stateHash + " to " + hash);
                stateHash = hash;

                // save statehash to storage
                saveToPersistentStorage("LastKnownStateHash", stateHash);

                // refresh site data on the main thread unless a hello request is already running
                if (!HelloRequest.helloRunning) {
                    // Posted through a Handler on the main looper, so the refresh runs later on
                    // the UI thread even when this setter is called from a background thread. The
                    // shared INSTANCE is posted each time, not a new object.
                    StateHashRefresher refresher = StateHashRefresher.INSTANCE;
                    Looper mainLooper = Looper.getMainLooper();
                    if (mainLooper != null) {
                        new Handler(mainLooper).post(refresher);
                    }
                }
            } else {
                Logger.info("Legacy State hash has changed from " + stateHash + " to " + hash);
                stateHash = hash;

                // we will still do a hello request to get the new home URL
                if (!HelloRequest.helloRunning) {
                    // Uses the application's current activity at the time of the call.
                    final HelloTask helloTask = new HelloTask(KurogoApplication.instance.currentActivity);
                    helloTask.execute();
                } else {
                    Logger.info("Skipping OKHello request in setStateHash because Hello request is in progress");
                }
            }
        }
    }

    /**
     * Gets state hash member variable, restoring it from persistent storage if needed
     *
     * @return state hash member variable
     */
    public static String getStateHash() {
        // Only legacy mode falls back to 'LastKnownStateHash', which setStateHash writes only in
        // that mode; in the other mode the value lives in memory only.
        if (AppConfig.isLegacyNavigation()) {
            if (stateHash == null) {
                String storedHash = getStoredString("LastKnownStateHash");
                if (storedHash != null) {
                    stateHash = storedHash;
                }
            }
        }
        return stateHash;
    }

    /**
     * Sets the deploy hash and refreshes site data if it has changed
     *
     * @param hash used to check against current deploy hash
     */
    public static void setDeployHash(String hash) {
        // A differing value, including null, or any call while none is held, runs the sequence:
        // persist (legacy mode only), check the cache, start a hello task unless one is running,
        // and in legacy mode request the theme.
        if (deployHash == null || (deployHash != null && !deployHash.equals(hash))) {
            Logger.info("Deploy hash has changed from " + deployHash + " to " + hash);
            deployHash = hash;

            if (AppConfig.isLegacyNavigation()) {
                saveToPersistentStorage("LastKnownDeployHash", deployHash);
            }

            CacheChecker.checkCache(KurogoApplication.instance, null);

            if (!HelloRequest.helloRunning) {
                final HelloTask helloTask = new HelloTask(KurogoApplication.instance.currentActivity);
                helloTask.execute();
            } else {
                Logger.info("Skipping OKHello request in setDeployHash because Hello request is in progress");
            }

            if (AppConfig.isLegacyNavigation()) {
                final ThemeRequest themeRequest = new ThemeRequest();
                themeRequest.sendRequest();
            }
        }
    }

    /**
     * When no flag is held, restores it from the key for the current mode. It is accepted when the
     * stored hash field matches siteConfigApiHash (legacy mode) or stateHash (other mode), or when
     * that field is null. Unlike the theme and group links, a mismatching entry is left in
     * storage. A successful restore also refreshes the menus of the current activity when it is a
     * ModuleActivity.
     */
    public static String getSiteHomeHasNavigation() {
        if (siteHomeHasNavigation == null) {
            try {
                final JsonFactory jsonFactory = new JsonFactory();
                jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                String storedSiteHomeHasNavigation = null;
                if (AppConfig.isLegacyNavigation()) {
                    storedSiteHomeHasNavigation = getStoredString("LastKnownSiteHomeHasNavigation");
                } else {
                    storedSiteHomeHasNavigation = getStoredString("LastKnownLegacySiteHomeHasNavigation");

                }
                if (storedSiteHomeHasNavigation != null) {
                    JsonParser parser = jsonFactory.createParser(storedSiteHomeHasNavigation);
                    JsonNode rootNode = parser.readValueAsTree();
                    if (rootNode != null && !rootNode.isNull()) {
                        Iterator<String> iterator = rootNode.fieldNames();
                        String storedHash = iterator.next();

                        if (storedHash != null) {
                            JsonNode payload = rootNode.get(storedHash);
                            if (payload != null && !payload.isNull()) {
                                if (AppConfig.isLegacyNavigation()) {
                                    if (siteConfigApiHash == null || (siteConfigApiHash != null && siteConfigApiHash.equals(storedHash))) {
                                        // setSiteHomeHasNavigation stores the flag as a JSON
                                        // string, which asText returns unchanged.
                                        siteHomeHasNavigation = payload.asText();
                                        Logger.info("Successfully restored SiteHomeHasNavigation from persistent storage, value: " + siteHomeHasNavigation);
                                        BaseActivity activity = KurogoApplication.instance.currentActivity;
                                        if (activity instanceof ModuleActivity) {
                                            ((ModuleActivity) activity).updateMenus();
                                        }
                                    }
                                } else {
                                    if (stateHash == null || (stateHash != null && stateHash.equals(storedHash))) {
                                        siteHomeHasNavigation = payload.asText();
                                        Logger.info("Successfully restored SiteHomeHasNavigation from persistent storage, value: " + siteHomeHasNavigation);
                                        BaseActivity activity = KurogoApplication.instance.currentActivity;
                                        if (activity instanceof ModuleActivity) {
                                            ((ModuleActivity) activity).updateMenus();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("Error loading SiteHomeHasNavigation from persistent storage: " + e.toString() + " | " + Arrays.toString(e.getStackTrace()));
            }
        }
        return siteHomeHasNavigation;
    }

    /**
     * Stores the site home navigation flag if it has changed and refreshes the current activity's menus
     *
     * @param newSiteHomeHasNavigation new site home navigation flag
     */
    public static void setSiteHomeHasNavigation(String newSiteHomeHasNavigation) {
        // Null is ignored and an unchanged value does nothing. Example: held 'x', new 'y' stores
        // {"<hash>":"y"} under the mode's key and refreshes menus; calling again with 'y' is a
        // no-op.
        if (newSiteHomeHasNavigation != null && (siteHomeHasNavigation == null || (siteHomeHasNavigation != null && !newSiteHomeHasNavigation.equals(siteHomeHasNavigation)))) {
            Logger.info("SiteHasHomeNavigation has changed from '" + siteHomeHasNavigation + "' to '" + newSiteHomeHasNavigation + "'");
            siteHomeHasNavigation = newSiteHomeHasNavigation;

            // store SiteHomeHasNavigation
            try {
                final JsonFactory jsonFactory = new JsonFactory();
                final ObjectMapper objectMapper = new ObjectMapper(jsonFactory);
                final ObjectNode rootNode = objectMapper.createObjectNode();
                if (AppConfig.isLegacyNavigation()) {
                    // The key comes from getSiteConfigApiHash() (legacy mode) or getStateHash(),
                    // either of which may load the hash from storage first;
                    // getSiteHomeHasNavigation later checks stored entries against that hash.
                    rootNode.put(getSiteConfigApiHash(), siteHomeHasNavigation);
                    String jsonString = rootNode.toString();
                    saveToPersistentStorage("LastKnownSiteHomeHasNavigation", jsonString);
                } else {
                    rootNode.put(getStateHash(), siteHomeHasNavigation);
                    String jsonString = rootNode.toString();
                    saveToPersistentStorage("LastKnownLegacySiteHomeHasNavigation", jsonString);
                }
            } catch (Exception e) {
                Logger.error("Error saving SiteHomeHasNavigation: " + e);
            }

            // refresh menus of the current module activity
            BaseActivity activity = KurogoApplication.instance.currentActivity;
            if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).updateMenus();
            }
        }

    }

    /**
     * Returns -1 outside legacy navigation mode, when nothing is held or stored, or when the held
     * string is not an integer, so callers must treat -1 as unknown. A parse failure only logs,
     * and the unparseable string stays held.
     */
    public static int getUnreadMessageCount() {
        if (AppConfig.isLegacyNavigation()) {
            if (unreadMessageCount == null) {
                String storedUnreadMessageCount = getStoredString("LastKnownUnreadMessageCount");
                if (storedUnreadMessageCount != null) {
                    unreadMessageCount = storedUnreadMessageCount;
                }
            }
            if (unreadMessageCount != null) {
                try {
                    return Integer.parseInt(unreadMessageCount);
                } catch (Exception e) {
                    Logger.info("Exception in setUnreadMessageCount: " + e);
                }
            }
        }
        return -1;
    }

    /**
     * Update local var with a new unread message count and do related items
     *
     * @param newUnreadMessageCount New unread message count
     */
    public static void setUnreadMessageCount(String newUnreadMessageCount) {
        if (AppConfig.isLegacyNavigation()) {
            // -1 marks empty, null or unparseable input, all of which the check below ignores.
            int count = -1;
            if (newUnreadMessageCount != null && !newUnreadMessageCount.isEmpty()) {
                try {
                    count = Integer.parseInt(newUnreadMessageCount);
                } catch (Exception e) {
                    Logger.info("Exception in setUnreadMessageCount: " + e);
                }
            }
            // Compares strings, not numbers. '03' after '3' counts as a change and sends a
            // request, '3' after '3' does nothing, and a negative number such as '-2' is ignored.
            if (count >= 0 && !newUnreadMessageCount.equals(unreadMessageCount)) {
                Logger.info("Unread message count change (" + unreadMessageCount + " to " + newUnreadMessageCount + ") triggering User Menu update");
                final MenuRequest userMenuRequest = new MenuRequest("user");
                userMenuRequest.sendRequest();

                // After initiating a refresh of the User Menu data, only then set
                // local var unreadMessageCount.
                unreadMessageCount = newUnreadMessageCount;

                saveToPersistentStorage("LastKnownUnreadMessageCount", unreadMessageCount);
            }
        }
    }

    /**
     * Sets userMenuApiHash if it hasn't been set, or if hash is different (data is invalid), and refreshes the user menu
     *
     * @param newUserMenuApiHash user menu api hash string
     */
    public static void setUserMenuApiHash(String newUserMenuApiHash) {
        // Legacy mode only. A differing value, including null, or any value while none is held,
        // replaces the hash, removes the stored user menu when one is in memory, and requests a
        // fresh user menu.
        if (AppConfig.isLegacyNavigation()) {
            if (userMenuApiHash == null || (userMenuApiHash != null && !userMenuApiHash.equals(newUserMenuApiHash))) {
                Logger.info("User Menu API Hash has changed from '" + userMenuApiHash + "' to '" + newUserMenuApiHash + "'");
                userMenuApiHash = newUserMenuApiHash;

                if (userMenu != null)
                {
                    removePersistent("UserMenu");
                }
                MenuRequest userMenuRequest = new MenuRequest("user");
                userMenuRequest.sendRequest();
            }
        }

    }

    /**
     * Sets the user menu and notifies menu listeners
     *
     * @param menu as menu object containing data
     */
    public static void setUserMenu(MenuModel menu) {
        // The field is set before listeners are called, in registration order on the calling
        // thread; null entries are skipped. Nothing is persisted here.
        userMenu = menu;
        Logger.info("User menu data updated.");
        // On user menu update, notify listeners
        if (!menuListeners.isEmpty()) {
            for (MenuListener menuListener : menuListeners) {
                if (menuListener != null) {
                    menuListener.userMenuUpdate(userMenu);
                }
            }
        } else {
            Logger.warn("User menu data updated - no listeners");
        }
    }

    /**
     * Remove persistent storage of navigationMenu and set navigationMenuApiHash if it hasn't been set,
     * or has changed, and refresh the navigation menu
     *
     * @param newNavigationMenuApiHash navigation menu api hash string
     */
    public static void setNavigationMenuApiHash(String newNavigationMenuApiHash) {
        // Legacy mode only, with the same change rule as setUserMenuApiHash. The stored navigation
        // menu is removed only when a menu is in memory, and a 'navigation' menu request follows.
        if (AppConfig.isLegacyNavigation()) {
            if (navigationMenuApiHash == null || (navigationMenuApiHash != null && !navigationMenuApiHash.equals(newNavigationMenuApiHash))) {
                Logger.info("Navigation Menu API Hash has changed from '" + navigationMenuApiHash + "' to '" + newNavigationMenuApiHash + "'");
                navigationMenuApiHash = newNavigationMenuApiHash;

                if (navigationMenu != null)
                {
                    removePersistent("NavigationMenu");
                }
                MenuRequest navigationMenuRequest = new MenuRequest("navigation");
                navigationMenuRequest.sendRequest();
            }
        }
    }

    /**
     * Sets the navigation menu and notifies menu listeners
     *
     * @param menu as menu object containing data
     */
    public static void setNavigationMenu(MenuModel menu) {
        // Same delivery as setUserMenu, calling navigationMenuUpdate on each non-null listener.
        navigationMenu = menu;
        Logger.info("Navigation menu data updated.");
        // On navigation menu update, notify listeners
        if (!menuListeners.isEmpty()) {
            for (MenuListener menuListener : menuListeners) {
                if (menuListener != null) {
                    menuListener.navigationMenuUpdate(navigationMenu);
                }
            }
        } else {
            Logger.warn("Navigation menu data updated - no listeners");
        }
    }

    /**
     * Clear cached site hashes and data when the site is changed
     */
    public static void clearState() {
        // Resets only cached data. siteId, baseUrl, homeUrl, title, authority, sessionUrl and the
        // listener lists keep their values, which is why setBaseUrl assigns siteId itself. Stored
        // preferences are untouched, and the lazy getters later read them from the current site's
        // file.
        Logger.info("Clearing site state hashes and data");
        messagingModuleId = null;
        stateHash = null;
        deployHash = null;
        siteConfigApiHash = null;
        userMenuApiHash = null;
        navigationMenuApiHash = null;
        unreadMessageCount = null;
        siteHomeHasNavigation = null;
        siteTheme = null;
        userMenu = null;
        navigationMenu = null;
        navigationGroupLinks = null;
        navbarImage = null;
    }

    /**
     * When switching apps, update the stored URL; cached state hashes are cleared by setBaseUrl.
     */
    public static boolean switchApp(BridgeRequest bridgeRequest) {
        String appUrl = bridgeRequest.getUrl() == null ? KurogoApplication.getKurogoUrl() : WebUtils.trimTrailingSlashes(UriUtils.stripQuery(bridgeRequest.getUrl()));

        Logger.info("Switching app URL to: " + appUrl);
        try {
            // The new instance is discarded; its constructor updates the static state and may
            // throw MalformedURLException, which becomes a false result.
            new KurogoSite(appUrl);

            // Persists title, home URL and the other site info under the new siteId, so the next
            // construction for this site can start from them.
            saveSiteInfo();

        } catch (Exception e) {
            Logger.info("Exception switching apps: " + e);
            return false;
        }

        return true;

    }

    public static boolean isHomeUrl(String url) {
        // compare without query strings
        if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(url)) {
            final String homeUrlNoQuery = UriUtils.stripQuery(homeUrl);
            final String urlNoQuery = UriUtils.stripQuery(url);
            if (urlNoQuery.equals(homeUrlNoQuery)) {
                return true;
            } else {
                // compare path segments to see if they contain the same app ID
                final List<String> homeUrlSegments = Uri.parse(homeUrl).getPathSegments();
                final List<String> urlSegments = Uri.parse(url).getPathSegments();
                return urlSegments.size() == 1 && !homeUrlSegments.isEmpty() && urlSegments.get(0).equals(homeUrlSegments.get(0));
            }
        } else {
            return false;
        }
    }

    public static void setHomeUrl(String newHomeUrl) {
        if (!TextUtils.isEmpty(newHomeUrl)) {
            // The stored home URL is the normalized form from RenviTroCreator. If that cannot be
            // created, homeUrl keeps its previous value; empty input clears it.
            RenviTroImpl homeUrlObject = RenviTroCreator.create(newHomeUrl);
            if (homeUrlObject != null) {
                homeUrl = homeUrlObject.getUrl();
            }
        } else {
            homeUrl = null;
        }
    }

    public interface DataListener {
        void onError(ApiError error);
    }

    /**
     * Receives each menu as it is set. addMenuListener also delivers the current values, which may
     * be null, right after registration.
     */
    public interface MenuListener {
        void navigationMenuUpdate(MenuModel navigationMenu);

        void userMenuUpdate(MenuModel userMenu);
    }
    /**
     * Null listeners and ones already registered (by equals) are ignored. The immediate delivery
     * runs on the caller's thread through the getters, so in legacy mode it may first restore
     * menus from storage.
     */
    public static void addMenuListener(MenuListener listener) {
        if (listener == null) {
            return;
        }
        if (menuListeners.contains(listener)) {
            return; // Don't add duplicates
        }
        menuListeners.add(listener);
        // Deliver the current menus to the new listener
        listener.navigationMenuUpdate(KurogoSite.getNavigationMenu());
        listener.userMenuUpdate(KurogoSite.getUserMenu());
    }

    @Override
    public final String toString() {
        // Describes the site by the shared static baseUrl, since instances hold no fields of their
        // own.
        String id;
        if (baseUrl != null) {
            id = baseUrl;
        } else {
            id = "NO BASE URL";
        }
        return ObjectDescriber.describe(new StringBuilder().append(id).append(" ("), super.toString(), ")");
    }
}
