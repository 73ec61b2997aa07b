/*
 * Holds typed references to the close button and text view of the fragment_debug_info layout,
 * whose root must be a FrameLayout. Callers either create the layout through inflate, which then
 * calls bind on the new root, or pass an existing root to bind. Both paths fail fast with a
 * NullPointerException naming the first view that cannot be found.
 */
package com.elnorex.tourismus.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnorex.tourismus.R;

public final class DebugInfoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton debugInfoCloseButton;

  @NonNull
  public final TextView debugInfoTextView;

  private DebugInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton debugInfoCloseButton, @NonNull TextView debugInfoTextView) {
    this.rootView = rootView;
    this.debugInfoCloseButton = debugInfoCloseButton;
    this.debugInfoTextView = debugInfoTextView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens separately below, so bind receives the layout root rather than the parent. When
    // attachToParent is true, parent must not be null, or addView fails.
    View root = inflater.inflate(R.layout.fragment_debug_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.debugInfoCloseButton;
      ImageButton debugInfoCloseButton = rootView.findViewById(id);
      if (debugInfoCloseButton == null) {
        break missingId;
      }

      id = R.id.debugInfoTextView;
      TextView debugInfoTextView = rootView.findViewById(id);
      if (debugInfoTextView == null) {
        break missingId;
      }

      return new DebugInfoBinding((FrameLayout) rootView, debugInfoCloseButton, debugInfoTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
