/*
 * Stores the server's answer for this package name; each checkLicense call overwrites the previous
 * flag.
 */
package com.zalvifen.penstar.base;

import android.content.Context;

import licensing.LicenseServer;
import unnamed.Preferences;

/**
 * Asks the licence server whether this install is licensed and keeps its answer in "penstar_license".
 */
public class LicenseManager {

    private final Context context;

    public LicenseManager(Context context) {
        this.context = context;
    }

    public void checkLicense() {
        boolean licensed = LicenseServer.isLicensed(context.getPackageName());
        // apply writes in the background, so the method returns without waiting for the save.
        Preferences.licensePrefs.edit().putBoolean("penstar_license", licensed).apply();
    }
}
