/*
 * Lets a user create or edit a delivery address. An optional JSON extra pre-fills the form, a city
 * wheel picker sets the province, city and district, and the save button checks the fields and
 * sends the bean to the server. initIntent must run before initView, because initView reads
 * addressBean to pick the page title and fill the fields. The three region strings are shared by
 * the picker callback and goSave, so the saved region comes from them and not from the region
 * text. On code 200 an AddressSettingEvent is posted and the screen closes; codes 501 to 549 clear
 * the stored user.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.widget.TMPrivacyComplianceDialog;

import org.greenrobot.eventbus.EventBus;

public class UserAddressEditActivity extends UCBaseActivity {
    /**
     * A single picker is created with the activity; initView initialises it once, and
     * showDistrictPicker gives it a new config on each open.
     */
    private final CityPickerView mPicker = new CityPickerView();
    /**
     * Stays null until initIntent parses the extra or goSave creates a fresh bean; an empty id on
     * it makes goSave add rather than edit.
     */
    private UserAddressList.UserAddressBean addressBean;
    private TextView nameTv;
    private TextView mobileTv;
    private TextView districtTv;
    private TextView detailTv;
    private SwitchButton defaultSwitchButton;
    /**
     * The last chosen region parts, empty for a new address; they set the picker's starting
     * position and are copied onto the bean on save.
     */
    private String provinceTemp = "";
    private String cityTemp = "";
    private String districtTemp = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        initIntent();
        initView();

        // Only allow() writes this flag, so the dialog keeps appearing on every visit until the
        // user allows once.
        boolean isShowPrivacyComplianceDialog = TMSharedP.getBoolean(this, "tm_sp", "isShowPrivacyComplianceDialog");
        if (!isShowPrivacyComplianceDialog) {
            showPrivacyComplianceDialog();
        }
    }

    private void showPrivacyComplianceDialog() {
        String appName = TMAndroid.getAppName(this);

        String title = "\"" + appName + "\"将使用您填写的地址";
        String content = "请允许" + appName + "使用您填写的内容，以使用积分兑换或参与抽奖时实物收货的功能";

        TMPrivacyComplianceDialog privacyComplianceDialog = new TMPrivacyComplianceDialog(this, title, content);
        privacyComplianceDialog.setOnPrivacyComplianceListener(new TMPrivacyComplianceDialog.OnPrivacyComplianceListener() {
            @Override
            public void notAllow() {
                // Refusing closes the editor, so no address can be entered without consent.
                finish();
            }

            @Override
            public void allow() {
                // Storing true here is what stops onCreate from showing the dialog again.
                TMSharedP.putBoolean(mContext, "tm_sp", "isShowPrivacyComplianceDialog", true);
            }
        });
        privacyComplianceDialog.show();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String addressInfo = intent.getStringExtra("addressInfo");
            Gson gson = new Gson();
            // Without the extra, addressBean stays null and the page opens as a blank new-address
            // form.
            if (!TextUtils.isEmpty(addressInfo)) {
                addressBean = gson.fromJson(addressInfo, UserAddressList.UserAddressBean.class);
                // Seeding the region strings means an edited address keeps its original region
                // when saved without reopening the picker.
                provinceTemp = addressBean.getProvince();
                cityTemp = addressBean.getCity();
                districtTemp = addressBean.getDistrict();
            }
        }
    }

    private void initView() {
        nameTv = findViewById(R.id.name);
        mobileTv = findViewById(R.id.mobile);
        districtTv = findViewById(R.id.district);
        detailTv = findViewById(R.id.details);
        SuperTextView saveTv = findViewById(R.id.save_tv);
        defaultSwitchButton = findViewById(R.id.default_switch_button);
        setSwitchColor(defaultSwitchButton);
        saveTv.setSolid(TMColorUtil.getInstance().getThemeColor());

        // The picker must be initialised before showCityPicker is called.
        mPicker.init(this);

        if (addressBean == null) {
            setPageTitle("新建地址");
        } else {
            setPageTitle("修改地址");
            nameTv.setText(addressBean.getReal_name());
            mobileTv.setText(addressBean.getMobile());
            // The names are joined with no separator; goSave only checks that this text is
            // non-empty and takes the real values from the region strings.
            districtTv.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
            detailTv.setText(addressBean.getDetails());

            // An is_default value of 1 turns the switch on; any other value leaves it off.
            defaultSwitchButton.setChecked(addressBean.getIs_default() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the region view and the save button react; clicks on other views are ignored.
        int id = v.getId();
        if (id == R.id.district) {
            showDistrictPicker();
        } else if (id == R.id.save_tv) {
            goSave();
        }
    }

    private void showDistrictPicker() {
        // Hiding the soft keyboard of the focused field first keeps it from covering the wheel.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The config is rebuilt on every open so the wheel starts at the last chosen or loaded
        // region.
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor(TMSharedPUtil.getTMThemeColor(this))
                .province(provinceTemp)
                .city(cityTemp)
                .district(districtTemp)
                .build();
        mPicker.setConfig(cityConfig);

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The text and the three strings are updated together, so what the user sees
                // matches what goSave sends.
                districtTv.setText(province.getName() + city.getName() + district.getName());
                provinceTemp = province.getName();
                cityTemp = city.getName();
                districtTemp = district.getName();
            }
        });

        mPicker.showCityPicker();
    }

    private void goSave() {

        // Fields are written to the bean as each check passes, so a failed check can leave earlier
        // fields already updated; a new bean still has no id, so the next try still adds.
        if (addressBean == null) {
            addressBean = new UserAddressList.UserAddressBean();
        }

        String name = nameTv.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        addressBean.setReal_name(name);

        String mobile = mobileTv.getText().toString();
        // Only the length is checked: an 11-character input passes, while a 10-character input
        // fails with a toast.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            showToast("请输入11位手机号");
            return;
        }
        addressBean.setMobile(mobile);

        String district = districtTv.getText().toString();
        if (TextUtils.isEmpty(district)) {
            showToast("请选择地区");
            return;
        }
        // The region is taken from the picker strings, never parsed back out of the displayed
        // text.
        addressBean.setProvince(provinceTemp);
        addressBean.setCity(cityTemp);
        addressBean.setDistrict(districtTemp);

        String details = detailTv.getText().toString();
        if (TextUtils.isEmpty(details)) {
            showToast("请输入详细地址");
            return;
        }
        addressBean.setDetails(details);

        addressBean.setIs_default(defaultSwitchButton.isChecked() ? 1 : 0);

        // An empty or null id means the server has not yet assigned one, so the address is added;
        // otherwise the existing one is edited.
        if (TextUtils.isEmpty(addressBean.getId())) {
            goNewAddress();
        } else {
            goSettingAddress();
        }

    }

    private void goNewAddress() {
        showLoadingDialog();
        // The loading dialog shown above is hidden on each of the three callback paths.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).addAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();

                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A reply without a code field shows the generic network error toast and leaves
                // the screen open.
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        showToast("添加成功");
                        EventBus.getDefault().post(new AddressSettingEvent());
                        finish();
                    } else {
                        // A failed code shows the server message only when it is present and
                        // non-empty; otherwise the failure is silent.
                        if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())) {
                            showToast(jsonObject.get("msg").getAsString());
                        }
                    }

                    // This check runs apart from the success branch: code 503 shows its message,
                    // clears the stored user and posts a ModifyMemberSuccessEvent, while 550 only
                    // shows its message.
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                } else {
                    showToast("网络错误");
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Errors and cancellations only dismiss the dialog, without a toast, so the form
                // stays editable for another attempt.
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    private void goSettingAddress() {
        showLoadingDialog();
        // The reply is handled as in goNewAddress, but it is parsed with the shared GsonUtil.gson
        // instance and shows its own success text.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).editAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();

                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        showToast("修改成功");
                        EventBus.getDefault().post(new AddressSettingEvent());
                        finish();
                    } else {
                        if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())) {
                            showToast(jsonObject.get("msg").getAsString());
                        }
                    }

                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                } else {
                    showToast("网络错误");
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    private void setSwitchColor(SwitchButton switchButton) {
        int uncheckedColor = getResources().getColor(R.color.color_F7F8FA);
        // checked colour is the theme colour with its alpha byte shifted
        int checkedColor;
        // 77 << 24 is 0x4D000000, compared as a signed int. A colour whose alpha byte lies above
        // 0x4D and below 0x80 has 0x4D taken from that byte, so 0x7F becomes 0x32. Colours with
        // alpha 0x80 or higher are negative ints, so they take the addition branch.
        if (themeColor > 77 << 24) {
            checkedColor = themeColor - (77 << 24);
        } else {
            checkedColor = themeColor + (77 << 24);
        }
        // A ColorStateList uses the first state that matches, so the checked state must come
        // before the empty catch-all that gives the unchecked colour.
        DrawableCompat.setTintList(switchButton.getBackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        checkedColor,
                        uncheckedColor
                }
        ));
    }
}
