/*
 * Builds the binding object for an inflated layout by matching its layout id against the two
 * layouts the app binds. A layout id outside these two gets no binding. The multi-view and tag
 * lookups have no entries here.
 */
package androidx.databinding;

import android.view.View;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.databinding.ActivityPersonalDataV2BindingImpl;
import com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding;

/**
 * Normally made by the data-binding compiler: DataBindingUtil finds the binding class of each
 * bound layout here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only this layout is bound through its generated Impl class; the header layout below
        // builds its binding class directly.
        if (layoutId == R.layout.activity_personal_data_v2) {
            return new ActivityPersonalDataV2BindingImpl(component, view);
        }
        if (layoutId == R.layout.layout_base_header) {
            return new LayoutBaseHeaderBinding(component, view);
        }
        // Any other layout id, including 0, gives null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for any view array and layout id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns null for every id.
        return null;
    }
}
