package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;

/**
 * Stand-in for the city picker (com.lljjcoder, not served by the registry): a dialog with three
 * wheels (province, city, district) over a small built-in region table, opening at the configured
 * region; confirm reports the chosen names.
 */
public class CityPickerView {

    /** Province, then its cities, each followed by its districts. */
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区"}, {"深圳市", "南山区", "福田区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区"}, {"宁波市", "海曙区", "江北区"}},
    };

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    /**
     * init only stores the context here; the library also loads its region data at this point.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The library shows its wheels in a popup over its full region list, while this stub opens an
     * AlertDialog over the three provinces above; a configured name missing from that table opens
     * that wheel at its first entry.
     */
    public void showCityPicker() {
        NumberPicker province = new NumberPicker(context);
        NumberPicker city = new NumberPicker(context);
        NumberPicker district = new NumberPicker(context);
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            provinces[i] = REGIONS[i][0][0];
        }
        fill(province, provinces, config.province);
        fillCities(province, city, district, config.city, config.district);
        province.setOnValueChangedListener((p, o, n) -> fillCities(province, city, district, "", ""));
        city.setOnValueChangedListener((p, o, n) -> fillDistricts(province, city, district, ""));

        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker wheel : new NumberPicker[]{province, city, district}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(provinces[province.getValue()]),
                                new CityBean(city.getDisplayedValues()[city.getValue()]),
                                new DistrictBean(district.getDisplayedValues()[district.getValue()]));
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(config.confirmTextColor));
    }

    private void fillCities(NumberPicker province, NumberPicker city, NumberPicker district, String cityName, String districtName) {
        String[][] cities = REGIONS[province.getValue()];
        String[] names = new String[cities.length - 1];
        for (int i = 1; i < cities.length; i++) {
            names[i - 1] = cities[i][0];
        }
        fill(city, names, cityName);
        fillDistricts(province, city, district, districtName);
    }

    private void fillDistricts(NumberPicker province, NumberPicker city, NumberPicker district, String districtName) {
        String[] row = REGIONS[province.getValue()][city.getValue() + 1];
        fill(district, Arrays.copyOfRange(row, 1, row.length), districtName);
    }

    private static void fill(NumberPicker wheel, String[] values, String selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
    }
}
