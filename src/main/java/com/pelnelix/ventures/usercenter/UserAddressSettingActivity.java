/*
 * Lists the member's addresses from the server, with each row opening the edit screen. The screen
 * registers on the EventBus in onCreate and unregisters in onDestroy. When an AddressSettingEvent
 * arrives on the main thread, the list reloads through the same path as the first load. A reload
 * clears and rebuilds the rows from the parsed response and ends with the add row. A failed
 * request only shows a toast.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The member's addresses from the server; a row opens it in the editor, the last row adds one.
 * The list reloads when an address was saved.
 */
public class UserAddressSettingActivity extends UCBaseActivity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("地址管理");
        ScrollView scrollView = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        setContentView(scrollView);
        // Registering before the first load means a save that happens while this screen exists
        // always triggers a reload.
        EventBus.getDefault().register(this);
        loadAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and lets it be collected.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChanged(AddressSettingEvent event) {
        loadAddresses();
    }

    private void loadAddresses() {
        // A new encryption header is made for every request, so each reload gets its own timestamp
        // and random string.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).getAddressList(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String json) {
                UserAddressList addresses = GsonUtil.gson.fromJson(json, UserAddressList.class);
                // Rows are cleared only on success, so a reload never duplicates them and a
                // failure keeps the old list.
                list.removeAllViews();
                // A null parse result or data list shows no address rows but still leaves the add
                // row.
                if (addresses != null && addresses.getData() != null) {
                    for (UserAddressList.UserAddressBean address : addresses.getData()) {
                        addRow(address.getReal_name() + " " + address.getMobile() + "\n" + address.getProvince()
                                + address.getCity() + address.getDistrict() + address.getDetails(), GsonUtil.gson.toJson(address));
                    }
                }
                // The add row is always appended last, so the list is never empty after a
                // successful load.
                addRow(getString(R.string.address_add), null);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Only a toast is shown; the rows stay as they were.
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    /**
     * addressInfo is the address as JSON for the editor; null opens the editor without it, for a
     * new address.
     */
    private void addRow(String text, String addressInfo) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(40, 30, 40, 30);
        row.setOnClickListener(v -> {
            Intent intent = new Intent(this, UserAddressEditActivity.class);
            if (addressInfo != null) {
                intent.putExtra("addressInfo", addressInfo);
            }
            startActivity(intent);
        });
        list.addView(row);
    }
}
