/*
 * Declares the Retrofit call that posts a multipart form of named parts to upload3.php, sending
 * the given string as the Authorization header.
 */
package com.example.pinnacle;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiConfig {
    @Multipart
    @POST("upload3.php")
    Call<ServerResponse> upload(
            @Header("Authorization") String desc,
            @PartMap Map<String, RequestBody> map);
}
