/*
 * Binds the podcast listening layout to typed fields for the play/pause image and the position,
 * subtitle and title texts. inflate builds fragment_listen_podcast and passes its root to bind.
 * bind finds the four views by id in turn and, at the first one missing, throws a
 * NullPointerException naming its resource. The root is cast to LinearLayout.
 */
package com.melvetro.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetro.main.R;

public final class FragmentListenPodcastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView playPause;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentListenPodcastBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView playPause, @NonNull TextView position, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.playPause = playPause;
    this.position = position;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListenPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListenPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout parameters but not attached; attaching, if asked for, is
    // done just after.
    View root = inflater.inflate(R.layout.fragment_listen_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListenPodcastBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id before searching, so breaking out leaves the failing id for the
    // message.
    missingId: {
      // findChildViewById searches all descendants of the root, so nested views are found too.
      id = R.id.play_pause;
      AppCompatImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four views were found.
      return new FragmentListenPodcastBinding((LinearLayout) rootView, playPause, position,
          subtitle, title);
    }
    // Turns the numeric id into its resource name, for example one ending in id/title if that
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
