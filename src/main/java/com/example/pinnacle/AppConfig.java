package com.example.pinnacle;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the back office, at the same base URL as every other request.
 */
public class AppConfig {
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(globalURLClass.getInstance().getData())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
