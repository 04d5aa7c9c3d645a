/*
 * Builds a Retrofit instance for BuildConfig.THIRD_PARTY_URL on first use and then caches it. It
 * is set up like the other components, with logging, the custom User-Agent, 30-second timeouts and
 * Gson conversion.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ThirdPartyRetrofitComponent {
    private static Retrofit sRetrofit;
    public static Retrofit getInstance(Context context) {
        // The instance, and the context inside its CustomInterceptor, are fixed by the first
        // caller; later calls skip this block.
        if (sRetrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            builder.addInterceptor(loggingInterceptor)
                    .addInterceptor(customInterceptor)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS);

            // Gson converts JSON response bodies into the types declared by whichever interface
            // this Retrofit creates.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.THIRD_PARTY_URL)
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return sRetrofit;
    }
}
