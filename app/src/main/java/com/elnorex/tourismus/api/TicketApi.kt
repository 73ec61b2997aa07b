/*
 * Suspending Retrofit calls of the ticket purchase flow. Their types chain them: the
 * OffersResponse from getTicketOffers is what createTicketOrder sends, and its TicketOrderResponse
 * is what collectTickets sends. Calls declared as Response<…> leave the status and error body to
 * the caller; the others throw on a non-success status.
 */
package com.elnorex.tourismus.api

import com.elnorex.tourismus.backend.dto.purchase.DeepLinkTokenRequest
import com.elnorex.tourismus.backend.dto.purchase.OffersResponse
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoRequest
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoResponse
import com.elnorex.tourismus.backend.dto.purchase.PricesOverview
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketOrderResponse
import com.elnorex.tourismus.backend.dto.purchase.TicketResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface TicketApi {

    /**
     * Retrofit leaves out a header whose value is null, so a null token sends the request without
     * one.
     */
    @POST("v1/ticket/offers")
    suspend fun getTicketOffers(@Header("token") token: String?, @Body ticketOfferRequest: TicketOfferRequest): Response<OffersResponse>

    @POST("v1/ticket/price/info")
    suspend fun getPriceInfo(@Body priceInfoRequest: PriceInfoRequest): PriceInfoResponse

    @POST("v1/ticket/collect")
    suspend fun collectTickets(@Header("token") token: String?, @Body ticketOrderResponse: TicketOrderResponse): TicketResponse

    @POST("v1/ticket/deeplink/collect")
    suspend fun collectDeepLinkTickets(@Body deepLinkTokenRequest: DeepLinkTokenRequest): Response<TicketResponse>

    @GET("v1/ticket/price/overview")
    suspend fun getPricesOverview(): PricesOverview

    @POST("v1/ticket/order")
    suspend fun createTicketOrder(@Header("token") token: String?, @Body offersResponse: OffersResponse): TicketOrderResponse
}
