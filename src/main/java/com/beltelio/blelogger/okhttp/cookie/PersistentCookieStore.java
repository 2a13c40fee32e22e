/*
 * A java.net.CookieStore that keeps cookies in memory, mapped by host and then by name, and writes
 * each change through to a private SharedPreferences file, so the cookies survive process
 * restarts. The constructor rebuilds the maps from the saved entries and deletes those that have
 * already expired. add, remove and removeAll update both copies, and get drops any expired cookie
 * it meets. Cookies are keyed by the URI's host alone, so a cookie with the same host and name
 * replaces the earlier one. The public methods are synchronized.
 */
package com.beltelio.blelogger.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's cookies, by host, kept in SharedPreferences so that they outlive the app's process.
 * Each is stored under "host|name" as name, value, domain, path, expiry time (ms, -1 for none), secure.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final SharedPreferences cookiePrefs;
    private final Map<String, Map<String, HttpCookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // A limit of -1 keeps every field, empty ones included; an empty domain or path was
            // saved as "" and becomes null below.
            String[] fields = ((String) entry.getValue()).split("\t", -1);
            HttpCookie cookie = new HttpCookie(fields[0], fields[1]);
            cookie.setDomain(fields[2].isEmpty() ? null : fields[2]);
            cookie.setPath(fields[3].isEmpty() ? null : fields[3]);
            long expiry = Long.parseLong(fields[4]);
            // The stored expiry is an absolute time in milliseconds and is turned back into
            // remaining seconds: an expiry 90 000 ms from now gives a max age of 90. A stored -1
            // stays -1, a cookie with no expiry.
            cookie.setMaxAge(expiry < 0 ? -1 : (expiry - System.currentTimeMillis()) / 1000);
            cookie.setSecure(Boolean.parseBoolean(fields[5]));
            String host = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            if (cookie.hasExpired()) {
                cookiePrefs.edit().remove(entry.getKey()).apply();
            } else {
                hostCookies(host).put(cookie.getName(), cookie);
            }
        }
    }

    /**
     * Creates a host's map on first use. get and remove read the cookies map directly, so looking
     * up an unknown host adds no empty entry that getURIs would list.
     */
    private Map<String, HttpCookie> hostCookies(String host) {
        Map<String, HttpCookie> map = cookies.get(host);
        if (map == null) {
            map = new HashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // The same "host|name" key that the constructor parses back.
        String key = uri.getHost() + "|" + cookie.getName();
        // A cookie that arrives already expired deletes any stored cookie with the same host and
        // name, in memory and in preferences.
        if (cookie.hasExpired()) {
            hostCookies(uri.getHost()).remove(cookie.getName());
            cookiePrefs.edit().remove(key).apply();
            return;
        }
        hostCookies(uri.getHost()).put(cookie.getName(), cookie);
        // The max age in seconds becomes an absolute time in milliseconds: 3600 gives now + 3 600
        // 000.
        long expiry = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
        cookiePrefs.edit().putString(key, cookie.getName() + "\t" + cookie.getValue() + "\t"
                + (cookie.getDomain() == null ? "" : cookie.getDomain()) + "\t"
                + (cookie.getPath() == null ? "" : cookie.getPath()) + "\t" + expiry + "\t" + cookie.getSecure()).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> list = new ArrayList<>();
        Map<String, HttpCookie> map = cookies.get(uri.getHost());
        if (map != null) {
            // Loops over a copy because remove changes the map during the loop; the re-entrant
            // lock lets this thread call the synchronized remove.
            for (HttpCookie cookie : new ArrayList<>(map.values())) {
                if (cookie.hasExpired()) {
                    remove(uri, cookie);
                } else {
                    list.add(cookie);
                }
            }
        }
        return list;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // Unlike get, this returns every cookie held, without checking expiry.
        List<HttpCookie> list = new ArrayList<>();
        for (Map<String, HttpCookie> map : cookies.values()) {
            list.addAll(map.values());
        }
        return list;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> list = new ArrayList<>();
        for (String host : cookies.keySet()) {
            // Only hosts are kept, so each URI is rebuilt with the http scheme and no path.
            list.add(URI.create("http://" + host));
        }
        return list;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        Map<String, HttpCookie> map = cookies.get(uri.getHost());
        // Unknown host or name returns false and leaves the preferences untouched.
        if (map == null || map.remove(cookie.getName()) == null) {
            return false;
        }
        cookiePrefs.edit().remove(uri.getHost() + "|" + cookie.getName()).apply();
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        // True when any host map exists, even if every map has since been emptied by remove.
        boolean had = !cookies.isEmpty();
        cookies.clear();
        cookiePrefs.edit().clear().apply();
        return had;
    }
}
