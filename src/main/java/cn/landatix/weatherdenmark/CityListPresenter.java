/*
 * Binds the shared city list and search logic to this app's picker screen.
 */
package cn.landatix.weatherdenmark;

import cn.landatix.weatherlib.BaseCityListPresenter;

public class CityListPresenter extends BaseCityListPresenter<CityListActivity>
{

}
