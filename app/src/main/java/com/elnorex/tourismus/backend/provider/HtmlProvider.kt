/*
 * Fetches an HTML page from the backend and returns its body as text. Each request passes through
 * a language interceptor and then a cache interceptor before going to the base URL given by
 * backendUrl. The single instance is built from a Context through the companion's SingletonHolder.
 */
package com.elnorex.tourismus.backend.provider

import android.content.Context
import app.cache.CacheInterceptor
import com.elnorex.tourismus.network.LanguageInterceptor
import com.elnorex.tourismus.network.backendUrl
import com.elnorex.tourismus.api.HtmlPageApi
import com.elnorex.tourismus.bottomSheet.HtmlContent
import com.elnorex.tourismus.common.SingletonHolder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class HtmlProvider private constructor(context: Context) {

    private val service: HtmlPageApi = Retrofit.Builder().apply {
        this.client(OkHttpClient.Builder().apply {
            addInterceptor(LanguageInterceptor(context))
            addInterceptor(CacheInterceptor(context))
        }.build())
        this.baseUrl(backendUrl("https://api.city-guide.example/"))
        this.addConverterFactory(MoshiConverterFactory.create())
    }.build().create(HtmlPageApi::class.java)

    /**
     * The response body's character stream is read fully into one String, and use closes the
     * stream even if reading throws.
     */
    suspend fun get(content: HtmlContent, language: String) = service.fetchHtmlPage(content.path, content.filename, language).charStream().use { it.readText() }

    companion object : SingletonHolder<HtmlProvider, Context>(::HtmlProvider)
}
