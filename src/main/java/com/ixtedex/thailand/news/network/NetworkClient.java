/*
 * Keeps one shared Retrofit and rebuilds it whenever the stored base URL no longer equals the
 * cached one, so a settings change takes effect on the next call. Retrofit rejects a base URL that
 * does not end in "/".
 */
package com.ixtedex.thailand.news.network;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ixtedex.thailand.news.Settings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** One Retrofit for the API server named by Settings.getApiBaseUrl(), calling back on the main thread. */
public class NetworkClient {
    /**
     * Shared by every caller; getRetrofit is synchronized, so the check and the rebuild never
     * interleave.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit(Context context) {
        String baseUrl = new Settings(context).getApiBaseUrl();
        // Compares the cached HttpUrl's text with the stored string; a value that the URL parser
        // writes differently causes a rebuild on every call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ContextCompat.getMainExecutor(context.getApplicationContext()))
                    .build();
        }
        return retrofit;
    }
}
