/*
 * Sets the country code from resources when a view attaches, before the base attach code runs.
 */
package cn.landatix.weatherdenmark;

import cn.landatix.weatherlib.BaseMainPresenter;

public class MainPresenter extends BaseMainPresenter<MainActivity>
{

    @Override protected void onTakeView(MainActivity mainActivity)
    {
        COUNTRY_CODE= getView().getString(R.string.country_code);
        super.onTakeView(mainActivity);
    }
}
