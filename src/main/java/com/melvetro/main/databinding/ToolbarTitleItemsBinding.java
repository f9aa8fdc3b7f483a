/*
 * Binds the toolbar_title_items layout, rooted at a RelativeLayout, to typed references: a nested
 * back section, a FrameLayout content container, an image, two RecyclerViews, a title, and the
 * root again as toolbarTitleSearch. inflate builds the tree and calls bind. bind looks up the ids
 * in field order, wraps the back view in a ViewBackToolbarBinding, and throws a
 * NullPointerException naming the first id it cannot find. Only a complete set reaches the private
 * constructor.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;

public final class ToolbarTitleItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding object for the back section rather than a view; its own views are read through it.
   */
  @NonNull
  public final ViewBackToolbarBinding back;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView items;

  /**
   * A second list separate from items; each is looked up by its own id, so both must exist in the
   * layout.
   */
  @NonNull
  public final RecyclerView items2;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Refers to the same object as rootView and getRoot, not to a separate child.
   */
  @NonNull
  public final RelativeLayout toolbarTitleSearch;

  private ToolbarTitleItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewBackToolbarBinding back, @NonNull FrameLayout contentContainer,
      @NonNull ImageView image, @NonNull RecyclerView items, @NonNull RecyclerView items2,
      @NonNull TextView toolbarTitle, @NonNull RelativeLayout toolbarTitleSearch) {
    this.rootView = rootView;
    this.back = back;
    this.contentContainer = contentContainer;
    this.image = image;
    this.items = items;
    this.items2 = items2;
    this.toolbarTitle = toolbarTitle;
    this.toolbarTitleSearch = toolbarTitleSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params; the caller
    // attaches getRoot and sets params itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTitleItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can create matching layout params. The actual addView
    // happens next and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_title_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTitleItemsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back;
      View back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }
      // The nested bind runs before contentContainer is looked up, so any failure inside the back
      // section surfaces before a later missing id is reported.
      ViewBackToolbarBinding binding_back = ViewBackToolbarBinding.bind(back);

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.items;
      RecyclerView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.items2;
      RecyclerView items2 = ViewBindings.findChildViewById(rootView, id);
      if (items2 == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this field can never trigger the missing-id path;
      // the cast needs the root to be a RelativeLayout.
      RelativeLayout toolbarTitleSearch = (RelativeLayout) rootView;

      return new ToolbarTitleItemsBinding((RelativeLayout) rootView, binding_back, contentContainer,
          image, items, items2, toolbarTitle, toolbarTitleSearch);
    }
    // getResourceName gives the full resource name of the id left by the break, for example the
    // one for items2 if everything before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
