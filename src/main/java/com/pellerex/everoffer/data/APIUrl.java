package com.pellerex.everoffer.data;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the back-end. The base URL is read from the system property
 * "everoffer.api.url" and defaults to the production server. The client is kept and rebuilt only
 * when that setting changes.
 */
public class APIUrl {

    private static final String DEFAULT_URL = "https://api.example/backendcode/api/";

    private static Retrofit retrofit;
    private static String baseUrl;

    public static Retrofit getClient() {
        String url = System.getProperty("everoffer.api.url", DEFAULT_URL);
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
