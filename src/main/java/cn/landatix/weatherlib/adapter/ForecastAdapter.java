/*
 * Binds forecast days to list rows: a weekday label from the forecast date, a condition text, high
 * and low temperatures and a weather icon, with the first six rows shaded black1 to black6. Rows
 * are recycled through a ViewHolder kept in the view tag. The condition texts come from an array
 * supplied through setWeatherCondition and indexed by the forecast's numeric code, the same code
 * WeatherUtils.icon turns into an icon.
 */
package cn.landatix.weatherlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.utils.WeatherUtils;

import com.common.base.widget.adapter.BaseListAdapter;
import com.github.pwittchen.weathericonview.WeatherIconView;

import weather.api.client.data.model.WeatherInfo;

import java.util.List;

/**
 * @description to adapte the forecast adapter.
 */
public class ForecastAdapter extends BaseListAdapter<WeatherInfo.Forecast> {

    class ViewHolder {
        public TextView tvWeather;
        public TextView tvTempMax;
        public TextView tvTempMin;
        public TextView tvDate;
        public WeatherIconView ivIcon;
        public LinearLayout layoutFContainer;
    }

    /**
     * Indexed directly by Forecast.getCode(), so it needs an entry at every code the data can
     * carry; while it is null the condition text view is not touched.
     */
    String[] weather_condition;

    public ForecastAdapter(Context context, List<WeatherInfo.Forecast> data) {
        super(context, data);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.forecast_item, null);
            vh = new ViewHolder();
            vh.tvDate = (TextView) convertView.findViewById(R.id.tvFDate);
            vh.ivIcon = (WeatherIconView) convertView.findViewById(R.id.ivFIcon);
            vh.tvTempMax = (TextView) convertView.findViewById(R.id.tvFTempMax);
            vh.tvTempMin = (TextView) convertView.findViewById(R.id.tvFTempMin);
            vh.tvWeather = (TextView) convertView.findViewById(R.id.tvFWeather);
            vh.layoutFContainer = (LinearLayout) convertView.findViewById(R.id.layoutFContainer);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        WeatherInfo.Forecast forecast = getItem(i);
        // A null item leaves the row as it was inflated or recycled, with no field rebound.
        if (forecast != null) {
            vh.tvDate.setText(WeatherUtils.forecastFormat(forecast.getDate()));
            if (weather_condition != null) {
                vh.tvWeather.setText(weather_condition[forecast.getCode()]);
            }
            // The high and low values are printed as given, with a °C suffix; for example 21
            // becomes "21°C". No unit conversion happens here.
            vh.tvTempMax.setText(String.format("%s°C", forecast.getHigh()));
            vh.tvTempMin.setText(String.format("%s°C", forecast.getLow()));
            // icon() returns a string resource ID, and the text of that resource is the icon name
            // that WeatherIconView takes.
            vh.ivIcon.setIconResource(getContext().getString(WeatherUtils.icon(forecast.getCode())));
            // Only positions 0 to 5 get a shade; later positions leave the background as the
            // layout or an earlier bind set it.
            switch (i) {
                case 0:
                    vh.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black1));
                    break;
                case 1:
                    vh.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black2));
                    break;
                case 2:
                    vh.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black3));
                    break;
                case 3:
                    vh.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black4));
                    break;
                case 4:
                    vh.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black5));
                    break;
                case 5:
                    vh.layoutFContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black6));
                    break;
            }
        }

        return convertView;
    }

    public void setWeatherCondition(String[] conditions) {
        this.weather_condition = conditions;
    }
}
