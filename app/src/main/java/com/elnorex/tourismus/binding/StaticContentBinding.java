/*
 * Binds the fragment_static_content layout, a ConstraintLayout screen with a title, a type label,
 * a description, an image, a web view, a sticky bottom button in its container, a close button,
 * loading and error containers and an included error state. inflate creates the layout and hands
 * it to bind. bind resolves thirteen views in a fixed order and nests an ErrorStateBinding for the
 * errorView include. Two guidelines are looked up and must exist for bind to succeed, yet the
 * binding keeps no field for them.
 */
package com.elnorex.tourismus.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.elnorex.tourismus.R;

public final class StaticContentBinding {
  /**
   * Returned by getRoot. It is the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorStateBinding errorView;

  @NonNull
  public final ImageButton fragmentStaticContentCloseButton;

  @NonNull
  public final TextView fragmentStaticContentDescription;

  @NonNull
  public final ImageView fragmentStaticContentImage;

  /**
   * Declared as a TextView, so any TextView subclass in the layout, such as a Button, binds here.
   */
  @NonNull
  public final TextView fragmentStaticContentStickyBottomButton;

  @NonNull
  public final FrameLayout fragmentStaticContentStickyBottomContainer;

  @NonNull
  public final TextView fragmentStaticContentTitle;

  @NonNull
  public final TextView fragmentStaticContentTitleType;

  @NonNull
  public final WebView fragmentStaticContentWebView;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final FrameLayout staticContentErrorView;

  /**
   * The constructor receives both guidelines but does not assign them, so they act only as a
   * presence check during bind.
   */
  private StaticContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ErrorStateBinding errorView,
      @NonNull ImageButton fragmentStaticContentCloseButton,
      @NonNull TextView fragmentStaticContentDescription,
      @NonNull Guideline fragmentStaticContentGuideEnd,
      @NonNull Guideline fragmentStaticContentGuideStart,
      @NonNull ImageView fragmentStaticContentImage,
      @NonNull TextView fragmentStaticContentStickyBottomButton,
      @NonNull FrameLayout fragmentStaticContentStickyBottomContainer,
      @NonNull TextView fragmentStaticContentTitle,
      @NonNull TextView fragmentStaticContentTitleType,
      @NonNull WebView fragmentStaticContentWebView, @NonNull FrameLayout loadingView,
      @NonNull FrameLayout staticContentErrorView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.fragmentStaticContentCloseButton = fragmentStaticContentCloseButton;
    this.fragmentStaticContentDescription = fragmentStaticContentDescription;
    this.fragmentStaticContentImage = fragmentStaticContentImage;
    this.fragmentStaticContentStickyBottomButton = fragmentStaticContentStickyBottomButton;
    this.fragmentStaticContentStickyBottomContainer = fragmentStaticContentStickyBottomContainer;
    this.fragmentStaticContentTitle = fragmentStaticContentTitle;
    this.fragmentStaticContentTitleType = fragmentStaticContentTitleType;
    this.fragmentStaticContentWebView = fragmentStaticContentWebView;
    this.loadingView = loadingView;
    this.staticContentErrorView = staticContentErrorView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StaticContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the false flag keeps the root unattached. bind below
    // therefore receives the ConstraintLayout root and not the parent. addView attaches the root
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_static_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a new binding on each call. Views are looked up once here, so later changes to the
   * hierarchy are not reflected in the fields.
   */
  @NonNull
  public static StaticContentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.errorView;
      View errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }
      // Called only after errorView is found. A missing view inside the include throws from
      // ErrorStateBinding with that inner id, and the views below are then never checked.
      ErrorStateBinding binding_errorView = ErrorStateBinding.bind(errorView);

      id = R.id.fragmentStaticContentCloseButton;
      ImageButton fragmentStaticContentCloseButton = rootView.findViewById(id);
      if (fragmentStaticContentCloseButton == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentDescription;
      TextView fragmentStaticContentDescription = rootView.findViewById(id);
      if (fragmentStaticContentDescription == null) {
        break missingId;
      }

      // Guidelines are views in a ConstraintLayout, so findViewById locates them like any other
      // child.
      id = R.id.fragmentStaticContentGuideEnd;
      Guideline fragmentStaticContentGuideEnd = rootView.findViewById(id);
      if (fragmentStaticContentGuideEnd == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentGuideStart;
      Guideline fragmentStaticContentGuideStart = rootView.findViewById(id);
      if (fragmentStaticContentGuideStart == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentImage;
      ImageView fragmentStaticContentImage = rootView.findViewById(id);
      if (fragmentStaticContentImage == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentStickyBottomButton;
      TextView fragmentStaticContentStickyBottomButton = rootView.findViewById(id);
      if (fragmentStaticContentStickyBottomButton == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentStickyBottomContainer;
      FrameLayout fragmentStaticContentStickyBottomContainer = rootView.findViewById(id);
      if (fragmentStaticContentStickyBottomContainer == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentTitle;
      TextView fragmentStaticContentTitle = rootView.findViewById(id);
      if (fragmentStaticContentTitle == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentTitleType;
      TextView fragmentStaticContentTitleType = rootView.findViewById(id);
      if (fragmentStaticContentTitleType == null) {
        break missingId;
      }

      id = R.id.fragmentStaticContentWebView;
      WebView fragmentStaticContentWebView = rootView.findViewById(id);
      if (fragmentStaticContentWebView == null) {
        break missingId;
      }

      // Other bindings here use the same loadingView id, so this lookup relies on bind receiving
      // this layout's own root.
      id = R.id.loadingView;
      FrameLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      // This is the last lookup. If only this view is absent, the thrown message names
      // staticContentErrorView.
      id = R.id.staticContentErrorView;
      FrameLayout staticContentErrorView = rootView.findViewById(id);
      if (staticContentErrorView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout, for instance when bind is given a child view rather than
      // the layout root.
      return new StaticContentBinding((ConstraintLayout) rootView, binding_errorView,
          fragmentStaticContentCloseButton, fragmentStaticContentDescription,
          fragmentStaticContentGuideEnd, fragmentStaticContentGuideStart,
          fragmentStaticContentImage, fragmentStaticContentStickyBottomButton,
          fragmentStaticContentStickyBottomContainer, fragmentStaticContentTitle,
          fragmentStaticContentTitleType, fragmentStaticContentWebView, loadingView,
          staticContentErrorView);
    }
    // Reached only through a break, when the view for id was not found. The message carries the
    // full name, for example com.elnorex.tourismus:id/loadingView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
