/*
 * Contract for REST results, split into success, error response and transport failure, each tagged
 * with the caller's requestCode.
 */
package com.velnotix.api;

import retrofit2.Response;

public interface RestClientCallBack {
    void onSuccess(int responseCode, Response<Object> response, int requestCode);

    void onError(int responseCode, Response<Object> response, int requestCode);

    void onFailure(Throwable t, int requestCode);
}
