/*
 * Binds the podcast downloads screen: an app bar with a title, an included back-toolbar layout, a
 * RecyclerView list and a TextView named none. bind resolves each view by id in a fixed order and
 * stops at the first one missing, reporting its resource name; inflate produces a root and
 * delegates to bind. The back view is wrapped in its own ViewBackToolbarBinding, so callers reach
 * its children through that field.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentPodcastDownloadsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * A binding for an included layout rather than a plain view; its root is the view found under
   * R.id.back.
   */
  @NonNull
  public final ViewBackToolbarBinding back;

  @NonNull
  public final TextView none;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private FragmentPodcastDownloadsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ViewBackToolbarBinding back, @NonNull TextView none,
      @NonNull RecyclerView recyclerview, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.back = back;
    this.none = none;
    this.recyclerview = recyclerview;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own ConstraintLayout for bind's cast; a true flag
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_podcast_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastDownloadsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.back;
      // Fetched as a plain View because it is only passed on to the nested binding, never stored
      // itself.
      View back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null.
      ViewBackToolbarBinding binding_back = ViewBackToolbarBinding.bind(back);

      id = R.id.none;
      TextView none = ViewBindings.findChildViewById(rootView, id);
      if (none == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a ConstraintLayout for the
      // cast.
      return new FragmentPodcastDownloadsBinding((ConstraintLayout) rootView, appbar, binding_back,
          none, recyclerview, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
