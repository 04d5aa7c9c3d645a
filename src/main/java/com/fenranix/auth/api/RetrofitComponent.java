/*
 * Holds the Retrofit instance for BuildConfig.BASE_URL that ApiComponent uses to create
 * AuthApiService. It is built on the first request and reused afterwards.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitComponent {
    private static Retrofit sRetrofit;
    public static Retrofit getInstance(Context context) {
        // Every later call returns this cached instance, whatever context it passes.
        if (sRetrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // BASIC logging writes only the request and response lines, not headers or bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Connect, write and read each time out after 30 seconds; a timeout reaches
            // ApiComponent's callbacks through onFailure.
            builder.addInterceptor(loggingInterceptor)
                .addInterceptor(customInterceptor)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);

            // 登入驗證及發送SID API
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return sRetrofit;
    }
}
