package com.elnorex.tourismus.api;

import com.elnorex.tourismus.backend.dto.PoiDetail;
import com.elnorex.tourismus.backend.dto.PoiOverview;
import com.elnorex.tourismus.backend.dto.ZHCardPoiOverview;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Suspend-style calls: the Continuation receives the parsed body, and non-2xx responses throw.
 */
public interface PoiApi {
    @GET("v1/zhcardoffers")
    Object getZhCardOffers(Continuation<? super ZHCardPoiOverview> continuation);

    /**
     * id is inserted as decimal text, e.g. 42 requests v1/poi/42.
     */
    @GET("v1/poi/{id}")
    Object getPoiDetail(@Path("id") int id, Continuation<? super PoiDetail> continuation);

    @GET("v1/allpoi")
    Object getAllPois(Continuation<? super PoiOverview> continuation);
}
