package com.lanvelor.mobiletour.base;

/**
 * Versions for which the update check is skipped (APPVersionDownLoad.isVersionIgnored).
 */
public class AppVersions {
    public static final String[] versions = {};
}
