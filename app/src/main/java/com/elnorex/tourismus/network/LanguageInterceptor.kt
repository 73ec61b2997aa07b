/*
 * Adds an Accept-Language header built from the context's language tag to each outgoing OkHttp
 * request.
 */
package com.elnorex.tourismus.network

import android.content.Context
import com.elnorex.tourismus.livedata.padding.languageTag
import okhttp3.Interceptor
import okhttp3.Response

internal class LanguageInterceptor(
    private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // header() replaces any Accept-Language value the request already had.
        requestBuilder.header("Accept-Language", context.languageTag())
        return chain.proceed(requestBuilder.build())
    }

}
