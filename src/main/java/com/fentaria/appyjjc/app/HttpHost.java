/*
 * Holds the base URL of the API as a shared, mutable static string.
 */
package com.fentaria.appyjjc.app;

/**
 * API base URL; the system property api.host overrides the default, tests assign it directly.
 */
public class HttpHost {
    public static String host = System.getProperty("api.host", "http://127.0.0.1:8080/");
}
