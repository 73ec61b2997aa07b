/*
 * Fetches one language-specific HTML page as a raw body; the path is inserted unescaped, so it may
 * contain slashes.
 */
package com.elnorex.tourismus.api

import retrofit2.http.GET
import retrofit2.http.Path

import okhttp3.ResponseBody

interface HtmlPageApi {
    @GET("{path}{filename}-{languageTag}.html")
    suspend fun fetchHtmlPage(@Path(value = "path", encoded = true) path: String, @Path("filename") filename: String, @Path("languageTag") languageTag: String): ResponseBody
}
