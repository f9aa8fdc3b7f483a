/*
 * Binds the toolbar_article layout, whose root is a ConstraintLayout, to typed references for a
 * share icon, a text-zoom icon and a nested back section. inflate builds the tree and calls bind.
 * bind looks up the three ids under the root and wraps the back view in its own
 * ViewBackToolbarBinding before constructing the object. A missing id ends in a
 * NullPointerException naming it.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;

public final class ToolbarArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView actionShare;

  /**
   * Holds a binding object for the back section rather than a view; the views inside it are
   * reached through this object.
   */
  @NonNull
  public final ViewBackToolbarBinding back;

  @NonNull
  public final AppCompatImageView textZoom;

  private ToolbarArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionShare, @NonNull ViewBackToolbarBinding back,
      @NonNull AppCompatImageView textZoom) {
    this.rootView = rootView;
    this.actionShare = actionShare;
    this.back = back;
    this.textZoom = textZoom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to parent below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarArticleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_share;
      AppCompatImageView actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.back;
      // Found as a plain View because it is only handed to ViewBackToolbarBinding.bind, not stored
      // directly.
      View back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }
      // Runs before textZoom is looked up, so any failure inside the nested bind surfaces before a
      // missing textZoom would be reported.
      ViewBackToolbarBinding binding_back = ViewBackToolbarBinding.bind(back);

      id = R.id.textZoom;
      AppCompatImageView textZoom = ViewBindings.findChildViewById(rootView, id);
      if (textZoom == null) {
        break missingId;
      }

      return new ToolbarArticleBinding((ConstraintLayout) rootView, actionShare, binding_back,
          textZoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
