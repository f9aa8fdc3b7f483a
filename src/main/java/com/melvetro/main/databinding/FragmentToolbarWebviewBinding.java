/*
 * Binds a screen made of an app bar, a toolbar LinearLayout, a FrameLayout toolbar holder, a
 * FrameLayout for a child fragment and an included web view layout. bind checks the five ids in a
 * fixed order, stops at the first missing one and reports its resource name, and otherwise builds
 * the object with every field non-null. inflate feeds a freshly inflated root into bind.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentToolbarWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout childFragment;

  @NonNull
  public final LinearLayout linearlayouttoolbar;

  @NonNull
  public final FrameLayout toolbarHolder;

  /**
   * A binding for an included layout rather than a plain view; its root is the view found under
   * R.id.webview_holder.
   */
  @NonNull
  public final BaseFragmentWebviewBinding webviewHolder;

  private FragmentToolbarWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout childFragment,
      @NonNull LinearLayout linearlayouttoolbar, @NonNull FrameLayout toolbarHolder,
      @NonNull BaseFragmentWebviewBinding webviewHolder) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.childFragment = childFragment;
    this.linearlayouttoolbar = linearlayouttoolbar;
    this.toolbarHolder = toolbarHolder;
    this.webviewHolder = webviewHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolbarWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolbarWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's ConstraintLayout for bind's cast; the addView below
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_toolbar_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolbarWebviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.child_fragment;
      FrameLayout childFragment = ViewBindings.findChildViewById(rootView, id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.linearlayouttoolbar;
      LinearLayout linearlayouttoolbar = ViewBindings.findChildViewById(rootView, id);
      if (linearlayouttoolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_holder;
      FrameLayout toolbarHolder = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHolder == null) {
        break missingId;
      }

      id = R.id.webview_holder;
      // Kept as a plain View because it is only passed on to the nested binding, never stored
      // itself.
      View webviewHolder = ViewBindings.findChildViewById(rootView, id);
      if (webviewHolder == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null.
      BaseFragmentWebviewBinding binding_webviewHolder = BaseFragmentWebviewBinding.bind(webviewHolder);

      // Reached only when all five lookups succeeded; the cast assumes the layout root is a
      // ConstraintLayout.
      return new FragmentToolbarWebviewBinding((ConstraintLayout) rootView, appbar, childFragment,
          linearlayouttoolbar, toolbarHolder, binding_webviewHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first view not found, since id still holds the id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
