/*
 * Suspending Retrofit calls for points of interest: the card offers, one point's detail by numeric
 * id, and the full overview, each parsed into its DTO.
 */
package com.elnorex.tourismus.api

import com.elnorex.tourismus.backend.dto.PoiDetail
import com.elnorex.tourismus.backend.dto.PoiOverview
import com.elnorex.tourismus.backend.dto.ZHCardPoiOverview

import retrofit2.http.GET
import retrofit2.http.Path

interface PoiApi {
    @GET("v1/zhcardoffers")
    suspend fun getZhCardOffers(): ZHCardPoiOverview

    @GET("v1/poi/{id}")
    suspend fun getPoiDetail(@Path("id") id: Int): PoiDetail

    @GET("v1/allpoi")
    suspend fun getAllPois(): PoiOverview
}
