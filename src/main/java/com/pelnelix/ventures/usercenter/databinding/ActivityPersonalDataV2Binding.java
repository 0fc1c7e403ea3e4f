/*
 * Holds typed references to the views of the activity_personal_data_v2 layout so callers can reach
 * them without looking up ids. The static inflate and bind factories pass that layout resource to
 * ViewDataBinding's inflateInternal or bind, and the concrete subclass it maps to builds the
 * instance. Overloads without a component argument fill in DataBindingUtil.getDefaultComponent()
 * and then call the deprecated overloads that take an explicit component. Every field is final and
 * is set once by the protected constructor, which a subclass calls after it has resolved each
 * view.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.widget.textview.TMTextView;

public abstract class ActivityPersonalDataV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView addressNewArrowIv;

  @NonNull
  public final RelativeLayout addressNewRl;

  @NonNull
  public final TMTextView addressNewTv;

  @NonNull
  public final LinearLayout basicsLl;

  @NonNull
  public final ImageView birthdayArrowIv;

  @NonNull
  public final LinearLayout birthdayHintLl;

  @NonNull
  public final TMTextView birthdayHintPointTv;

  @NonNull
  public final RelativeLayout birthdayRl;

  @NonNull
  public final TMTextView birthdayTv;

  @NonNull
  public final ImageView channelArrowIv;

  @NonNull
  public final RelativeLayout channelRl;

  @NonNull
  public final TMTextView channelTv;

  /**
   * The included header's binding rather than a view, so the header's own views are reached
   * through this object.
   */
  @NonNull
  public final LayoutBaseHeaderBinding icHeader;

  @NonNull
  public final LinearLayout itemTwoLl;

  @NonNull
  public final RoundedImageView ivAvatar;

  @NonNull
  public final TMTextView line10Tv;

  @NonNull
  public final TMTextView line2Tv;

  @NonNull
  public final TMTextView line3Tv;

  @NonNull
  public final TMTextView line4Tv;

  @NonNull
  public final TMTextView lineNewInviteTv;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final RelativeLayout llSignature;

  @NonNull
  public final TMTextView nameFirstTv;

  @NonNull
  public final RelativeLayout newInviteRl;

  @NonNull
  public final TMTextView newInviteTv;

  @NonNull
  public final ImageView nickNameArrowIv;

  @NonNull
  public final RelativeLayout nickNameRl;

  @NonNull
  public final TMTextView nickNameTv;

  @NonNull
  public final ImageView sexArrowIv;

  @NonNull
  public final LinearLayout sexHintLl;

  @NonNull
  public final TMTextView sexHintPointTv;

  @NonNull
  public final RelativeLayout sexRl;

  @NonNull
  public final TMTextView sexTv;

  @NonNull
  public final ImageView signatureArrowIv;

  @NonNull
  public final TMTextView tvSignature;

  @NonNull
  public final TMTextView tvSignatureTitle;

  @NonNull
  public final TMTextView vAddressSettings;

  /**
   * The subclass passes views by position, so the argument order here must match the order of the
   * assignments below, or a view lands in the wrong field. _localFieldCount goes to the superclass
   * and sets how many observed local fields the binding tracks.
   */
  protected ActivityPersonalDataV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView addressNewArrowIv, RelativeLayout addressNewRl,
      TMTextView addressNewTv, LinearLayout basicsLl, ImageView birthdayArrowIv,
      LinearLayout birthdayHintLl, TMTextView birthdayHintPointTv, RelativeLayout birthdayRl,
      TMTextView birthdayTv, ImageView channelArrowIv, RelativeLayout channelRl,
      TMTextView channelTv, LayoutBaseHeaderBinding icHeader, LinearLayout itemTwoLl,
      RoundedImageView ivAvatar, TMTextView line10Tv, TMTextView line2Tv, TMTextView line3Tv,
      TMTextView line4Tv, TMTextView lineNewInviteTv, LinearLayout llAvatar,
      RelativeLayout llSignature, TMTextView nameFirstTv, RelativeLayout newInviteRl,
      TMTextView newInviteTv, ImageView nickNameArrowIv, RelativeLayout nickNameRl,
      TMTextView nickNameTv, ImageView sexArrowIv, LinearLayout sexHintLl,
      TMTextView sexHintPointTv, RelativeLayout sexRl, TMTextView sexTv,
      ImageView signatureArrowIv, TMTextView tvSignature, TMTextView tvSignatureTitle,
      TMTextView vAddressSettings) {
    // The superclass must be set up before the view fields are assigned, because the Java language
    // requires the super call to come first.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressNewArrowIv = addressNewArrowIv;
    this.addressNewRl = addressNewRl;
    this.addressNewTv = addressNewTv;
    this.basicsLl = basicsLl;
    this.birthdayArrowIv = birthdayArrowIv;
    this.birthdayHintLl = birthdayHintLl;
    this.birthdayHintPointTv = birthdayHintPointTv;
    this.birthdayRl = birthdayRl;
    this.birthdayTv = birthdayTv;
    this.channelArrowIv = channelArrowIv;
    this.channelRl = channelRl;
    this.channelTv = channelTv;
    this.icHeader = icHeader;
    this.itemTwoLl = itemTwoLl;
    this.ivAvatar = ivAvatar;
    this.line10Tv = line10Tv;
    this.line2Tv = line2Tv;
    this.line3Tv = line3Tv;
    this.line4Tv = line4Tv;
    this.lineNewInviteTv = lineNewInviteTv;
    this.llAvatar = llAvatar;
    this.llSignature = llSignature;
    this.nameFirstTv = nameFirstTv;
    this.newInviteRl = newInviteRl;
    this.newInviteTv = newInviteTv;
    this.nickNameArrowIv = nickNameArrowIv;
    this.nickNameRl = nickNameRl;
    this.nickNameTv = nickNameTv;
    this.sexArrowIv = sexArrowIv;
    this.sexHintLl = sexHintLl;
    this.sexHintPointTv = sexHintPointTv;
    this.sexRl = sexRl;
    this.sexTv = sexTv;
    this.signatureArrowIv = signatureArrowIv;
    this.tvSignature = tvSignature;
    this.tvSignatureTitle = tvSignatureTitle;
    this.vAddressSettings = vAddressSettings;
  }

  /**
   * Inflates with a parent and forwards to the four-argument overload using the default binding
   * component.
   */
  @NonNull
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_personal_data_v2 and returns the binding for its
    // root. root supplies the layout parameters, and when attachToRoot is true the inflated view
    // is also added to root.
    return ViewDataBinding.<ActivityPersonalDataV2Binding>inflateInternal(inflater, R.layout.activity_personal_data_v2, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the view is left unattached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalDataV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and the false attach flag match the parentless overload above, so the caller
    // must add the returned root view to a hierarchy.
    return ViewDataBinding.<ActivityPersonalDataV2Binding>inflateInternal(inflater, R.layout.activity_personal_data_v2, null, false, component);
  }

  /**
   * Binds an existing view that must be the root of activity_personal_data_v2, using the default
   * component.
   */
  public static ActivityPersonalDataV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonalDataV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the layout id resolving to this binding type, so passing a view inflated
    // from another layout fails here.
    return (ActivityPersonalDataV2Binding)bind(component, view, R.layout.activity_personal_data_v2);
  }
}
