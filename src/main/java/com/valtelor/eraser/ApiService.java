package com.valtelor.eraser;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's REST backend. Each body is the JSON {"payLoad": AES(request JSON)} that
 * AppUtils.encryptToPayLoad makes; each reply is {success, message, data: AES(JSON array)}.
 */
public interface ApiService {

    @POST("api/categories")
    Call<String> getCategories(@Body String payload);

    @POST("api/images")
    Call<String> loadImages(@Body String payload);
}
