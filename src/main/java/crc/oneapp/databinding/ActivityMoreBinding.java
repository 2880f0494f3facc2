/*
 * Holds typed references to the views of the activity_more layout, so callers can reach them
 * without doing their own id lookups. A caller gets an instance from inflate, which inflates
 * R.layout.activity_more and passes the root to bind, or from bind directly when the root is
 * already inflated. bind looks up each required id beneath the root in a fixed order and stops at
 * the first one it cannot find, throwing a NullPointerException that names that id. Only when
 * every lookup succeeds does it call the private constructor. Every public field is therefore set
 * exactly once, is non-null, and refers to a view inside the tree returned by getRoot.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import crc.oneapp.R;

public final class ActivityMoreBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot. bind casts the
   * view it receives to CoordinatorLayout when it builds the binding. That cast runs after all id
   * lookups, so a root of another class that still contains every id fails there with a
   * ClassCastException. A root that lacks an id fails earlier with the NullPointerException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The callDOT fields hold two ImageViews, a ConstraintLayout, a TextView and a plain View. Like
   * every public field here, each is found by bind under the R.id entry that shares its name. Each
   * is final, so a binding never switches to another view; a fresh tree needs a fresh call to
   * bind.
   */
  @NonNull
  public final ImageView callDOTImageView;

  @NonNull
  public final ImageView callDOTImageView1;

  @NonNull
  public final ConstraintLayout callDOTLayout;

  @NonNull
  public final TextView callDOTTextView;

  @NonNull
  public final View callDOTView;

  /**
   * The constructionMap fields come from ids named constructionMapIV, constructionMapIV1,
   * constructionMapIVView, constructionMapLayout and constructionMapTV. The IV and TV suffixes are
   * part of the id names themselves, so renaming a field without renaming the id in the layout
   * would break the name match.
   */
  @NonNull
  public final ImageView constructionMapIV;

  @NonNull
  public final ImageView constructionMapIV1;

  @NonNull
  public final View constructionMapIVView;

  @NonNull
  public final ConstraintLayout constructionMapLayout;

  @NonNull
  public final TextView constructionMapTV;

  /**
   * A ConstraintLayout with no companion image or text fields in this class; only the container
   * itself is looked up.
   */
  @NonNull
  public final ConstraintLayout contactLayout;

  /**
   * The help fields follow the same five-view pattern as callDOT, with the image ids ending in 61
   * and the plain View id ending in 6. These suffixes are copied exactly from the layout ids and
   * carry no numbering rule that this class relies on.
   */
  @NonNull
  public final ImageView helpImageView;

  @NonNull
  public final ImageView helpImageView61;

  @NonNull
  public final ConstraintLayout helpLayout;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final View helpView6;

  /**
   * The ImageViews from imageView1 through imageView71 pair a base id with a second id that
   * appends a digit, for example imageView2 and imageView21. bind treats each one as a separate
   * required view, so both members of a pair must exist in the layout.
   */
  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView31;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView41;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView51;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView61;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView71;

  /**
   * The nationalWeatherServices fields repeat the five-view shape of the IV, IV1, Layout, TV and
   * View ids. All of them are required by bind.
   */
  @NonNull
  public final ImageView nationalWeatherServicesIV;

  @NonNull
  public final ImageView nationalWeatherServicesIV1;

  @NonNull
  public final ConstraintLayout nationalWeatherServicesLayout;

  @NonNull
  public final TextView nationalWeatherServicesTV;

  @NonNull
  public final View nationalWeatherServicesView;

  /**
   * The notification fields follow the help pattern, with an ImageView61 and a View6 id next to
   * the base ImageView, layout and TextView.
   */
  @NonNull
  public final ImageView notificationImageView;

  @NonNull
  public final ImageView notificationImageView61;

  @NonNull
  public final ConstraintLayout notificationLayout;

  @NonNull
  public final TextView notificationTextView;

  @NonNull
  public final View notificationView6;

  /**
   * The oversizeCheckIn fields follow the same five-view shape as the notification fields, each
   * bound under its exact id name.
   */
  @NonNull
  public final ImageView oversizeCheckInImageView;

  @NonNull
  public final ImageView oversizeCheckInImageView61;

  @NonNull
  public final ConstraintLayout oversizeCheckInLayout;

  @NonNull
  public final TextView oversizeCheckInTextView;

  @NonNull
  public final View oversizeCheckInView6;

  /**
   * A ConstraintLayout looked up on its own, like contactLayout, with no related image or text
   * fields.
   */
  @NonNull
  public final ConstraintLayout rateLayout;

  /**
   * The reportConcern fields use the IV, IV1, Layout, TV and View suffix scheme that also appears
   * in the constructionMap and tollingInformation groups.
   */
  @NonNull
  public final ImageView reportConcernIV;

  @NonNull
  public final ImageView reportConcernIV1;

  @NonNull
  public final ConstraintLayout reportConcernLayout;

  @NonNull
  public final TextView reportConcernTV;

  @NonNull
  public final View reportConcernView;

  /**
   * The screenOn group holds six views instead of five, because it adds a SwitchMaterial to the
   * usual image, layout, text and View set.
   */
  @NonNull
  public final ImageView screenOnImageView;

  @NonNull
  public final ImageView screenOnImageView61;

  @NonNull
  public final ConstraintLayout screenOnLayout;

  /**
   * This is the only field typed as SwitchMaterial. In bind, the generic findChildViewById result
   * is assigned to a SwitchMaterial local, so Java checks that cast at that point. If the view
   * under R.id.screenOnSwitch is some other View subclass, bind throws a ClassCastException there
   * instead of the missing-id exception.
   */
  @NonNull
  public final SwitchMaterial screenOnSwitch;

  @NonNull
  public final TextView screenOnTextView;

  @NonNull
  public final View screenOnView6;

  /**
   * A ConstraintLayout looked up on its own, with no related child fields in this class.
   */
  @NonNull
  public final ConstraintLayout settingsLayout;

  /**
   * The TextViews from textView1 to textView7 mix single-digit ids such as textView3 with
   * two-digit ids such as textView21 and textView51. Each field matches its id exactly, so there
   * is no textView2 or textView5 field.
   */
  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * The theme fields follow the help pattern, with ImageView61 and View6 ids, and are all required
   * by bind.
   */
  @NonNull
  public final ImageView themeImageView;

  @NonNull
  public final ImageView themeImageView61;

  @NonNull
  public final ConstraintLayout themeLayout;

  @NonNull
  public final TextView themeTextView;

  @NonNull
  public final View themeView6;

  /**
   * The tollingInformation fields follow the IV, IV1, Layout, TV and View scheme.
   */
  @NonNull
  public final ImageView tollingInformationIV;

  @NonNull
  public final ImageView tollingInformationIV1;

  @NonNull
  public final ConstraintLayout tollingInformationLayout;

  @NonNull
  public final TextView tollingInformationTV;

  @NonNull
  public final View tollingInformationView;

  /**
   * A MaterialToolbar looked up under R.id.toolbar, whose name matches the field exactly.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The field name is in camel case, but bind looks it up under R.id.toolbar_layout. Renaming the
   * id in the layout therefore means changing that lookup in bind, not just this field.
   */
  @NonNull
  public final AppBarLayout toolbarLayout;

  /**
   * A ConstraintLayout looked up on its own, with no related fields.
   */
  @NonNull
  public final ConstraintLayout tourLayout;

  /**
   * The truckPark fields use ImageView, ImageView1, Layout, TextView and View ids, the same shape
   * as the callDOT group.
   */
  @NonNull
  public final ImageView truckParkImageView;

  @NonNull
  public final ImageView truckParkImageView1;

  @NonNull
  public final ConstraintLayout truckParkLayout;

  @NonNull
  public final TextView truckParkTextView;

  @NonNull
  public final View truckParkView;

  /**
   * A TextView bound under R.id.usernameText; nothing in this class writes its text.
   */
  @NonNull
  public final TextView usernameText;

  /**
   * Another field whose name differs from its id: bind finds it under
   * R.id.version_number_textView, which mixes underscores with a camel-case tail.
   */
  @NonNull
  public final TextView versionNumberTextView;

  /**
   * The plain Views view1 to view7 are typed only as View. Any View subclass in the layout under
   * these ids passes bind without a cast failure.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @NonNull
  public final View view6;

  @NonNull
  public final View view7;

  /**
   * Three ConstraintLayouts bound under yourAccountLayout, yourCallLayout and yourListLayout. They
   * are the last ids bind checks before it builds the binding.
   */
  @NonNull
  public final ConstraintLayout yourAccountLayout;

  @NonNull
  public final ConstraintLayout yourCallLayout;

  @NonNull
  public final ConstraintLayout yourListLayout;

  /**
   * Private, so an instance comes into being only through bind, which reaches this constructor
   * only after every view it passes has been checked against null. The parameter order must match
   * the argument order in bind exactly. Many parameters share a type, so swapping two same-typed
   * arguments would still compile but bind the wrong views.
   */
  private ActivityMoreBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView callDOTImageView,
      @NonNull ImageView callDOTImageView1, @NonNull ConstraintLayout callDOTLayout,
      @NonNull TextView callDOTTextView, @NonNull View callDOTView, @NonNull ImageView constructionMapIV,
      @NonNull ImageView constructionMapIV1, @NonNull View constructionMapIVView,
      @NonNull ConstraintLayout constructionMapLayout, @NonNull TextView constructionMapTV,
      @NonNull ConstraintLayout contactLayout, @NonNull ImageView helpImageView,
      @NonNull ImageView helpImageView61, @NonNull ConstraintLayout helpLayout,
      @NonNull TextView helpTextView, @NonNull View helpView6, @NonNull ImageView imageView1,
      @NonNull ImageView imageView12, @NonNull ImageView imageView2, @NonNull ImageView imageView21,
      @NonNull ImageView imageView3, @NonNull ImageView imageView31, @NonNull ImageView imageView4,
      @NonNull ImageView imageView41, @NonNull ImageView imageView5, @NonNull ImageView imageView51,
      @NonNull ImageView imageView6, @NonNull ImageView imageView61, @NonNull ImageView imageView7,
      @NonNull ImageView imageView71, @NonNull ImageView nationalWeatherServicesIV,
      @NonNull ImageView nationalWeatherServicesIV1, @NonNull ConstraintLayout nationalWeatherServicesLayout,
      @NonNull TextView nationalWeatherServicesTV, @NonNull View nationalWeatherServicesView,
      @NonNull ImageView notificationImageView, @NonNull ImageView notificationImageView61,
      @NonNull ConstraintLayout notificationLayout, @NonNull TextView notificationTextView,
      @NonNull View notificationView6, @NonNull ImageView oversizeCheckInImageView,
      @NonNull ImageView oversizeCheckInImageView61, @NonNull ConstraintLayout oversizeCheckInLayout,
      @NonNull TextView oversizeCheckInTextView, @NonNull View oversizeCheckInView6,
      @NonNull ConstraintLayout rateLayout, @NonNull ImageView reportConcernIV,
      @NonNull ImageView reportConcernIV1, @NonNull ConstraintLayout reportConcernLayout,
      @NonNull TextView reportConcernTV, @NonNull View reportConcernView,
      @NonNull ImageView screenOnImageView, @NonNull ImageView screenOnImageView61,
      @NonNull ConstraintLayout screenOnLayout, @NonNull SwitchMaterial screenOnSwitch,
      @NonNull TextView screenOnTextView, @NonNull View screenOnView6,
      @NonNull ConstraintLayout settingsLayout, @NonNull TextView textView1,
      @NonNull TextView textView21, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView textView51, @NonNull TextView textView6, @NonNull TextView textView7,
      @NonNull ImageView themeImageView, @NonNull ImageView themeImageView61,
      @NonNull ConstraintLayout themeLayout, @NonNull TextView themeTextView,
      @NonNull View themeView6, @NonNull ImageView tollingInformationIV,
      @NonNull ImageView tollingInformationIV1, @NonNull ConstraintLayout tollingInformationLayout,
      @NonNull TextView tollingInformationTV, @NonNull View tollingInformationView,
      @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout toolbarLayout,
      @NonNull ConstraintLayout tourLayout, @NonNull ImageView truckParkImageView,
      @NonNull ImageView truckParkImageView1, @NonNull ConstraintLayout truckParkLayout,
      @NonNull TextView truckParkTextView, @NonNull View truckParkView,
      @NonNull TextView usernameText, @NonNull TextView versionNumberTextView, @NonNull View view1,
      @NonNull View view2, @NonNull View view3, @NonNull View view4, @NonNull View view5,
      @NonNull View view6, @NonNull View view7, @NonNull ConstraintLayout yourAccountLayout,
      @NonNull ConstraintLayout yourCallLayout, @NonNull ConstraintLayout yourListLayout) {
    // Each parameter is stored unchanged in its field, with no copying or validation; the non-null
    // guarantee comes entirely from the checks in bind.
    this.rootView = rootView;
    this.callDOTImageView = callDOTImageView;
    this.callDOTImageView1 = callDOTImageView1;
    this.callDOTLayout = callDOTLayout;
    this.callDOTTextView = callDOTTextView;
    this.callDOTView = callDOTView;
    this.constructionMapIV = constructionMapIV;
    this.constructionMapIV1 = constructionMapIV1;
    this.constructionMapIVView = constructionMapIVView;
    this.constructionMapLayout = constructionMapLayout;
    this.constructionMapTV = constructionMapTV;
    this.contactLayout = contactLayout;
    this.helpImageView = helpImageView;
    this.helpImageView61 = helpImageView61;
    this.helpLayout = helpLayout;
    this.helpTextView = helpTextView;
    this.helpView6 = helpView6;
    this.imageView1 = imageView1;
    this.imageView12 = imageView12;
    this.imageView2 = imageView2;
    this.imageView21 = imageView21;
    this.imageView3 = imageView3;
    this.imageView31 = imageView31;
    this.imageView4 = imageView4;
    this.imageView41 = imageView41;
    this.imageView5 = imageView5;
    this.imageView51 = imageView51;
    this.imageView6 = imageView6;
    this.imageView61 = imageView61;
    this.imageView7 = imageView7;
    this.imageView71 = imageView71;
    this.nationalWeatherServicesIV = nationalWeatherServicesIV;
    this.nationalWeatherServicesIV1 = nationalWeatherServicesIV1;
    this.nationalWeatherServicesLayout = nationalWeatherServicesLayout;
    this.nationalWeatherServicesTV = nationalWeatherServicesTV;
    this.nationalWeatherServicesView = nationalWeatherServicesView;
    this.notificationImageView = notificationImageView;
    this.notificationImageView61 = notificationImageView61;
    this.notificationLayout = notificationLayout;
    this.notificationTextView = notificationTextView;
    this.notificationView6 = notificationView6;
    this.oversizeCheckInImageView = oversizeCheckInImageView;
    this.oversizeCheckInImageView61 = oversizeCheckInImageView61;
    this.oversizeCheckInLayout = oversizeCheckInLayout;
    this.oversizeCheckInTextView = oversizeCheckInTextView;
    this.oversizeCheckInView6 = oversizeCheckInView6;
    this.rateLayout = rateLayout;
    this.reportConcernIV = reportConcernIV;
    this.reportConcernIV1 = reportConcernIV1;
    this.reportConcernLayout = reportConcernLayout;
    this.reportConcernTV = reportConcernTV;
    this.reportConcernView = reportConcernView;
    this.screenOnImageView = screenOnImageView;
    this.screenOnImageView61 = screenOnImageView61;
    this.screenOnLayout = screenOnLayout;
    this.screenOnSwitch = screenOnSwitch;
    this.screenOnTextView = screenOnTextView;
    this.screenOnView6 = screenOnView6;
    this.settingsLayout = settingsLayout;
    this.textView1 = textView1;
    this.textView21 = textView21;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView51 = textView51;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.themeImageView = themeImageView;
    this.themeImageView61 = themeImageView61;
    this.themeLayout = themeLayout;
    this.themeTextView = themeTextView;
    this.themeView6 = themeView6;
    this.tollingInformationIV = tollingInformationIV;
    this.tollingInformationIV1 = tollingInformationIV1;
    this.tollingInformationLayout = tollingInformationLayout;
    this.tollingInformationTV = tollingInformationTV;
    this.tollingInformationView = tollingInformationView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.tourLayout = tourLayout;
    this.truckParkImageView = truckParkImageView;
    this.truckParkImageView1 = truckParkImageView1;
    this.truckParkLayout = truckParkLayout;
    this.truckParkTextView = truckParkTextView;
    this.truckParkView = truckParkView;
    this.usernameText = usernameText;
    this.versionNumberTextView = versionNumberTextView;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.yourAccountLayout = yourAccountLayout;
    this.yourCallLayout = yourCallLayout;
    this.yourListLayout = yourListLayout;
  }

  /**
   * Satisfies ViewBinding by returning the same CoordinatorLayout that bind received and cast.
   * This is the view a caller passes to something like setContentView, or attaches itself when
   * inflate was called with attachToParent false.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a layout that has no parent yet. It forwards a null parent and false, so
   * the result is never attached and the caller must place getRoot into a hierarchy itself.
   */
  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent LayoutParams to resolve the root's layout
    // attributes against, so those attributes from the XML root may not take effect until the view
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally attaches it. When attachToParent is true, parent must be
   * non-null, because the method calls parent.addView directly. The parent is still passed to the
   * inflater in both cases, so the root's layout params are built for that parent's type.
   */
  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when the caller asked to attach. LayoutInflater returns the parent
    // instead of the new root when it attaches, and bind needs the inflated root itself so it can
    // look up ids and cast it to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    // Attaching only after inflation keeps root pointing at the layout's own root while still
    // adding it to the parent the caller gave.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id or wrong view class in the inflated layout surfaces here as the exception
    // thrown by bind. A view that was already added to parent stays attached even if bind then
    // throws.
    return bind(root);
  }

  /**
   * Builds a binding from an already inflated root, for example a view that a fragment or adapter
   * inflated itself. Each required id is checked in the order the fields are declared. The first
   * id whose lookup returns null ends the search, and the exception names that one id, even if
   * later ids are also missing.
   */
  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that it still holds the id of the failed lookup after
    // a break leaves the block. The code after the block reads it to build the error message.
    int id;
    // A labeled block used purely as a jump target. Every failed lookup breaks out of it to the
    // shared error path below, while success returns from inside, so control reaches the code
    // after the block only when a view is missing.
    missingId: {
      // Each lookup first records its id in id and only then searches. If this search fails, id
      // already names the view that was not found.
      id = R.id.callDOTImageView;
      // ViewBindings.findChildViewById searches beneath rootView for a view with this id and
      // returns null when none matches. The generic result is cast to the local's declared type on
      // assignment.
      ImageView callDOTImageView = ViewBindings.findChildViewById(rootView, id);
      if (callDOTImageView == null) {
        // For example, if the layout lacked callDOTImageView, control would jump straight past
        // every later lookup with id still equal to R.id.callDOTImageView.
        break missingId;
      }

      id = R.id.callDOTImageView1;
      ImageView callDOTImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (callDOTImageView1 == null) {
        break missingId;
      }

      id = R.id.callDOTLayout;
      ConstraintLayout callDOTLayout = ViewBindings.findChildViewById(rootView, id);
      if (callDOTLayout == null) {
        break missingId;
      }

      id = R.id.callDOTTextView;
      TextView callDOTTextView = ViewBindings.findChildViewById(rootView, id);
      if (callDOTTextView == null) {
        break missingId;
      }

      id = R.id.callDOTView;
      View callDOTView = ViewBindings.findChildViewById(rootView, id);
      if (callDOTView == null) {
        break missingId;
      }

      id = R.id.constructionMapIV;
      ImageView constructionMapIV = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapIV == null) {
        break missingId;
      }

      id = R.id.constructionMapIV1;
      ImageView constructionMapIV1 = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapIV1 == null) {
        break missingId;
      }

      id = R.id.constructionMapIVView;
      View constructionMapIVView = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapIVView == null) {
        break missingId;
      }

      id = R.id.constructionMapLayout;
      ConstraintLayout constructionMapLayout = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapLayout == null) {
        break missingId;
      }

      id = R.id.constructionMapTV;
      TextView constructionMapTV = ViewBindings.findChildViewById(rootView, id);
      if (constructionMapTV == null) {
        break missingId;
      }

      id = R.id.contactLayout;
      ConstraintLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.helpImageView;
      ImageView helpImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpImageView == null) {
        break missingId;
      }

      id = R.id.helpImageView61;
      ImageView helpImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (helpImageView61 == null) {
        break missingId;
      }

      // The same record, search and break sequence repeats for every field. The position of each
      // step only decides which id gets reported when several are missing, not whether bind
      // succeeds.
      id = R.id.helpLayout;
      ConstraintLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.helpView6;
      View helpView6 = ViewBindings.findChildViewById(rootView, id);
      if (helpView6 == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView21;
      ImageView imageView21 = ViewBindings.findChildViewById(rootView, id);
      if (imageView21 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView31;
      ImageView imageView31 = ViewBindings.findChildViewById(rootView, id);
      if (imageView31 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView41;
      ImageView imageView41 = ViewBindings.findChildViewById(rootView, id);
      if (imageView41 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView51;
      ImageView imageView51 = ViewBindings.findChildViewById(rootView, id);
      if (imageView51 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView61;
      ImageView imageView61 = ViewBindings.findChildViewById(rootView, id);
      if (imageView61 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView71;
      ImageView imageView71 = ViewBindings.findChildViewById(rootView, id);
      if (imageView71 == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesIV;
      ImageView nationalWeatherServicesIV = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesIV == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesIV1;
      ImageView nationalWeatherServicesIV1 = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesIV1 == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesLayout;
      ConstraintLayout nationalWeatherServicesLayout = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesLayout == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesTV;
      TextView nationalWeatherServicesTV = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesTV == null) {
        break missingId;
      }

      id = R.id.nationalWeatherServicesView;
      View nationalWeatherServicesView = ViewBindings.findChildViewById(rootView, id);
      if (nationalWeatherServicesView == null) {
        break missingId;
      }

      id = R.id.notificationImageView;
      ImageView notificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView == null) {
        break missingId;
      }

      id = R.id.notificationImageView61;
      ImageView notificationImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageView61 == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      ConstraintLayout notificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.notificationTextView;
      TextView notificationTextView = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextView == null) {
        break missingId;
      }

      id = R.id.notificationView6;
      View notificationView6 = ViewBindings.findChildViewById(rootView, id);
      if (notificationView6 == null) {
        break missingId;
      }

      id = R.id.oversizeCheckInImageView;
      ImageView oversizeCheckInImageView = ViewBindings.findChildViewById(rootView, id);
      if (oversizeCheckInImageView == null) {
        break missingId;
      }

      id = R.id.oversizeCheckInImageView61;
      ImageView oversizeCheckInImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (oversizeCheckInImageView61 == null) {
        break missingId;
      }

      id = R.id.oversizeCheckInLayout;
      ConstraintLayout oversizeCheckInLayout = ViewBindings.findChildViewById(rootView, id);
      if (oversizeCheckInLayout == null) {
        break missingId;
      }

      id = R.id.oversizeCheckInTextView;
      TextView oversizeCheckInTextView = ViewBindings.findChildViewById(rootView, id);
      if (oversizeCheckInTextView == null) {
        break missingId;
      }

      id = R.id.oversizeCheckInView6;
      View oversizeCheckInView6 = ViewBindings.findChildViewById(rootView, id);
      if (oversizeCheckInView6 == null) {
        break missingId;
      }

      id = R.id.rateLayout;
      ConstraintLayout rateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.reportConcernIV;
      ImageView reportConcernIV = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernIV == null) {
        break missingId;
      }

      id = R.id.reportConcernIV1;
      ImageView reportConcernIV1 = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernIV1 == null) {
        break missingId;
      }

      id = R.id.reportConcernLayout;
      ConstraintLayout reportConcernLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernLayout == null) {
        break missingId;
      }

      id = R.id.reportConcernTV;
      TextView reportConcernTV = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernTV == null) {
        break missingId;
      }

      id = R.id.reportConcernView;
      View reportConcernView = ViewBindings.findChildViewById(rootView, id);
      if (reportConcernView == null) {
        break missingId;
      }

      id = R.id.screenOnImageView;
      ImageView screenOnImageView = ViewBindings.findChildViewById(rootView, id);
      if (screenOnImageView == null) {
        break missingId;
      }

      id = R.id.screenOnImageView61;
      ImageView screenOnImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (screenOnImageView61 == null) {
        break missingId;
      }

      id = R.id.screenOnLayout;
      ConstraintLayout screenOnLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenOnLayout == null) {
        break missingId;
      }

      // The assignment to a SwitchMaterial local is where a wrongly typed view under this id would
      // throw a ClassCastException, which the null check and the missing-id message cannot catch.
      id = R.id.screenOnSwitch;
      SwitchMaterial screenOnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (screenOnSwitch == null) {
        break missingId;
      }

      id = R.id.screenOnTextView;
      TextView screenOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenOnTextView == null) {
        break missingId;
      }

      id = R.id.screenOnView6;
      View screenOnView6 = ViewBindings.findChildViewById(rootView, id);
      if (screenOnView6 == null) {
        break missingId;
      }

      id = R.id.settingsLayout;
      ConstraintLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.themeImageView;
      ImageView themeImageView = ViewBindings.findChildViewById(rootView, id);
      if (themeImageView == null) {
        break missingId;
      }

      id = R.id.themeImageView61;
      ImageView themeImageView61 = ViewBindings.findChildViewById(rootView, id);
      if (themeImageView61 == null) {
        break missingId;
      }

      id = R.id.themeLayout;
      ConstraintLayout themeLayout = ViewBindings.findChildViewById(rootView, id);
      if (themeLayout == null) {
        break missingId;
      }

      id = R.id.themeTextView;
      TextView themeTextView = ViewBindings.findChildViewById(rootView, id);
      if (themeTextView == null) {
        break missingId;
      }

      id = R.id.themeView6;
      View themeView6 = ViewBindings.findChildViewById(rootView, id);
      if (themeView6 == null) {
        break missingId;
      }

      id = R.id.tollingInformationIV;
      ImageView tollingInformationIV = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationIV == null) {
        break missingId;
      }

      id = R.id.tollingInformationIV1;
      ImageView tollingInformationIV1 = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationIV1 == null) {
        break missingId;
      }

      id = R.id.tollingInformationLayout;
      ConstraintLayout tollingInformationLayout = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationLayout == null) {
        break missingId;
      }

      id = R.id.tollingInformationTV;
      TextView tollingInformationTV = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationTV == null) {
        break missingId;
      }

      id = R.id.tollingInformationView;
      View tollingInformationView = ViewBindings.findChildViewById(rootView, id);
      if (tollingInformationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Looked up under the underscore id toolbar_layout but stored in the local toolbarLayout,
      // which is then passed to the constructor's toolbarLayout parameter.
      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tourLayout;
      ConstraintLayout tourLayout = ViewBindings.findChildViewById(rootView, id);
      if (tourLayout == null) {
        break missingId;
      }

      id = R.id.truckParkImageView;
      ImageView truckParkImageView = ViewBindings.findChildViewById(rootView, id);
      if (truckParkImageView == null) {
        break missingId;
      }

      id = R.id.truckParkImageView1;
      ImageView truckParkImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (truckParkImageView1 == null) {
        break missingId;
      }

      id = R.id.truckParkLayout;
      ConstraintLayout truckParkLayout = ViewBindings.findChildViewById(rootView, id);
      if (truckParkLayout == null) {
        break missingId;
      }

      id = R.id.truckParkTextView;
      TextView truckParkTextView = ViewBindings.findChildViewById(rootView, id);
      if (truckParkTextView == null) {
        break missingId;
      }

      id = R.id.truckParkView;
      View truckParkView = ViewBindings.findChildViewById(rootView, id);
      if (truckParkView == null) {
        break missingId;
      }

      id = R.id.usernameText;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // Looked up under the mixed-style id version_number_textView and stored as
      // versionNumberTextView.
      id = R.id.version_number_textView;
      TextView versionNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionNumberTextView == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = R.id.yourAccountLayout;
      ConstraintLayout yourAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourAccountLayout == null) {
        break missingId;
      }

      id = R.id.yourCallLayout;
      ConstraintLayout yourCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourCallLayout == null) {
        break missingId;
      }

      // The last required lookup. If it succeeds, every local in the block is non-null and the
      // binding can be built.
      id = R.id.yourListLayout;
      ConstraintLayout yourListLayout = ViewBindings.findChildViewById(rootView, id);
      if (yourListLayout == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The cast to CoordinatorLayout is the
      // last check bind makes: a root of another class throws ClassCastException here after every
      // lookup has already succeeded. The arguments follow the constructor's parameter order one
      // for one.
      return new ActivityMoreBinding((CoordinatorLayout) rootView, callDOTImageView,
          callDOTImageView1, callDOTLayout, callDOTTextView, callDOTView, constructionMapIV,
          constructionMapIV1, constructionMapIVView, constructionMapLayout, constructionMapTV,
          contactLayout, helpImageView, helpImageView61, helpLayout, helpTextView, helpView6,
          imageView1, imageView12, imageView2, imageView21, imageView3, imageView31, imageView4,
          imageView41, imageView5, imageView51, imageView6, imageView61, imageView7, imageView71,
          nationalWeatherServicesIV, nationalWeatherServicesIV1, nationalWeatherServicesLayout,
          nationalWeatherServicesTV, nationalWeatherServicesView, notificationImageView,
          notificationImageView61, notificationLayout, notificationTextView, notificationView6,
          oversizeCheckInImageView, oversizeCheckInImageView61, oversizeCheckInLayout,
          oversizeCheckInTextView, oversizeCheckInView6, rateLayout, reportConcernIV,
          reportConcernIV1, reportConcernLayout, reportConcernTV, reportConcernView,
          screenOnImageView, screenOnImageView61, screenOnLayout, screenOnSwitch, screenOnTextView,
          screenOnView6, settingsLayout, textView1, textView21, textView3, textView4, textView51,
          textView6, textView7, themeImageView, themeImageView61, themeLayout, themeTextView,
          themeView6, tollingInformationIV, tollingInformationIV1, tollingInformationLayout,
          tollingInformationTV, tollingInformationView, toolbar, toolbarLayout, tourLayout,
          truckParkImageView, truckParkImageView1, truckParkLayout, truckParkTextView,
          truckParkView, usernameText, versionNumberTextView, view1, view2, view3, view4, view5,
          view6, view7, yourAccountLayout, yourCallLayout, yourListLayout);
    }
    // Turns the numeric id left by the failed step into its resource name, which Android returns
    // in package:type/entry form. For example, a missing toolbar would give the name
    // crc.oneapp:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing id, whichever one it is, ends here as a NullPointerException. With the toolbar
    // example above, the message would read Missing required view with ID: crc.oneapp:id/toolbar,
    // and callers see no partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
