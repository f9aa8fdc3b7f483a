/*
 * Wraps the views of the fragment_webview layout: a FrameLayout root and, under it, the view with
 * id webview_holder, which is wrapped in its own BaseFragmentWebviewBinding. The inflate methods
 * build the view tree and then hand it to bind. bind finds the holder and wraps it, or throws a
 * NullPointerException that names the id it could not find.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BaseFragmentWebviewBinding webviewHolder;

  private FragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull BaseFragmentWebviewBinding webviewHolder) {
    this.rootView = rootView;
    this.webviewHolder = webviewHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the root gets layout params sized for that
    // parent without being added to it yet.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Each break out of this labeled block skips the return and reaches the throw below. At that
    // point id still holds the id that failed.
    missingId: {
      id = R.id.webview_holder;
      View webviewHolder = ViewBindings.findChildViewById(rootView, id);
      if (webviewHolder == null) {
        break missingId;
      }
      // The nested binding does its own lookups inside the holder view, so a view missing there
      // fails inside BaseFragmentWebviewBinding.bind.
      BaseFragmentWebviewBinding binding_webviewHolder = BaseFragmentWebviewBinding.bind(webviewHolder);

      // The cast needs the root to be a FrameLayout; any other view type throws
      // ClassCastException.
      return new FragmentWebviewBinding((FrameLayout) rootView, binding_webviewHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
