/*
 * Callback that receives either a request's result or its failure.
 */
package com.pridemex.common.request;

import baseline.request.RequestException;

public interface PridemexRequestListener<T> {
    void succeed(T result);

    void failure(RequestException exception);
}
