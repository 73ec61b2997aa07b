/*
 * Checks that a view holds the retry button and two error text views of the error state layout,
 * and wraps the first two for callers. There is no inflate method, so this class is used through
 * bind on an existing view, as the other bindings here do for their included errorView.
 */
package com.elnorex.tourismus.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnorex.tourismus.R;

public final class ErrorStateBinding {
  @NonNull
  public final Button errorRetryButton;

  @NonNull
  public final TextView errorTextView;

  private ErrorStateBinding(@NonNull LinearLayout rootView, @NonNull Button errorRetryButton,
      @NonNull TextView errorTextView, @NonNull TextView errorTextViewCodeId) {
    this.errorRetryButton = errorRetryButton;
    this.errorTextView = errorTextView;
  }

  @NonNull
  public static ErrorStateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.error_retry_button;
      Button errorRetryButton = rootView.findViewById(id);
      if (errorRetryButton == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = rootView.findViewById(id);
      if (errorTextView == null) {
        break missingId;
      }

      // A missing errorTextViewCodeId fails the bind just like the two views above, even though
      // the binding keeps no field for it.
      id = R.id.errorTextViewCodeId;
      TextView errorTextViewCodeId = rootView.findViewById(id);
      if (errorTextViewCodeId == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type raises ClassCastException
      // here.
      return new ErrorStateBinding((LinearLayout) rootView, errorRetryButton, errorTextView,
          errorTextViewCodeId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
