/*
 * Binds the launch screen's layout to typed fields. inflate builds the activity_launch view tree
 * and passes its root to bind, which looks up the guest button, login button and logo by id. Every
 * view is required: the first id not found stops the lookup, and bind throws a
 * NullPointerException naming that id's resource. The root must be a LinearLayout, since bind
 * casts it.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton guestButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final AppCompatImageView logo;

  private ActivityLaunchBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton guestButton,
      @NonNull MaterialButton loginButton, @NonNull AppCompatImageView logo) {
    this.rootView = rootView;
    this.guestButton = guestButton;
    this.loginButton = loginButton;
    this.logo = logo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout parameters from parent, while
    // the add, when asked for, is done just below.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits at the first missing view with id still holding that view's id,
    // which the message below then names.
    missingId: {
      id = R.id.guest_button;
      MaterialButton guestButton = ViewBindings.findChildViewById(rootView, id);
      if (guestButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new ActivityLaunchBinding((LinearLayout) rootView, guestButton, loginButton, logo);
    }
    // getResourceName turns the numeric id into its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
