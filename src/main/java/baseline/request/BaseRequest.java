package baseline.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the API and the type of its answer. Every request runs through the one static
 * RequestManager.
 */
public abstract class BaseRequest<T> {
    private static RequestManager requestManager;

    private final String method;
    private final String path;
    private final Class<T> resultType;
    protected final Map<String, String> parameters = new LinkedHashMap<>();

    protected BaseRequest(String method, String path, Class<T> resultType) {
        this.method = method;
        this.path = path;
        this.resultType = resultType;
    }

    public static void setRequestManager(RequestManager manager) {
        requestManager = manager;
    }

    public T execute() throws RequestException {
        return requestManager.execute(method, path, parameters, resultType);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + parameters;
    }
}
