/*
 * Binds the main screen's layout to typed fields. These are the fragment holder and view pager
 * that show pages, the bottom navigation, and a bottom-sheet bar with title, subtitle, position
 * and duration texts, a media button and a close button. inflate builds activity_main and passes
 * the root to bind, which looks each of the ten views up by id in turn. A missing view ends the
 * lookup at once, and bind throws a NullPointerException naming that id; the root itself must be a
 * ConstraintLayout.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.melvetro.main.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final ConstraintLayout topBarBottomSheet;

  @NonNull
  public final AppCompatImageView topBarClose;

  @NonNull
  public final TextView topBarDuration;

  @NonNull
  public final AppCompatImageView topBarMediaButton;

  @NonNull
  public final TextView topBarPosition;

  @NonNull
  public final TextView topBarSubtitle;

  @NonNull
  public final TextView topBarTitle;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentHolder, @NonNull BottomNavigationView navView,
      @NonNull ConstraintLayout topBarBottomSheet, @NonNull AppCompatImageView topBarClose,
      @NonNull TextView topBarDuration, @NonNull AppCompatImageView topBarMediaButton,
      @NonNull TextView topBarPosition, @NonNull TextView topBarSubtitle,
      @NonNull TextView topBarTitle, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.fragmentHolder = fragmentHolder;
    this.navView = navView;
    this.topBarBottomSheet = topBarBottomSheet;
    this.topBarClose = topBarClose;
    this.topBarDuration = topBarDuration;
    this.topBarMediaButton = topBarMediaButton;
    this.topBarPosition = topBarPosition;
    this.topBarSubtitle = topBarSubtitle;
    this.topBarTitle = topBarTitle;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached anywhere and gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so layout parameters are taken from it; attaching
    // happens below only when asked.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Any break skips the constructor call and lands on the throw, with id set to the failing
    // lookup.
    missingId: {
      id = R.id.fragment_holder;
      // findChildViewById searches every descendant of the root, not only direct children, so
      // nesting in the layout does not matter.
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.top_bar_bottom_sheet;
      ConstraintLayout topBarBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (topBarBottomSheet == null) {
        break missingId;
      }

      id = R.id.top_bar_close;
      AppCompatImageView topBarClose = ViewBindings.findChildViewById(rootView, id);
      if (topBarClose == null) {
        break missingId;
      }

      id = R.id.top_bar_duration;
      TextView topBarDuration = ViewBindings.findChildViewById(rootView, id);
      if (topBarDuration == null) {
        break missingId;
      }

      id = R.id.top_bar_media_button;
      AppCompatImageView topBarMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (topBarMediaButton == null) {
        break missingId;
      }

      id = R.id.top_bar_position;
      TextView topBarPosition = ViewBindings.findChildViewById(rootView, id);
      if (topBarPosition == null) {
        break missingId;
      }

      id = R.id.top_bar_subtitle;
      TextView topBarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (topBarSubtitle == null) {
        break missingId;
      }

      id = R.id.top_bar_title;
      TextView topBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (topBarTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root cast is unchecked until here; a root of another type fails with
      // ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, fragmentHolder, navView,
          topBarBottomSheet, topBarClose, topBarDuration, topBarMediaButton, topBarPosition,
          topBarSubtitle, topBarTitle, viewpager);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
