package baseline.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached results by request, for as long as the process lives.
 */
public class InMemoryCacheStorage {
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    Object get(String parameter) {
        return results.get(parameter);
    }

    void put(String parameter, Object result) {
        results.put(parameter, result);
    }
}
