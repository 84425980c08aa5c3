package com.lanvelor.mobiletour.base.foundation;

/**
 * App-wide settings read by Urls.
 */
public class AppConfig {

    /**
     * Debug mode: Urls keep plain http addresses instead of turning them into https.
     */
    public static boolean debug = false;

    /**
     * Host that every Urls.UrlEnum path is appended to. Tests and the start command point it at the
     * stand-in server (e.g. http://127.0.0.1:port/, with debug on so it stays http).
     */
    public static String serverUrl = "https://api.tour.example/";
}
