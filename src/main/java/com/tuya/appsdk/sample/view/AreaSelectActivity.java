/*
 * Activity that loads the region list from a bundled JSON asset, sorts it, and shows one row per
 * region in the device's language. A tap returns the region at the tapped row to the caller
 * through setResult, then closes the activity.
 */
package com.tuya.appsdk.sample.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.appsdk.sample.R;
import com.tuya.appsdk.sample.bean.AreaPhoneBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Region picker. The regions come from assets/area_phone.json; the picked one goes back as "name"
 * and "code" (the dialling code) with RESULT_OK.
 */
public class AreaSelectActivity extends AppCompatActivity {

    /**
     * Starts empty, so a failed asset read still leaves a list to sort and show, just with no
     * rows.
     */
    private ArrayList<AreaPhoneBean> areaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        ListView lvArea = findViewById(R.id.lvArea);

        try (Reader reader = new InputStreamReader(getAssets().open("area_phone.json"), StandardCharsets.UTF_8)) {
            areaList = new Gson().fromJson(reader, new TypeToken<ArrayList<AreaPhoneBean>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorting happens before the rows are built, so row positions match areaList indexes,
        // which onItemClick relies on.
        Collections.sort(areaList, new AreaPhoneBean.ComparatorPY());

        // locale holds the Chinese name, en_name the English one.
        boolean isChinese = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh");
        ArrayList<String> items = new ArrayList<>();
        for (AreaPhoneBean bean : areaList) {
            // Overwriting name means the returned name is the one the user saw, for example the
            // English name when the language is not zh.
            bean.name = isChinese ? bean.locale : bean.en_name;
            // Each row is name, "(+", code and ")"; name "Xyz" with code 44 gives "Xyz(+44)".
            items.add(bean.name + "(+" + bean.code + ")");
        }
        lvArea.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", areaList.get(position).name);
                intent.putExtra("code", areaList.get(position).code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
