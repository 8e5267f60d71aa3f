/*
 * The logging sink the core writes to; AndroidLog implements it.
 */
package baseline.platform;

public interface Log {
    void info(String message);

    void warn(String message, Throwable throwable);

    void error(String message, Throwable throwable);
}
