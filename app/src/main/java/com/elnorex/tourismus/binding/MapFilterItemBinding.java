/*
 * Binds one map filter row from the item_map_filter layout: an icon, a name and a sub-categories
 * container under a LinearLayout root. A row can be inflated fresh through inflate or bound to an
 * existing view through bind. In both cases all three children must exist, or a
 * NullPointerException names the first one that is absent.
 */
package com.elnorex.tourismus.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnorex.tourismus.R;

public final class MapFilterItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mapFilterIcon;

  @NonNull
  public final TextView mapFilterName;

  @NonNull
  public final LinearLayout mapFilterSubCategoriesContainer;

  private MapFilterItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView mapFilterIcon,
      @NonNull TextView mapFilterName,
      @NonNull LinearLayout mapFilterSubCategoriesContainer) {
    this.rootView = rootView;
    this.mapFilterIcon = mapFilterIcon;
    this.mapFilterName = mapFilterName;
    this.mapFilterSubCategoriesContainer = mapFilterSubCategoriesContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps the root detached while still sizing it from the parent's
    // layout params. addView then attaches it only when asked, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_map_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapFilterItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.map_filter_icon;
      ImageView mapFilterIcon = rootView.findViewById(id);
      if (mapFilterIcon == null) {
        break missingId;
      }

      id = R.id.map_filter_name;
      TextView mapFilterName = rootView.findViewById(id);
      if (mapFilterName == null) {
        break missingId;
      }

      id = R.id.map_filter_sub_categories_container;
      LinearLayout mapFilterSubCategoriesContainer = rootView.findViewById(id);
      if (mapFilterSubCategoriesContainer == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException when bind is given a view of
      // another type, for example a row from a different layout whose ids happen to match.
      return new MapFilterItemBinding((LinearLayout) rootView, mapFilterIcon, mapFilterName,
          mapFilterSubCategoriesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
