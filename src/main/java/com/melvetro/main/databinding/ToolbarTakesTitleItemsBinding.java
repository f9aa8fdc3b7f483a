/*
 * Binds the toolbar_takes_title_items layout, whose root is a RelativeLayout, to typed references
 * to an image, a RecyclerView of items and a title text view. inflate builds the tree and calls
 * bind. bind looks up the three ids under the root and reports the first missing one in a
 * NullPointerException. The root is exposed twice, through getRoot and through toolbarTitleSearch.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;

public final class ToolbarTakesTitleItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final RecyclerView items;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Same object as rootView, not a child found by id, so it can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout toolbarTitleSearch;

  private ToolbarTakesTitleItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView image, @NonNull RecyclerView items,
      @NonNull AppCompatTextView toolbarTitle, @NonNull RelativeLayout toolbarTitleSearch) {
    this.rootView = rootView;
    this.image = image;
    this.items = items;
    this.toolbarTitle = toolbarTitle;
    this.toolbarTitleSearch = toolbarTitleSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTakesTitleItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTakesTitleItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater uses parent only for the root's layout params; attaching happens next, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_takes_title_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTakesTitleItemsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if image is found but items is not, the break leaves id as R.id.items and the
    // message below names items.
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.items;
      RecyclerView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // No lookup is done here: the root is reused. The cast throws ClassCastException if it is
      // not a RelativeLayout, and the same cast is applied again for the first constructor
      // argument.
      RelativeLayout toolbarTitleSearch = (RelativeLayout) rootView;

      return new ToolbarTakesTitleItemsBinding((RelativeLayout) rootView, image, items, toolbarTitle,
          toolbarTitleSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
