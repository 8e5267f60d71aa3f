package com.pridemex.common.core;

import baseline.cache.CacheRequest;
import baseline.platform.Log;
import baseline.request.BaseRequest;
import baseline.request.RequestException;

/**
 * Runs requests through the cache, either on the caller's thread or on a new one.
 */
public class PridemexRequestExecutor {
    private final Log log;
    private final CacheRequest cacheRequest;

    public PridemexRequestExecutor(Log log, CacheRequest cacheRequest) {
        this.log = log;
        this.cacheRequest = cacheRequest;
    }

    public <T> T sync(BaseRequest<T> request) throws RequestException {
        return cacheRequest.execute(request);
    }

    /**
     * Returns at once; a failure is only logged.
     */
    public void async(final BaseRequest<?> request) {
        new Thread(() -> {
            try {
                sync(request);
            } catch (RequestException exception) {
                log.error("Request failed: " + request, exception);
            }
        }).start();
    }
}
