/*
 * Builds its view in code: one centred, white TextView with the load-failed text, which is the
 * whole retry control.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.event.RefreshDiscoverAdvancedLayoutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown when a discover page could not be loaded; a tap asks for the layout again.
 */
public class DiscoverAdvancedErrorFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView retry = new TextView(inflater.getContext());
        retry.setId(R.id.tv_discover_retry);
        retry.setText(R.string.discover_load_failed);
        retry.setGravity(Gravity.CENTER);
        retry.setBackgroundColor(0xFFFFFFFF);
        // Nothing reloads here: each tap only posts another RefreshDiscoverAdvancedLayoutEvent on
        // the default EventBus, so the reload is left to whichever subscriber takes it.
        retry.setOnClickListener(v -> EventBus.getDefault().post(new RefreshDiscoverAdvancedLayoutEvent()));
        return retry;
    }
}
