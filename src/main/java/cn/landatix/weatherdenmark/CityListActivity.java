/*
 * City picker screen built on the shared base activity; it only sets the language code from
 * resources once base setup has run.
 */
package cn.landatix.weatherdenmark;

import nucleus.factory.RequiresPresenter;

import android.os.Bundle;

import cn.landatix.weatherlib.BaseCityListActivity;

@RequiresPresenter(CityListPresenter.class)
public class CityListActivity extends BaseCityListActivity<CityListPresenter>
{

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        locLang= getString(R.string.loc_lang);

    }


}
