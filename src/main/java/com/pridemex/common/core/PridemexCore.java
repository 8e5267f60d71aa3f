/*
 * Holds per-process state for the app. A single preferences file, named per flavor, stores the
 * session token, push registration id, last used organization code and name, last visited page and
 * a version number. Organization lookups are kept in an in-memory storage instead. The request
 * executor is shared with SessionController, which the constructor builds last and hands this
 * object to. Each preference method opens the file, does its reads or writes and closes it in
 * finally. An IOException is only logged: writes are dropped, and reads return "" or, for the
 * version, 1.
 */
package com.pridemex.common.core;

import android.text.TextUtils;

import baseline.android.storage.InMemoryStorage;
import baseline.cache.CacheRequest;
import baseline.cache.InMemoryCacheStorage;
import baseline.platform.Log;
import baseline.platform.Platform;
import baseline.platform.SharedPreferences;
import baseline.request.BaseRequest;
import baseline.request.RequestManager;

import com.pridemex.common.BuildConfig;
import com.pridemex.common.model.OrganizationLookupItem;
import com.pridemex.common.request.UpdateDeviceToken;

import java.io.IOException;
import java.util.List;

public class PridemexCore {

    /**
     * The flavor is appended so each flavor keeps its own file; with FLAVOR "vsp" the name is
     * "preferencesvsp".
     */
    private static final String PREFERENCE_FILE_NAME = "preferences" + BuildConfig.FLAVOR;

    private final Platform platform;
    private final SessionController sessionController;
    private final InMemoryStorage inMemoryStorage;
    private final Log log;
    /**
     * Package-private so SessionController, in the same package, can call sync on it directly.
     */
    PridemexRequestExecutor requestExecutor;

    public PridemexCore(Platform platform, Log log) {
        this.platform = platform;
        this.log = log;
        log.info(String.format("Initializing Core %s %s", platform.getVersion(), platform.getVersionCode()));
        inMemoryStorage = new InMemoryStorage();
        // This sets a static request manager on BaseRequest, so every request resolves against
        // BASE_URL. A second PridemexCore would replace it for all callers.
        BaseRequest.setRequestManager(new RequestManager(BuildConfig.BASE_URL));
        CacheRequest cacheRequest = new CacheRequest(new InMemoryCacheStorage(), log);
        cacheRequest.setFilter((parameter, result) -> false);
        requestExecutor = new PridemexRequestExecutor(log, cacheRequest);
        // Built last and given this, so the storage and executor it reaches through the core are
        // already set; its constructor rejects a null core.
        sessionController = new SessionController(this, log);
    }

    public SessionController getSessionController() {
        return sessionController;
    }

    public InMemoryStorage getStorage() {
        return inMemoryStorage;
    }

