package com.velnotix.api;

import retrofit2.Response;

public interface RestClientCallBack {
    void onSuccess(int requestCode, Response<Object> response, int responseCode);

    void onError(int requestCode, Response<Object> response, int responseCode);

    /**
     * Gets only the Throwable and requestCode, with no Response or HTTP code.
     */
    void onFailure(Throwable t, int requestCode);
}
