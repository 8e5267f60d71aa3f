/*
 * Application subclass that builds the process's PridemexCore on startup and forwards session,
 * token, push-registration and saved-preference calls to it. Methods here only add the ordering
 * that push-token updates need.
 */
package com.pridemex.common;

import android.app.Application;

import baseline.android.platform.AndroidLog;
import baseline.android.platform.AndroidPlatform;

import com.pridemex.common.core.PridemexCore;
import com.pridemex.common.core.SessionController;

/**
 * Holds the single PridemexCore for the process, created in onCreate. Every other method delegates
 * to it, so none may be called before onCreate has run.
 */
public class App extends Application {
    private PridemexCore core;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidLog androidLog = new AndroidLog();
        androidLog.d(BuildConfig.FLAVOR.toUpperCase() + " app created.");
        // The same AndroidLog instance goes to both the platform and the core, so platform and
        // core output share one logger.
        core = new PridemexCore(new AndroidPlatform(this, androidLog), androidLog);
    }

    public SessionController getSessionController() {
        return core.getSessionController();
    }

    public String getToken() {
        return core.getToken();
    }

    public void saveToken(final String token) {
        core.saveToken(token);
    }

    public void logout() {
        core.getSessionController().logout();
    }

    public String getFCMRegistrationId() {
        return core.getRegistrationId();
    }

    public void storeFCMRegistrationId(String registrationId) {
        // The old id is read before the new one is stored, because reading afterwards would return
        // the new id. Passing both lets updateFCMSettings skip the request when they match: old
        // "a" and new "a" sends nothing, while old "" and new "b" sends. The old id is also ""
        // after an app update, since getRegistrationId discards ids saved under another version
        // code.
        String oldRegistrationId = core.getRegistrationId();
        core.storeFCMRegistrationId(registrationId);
        core.updateFCMSettings(registrationId, oldRegistrationId);
    }

    public void updateFCMSettings() {
        String registrationId = core.getRegistrationId();
        // Passing "" as the old id makes any non-empty stored id count as changed. The device
        // token is therefore resent whenever both a registration id and a session token exist.
        core.updateFCMSettings(registrationId, "");
    }

    public void saveLastUsedOrganizationCode(final String orgCode) {
        core.saveLastUsedOrganizacionCode(orgCode);
    }

    public String getLastUsedOrganziationCode() {
        return core.getLastUsedOrganizationCode();
    }

    public void saveLastUsedOrganizationName(final String orgName) {
        core.saveLastUsedOrganizacionName(orgName);
    }

    public void clearToken() {
        core.clearToken();
    }

    public void saveLastVisitedPage(String page) {
        core.saveLastVisitedPage(page);
    }

    public String getLastVisitedPage() {
        return core.getLastVisitedPage();
    }

    public int getVersionPlatform() {
        return core.getVersionPlatform();
    }

    public void saveVersionPlatform(int version) {
        core.saveVersionPlatform(version);
    }
}