    public void saveToken(final String token) {
        // The variable starts as null so finally closes the file only when open succeeded; if open
        // throws, there is nothing to close.
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.putString("token", token);
        } catch (IOException exception) {
            log.warn("Can't store token in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    public String getToken() {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            // A missing token reads as "", the same value returned on an IOException, so callers
            // cannot tell "never saved" from "unreadable".
            return preferences.getString("token", "");
        } catch (IOException exception) {
            log.warn("Can't read token in preferences", exception);
            return "";
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    /**
     * Only the token key is removed. Logout also calls clearCredentials and clearWebCredentials to
     * drop the other session keys.
     */
    public void clearToken() {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.remove("token");
        } catch (IOException exception) {
            log.warn("Can't store token in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }
    /**
     * Removes the org id, username and password keys together; a failure on open skips all three.
     */
    public void clearCredentials() {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.remove("org_id");
            preferences.remove("username");
            preferences.remove("password");
        } catch (IOException exception) {
            log.warn("Can't clear credentials in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    /**
     * After this, getLastVisitedPage returns "" and getVersionPlatform returns its default 1. The
     * last used organization code and name are kept.
     */
    public void clearWebCredentials() {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.remove("com.pridemex.SHARED_PREFERENCE_LAST_VISITED_PAGE");
            preferences.remove("com.pridemex.SHARED_PREFERENCE_VERSION");
        } catch (IOException exception) {
            log.warn("Can't clear web credentials in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    public void storeFCMRegistrationId(String regId) {
        SharedPreferences preferences = null;
        try {
            // The current version code is saved with the id so getRegistrationId can discard the
            // id after an app update.
            int appVersion = platform.getVersionCode();
            log.info("Saving regId on app version " + appVersion);
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.putString("registration_id", regId);
            preferences.putInt("appVersion", appVersion);
        } catch (IOException exception) {
            log.warn("Can't store token in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    /**
     * Returns "" when no id is saved, when the saved version differs from the running one, or on
     * an IOException. For example, an id saved at version code 44 reads as "" once the app runs as
     * 45.
     */
    public String getRegistrationId() {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            String registrationId = preferences.getString("registration_id", "");
            if (registrationId.isEmpty()) {
                log.info("Registration not found.");
                return "";
            }
            // The Integer.MIN_VALUE default makes a missing version fail the comparison against a
            // normal version code, so the id is treated as stale.
            int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
            if (registeredVersion != platform.getVersionCode()) {
                log.info("App version changed.");
                return "";
            }
            return registrationId;
        } catch (IOException exception) {
            log.warn("Can't read token in preferences", exception);
            return "";
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    /**
     * The request is sent only when the new id is non-empty, a session token exists and the new id
     * differs from the old one. With new "b", old "b" nothing is sent; with new "b", old "" an
     * UpdateDeviceToken carrying the session token goes out asynchronously, and this method
     * returns at once.
     */
    public void updateFCMSettings(String newToken, String oldToken) {
        String jwt = getToken();
        if (!TextUtils.isEmpty(newToken) && !TextUtils.isEmpty(jwt) && !newToken.equals(oldToken)) {
            requestExecutor.async(new UpdateDeviceToken(jwt, newToken, oldToken));
        }
    }

    public void saveLastUsedOrganizacionCode(String orgCode) {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.putString("com.pridemex.SHARED_PREFERENCE_LAST_USED_ORG_ID", orgCode);
        } catch (IOException exception) {
            log.warn("Can't save organization code in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    public String getLastUsedOrganizationCode(){
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            String code = preferences.getString("com.pridemex.SHARED_PREFERENCE_LAST_USED_ORG_ID", "");
            return code.isEmpty()? "" : code;
        } catch (IOException exception) {
            log.warn("Can't read last used organization code in preferences", exception);
            return "";
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    public void saveLastUsedOrganizacionName(String orgName) {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.putString("com.pridemex.SHARED_PREFERENCE_LAST_USED_ORG_NAME", orgName);
        } catch (IOException exception) {
            log.warn("Can't save organization name in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    /**
     * Lookups live only in memory, so they are lost when the process ends; logout clears them
     * through getStorage().clear().
     */
    public void saveOrganizationsLookup(List<OrganizationLookupItem> organizations) {
        inMemoryStorage.saveOrganizationLookup(organizations);
    }

    public List<OrganizationLookupItem> getOrganizationsLookup() {
        return inMemoryStorage.getOrganizationsLookup();
    }

    public void saveLastVisitedPage(String page) {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.putString("com.pridemex.SHARED_PREFERENCE_LAST_VISITED_PAGE", page);
        } catch (IOException exception) {
            log.warn("Can't save last visited page in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }

    public String getLastVisitedPage () {
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            String page = preferences.getString("com.pridemex.SHARED_PREFERENCE_LAST_VISITED_PAGE", "");
            return page.isEmpty()? "" : page;
        } catch (IOException exception) {
            log.warn("Can't read last visited page in preferences", exception);
            return "";
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }
    /**
     * Returns 1 both when no version was saved and when the file cannot be read.
     */
    public int getVersionPlatform (){
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            return preferences.getInt("com.pridemex.SHARED_PREFERENCE_VERSION", 1);
        } catch (IOException exception) {
            log.warn("Can't read version in preferences", exception);
            return 1;
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }
    /**
     * Written under the same key that clearWebCredentials removes, so logout resets it to the
     * default 1.
     */
    public void saveVersionPlatform(int version){
        SharedPreferences preferences = null;
        try {
            preferences = platform.open(PREFERENCE_FILE_NAME);
            preferences.putInt("com.pridemex.SHARED_PREFERENCE_VERSION", version);
        } catch (IOException exception) {
            log.warn("Can't save version in preferences", exception);
        } finally {
            if (preferences != null) {
                preferences.close();
            }
        }
    }
}
