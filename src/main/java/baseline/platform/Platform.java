package baseline.platform;

import java.io.IOException;

/**
 * What the core needs of the device: the installed version and named preference files.
 */
public interface Platform {
    String getVersion();

    int getVersionCode();

    SharedPreferences open(String name) throws IOException;
}
