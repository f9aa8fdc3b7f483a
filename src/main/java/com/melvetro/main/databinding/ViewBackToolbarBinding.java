/*
 * Wraps the view_back_toolbar layout, whose root is a single AppCompatImageView. The back field
 * and the root are the same view, so a click listener set on back is set on the root. inflate
 * builds the view and bind checks and casts it.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.melvetro.main.R;

public final class ViewBackToolbarBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  /**
   * Holds the same object as rootView, not a child of it.
   */
  @NonNull
  public final AppCompatImageView back;

  private ViewBackToolbarBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView back) {
    this.rootView = rootView;
    this.back = back;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBackToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBackToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so layout params come from it. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_back_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBackToolbarBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the back view, so no child lookup is made. A root that is not an
    // AppCompatImageView throws ClassCastException.
    AppCompatImageView back = (AppCompatImageView) rootView;

    return new ViewBackToolbarBinding((AppCompatImageView) rootView, back);
  }
}
