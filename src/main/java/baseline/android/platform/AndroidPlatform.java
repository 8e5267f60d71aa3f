/*
 * Adapts an Android Context to the core's Platform. Both version getters ask the package manager
 * about the app's own package on every call, through packageInfo. open wraps the context's private
 * preference file of the given name, and the Log passed in serves only to report a failed package
 * lookup.
 */
package baseline.android.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import baseline.platform.Log;
import baseline.platform.Platform;
import baseline.platform.SharedPreferences;

/**
 * A Platform on the context's own SharedPreferences, one file per name, and the installed
 * package's version.
 */
public class AndroidPlatform implements Platform {
    private final Context context;
    private final Log log;

    public AndroidPlatform(Context context, Log log) {
        this.context = context;
        this.log = log;
    }

    @Override
    public String getVersion() {
        return packageInfo().versionName;
    }

    @Override
    public int getVersionCode() {
        return packageInfo().versionCode;
    }

    private PackageInfo packageInfo() {
        try {
            // Flags 0 asks for no extra sections; only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException exception) {
            log.error("Can't read the installed package", exception);
            // Falls back to a blank PackageInfo, so callers never see the exception, only its
            // default version fields.
            return new PackageInfo();
        }
    }

    /**
     * Every put and remove is applied at once, so close has nothing left to write.
     */
    @Override
    public SharedPreferences open(String name) {
        final android.content.SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return new SharedPreferences() {
            @Override
            public String getString(String key, String defaultValue) {
                return preferences.getString(key, defaultValue);
            }

            @Override
            public void putString(String key, String value) {
                // Each put or remove starts its own editor. apply changes the in-memory values
                // before returning and writes the file in the background.
                preferences.edit().putString(key, value).apply();
            }

            @Override
            public int getInt(String key, int defaultValue) {
                return preferences.getInt(key, defaultValue);
            }

            @Override
            public void putInt(String key, int value) {
                preferences.edit().putInt(key, value).apply();
            }

            @Override
            public void remove(String key) {
                preferences.edit().remove(key).apply();
            }

            @Override
            public void close() {
            }
        };
    }
}
