package com.fenranix.auth.api;

import android.content.Context;

import b.s;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class MobileApiComponent {
    /**
     * Built on the first call and shared afterwards. Only the first caller's Context is kept,
     * inside the interceptor.
     */
    private static s sRetrofit;

    public static s getInstance(Context context) {
        if (sRetrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Logging is added ahead of the User-Agent interceptor, so it sees each request before
            // the header is replaced. Each timeout is 30 seconds.
            builder.addInterceptor(loggingInterceptor)
                    .addInterceptor(customInterceptor)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS);

            String BASE_URL = "https://api.example/mobile/";
            sRetrofit = new s.a_2()
                    .a(BASE_URL)
                    .a(builder.build())
                    .a(b.a.a.a_2.a())
                    .a();

        }
        return sRetrofit;
    }
}
