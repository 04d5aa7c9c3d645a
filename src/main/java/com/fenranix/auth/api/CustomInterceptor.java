/*
 * Replaces the User-Agent header of each OkHttp request with a string built from the package name,
 * app version name, Android release, device brand and model. The string is escaped to printable
 * ASCII before use. It is rebuilt on every request from the context stored at construction.
 */
package com.fenranix.auth.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor {
    private Context mContext;

    public CustomInterceptor(Context context) {
        mContext = context;
    }

    private static String getAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        //packageName/app版本/AndroidOs版本/device品牌名稱+機器型號
        String pkgName = context.getApplicationContext().getPackageName();
        // Stays empty if the package lookup fails, which leaves an empty segment between the
        // package name and the Android release.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String androidOs = "Android " + Build.VERSION.RELEASE;
        String deviceInfo = "Brand " + Build.BRAND + " " + Build.MODEL;

        String agent = pkgName + "/" + versionName + "/" + androidOs + "/" + deviceInfo;

        /* 非可見 ASCII 字元(如中文)以 String.format("\\u%04x", (int) c) 轉成 unicode 跳脫字串
         */
        char[] chars = agent.toCharArray();
        for (char c : chars) {
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The old header is removed before the new one is added, so the request carries one
        // User-Agent rather than two.
        Request.Builder builder = request.newBuilder();
        //以僅含 ASCII 的自訂 User-Agent 取代預設值
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", getAgent(mContext.getApplicationContext()));
        return chain.proceed(builder.build());
    }
}
