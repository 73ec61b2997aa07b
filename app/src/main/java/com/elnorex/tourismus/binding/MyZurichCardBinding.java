/*
 * Binds the screen that lists purchased cards: a NestedScrollView root holding a recycler list,
 * several buttons, an embedded web view, status texts, loading and error containers and an
 * included error state. There is only bind, so the view must already be inflated elsewhere. bind
 * looks up eleven views in a fixed order, and every one must exist. The archive, how-it-works,
 * privacy and imprint views are handed to the constructor, but the binding exposes only seven
 * views as public fields.
 */
package com.elnorex.tourismus.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnorex.tourismus.R;

public final class MyZurichCardBinding {
  @NonNull
  public final ErrorStateBinding errorView;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final Button myZurichCardBuyButton;

  @NonNull
  public final TextView myZurichCardCurrentPurchases;

  @NonNull
  public final FrameLayout myZurichCardErrorView;

  @NonNull
  public final TextView myZurichCardNoValidCards;

  @NonNull
  public final RecyclerView myZurichCardRecyclerView;

  /**
   * Receives the root twice, once as rootView and once as scrollView, and stores neither. Callers
   * therefore reach the root only through the view they passed to bind.
   */
  private MyZurichCardBinding(@NonNull NestedScrollView rootView,
      @NonNull ErrorStateBinding errorView, @NonNull FrameLayout loadingView,
      @NonNull Button myZurichCardArchiveButton, @NonNull Button myZurichCardBuyButton,
      @NonNull TextView myZurichCardCurrentPurchases,
      @NonNull FrameLayout myZurichCardErrorView,
      @NonNull Button myZurichCardHowItWorksButton, @NonNull WebView myZurichCardImprint,
      @NonNull TextView myZurichCardNoValidCards, @NonNull Button myZurichCardPrivacyButton,
      @NonNull RecyclerView myZurichCardRecyclerView, @NonNull NestedScrollView scrollView) {
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.myZurichCardBuyButton = myZurichCardBuyButton;
    this.myZurichCardCurrentPurchases = myZurichCardCurrentPurchases;
    this.myZurichCardErrorView = myZurichCardErrorView;
    this.myZurichCardNoValidCards = myZurichCardNoValidCards;
    this.myZurichCardRecyclerView = myZurichCardRecyclerView;
  }

  @NonNull
  public static MyZurichCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }
      // If any view is absent inside the included error state, this nested bind throws with that
      // inner id before loadingView and the later ids are tried.
      ErrorStateBinding binding_errorView = ErrorStateBinding.bind(errorView);

      id = R.id.loadingView;
      FrameLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.myZurichCardArchiveButton;
      Button myZurichCardArchiveButton = rootView.findViewById(id);
      if (myZurichCardArchiveButton == null) {
        break missingId;
      }

      id = R.id.myZurichCardBuyButton;
      Button myZurichCardBuyButton = rootView.findViewById(id);
      if (myZurichCardBuyButton == null) {
        break missingId;
      }

      // Resource ids here mix snake_case and camelCase, as in my_zurich_card_current_purchases.
      // The field name is the camelCase form either way.
      id = R.id.my_zurich_card_current_purchases;
      TextView myZurichCardCurrentPurchases = rootView.findViewById(id);
      if (myZurichCardCurrentPurchases == null) {
        break missingId;
      }

      id = R.id.myZurichCardErrorView;
      FrameLayout myZurichCardErrorView = rootView.findViewById(id);
      if (myZurichCardErrorView == null) {
        break missingId;
      }

      id = R.id.myZurichCardHowItWorksButton;
      Button myZurichCardHowItWorksButton = rootView.findViewById(id);
      if (myZurichCardHowItWorksButton == null) {
        break missingId;
      }

      id = R.id.myZurichCardImprint;
      WebView myZurichCardImprint = rootView.findViewById(id);
      if (myZurichCardImprint == null) {
        break missingId;
      }

      id = R.id.my_zurich_card_no_valid_cards;
      TextView myZurichCardNoValidCards = rootView.findViewById(id);
      if (myZurichCardNoValidCards == null) {
        break missingId;
      }

      id = R.id.myZurichCardPrivacyButton;
      Button myZurichCardPrivacyButton = rootView.findViewById(id);
      if (myZurichCardPrivacyButton == null) {
        break missingId;
      }

      id = R.id.myZurichCardRecyclerView;
      RecyclerView myZurichCardRecyclerView = rootView.findViewById(id);
      if (myZurichCardRecyclerView == null) {
        break missingId;
      }

      // The same rootView is cast to NestedScrollView for both the root and scrollView arguments,
      // so bind needs a NestedScrollView root. Any other type raises ClassCastException.
      return new MyZurichCardBinding((NestedScrollView) rootView, binding_errorView, loadingView,
          myZurichCardArchiveButton, myZurichCardBuyButton, myZurichCardCurrentPurchases,
          myZurichCardErrorView, myZurichCardHowItWorksButton, myZurichCardImprint,
          myZurichCardNoValidCards, myZurichCardPrivacyButton, myZurichCardRecyclerView,
          (NestedScrollView) rootView);
    }
    // id still holds the id of the lookup that failed. For example, it is the id of
    // myZurichCardRecyclerView when all ten earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
