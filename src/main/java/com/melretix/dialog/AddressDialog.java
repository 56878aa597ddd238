/*
 * Builds a three-wheel province, city and district picker inside an AlertDialog from a JSON array
 * read once from the app's assets. The parsed array stays in provinceData, and each wheel change
 * rebuilds only the levels below it: a province change rebuilds cities and then districts, and a
 * city change rebuilds districts. The model arrays provinces, cities and districts are rebuilt
 * together with the adapters on their wheels, so the OK button can index them by each wheel's
 * current item and hand the three models to the listener.
 */
package com.melretix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melretix.wheel.widget.WheelView;
import com.melretix.wheel.widget.adapters.CityWheelAdapter;
import com.melretix.wheel.widget.adapters.DistrictWheelAdapter;
import com.melretix.wheel.widget.adapters.ProvinceWheelAdapter;
import com.melretix.wheel.widget.model.CityModel;
import com.melretix.wheel.widget.model.DistrictModel;
import com.melretix.wheel.widget.model.ProvinceModel;
import com.renvonor.jysstore.R;

import java.io.IOException;
import java.util.Scanner;

/**
 * 省市区选择：三个滚轮，数据来自 assets/province_data.json
 * ([{"id","name","cities":[{"id","name","districts":[{"id","name"}]}]}])。
 * 确定时把三个滚轮当前的省、市、区交给监听。
 */
public class AddressDialog extends AlertDialog implements WheelView.OnWheelChangedListener {

    public interface OnAddressSelectListener {
        void onSelect(ProvinceModel province, CityModel city, DistrictModel district);
    }

    /**
     * Kept whole so cities and districts can be rebuilt from it on every wheel change without
     * reading the asset again.
     */
    private JSONArray provinceData;
    private ProvinceModel[] provinces;
    private CityModel[] cities;
    private DistrictModel[] districts;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private OnAddressSelectListener addressSelectListener;

    public AddressDialog(Context context) {
        super(context);
        setTitle("选择省市区");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_layout, null);
        setView(view);
        provinceWheel = (WheelView) view.findViewById(R.id.address_province);
        cityWheel = (WheelView) view.findViewById(R.id.address_city);
        districtWheel = (WheelView) view.findViewById(R.id.address_district);

        provinceData = readProvinces(context);
        provinces = new ProvinceModel[provinceData.size()];
        for (int i = 0; i < provinces.length; i++) {
            JSONObject province = provinceData.getJSONObject(i);
            provinces[i] = new ProvinceModel(province.getIntValue("id"), province.getString("name"));
        }
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(context, provinces));
        provinceWheel.setOnWheelChangedListener(this);
        // Only the province and city wheels get this listener; a district change needs no rebuild,
        // so onChanged treats any wheel other than the province wheel as the city wheel.
        cityWheel.setOnWheelChangedListener(this);
        // Fills the city and district wheels for province 0, since setViewAdapter has just made
        // the first province current without calling onChanged.
        showCities();

        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (addressSelectListener != null) {
                    // Each current item indexes the array built with that wheel's adapter, which
                    // needs every province to have at least one city and every city at least one
                    // district.
                    addressSelectListener.onSelect(provinces[provinceWheel.getCurrentItem()],
                            cities[cityWheel.getCurrentItem()], districts[districtWheel.getCurrentItem()]);
                }
            }
        });
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        addressSelectListener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            showCities();
        } else {
            showDistricts();
        }
    }

    private JSONArray cityData() {
        return provinceData.getJSONObject(provinceWheel.getCurrentItem()).getJSONArray("cities");
    }

    /**
     * Setting the city adapter resets the city wheel to item 0 without calling onChanged, so
     * showDistricts must be called here explicitly, and only after that reset, or it would read
     * districts for the previous city index.
     */
    private void showCities() {
        JSONArray data = cityData();
        cities = new CityModel[data.size()];
        for (int i = 0; i < cities.length; i++) {
            JSONObject city = data.getJSONObject(i);
            cities[i] = new CityModel(city.getString("name"), city.getIntValue("id"));
        }
        cityWheel.setViewAdapter(new CityWheelAdapter(getContext(), cities));
        showDistricts();
    }

    private void showDistricts() {
        // Reads the districts of the current city of the current province; for province 3 and city
        // 2 that is provinceData[3].cities[2].districts.
        JSONArray data = cityData().getJSONObject(cityWheel.getCurrentItem()).getJSONArray("districts");
        districts = new DistrictModel[data.size()];
        for (int i = 0; i < districts.length; i++) {
            JSONObject district = data.getJSONObject(i);
            districts[i] = new DistrictModel(district.getString("name"), district.getIntValue("id"));
        }
        districtWheel.setViewAdapter(new DistrictWheelAdapter(getContext(), districts));
    }

    private static JSONArray readProvinces(Context context) {
        try {
            Scanner scanner = new Scanner(context.getAssets().open("province_data.json"), "UTF-8");
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one token.
            String text = scanner.useDelimiter("\\A").next();
            scanner.close();
            return JSON.parseArray(text);
        } catch (IOException e) {
            // The file ships with the app, so this only happens when the build left it out.
            throw new IllegalStateException(e);
        }
    }
}
