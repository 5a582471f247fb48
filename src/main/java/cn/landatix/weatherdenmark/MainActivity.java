/*
 * Main screen on the shared base activity; after base setup it reads the language and ad key from
 * resources, builds the ad area, and opens the city picker on request.
 */
package cn.landatix.weatherdenmark;

import nucleus.factory.RequiresPresenter;

import android.content.Intent;
import android.os.Bundle;

import cn.landatix.weatherlib.BaseMainActivity;
import cn.landatix.weatherlib.utils.Constants;

@RequiresPresenter(MainPresenter.class)
public class MainActivity extends BaseMainActivity
{

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        locLang= getString(R.string.loc_lang);
        ADMOB_BANNER_KEY= getString(R.string.admob_key);
        initAdLayout();
    }

    @Override protected void startCitySelectActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this,CityListActivity.class);
        // The picker's result comes back tagged with this request code.
        startActivityForResult(intent, Constants.K_CITY_REQ_CODE);
    }
}
