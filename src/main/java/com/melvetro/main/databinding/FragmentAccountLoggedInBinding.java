/*
 * Holds typed references to the thirteen views of the logged-in account layout: app bars, title,
 * back and log-in-or-out buttons, profile button and image, username labels, list and child
 * fragment container. inflate produces the layout root and hands it to bind. bind looks up each
 * child by id in a fixed order and builds the object only when all are present, so every public
 * field is non-null once an instance exists. The fields are final and set once in the private
 * constructor.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentAccountLoggedInBinding implements ViewBinding {
  /**
   * The layout's top-level ConstraintLayout, returned by getRoot for placing the whole screen in a
   * view hierarchy.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AppBarLayout appbarTop;

  @NonNull
  public final AppCompatTextView backButton;

  @NonNull
  public final ConstraintLayout barConstraint;

  @NonNull
  public final ConstraintLayout bottom;

  @NonNull
  public final FrameLayout childFragment;

  @NonNull
  public final AppCompatTextView logInOrOutButton;

  @NonNull
  public final ImageButton profileButton;

  @NonNull
  public final AppCompatImageView profileImage;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppCompatTextView tagUsername;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView username;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the arguments is null here.
   */
  private FragmentAccountLoggedInBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull AppBarLayout appbarTop,
      @NonNull AppCompatTextView backButton, @NonNull ConstraintLayout barConstraint,
      @NonNull ConstraintLayout bottom, @NonNull FrameLayout childFragment,
      @NonNull AppCompatTextView logInOrOutButton, @NonNull ImageButton profileButton,
      @NonNull AppCompatImageView profileImage, @NonNull RecyclerView recyclerview,
      @NonNull AppCompatTextView tagUsername, @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView username) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.appbarTop = appbarTop;
    this.backButton = backButton;
    this.barConstraint = barConstraint;
    this.bottom = bottom;
    this.childFragment = childFragment;
    this.logInOrOutButton = logInOrOutButton;
    this.profileButton = profileButton;
    this.profileImage = profileImage;
    this.recyclerview = recyclerview;
    this.tagUsername = tagUsername;
    this.toolbarTitle = toolbarTitle;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountLoggedInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountLoggedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, which bind
    // relies on when casting it to ConstraintLayout; the parent can still supply layout
    // parameters. Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_account_logged_in, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountLoggedInBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches beneath rootView for the id and yields null when it is absent,
      // which sends control to the error path below the block.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.appbar_top;
      AppBarLayout appbarTop = ViewBindings.findChildViewById(rootView, id);
      if (appbarTop == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatTextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bar_constraint;
      ConstraintLayout barConstraint = ViewBindings.findChildViewById(rootView, id);
      if (barConstraint == null) {
        break missingId;
      }

      id = R.id.bottom;
      ConstraintLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.child_fragment;
      FrameLayout childFragment = ViewBindings.findChildViewById(rootView, id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.log_in_or_out_button;
      AppCompatTextView logInOrOutButton = ViewBindings.findChildViewById(rootView, id);
      if (logInOrOutButton == null) {
        break missingId;
      }

      id = R.id.profile_button;
      ImageButton profileButton = ViewBindings.findChildViewById(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.profile_image;
      AppCompatImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tag_username;
      AppCompatTextView tagUsername = ViewBindings.findChildViewById(rootView, id);
      if (tagUsername == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.username;
      AppCompatTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast assumes the layout root is a
      // ConstraintLayout.
      return new FragmentAccountLoggedInBinding((ConstraintLayout) rootView, appbar, appbarTop,
          backButton, barConstraint, bottom, childFragment, logInOrOutButton, profileButton,
          profileImage, recyclerview, tagUsername, toolbarTitle, username);
    }
    // Turns the numeric id into its package:type/entry name, for example
    // "com.melvetro.main:id/username", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking, for example, the username view fails here at bind time rather than later
    // on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
