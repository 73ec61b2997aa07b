/*
 * Serves as the app's single access point to the ticket shop backend and the local Room ticket
 * store. Every network call switches to Dispatchers.IO. An access token is kept in
 * SharedPreferences: offers saves it from a response header, and order and collect send it back.
 * Token-based collection saves the received tickets to the database and reports every failure as
 * an ErrorOutcome, while the other calls let exceptions reach the caller.
 */
package com.elnorex.tourismus.repository

import android.content.Context
import androidx.room.Room
import com.elnorex.tourismus.backend.dto.purchase.DeepLinkTokenRequest
import com.elnorex.tourismus.backend.dto.purchase.OffersResponse
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoRequest
import com.elnorex.tourismus.backend.dto.purchase.PriceInfoResponse
import com.elnorex.tourismus.backend.dto.purchase.PricesOverview
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketOrderResponse
import com.elnorex.tourismus.backend.dto.purchase.TicketResponse
import com.elnorex.tourismus.common.SingletonHolder
import com.elnorex.tourismus.livedata.padding.getBackendException
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LanguageInterceptor
import com.elnorex.tourismus.network.backendUrl
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.api.TicketApi
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** The ticket shop's address, unless the backend setting names another. */
const val TICKET_SHOP_URL = "https://api.ticketshop.example/"

/**
 * The private constructor means instances come through the companion, which hands
 * ::TicketRepository to SingletonHolder.
 */
class TicketRepository private constructor(context: Context) {

    companion object : SingletonHolder<TicketRepository, Context>(::TicketRepository)

    private val ticketService: TicketApi

    /**
     * "ticket-database" is the database file name, so renaming it leaves previously stored tickets
     * behind.
     */
    private val database: TicketDatabase =
        Room.databaseBuilder(context, TicketDatabase::class.java, "ticket-database").build()

    private val preferences = context.getSharedPreferences("purchasePreferences", Context.MODE_PRIVATE)

    /**
     * This block runs after the database and preferences initializers above, because Kotlin runs
     * initializers in declaration order. Connections time out after 10 seconds and reads after 30.
     */
    init {
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(LanguageInterceptor(context))
            .build()
        val retrofit = Retrofit.Builder()
            .client(okHttp)
            .baseUrl(backendUrl(TICKET_SHOP_URL))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        ticketService = retrofit.create(TicketApi::class.java)
    }

    /**
     * Sends whatever token offers last stored, or null if none was ever stored; errors propagate
     * to the caller.
     */
    suspend fun collect(response: TicketOrderResponse): TicketResponse {
        return withContext(Dispatchers.IO) {
            ticketService.collectTickets(
                preferences.getString("accessToken", null),
                response
            )
        }
    }

    /**
     * Never throws for failures inside the try. A non-2xx status becomes a backend exception, a
     * missing body or ticket list becomes an IOException, and any other exception is wrapped as it
     * is.
     */
    suspend fun collectTicketsFromToken(token: String): Outcome<List<Ticket>> {
        return withContext(Dispatchers.IO) {
            try {
                val response =
                    ticketService.collectDeepLinkTickets(DeepLinkTokenRequest(token))
                if (!response.isSuccessful) {
                    ErrorOutcome(HttpException(response).getBackendException())
                } else {
                    val body = response.body()
                    val tickets = body?.tickets
                    if (body == null || tickets == null) {
                        ErrorOutcome(IOException("Invalid body received"))
                    } else {
                        // Tickets are persisted before the result is returned, so a failed insert
                        // is reported as an ErrorOutcome even though the server call succeeded.
                        ticketDao.insertTickets(tickets)
                        ResultOutcome(tickets)
                    }
                }
            } catch (e: Exception) {
                ErrorOutcome(e)
            }
        }
    }

    /**
     * Throws HttpException for a non-2xx status and IOException for an empty body, so the caller
     * must handle both.
     */
    suspend fun offers(request: TicketOfferRequest): OffersResponse {
        return withContext(Dispatchers.IO) {
            val response =
                ticketService.getTicketOffers(
                    preferences.getString(
                        "accessToken",
                        null
                    ), request
                )
            if (!response.isSuccessful) {
                throw HttpException(response)
            }
            val body = response.body() ?: throw IOException("invalid body received")
            // keep the token sent back in the response headers for later requests
            preferences.edit().putString("accessToken", response.headers()["token"]).apply()
            body
        }
    }

    suspend fun order(response: OffersResponse): TicketOrderResponse {
        return withContext(Dispatchers.IO) {
            ticketService.createTicketOrder(
                preferences.getString("accessToken", null),
                response
            )
        }
    }

    suspend fun priceOverview(): PricesOverview {
        return withContext(Dispatchers.IO) {
            ticketService.getPricesOverview()
        }
    }

    /**
     * Fetches the DAO from the database on every access instead of caching it.
     */
    val ticketDao: TicketDao
        get() = database.getTicketDao()

    /**
     * Like priceOverview, this call sends no access token.
     */
    suspend fun totalPrice(request: PriceInfoRequest): PriceInfoResponse {
        return withContext(Dispatchers.IO) {
            ticketService.getPriceInfo(request)
        }
    }
}
