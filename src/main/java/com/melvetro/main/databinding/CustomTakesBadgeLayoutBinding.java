/*
 * Wraps a layout whose root view is a single TextView, exposing that one view both as the root and
 * as the badge field. Callers either inflate the layout through the inflate overloads, which end
 * in bind, or pass an existing view straight to bind.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvetro.main.R;

public final class CustomTakesBadgeLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView takesBadge;

  private CustomTakesBadgeLayoutBinding(@NonNull TextView rootView, @NonNull TextView takesBadge) {
    this.rootView = rootView;
    this.takesBadge = takesBadge;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTakesBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTakesBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own TextView rather than the parent, which bind's
    // cast needs, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_takes_badge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTakesBadgeLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as rootView; a root of any other type fails here with ClassCastException.
    TextView takesBadge = (TextView) rootView;

    return new CustomTakesBadgeLayoutBinding((TextView) rootView, takesBadge);
  }
}
