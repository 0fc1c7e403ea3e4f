/*
 * Inflates the personal-data layout through data binding and sets the title and back action of its
 * included header. It then fills the nickname and its first character from the user stored in
 * shared preferences.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import com.pelnelix.ventures.usercenter.R;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.databinding.ActivityPersonalDataV2Binding;

/** The member's personal data, shown through the layout's data binding. */
public class PersonalDataV2Activity extends UCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPersonalDataV2Binding binding = DataBindingUtil.setContentView(this, R.layout.activity_personal_data_v2);
        binding.icHeader.tvHeaderTitle.setText("个人资料");
        // Back only closes this screen and sets no result.
        binding.icHeader.ivHeaderBack.setOnClickListener(v -> finish());
        TMUser user = TMSharedPUtil.getTMUser(this);
        // With no stored user, both text fields keep the text the layout gives them.
        if (user != null) {
            binding.nickNameTv.setText(user.getNickname());
            // First character of the nickname, e.g. "Amy" gives "A". A null or empty nickname
            // gives an empty string rather than a substring error.
            binding.nameFirstTv.setText(user.getNickname() == null || user.getNickname().isEmpty()
                    ? "" : user.getNickname().substring(0, 1));
        }
    }
}
