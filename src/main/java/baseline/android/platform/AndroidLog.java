/*
 * Implements the core Log on Android's Log, with one extra debug level. Every message goes out
 * under the same tag.
 */
package baseline.android.platform;

import android.util.Log;

public class AndroidLog implements baseline.platform.Log {
    /**
     * StartExample picks the app's lines out of Robolectric's log by this tag.
     */
    private static final String TAG = "baseline";

    public void d(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void info(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
