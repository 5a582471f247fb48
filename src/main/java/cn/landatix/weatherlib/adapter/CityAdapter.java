/*
 * Binds City records to list rows: the name, a location label built from locname and a display
 * name in the chosen language, a check mark on the current city and, in edit mode, a delete icon.
 * getView rereads lang, locLang and isEditMode on every bind, so changes made through the setters
 * show only when rows are bound again. A tap on a delete icon hands that row's city id to the
 * registered OnDeleteListener.
 */
package cn.landatix.weatherlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.model.City;

import com.common.base.widget.adapter.BaseListAdapter;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

/**
 * @description city list adapter
 */
public class CityAdapter extends BaseListAdapter<City> {

    /**
     * Caches the row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvCityName;
        TextView tvCityLocName;
        IconTextView itvCheck;
        IconTextView itvDelete;
    }

    Context context;
    public boolean isEditMode;
    public interface OnDeleteListener {
        void onItemDeleteCity(int cityId);
    }

    private OnDeleteListener onDeleteListener;
    String lang;
    String locLang;

    public CityAdapter(Context context, List<City> data) {
        super(context, data);
    }

    /**
     * Returns the index of the current city.
     *
     * @return the index, or -1 if no city is current
     */
    public int getSelectedIndex() {
        // Returns at the first city flagged current, so if several are flagged the lowest index
        // wins; an empty list also gives -1.
        int index = 0;
        for (City city : getAllItems()) {
            if (city.isCurrent) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.city_item, null);
            vh = new ViewHolder();
            vh.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
            vh.itvCheck = (IconTextView) convertView.findViewById(R.id.itvCheck);
            vh.tvCityLocName = (TextView) convertView.findViewById(R.id.tvCityLocName);
            vh.itvDelete = (IconTextView) convertView.findViewById(R.id.itvDelete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final City city = getItem(position);
        vh.tvCityName.setText(city.name);
        // Stays empty unless lang is set and city.displayname has that key; in that case it
        // becomes a space followed by the name in brackets.
        String displayLang = "";
        if (!TextUtils.isEmpty(lang) && city.displayname.containsKey(lang)) {
            displayLang = String.format(" (%s)", city.displayname.get(lang));
        }
        if (TextUtils.isEmpty(city.locname)) {
            vh.tvCityLocName.setText(displayLang);
        } else {
            vh.tvCityLocName.setVisibility(View.VISIBLE);
            // With locname "Aa" and displayname {"en": "Bb"}, lang "en" with locLang "zh" shows
            // "Aa (Bb)", while locLang "en" shows just "Aa".
            if (locLang != null && locLang.equals(lang)) {
                vh.tvCityLocName.setText(city.locname);
            } else {
                vh.tvCityLocName.setText(String.format("%s%s", city.locname, displayLang));
            }
        }

        if (city.isCurrent) {
            vh.itvCheck.setVisibility(View.VISIBLE);
        } else {
            vh.itvCheck.setVisibility(View.GONE);
        }

        // The current city never gets a delete icon, even in edit mode.
        if (isEditMode && !city.isCurrent) {
            vh.itvDelete.setVisibility(View.VISIBLE);
        } else {
            vh.itvDelete.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled row deletes the city it now
        // shows; with no listener registered the tap does nothing.
        vh.itvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteListener != null) {
                    onDeleteListener.onItemDeleteCity(city.id);
                }
            }
        });
        return convertView;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLocLang(String locLang) {
        this.locLang = locLang;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
