/*
 * Puts a result cache, keyed by each request's toString, in front of request execution. A stored
 * result comes back without running the request; otherwise the request runs, and its result is
 * kept only if the filter accepts it. A filter must be set before the first uncached request.
 */
package baseline.cache;

import baseline.platform.Log;
import baseline.request.BaseRequest;
import baseline.request.RequestException;

/**
 * Runs requests, keeping a result, and serving it again, only when the filter accepts it.
 */
public class CacheRequest {
    public interface Filter {
        boolean accept(String parameter, Object result);
    }

    private final InMemoryCacheStorage storage;
    private final Log log;
    private Filter filter;

    public CacheRequest(InMemoryCacheStorage storage, Log log) {
        this.storage = storage;
        this.log = log;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    @SuppressWarnings("unchecked")
    public <T> T execute(BaseRequest<T> request) throws RequestException {
        // The key is method, path and parameters in insertion order.
        String parameter = request.toString();
        T result = (T) storage.get(parameter);
        if (result != null) {
            log.info("From cache: " + parameter);
            return result;
        }
        result = request.execute();
        if (filter.accept(parameter, result)) {
            storage.put(parameter, result);
        }
        return result;
    }
}
