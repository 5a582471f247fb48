/*
 * Calls presenters, CityAdapter, WeatherService and WeatherUtils directly, without starting any
 * activity. Cities are built by hand with city, and presenter fields such as city, locLang and
 * systemLang are set directly. Tests that change the default time zone or locale put them back in
 * finally.
 */
package cn.landatix.weatherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import cn.landatix.weatherlib.adapter.CityAdapter;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.service.WeatherService;
import cn.landatix.weatherlib.utils.WeatherUtils;

import cn.trinea.android.common.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/** The rules the screens rest on: search, names, drawer rows, cache age, icons and dates. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each city gets one displayname entry, for the given language; isCurrent stays false.
     */
    static City city(int id, String name, String locname, String lang, String displayName) {
        City city = new City();
        city.id = id;
        city.name = name;
        city.locname = locname;
        city.displayname = new HashMap<>();
        city.displayname.put(lang, displayName);
        return city;
    }

    @Test
    public void searchMatchesAPrefixOfAnyName() {
        BaseCityListPresenter presenter = new BaseCityListPresenter();
        City elsinore = city(14, "Elsinore", "Helsingør", "de", "Helsingör");
        // A match is a case-insensitive prefix of the English name, the local name or a display
        // name. "HELSINGØ" hits the local name and "helsingö" the German one; "" matches
        // everything, while "singør" fails because it is not a prefix.
        assertTrue(presenter.isMatch(elsinore, "els"));
        assertTrue(presenter.isMatch(elsinore, "HELSINGØ"));
        assertTrue(presenter.isMatch(elsinore, "helsingö"));
        assertTrue(presenter.isMatch(elsinore, ""));
        assertFalse(presenter.isMatch(elsinore, "singør"));
    }

    @Test
    public void shownNameFollowsSystemLanguageAndLocLang() {
        BaseMainPresenter presenter = new BaseMainPresenter();
        presenter.city = city(1, "Copenhagen", "København", "de", "Kopenhagen");
        presenter.locLang = "da";
        // When the system language equals locLang, the local name is shown. A language with a
        // displayname entry ("de") gives that entry, and one without ("en") falls back to the
        // English name.
        presenter.systemLang = "da";
        assertEquals("København", presenter.getDisplayName());
        presenter.systemLang = "de";
        assertEquals("Kopenhagen", presenter.getDisplayName());
        presenter.systemLang = "en";
        assertEquals("Copenhagen", presenter.getDisplayName());
    }

    @Test
    public void onlyTheCurrentRowIsCheckedAndOnlyOthersCanBeDeletedInEditMode() {
        City current = city(1, "Copenhagen", "København", "en", "Copenhagen");
        current.isCurrent = true;
        CityAdapter adapter = new CityAdapter(context, Arrays.asList(current, city(2, "Aarhus", "Aarhus", "en", "Aarhus")));
        FrameLayout parent = new FrameLayout(context);
        // Only the current row shows the check icon. Delete icons stay hidden outside edit mode,
        // and in edit mode they stay hidden on the current row.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.itvCheck).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.itvCheck).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.itvDelete).getVisibility());
        adapter.setEditMode(true);
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.itvDelete).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.itvDelete).getVisibility());
    }

    @Test
    public void aRecycledRowShowsNoLocalNameOfAnEarlierCity() {
        CityAdapter adapter = new CityAdapter(context, Arrays.asList(city(1, "Copenhagen", "København", "de", "Kopenhagen"), city(3, "Ry", null, "de", "Ry")));
        View row = adapter.getView(0, null, new FrameLayout(context));
        // The row built for Copenhagen is reused for Ry, whose locname is null. The local-name
        // text must be cleared rather than keep "København"; after setLang("de") the row shows "
        // (Ry)".
        adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.tvCityLocName)).getText().toString());
        adapter.setLang("de");
        adapter.getView(1, row, null);
        assertEquals(" (Ry)", ((TextView) row.findViewById(R.id.tvCityLocName)).getText().toString());
    }

    @Test
    public void cacheIsFreshForTenMinutes() {
        // The key is "time" plus the city id. With nothing saved the cache is out of date; 9
        // minutes old is fresh, and exactly 10 minutes is out of date again.
        assertTrue(WeatherService.isCacheOutOfDate(7, context));
        SharedPrefsUtils.saveLong(context, "time7", System.currentTimeMillis() - 9 * 60 * 1000);
        assertFalse(WeatherService.isCacheOutOfDate(7, context));
        SharedPrefsUtils.saveLong(context, "time7", System.currentTimeMillis() - 10 * 60 * 1000);
        assertTrue(WeatherService.isCacheOutOfDate(7, context));
    }

    @Test
    public void conditionCodeGivesIconAndBackgroundAndHeadingGivesDirection() {
        assertEquals(R.string.wi_cloud, WeatherUtils.icon(26));
        assertEquals(R.string.wi_wu_unknown, WeatherUtils.icon(48));
        assertEquals(R.drawable.bg_cloudy, WeatherUtils.background(26));
        assertEquals(R.drawable.bg_fog, WeatherUtils.background(20));
        assertEquals(R.drawable.bg_hail, WeatherUtils.background(17));
        assertEquals(R.drawable.bg_rain, WeatherUtils.background(11));
        assertEquals(R.drawable.bg_sunny, WeatherUtils.background(32));
        // Headings map to compass points: 350 gives N, 100 gives E and 225 gives SW.
        assertEquals("N", WeatherUtils.headingToString2(350));
        assertEquals("E", WeatherUtils.headingToString2(100));
        assertEquals("SW", WeatherUtils.headingToString2(225));
    }

    @Test
    public void datesAreShownAsLocalTimeAndWeekday() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Copenhagen"));
            Locale.setDefault(Locale.US);
            // 12:30 UTC is 13:30 in Copenhagen in winter (UTC+1), printed as month-day
            // hour:minute.
            assertEquals("12-17 13:30", WeatherUtils.nowDateFormat("2026-12-17T12:30:00Z"));
            // A forecast date gives its weekday's short name under Locale.US. Text that does not
            // parse, such as "tomorrow", comes back unchanged.
            assertEquals("Thu", WeatherUtils.forecastFormat("17 Dec 2026"));
            assertEquals("tomorrow", WeatherUtils.forecastFormat("tomorrow"));
        } finally {
            // Puts back the process defaults so later tests do not run in Copenhagen time or the
            // US locale.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
