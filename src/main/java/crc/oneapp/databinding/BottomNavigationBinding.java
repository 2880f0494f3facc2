/*
 * Binds the views of the bottom_navigation layout: each required child view is found once and kept
 * in a public final field, and the root is handed back for the caller to show. Callers either use
 * inflate, which builds the view tree and passes it to bind, or call bind on a tree they already
 * hold. bind checks the views in a fixed order and stops at the first one that is absent, throwing
 * a NullPointerException that names its resource id. A returned binding therefore has every field
 * set, and its root, a LinearLayout, is also exposed as footerButtons.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class BottomNavigationBinding implements ViewBinding {
  /**
   * Same object as footerButtons. getRoot returns it so the caller can place the whole tree in a
   * parent or window.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clNotification;

  @NonNull
  public final LinearLayout favoritesButton;

  /**
   * Not looked up by id: bind stores the root itself here, so anything done to this view acts on
   * the entire bound tree.
   */
  @NonNull
  public final LinearLayout footerButtons;

  @NonNull
  public final ImageView imgFavorites;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgNotification;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout legendButton;

  @NonNull
  public final LinearLayout moreButton;

  @NonNull
  public final LinearLayout searchButton;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvFavorites;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvSearch;

  /**
   * Private, so every instance comes from bind, which has already checked that none of the
   * looked-up views is null. The fields are never reassigned afterwards.
   */
  private BottomNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clNotification, @NonNull LinearLayout favoritesButton,
      @NonNull LinearLayout footerButtons, @NonNull ImageView imgFavorites,
      @NonNull ImageView imgIcon, @NonNull ImageView imgMore, @NonNull ImageView imgNotification,
      @NonNull ImageView imgSearch, @NonNull LinearLayout legendButton,
      @NonNull LinearLayout moreButton, @NonNull LinearLayout searchButton,
      @NonNull TextView tvBadge, @NonNull TextView tvEvent, @NonNull TextView tvFavorites,
      @NonNull TextView tvMore, @NonNull TextView tvNotification, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.clNotification = clNotification;
    this.favoritesButton = favoritesButton;
    this.footerButtons = footerButtons;
    this.imgFavorites = imgFavorites;
    this.imgIcon = imgIcon;
    this.imgMore = imgMore;
    this.imgNotification = imgNotification;
    this.imgSearch = imgSearch;
    this.legendButton = legendButton;
    this.moreButton = moreButton;
    this.searchButton = searchButton;
    this.tvBadge = tvBadge;
    this.tvEvent = tvEvent;
    this.tvFavorites = tvFavorites;
    this.tvMore = tvMore;
    this.tvNotification = tvNotification;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add getRoot() itself.
   */
  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true. The parent only supplies
    // layout params, and attaching is left to addView below. This way bind gets the inflated root
    // rather than the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.bottom_navigation, parent, false);
    // Passing true with a null parent fails here with a NullPointerException, so callers that
    // attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below. The block ends in a return, so
    // control only reaches the throw through a break.
    missingId: {
      id = R.id.cl_notification;
      ConstraintLayout clNotification = ViewBindings.findChildViewById(rootView, id);
      if (clNotification == null) {
        break missingId;
      }

      id = R.id.favorites_button;
      LinearLayout favoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritesButton == null) {
        break missingId;
      }

      // This cast runs after the favorites_button lookup and before the rest. A root that is not a
      // LinearLayout throws ClassCastException here, not the missing-view message, because id is
      // not updated for this field.
      LinearLayout footerButtons = (LinearLayout) rootView;

      id = R.id.img_favorites;
      ImageView imgFavorites = ViewBindings.findChildViewById(rootView, id);
      if (imgFavorites == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_more;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.img_notification;
      ImageView imgNotification = ViewBindings.findChildViewById(rootView, id);
      if (imgNotification == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.legend_button;
      LinearLayout legendButton = ViewBindings.findChildViewById(rootView, id);
      if (legendButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      LinearLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      LinearLayout searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_event;
      TextView tvEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvEvent == null) {
        break missingId;
      }

      id = R.id.tv_favorites;
      TextView tvFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorites == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_notification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have succeeded. The same root object is passed
      // twice, as rootView and as footerButtons.
      return new BottomNavigationBinding((LinearLayout) rootView, clNotification, favoritesButton,
          footerButtons, imgFavorites, imgIcon, imgMore, imgNotification, imgSearch, legendButton,
          moreButton, searchButton, tvBadge, tvEvent, tvFavorites, tvMore, tvNotification,
          tvSearch);
    }
    // Example: if tv_badge is absent, id still holds R.id.tv_badge and the five later lookups
    // never run. The message then ends in the name that getResourceName returns, of the form
    // package:id/tv_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
