package baseline.platform;

/**
 * One opened preference file. What is put is written by close at the latest.
 */
public interface SharedPreferences {
    String getString(String key, String defaultValue);

    void putString(String key, String value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    void remove(String key);

    void close();
}
