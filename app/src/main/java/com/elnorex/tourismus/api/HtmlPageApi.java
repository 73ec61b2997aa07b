package com.elnorex.tourismus.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;

import okhttp3.ResponseBody;

public interface HtmlPageApi {
    /**
     * encoded=true keeps slashes in path literal, e.g. "html/info/" + "info" + "en" gives
     * html/info/info-en.html.
     */
    @GET("{path}{filename}-{languageTag}.html")
    Object fetchHtmlPage(@Path(value = "path", encoded = true) String path, @Path("filename") String filename, @Path("languageTag") String languageTag, Continuation<? super ResponseBody> continuation);
}
