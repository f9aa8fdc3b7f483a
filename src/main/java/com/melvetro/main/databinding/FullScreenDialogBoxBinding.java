/*
 * Turns the full_screen_dialog_box layout into an object of typed view references. Either inflate
 * overload builds the view tree and hands it to bind. bind looks up all fourteen child views by id
 * and passes them, with the root cast to LinearLayout, to the private constructor. bind can also
 * be called on a tree inflated elsewhere. It throws before building anything if any id is absent,
 * so a returned object always has every field set, and callers then read the public fields or
 * getRoot.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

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

public final class FullScreenDialogBoxBinding implements ViewBinding {
  /**
   * The top of the bound tree, kept private and reached only through getRoot; it is the same view
   * that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view found under the root for the matching id. The fields are
   * final, so if a view is later replaced in the tree, the field still points at the old one.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AppBarLayout appbarTop;

  @NonNull
  public final AppCompatImageView backButton;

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

  @NonNull
  public final WebView webView;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private FullScreenDialogBoxBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull AppBarLayout appbarTop, @NonNull AppCompatImageView backButton,
      @NonNull ConstraintLayout barConstraint, @NonNull ConstraintLayout bottom,
      @NonNull FrameLayout childFragment, @NonNull AppCompatTextView logInOrOutButton,
      @NonNull ImageButton profileButton, @NonNull AppCompatImageView profileImage,
      @NonNull RecyclerView recyclerview, @NonNull AppCompatTextView tagUsername,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView username,
      @NonNull WebView webView) {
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
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent, so the root's layout_ attributes are not turned into
   * layout params; the caller adds getRoot to a hierarchy itself.
   */
  @NonNull
  public static FullScreenDialogBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenDialogBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets LayoutInflater build layout params for the
    // root from parent without adding it yet.
    View root = inflater.inflate(R.layout.full_screen_dialog_box, parent, false);
    // Adding here rather than through the inflater keeps the returned root as the layout's own
    // view instead of parent. When attachToParent is true, parent must be non-null or addView
    // fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in field order and stops at the first one not found, so only that one is reported
   * even if several are missing.
   */
  @NonNull
  public static FullScreenDialogBoxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Leaving this block by break is the only way to reach the throw below; a full set of views
    // returns from inside it.
    missingId: {
      id = R.id.appbar;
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
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a LinearLayout, even when
      // every child id was found.
      return new FullScreenDialogBoxBinding((LinearLayout) rootView, appbar, appbarTop, backButton,
          barConstraint, bottom, childFragment, logInOrOutButton, profileButton, profileImage,
          recyclerview, tagUsername, toolbarTitle, username, webView);
    }
    // Example: if appbar and appbar_top are found but back_button is not, id still holds
    // R.id.back_button here. getResourceName turns it into its full package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
