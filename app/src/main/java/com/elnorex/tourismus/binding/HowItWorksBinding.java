/*
 * Binds the fragment_how_it_works layout: a FrameLayout root with a close button, a web view,
 * loading and error containers, and an included error state. inflate creates the layout and hands
 * it to bind. bind resolves each child by id in a fixed order and wraps the included error state
 * in its own ErrorStateBinding. The first view that is not found ends the lookup with a
 * NullPointerException carrying that view's resource name.
 */
package com.elnorex.tourismus.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnorex.tourismus.R;

public final class HowItWorksBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorStateBinding errorView;

  @NonNull
  public final ImageButton howItWorksCloseButton;

  @NonNull
  public final FrameLayout howItWorksErrorView;

  @NonNull
  public final FrameLayout howItWorksLoadingView;

  @NonNull
  public final WebView howItWorksWebView;

  private HowItWorksBinding(@NonNull FrameLayout rootView, @NonNull ErrorStateBinding errorView,
      @NonNull ImageButton howItWorksCloseButton, @NonNull FrameLayout howItWorksErrorView,
      @NonNull FrameLayout howItWorksLoadingView, @NonNull WebView howItWorksWebView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.howItWorksCloseButton = howItWorksCloseButton;
    this.howItWorksErrorView = howItWorksErrorView;
    this.howItWorksLoadingView = howItWorksLoadingView;
    this.howItWorksWebView = howItWorksWebView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HowItWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but attachToParent false lets the inflater derive layout params from
    // the parent. The explicit addView below then attaches the root, and bind still gets the
    // layout root. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_how_it_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HowItWorksBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }
      // The nested bind runs right after the container is found. A view missing inside the error
      // state therefore throws from ErrorStateBinding before the remaining views here are checked.
      ErrorStateBinding binding_errorView = ErrorStateBinding.bind(errorView);

      id = R.id.howItWorksCloseButton;
      ImageButton howItWorksCloseButton = rootView.findViewById(id);
      if (howItWorksCloseButton == null) {
        break missingId;
      }

      id = R.id.howItWorksErrorView;
      FrameLayout howItWorksErrorView = rootView.findViewById(id);
      if (howItWorksErrorView == null) {
        break missingId;
      }

      id = R.id.howItWorksLoadingView;
      FrameLayout howItWorksLoadingView = rootView.findViewById(id);
      if (howItWorksLoadingView == null) {
        break missingId;
      }

      id = R.id.howItWorksWebView;
      WebView howItWorksWebView = rootView.findViewById(id);
      if (howItWorksWebView == null) {
        break missingId;
      }

      return new HowItWorksBinding((FrameLayout) rootView, binding_errorView, howItWorksCloseButton,
          howItWorksErrorView, howItWorksLoadingView, howItWorksWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
