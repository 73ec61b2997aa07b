package com.elnorex.tourismus.api;

import com.elnorex.tourismus.backend.dto.purchase.DeepLinkTokenRequest;
import com.elnorex.tourismus.backend.dto.purchase.OffersResponse;
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoRequest;
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoResponse;
import com.elnorex.tourismus.backend.dto.purchase.PricesOverview;
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest;
import com.elnorex.tourismus.backend.dto.purchase.TicketOrderResponse;
import com.elnorex.tourismus.backend.dto.purchase.TicketResponse;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Body types chain through a purchase: the OffersResponse from getTicketOffers is the input to
 * createTicketOrder, and the TicketOrderResponse it returns is the input to collectTickets. Those
 * three send the token header.
 */
public interface TicketApi {

    /**
     * Wrapped in Response so callers read the status code themselves; the unwrapped methods throw
     * on non-2xx replies instead.
     */
    @POST("v1/ticket/offers")
    Object getTicketOffers(@Header("token") String token, @Body TicketOfferRequest ticketOfferRequest, Continuation<? super Response<OffersResponse>> continuation);

    @POST("v1/ticket/price/info")
    Object getPriceInfo(@Body PriceInfoRequest priceInfoRequest, Continuation<? super PriceInfoResponse> continuation);

    @POST("v1/ticket/collect")
    Object collectTickets(@Header("token") String token, @Body TicketOrderResponse ticketOrderResponse, Continuation<? super TicketResponse> continuation);

    /**
     * Sent without the token header, unlike collectTickets; the Response wrapper exposes failure
     * statuses.
     */
    @POST("v1/ticket/deeplink/collect")
    Object collectDeepLinkTickets(@Body DeepLinkTokenRequest deepLinkTokenRequest, Continuation<? super Response<TicketResponse>> continuation);

    @GET("v1/ticket/price/overview")
    Object getPricesOverview(Continuation<? super PricesOverview> continuation);

    @POST("v1/ticket/order")
    Object createTicketOrder(@Header("token") String token, @Body OffersResponse offersResponse, Continuation<? super TicketOrderResponse> continuation);
}
