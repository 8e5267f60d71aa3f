/*
 * A request failure; its message holds the error body or connection-error text.
 */
package baseline.request;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
