/*
 * Wraps the views of one item_podcast layout: a ConstraintLayout root holding five text views, two
 * image views and a progress bar. inflate builds the tree and passes it to bind. bind looks up
 * each of the eight children by id and builds the binding only when every lookup succeeds.
 * Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;

public final class ItemPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView download;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView minLeft;

  @NonNull
  public final ProgressBar timeProgress;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageView watch;

  private ItemPodcastBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull TextView description, @NonNull AppCompatImageView download,
      @NonNull TextView duration, @NonNull TextView minLeft, @NonNull ProgressBar timeProgress,
      @NonNull TextView title, @NonNull AppCompatImageView watch) {
    this.rootView = rootView;
    this.date = date;
    this.description = description;
    this.download = download;
    this.duration = duration;
    this.minLeft = minLeft;
    this.timeProgress = timeProgress;
    this.title = title;
    this.watch = watch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent with attach set to false, so layout params come from the
    // parent while adding it stays optional.
    View root = inflater.inflate(R.layout.item_podcast, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPodcastBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each null lookup jump straight to the throw. id is set before each
    // lookup, so it always names the view that failed.
    missingId: {
      // Lookups go in the order date, description, download, duration, min_left, time_progress,
      // title, watch. If date is found but description is not, the message names description, and
      // the remaining six are never looked up.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.download;
      AppCompatImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.min_left;
      TextView minLeft = ViewBindings.findChildViewById(rootView, id);
      if (minLeft == null) {
        break missingId;
      }

      id = R.id.time_progress;
      // The declared type must match the view in the layout. A view of another class gives a
      // ClassCastException here instead of a missing-id error.
      ProgressBar timeProgress = ViewBindings.findChildViewById(rootView, id);
      if (timeProgress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch;
      AppCompatImageView watch = ViewBindings.findChildViewById(rootView, id);
      if (watch == null) {
        break missingId;
      }

      // The root cast needs the layout's root to be a ConstraintLayout.
      return new ItemPodcastBinding((ConstraintLayout) rootView, date, description, download,
          duration, minLeft, timeProgress, title, watch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
