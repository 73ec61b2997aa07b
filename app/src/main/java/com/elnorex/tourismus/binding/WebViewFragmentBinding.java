/*
 * Binds an already inflated web view screen whose FrameLayout root holds a WebView, a loading
 * container, an error container and an included error state. Its only factory, bind, checks the
 * four ids in order and nests an ErrorStateBinding for the include. It throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.elnorex.tourismus.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnorex.tourismus.R;

public final class WebViewFragmentBinding {
  @NonNull
  public final ErrorStateBinding errorView;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webViewFragmentErrorView;

  /**
   * The root is needed for the cast in bind but is not stored, and this binding offers no getRoot.
   */
  private WebViewFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorStateBinding errorView, @NonNull FrameLayout loadingView,
      @NonNull WebView webView, @NonNull FrameLayout webViewFragmentErrorView) {
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.webView = webView;
    this.webViewFragmentErrorView = webViewFragmentErrorView;
  }

  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }
      ErrorStateBinding binding_errorView = ErrorStateBinding.bind(errorView);

      id = R.id.loadingView;
      FrameLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webViewFragmentErrorView;
      FrameLayout webViewFragmentErrorView = rootView.findViewById(id);
      if (webViewFragmentErrorView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails with ClassCastException here, even when all four
      // views were found.
      return new WebViewFragmentBinding((FrameLayout) rootView, binding_errorView, loadingView,
          webView, webViewFragmentErrorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
