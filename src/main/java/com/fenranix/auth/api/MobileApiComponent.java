/*
 * Lazily builds and caches one Retrofit instance for BuildConfig.MOBILE_URL. It uses basic request
 * logging, the custom User-Agent header, 30-second connect, write and read timeouts and Gson
 * parsing.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class MobileApiComponent {
    private static Retrofit sRetrofit;

    public static Retrofit getInstance(Context context) {
        // Only the first call builds the client; later calls return it unchanged and ignore their
        // context, since CustomInterceptor keeps the context from that first call.
        if (sRetrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Interceptors run in the order they are added, so logging sees each request before
            // the User-Agent is replaced.
            builder.addInterceptor(loggingInterceptor)
                    .addInterceptor(customInterceptor)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS);

            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.MOBILE_URL)
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return sRetrofit;
    }
}
