/*
 * Checks App's settings methods by reading the private preferencesvsp file directly through
 * Android's SharedPreferences, and the start-up log through Robolectric's ShadowLog. Each test
 * writes through App, then asserts either through App's getters or on the raw keys. That ties
 * these tests to the exact key names and defaults App uses.
 */
package com.pridemex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** The jobs that keep settings, through App as Robolectric starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Android gives back one shared instance per file name within a process, so reads here see
     * writes made through any other handle on this name at once.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("preferencesvsp", Context.MODE_PRIVATE);

    @Test
    public void startLogsTheFlavorAndTheInstalledVersion() {
        // Joins the messages of all tags with newlines, so the two expected lines only match when
        // logged one right after the other.
        String logged = ShadowLog.getLogs().stream().map(item -> item.msg).collect(Collectors.joining("\n"));
        assertTrue(logged, logged.contains("VSP app created.\nInitializing Core 2.1.4 45"));
    }

    @Test
    public void sessionToken() {
        assertEquals("", app.getToken());
        app.saveToken("jwt-1");
        assertEquals("jwt-1", app.getToken());
        app.clearToken();
        assertEquals("", app.getToken());
    }

    @Test
    public void pushIdIsKeptUntilTheVersionCodeDiffers() {
        assertEquals("", app.getFCMRegistrationId());
        app.storeFCMRegistrationId("push-1");
        assertEquals("push-1", app.getFCMRegistrationId());
        // The push id is kept together with the version code it was stored under.
        assertEquals(BuildConfig.VERSION_CODE, preferences.getInt("appVersion", 0));
        // commit writes at once. Lowering the stored code by one must make the id read as empty.
        preferences.edit().putInt("appVersion", BuildConfig.VERSION_CODE - 1).commit();
        assertEquals("", app.getFCMRegistrationId());
    }

    @Test
    public void lastUsedOrganization() {
        app.saveLastUsedOrganizationCode("VSP100");
        app.saveLastUsedOrganizationName("Grace Community Church");
        assertEquals("VSP100", app.getLastUsedOrganziationCode());
        // Read by its raw key rather than through App.
        assertEquals("Grace Community Church", preferences.getString("com.pridemex.SHARED_PREFERENCE_LAST_USED_ORG_NAME", null));
    }

    @Test
    public void lastVisitedPageAndPlatformVersion() {
        assertEquals("", app.getLastVisitedPage());
        // 1 is the platform version App reports before any save.
        assertEquals(1, app.getVersionPlatform());
        app.saveLastVisitedPage("/events");
        app.saveVersionPlatform(2);
        assertEquals("/events", app.getLastVisitedPage());
        assertEquals(2, app.getVersionPlatform());
    }

    @Test
    public void logoutClearsTheSessionButKeepsTheRest() {
        app.saveToken("jwt-1");
        app.saveLastVisitedPage("/events");
        app.saveVersionPlatform(2);
        app.saveLastUsedOrganizationCode("VSP100");
        // Written straight into the file with commit, so the keys exist before logout runs.
        preferences.edit().putString("org_id", "VSP100").putString("username", "ann").putString("password", "secret").commit();
        app.logout();
        assertEquals("", app.getToken());
        assertEquals("", app.getLastVisitedPage());
        assertEquals(1, app.getVersionPlatform());
        // Logout must remove these three keys outright, not blank them.
        assertTrue(!preferences.contains("org_id") && !preferences.contains("username") && !preferences.contains("password"));
        // The last used organization code survives logout.
        assertEquals("VSP100", app.getLastUsedOrganziationCode());
    }
}
