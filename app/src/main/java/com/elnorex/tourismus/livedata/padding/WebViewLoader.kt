/*
 * Returns a cold flow that, when collected, first emits LoadingState, then fetches HTML for the
 * content item on the IO dispatcher and renders it in the WebView on the main thread. It ends with
 * either ErrorOutcome or ResultOutcome.
 */
@file:JvmName("WebViewLoader")

package com.elnorex.tourismus.livedata.padding

import android.webkit.WebView
import com.elnorex.tourismus.bottomSheet.HtmlContent
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.LoadingState
import com.elnorex.tourismus.network.Outcome
import com.elnorex.tourismus.network.ResultOutcome
import com.elnorex.tourismus.backend.provider.HtmlProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

suspend fun load(webView: WebView, htmlContent: HtmlContent): Flow<Outcome<Unit>> = flow {
    emit(LoadingState)

    // Only the fetch is inside runCatching, so an exception from HtmlProvider.get itself
    // propagates out of the flow instead of becoming an ErrorOutcome.
    val html = withContext(Dispatchers.IO) {
        val provider = HtmlProvider.get(webView.context)
        runCatching {
            provider.get(htmlContent, webView.context.languageTag())
        }
    }.onFailure {
        emit(ErrorOutcome(it))
        // Returning from the flow builder ends collection after the error, so no ResultOutcome
        // follows it.
        return@flow
    }.getOrNull()

    if (html != null) {
        withContext(Dispatchers.Main) {
            // WebView calls must run on the main thread, and the asset base URL lets relative
            // references in the HTML, such as font files, resolve under html/fonts in the app
            // assets.
            webView.loadDataWithBaseURL(
                "file:///android_asset/html/fonts/",
                html,
                "text/html",
                "utf-8",
                null
            )
        }
        emit(ResultOutcome(Unit))
    }
}
