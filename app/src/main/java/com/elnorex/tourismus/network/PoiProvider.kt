/*
 * Builds one Retrofit client for the POI backend and exposes its calls as suspend functions. Each
 * request goes through the language interceptor and then the cache interceptor, and each call runs
 * on the IO dispatcher. The constructor is private, so instances come only from the companion
 * holder.
 */
package com.elnorex.tourismus.network

import android.content.Context
import com.elnorex.tourismus.backend.dto.PoiDetail
import com.elnorex.tourismus.backend.dto.PoiOverview
import com.elnorex.tourismus.backend.dto.PoiOverviewElement
import com.elnorex.tourismus.common.SingletonHolder
import com.elnorex.tourismus.api.PoiApi
import app.cache.CacheInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class PoiProvider private constructor(context: Context) {

    private val service: PoiApi

    init {
        val client = OkHttpClient.Builder().apply {
            // OkHttp runs application interceptors in the order they are added, so the cache
            // interceptor already sees the Accept-Language header.
            addInterceptor(LanguageInterceptor(context))
            addInterceptor(CacheInterceptor(context))
        }.build()

        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(backendUrl("https://poi-backend.example/"))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

        service = retrofit.create(PoiApi::class.java)
    }

    suspend fun requestAllOffers(): PoiOverview {
        // Runs the call on the IO dispatcher, so callers may invoke it from the main thread.
        return withContext(Dispatchers.IO) {
            service.getAllPois()
        }
    }

    suspend fun requestPoiDetails(poiId: Int): PoiDetail {
        return withContext(Dispatchers.IO) {
            service.getPoiDetail(poiId)
        }
    }

    suspend fun requestZurichCardOffers(): List<PoiOverviewElement> {
        return withContext(Dispatchers.IO) {
            service.getZhCardOffers().zhCardOffers
        }
    }

    companion object : SingletonHolder<PoiProvider, Context>(::PoiProvider)
}
