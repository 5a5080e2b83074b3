package com.velnotix.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.velnotix.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend and runs calls, handing each reply to the caller's
 * RestClientCallBack with the request code the caller gave.
 */
public class ApiHelper {

    /**
     * The backend's address; the system property "velnotix.api.url" points it elsewhere.
     */
    public static String BASE_URL = System.getProperty("velnotix.api.url", "http://localhost:8080/api/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            // Numbers stay integers where they are whole, since screens read ids as text.
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(Constants.CONNECTION_TIME_OUT_PERIOD, TimeUnit.SECONDS)
                    .readTimeout(Constants.CONNECTION_TIME_OUT_PERIOD, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    /**
     * A 2xx reply goes to onSuccess, any other to onError, both with the HTTP code first and the
     * request code last; a call that gets no reply goes to onFailure.
     */
    public static void execute(Call<Object> call, final RestClientCallBack callBack, final int requestCode) {
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccess(response.code(), response, requestCode);
                } else {
                    callBack.onError(response.code(), response, requestCode);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callBack.onFailure(t, requestCode);
            }
        });
    }
}
