package com.fenranix.auth.api;

import android.content.Context;

import b.s;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Same setup as RetrofitComponent but for the payment host, with its own separate client.
 */
public class ThirdPartyRetrofitComponent {
    private static s sRetrofit;
    public static s getInstance(Context context) {
        // Created once. The Context passed on later calls is ignored, because the interceptor
        // keeps the first one.
        if (sRetrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Logging runs before the User-Agent rewrite. Each timeout is 30 seconds.
            builder.addInterceptor(loggingInterceptor)
                    .addInterceptor(customInterceptor)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS);

            String BASE_URL = "https://passport.example/payment/";
            sRetrofit = new s.a_2()
                    .a(BASE_URL)
                    .a(builder.build())
                    .a(b.a.a.a_2.a())
                    .a();

        }
        return sRetrofit;
    }
}
