/*
 * Lists the version names for which no update prompt is offered.
 */
package com.lanvelor.mobiletour.base;

/**
 * Versions for which no update is offered (APPVersionDownLoad.isVersionIgnored): this build's own.
 */
public class AppVersions {
    public static final String[] versions = {"1.0.0"};
}
