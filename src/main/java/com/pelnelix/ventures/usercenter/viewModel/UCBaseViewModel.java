package com.pelnelix.ventures.usercenter.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/** Tells the user-center screens that the user-center config has arrived. */
public class UCBaseViewModel extends AndroidViewModel {

    public final MutableLiveData<Boolean> getConfigCallback = new MutableLiveData<>();

    public UCBaseViewModel(@NonNull Application application) {
        super(application);
    }
}
