/*
 * Builds a new Retrofit with a Gson converter on each call, and its callbacks run on the main
 * looper. The tetatet.base_url property is read at build time, so changing it affects only clients
 * built afterwards.
 */
package com.app.tetatet.Services.BackEnd

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit behind TetatetApi. The system property tetatet.base_url, when set, replaces
 * the base URL, so that runs and tests reach a server on this machine.
 */
object RetrofitClient {

    fun getClient(baseUrl: String): Retrofit? {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("tetatet.base_url") ?: baseUrl)
            // Answers are delivered on the main thread, as NetworkHandler's Toasts need.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
