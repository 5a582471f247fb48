/*
 * Drives MainActivity and CityListActivity through Robolectric against a WeatherServer that start
 * serves from DATA before every test and stop ends after it. launch returns only once both the
 * temperature and the saved-city list are filled. Tests that must order background work replace
 * the BackgroundExecutor with a list that holds tasks. They run the tasks by hand and restore the
 * default executor in finally. AppRunner.waitUntil(() -> true) is used to flush pending
 * main-looper work, posted delays included, before asserting.
 */
package cn.landatix.weatherdenmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.landatix.weatherlib.model.City;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weather.service.WeatherServer;

/** Each test drives one thing the app does, as a user would, against the weather service replacement. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAppTest {
    /**
     * Every city shares these two forecast days. Day 1 (code 11, high 4, low -2) gives the
     * "Showers", "4°C" and "-2°C" checked in the start test.
     */
    static final String DAYS = "\"forecasts\": [{\"code\": 32, \"high\": 6, \"low\": 1}, {\"code\": 11, \"high\": 4, \"low\": -2}]";
    /**
     * Keys are "name,country". Copenhagen's 3 degrees, 72 humidity, 23 wind, heading "50" and 1030
     * pressure become "3°C", "72%", "23 km/h", "Wind (northeast)" and "1030 mb". Aarhus's 5 shows
     * as "5°C" after it is picked.
     */
    static final String DATA = "{\"Copenhagen,DK\": {\"conditionCode\": 26, \"temperature\": 3, \"humidity\": 72,"
            + " \"windSpeed\": 23, \"windDirection\": \"50\", \"pressure\": 1030, " + DAYS + "},"
            + " \"Aarhus,DK\": {\"conditionCode\": 11, \"temperature\": 5, \"humidity\": 90, \"windSpeed\": 30,"
            + " \"windDirection\": \"180\", \"pressure\": 1001, " + DAYS + "},"
            + " \"Elsinore,DK\": {\"conditionCode\": 32, \"temperature\": 7, \"humidity\": 60, \"windSpeed\": 10,"
            + " \"windDirection\": \"270\", \"pressure\": 1020, " + DAYS + "}}";

    WeatherServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        server = AppRunner.serve(DATA);
        activity = launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits on both the weather and the drawer list, since either can fill first.
     */
    MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRunner.waitUntil(() -> main.tvTemp.getText().length() > 0 && main.lvSavedCities.getCount() > 0);
        return main;
    }

    City savedCity(int position) {
        return (City) activity.lvSavedCities.getItemAtPosition(position);
    }

    /**
     * Builds a fresh row from the activity's cityAdapter, so it reflects the adapter's current
     * state, such as edit mode, rather than a view already on screen.
     */
    TextView row(int position, int id) {
        return (TextView) activity.cityAdapter.getView(position, null, activity.lvSavedCities).findViewById(id);
    }

    /** Robolectric draws no frames: the drawer's slide goes on only where computeScroll is called. */
    boolean drawerClosed() {
        activity.drawer.computeScroll();
        return !activity.drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startShowsTheWeatherOfTheFirstSavedCity() {
        assertEquals("Copenhagen", activity.tvCity.getText().toString());
        assertTrue(activity.tvDate.getText().toString().startsWith("Updated "));
        assertEquals("Cloudy", activity.tvWeather.getText().toString());
        assertEquals(activity.getString(R.string.wi_cloud), activity.ivIcon.getText().toString());
        assertEquals("3°C", activity.tvTemp.getText().toString());
        assertEquals("72%", activity.tvHumidity.getText().toString());
        assertEquals("23 km/h", activity.tvWind.getText().toString());
        assertEquals("Wind (northeast)", activity.tvWindLabel.getText().toString());
        assertEquals("1030 mb", activity.tvPressure.getText().toString());
        View day = activity.gvForecast.getAdapter().getView(1, null, activity.gvForecast);
        assertEquals("Showers", ((TextView) day.findViewById(R.id.tvFWeather)).getText().toString());
        assertEquals("4°C", ((TextView) day.findViewById(R.id.tvFTempMax)).getText().toString());
        assertEquals("-2°C", ((TextView) day.findViewById(R.id.tvFTempMin)).getText().toString());
        assertEquals(2, activity.gvForecast.getAdapter().getCount());
    }

    @Test
    public void freshCacheIsShownWithoutFetchingAndRefreshAlwaysFetches() throws Exception {
        // A new server gives Copenhagen -4 degrees. The second launch still shows 3°C because the
        // first launch's answer is young enough to be reused; the sleep and flush give any stray
        // fetch time to land.
        server.stop();
        server = AppRunner.serve(DATA.replace("\"temperature\": 3", "\"temperature\": -4"));
        MainActivity second = launch();
        Thread.sleep(500);
        AppRunner.waitUntil(() -> true);
        assertEquals("3°C", second.tvTemp.getText().toString());

        // Refresh fetches despite the fresh cache, so -4°C appears.
        second.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        AppRunner.waitUntil(() -> second.tvTemp.getText().toString().equals("-4°C"));

        server.stop();
        // With the server gone, refresh fails. The test waits until the spinner stops and checks
        // the last shown value stays.
        second.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        Thread.sleep(500);
        AppRunner.waitUntil(() -> !second.swipeRefreshLayout.isRefreshing());
        assertEquals("-4°C", second.tvTemp.getText().toString());
    }

    @Test
    public void drawerListsSavedCitiesAndTappingOneShowsItsWeather() throws Exception {
        // Ten cities are saved at first start, and the first one is current.
        assertEquals(10, activity.lvSavedCities.getCount());
        assertTrue(savedCity(0).isCurrent);
        assertEquals("København (Copenhagen)", row(0, R.id.tvCityLocName).getText().toString());

        activity.drawer.openDrawer(GravityCompat.START, false);
        // Position 1 is Aarhus. Picking it moves the current mark from row 0 to row 1, shows its
        // weather and closes the drawer.
        activity.lvSavedCities.performItemClick(null, 1, 1);
        AppRunner.waitUntil(() -> activity.tvCity.getText().toString().equals("Aarhus"));
        assertEquals("5°C", activity.tvTemp.getText().toString());
        assertTrue(savedCity(1).isCurrent);
        assertFalse(savedCity(0).isCurrent);
        AppRunner.waitUntil(this::drawerClosed);
    }

    @Test
    public void aLateAnswerIsKeptForTheCityItWasAskedFor() throws Exception {
        // Copenhagen's fetch is held until Aarhus has been picked, then answers first.
        List<Runnable> held = new ArrayList<>();
        // From here every BackgroundExecutor task goes into held instead of running.
        BackgroundExecutor.setExecutor(held::add);
        try {
            // The refresh queues Copenhagen's fetch first, and picking Aarhus queues Aarhus's
            // second.
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
            activity.lvSavedCities.performItemClick(null, 1, 1);
            held.remove(0).run();
            AppRunner.waitUntil(() -> true);
            // Copenhagen's 3°C must not appear under Aarhus's name.
            assertNotEquals("Aarhus 3°C", activity.tvCity.getText() + " " + activity.tvTemp.getText());
            held.remove(0).run();
            AppRunner.waitUntil(() -> activity.tvTemp.getText().toString().equals("5°C"));
            assertEquals("Aarhus", activity.tvCity.getText().toString());
        } finally {
            // Restored in finally so a failure here does not leave later tests with a holding
            // executor.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
    }

    @Test
    public void pickedCityIsSavedMadeCurrentAndFetchedOnce() throws Exception {
        activity.btnSelectCity.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with request code 100.
        assertEquals(100, request.requestCode);
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
        // All 37 cities are listed, with id 1 first.
        AppRunner.waitUntil(() -> picker.lvCities.getCount() == 37);
        assertEquals(1, ((City) picker.lvCities.getItemAtPosition(0)).id);

        EditText search = picker.findViewById(R.id.etSearch);
        search.setText("aa");
        AppRunner.waitUntil(() -> picker.lvCities.getCount() == 4);
        ListAdapter shownForAa = picker.lvCities.getAdapter();
        search.setText("");
        AppRunner.waitUntil(() -> picker.lvCities.getCount() == 37);
        // "Helsing" matches only Elsinore, whose local name begins with it.
        search.setText("Helsing");
        AppRunner.waitUntil(() -> picker.lvCities.getCount() == 1);
        // The adapter shown for "aa" still holds 4 cities, since each search result gets a new
        // adapter instead of changing the old one.
        assertEquals(4, shownForAa.getCount());
        picker.lvCities.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Feeding the picker's result back appends Elsinore as the 11th saved city and makes it
        // current.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        AppRunner.waitUntil(() -> activity.tvCity.getText().toString().equals("Elsinore"));
        assertEquals(11, activity.lvSavedCities.getCount());
        assertTrue(savedCity(10).isCurrent);

        // The same city again and a cancelled pick both leave the count at 11.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AppRunner.waitUntil(() -> true);
        assertEquals(11, activity.lvSavedCities.getCount());
    }

    @Test
    public void leavingTheScreensWhileTheyLoadIsSafe() throws Exception {
        // The main screen is finished and destroyed right after setup while its loads are still
        // running; the flush must not throw.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().finish();
        main.pause().stop().destroy();
        AppRunner.waitUntil(() -> true);

        // The picker's list load and a search are held until the picker is gone.
        List<Runnable> held = new ArrayList<>();
        // Both AsyncTask and BackgroundExecutor work are held, so the picker's loads run only
        // after it is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        BackgroundExecutor.setExecutor(held::add);
        try {
            ActivityController<CityListActivity> picker = Robolectric.buildActivity(CityListActivity.class).setup();
            ((EditText) picker.get().findViewById(R.id.etSearch)).setText("aa");
            picker.get().finish();
            picker.pause().stop().destroy();
            // Runs over a copy, since a held task that queues more work adds to held while the
            // loop runs.
            new ArrayList<>(held).forEach(Runnable::run);
            AppRunner.waitUntil(() -> true);
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
    }

    @Test
    public void longPressOrEditModeRemovesOnlyNonCurrentCities() throws Exception {
        // A long press on the current city (row 0) shows no dialog.
        activity.lvSavedCities.getOnItemLongClickListener().onItemLongClick(activity.lvSavedCities, null, 0, 0);
        assertNull(ShadowDialog.getLatestDialog());

        activity.lvSavedCities.getOnItemLongClickListener().onItemLongClick(activity.lvSavedCities, null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this city from the saved cities?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming removes Aarhus, so Odense moves up to row 1 and the count drops to 9.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> activity.lvSavedCities.getCount() == 9);
        assertEquals("Odense", savedCity(1).name);

        // Edit mode shows delete icons, but none on the current row.
        activity.ivEdit.performClick();
        assertEquals(View.GONE, row(0, R.id.itvDelete).getVisibility());
        // Deleting row 1 (Odense) leaves 8 cities, with Aalborg at row 1.
        row(1, R.id.itvDelete).performClick();
        AppRunner.waitUntil(() -> activity.lvSavedCities.getCount() == 8);
        assertEquals("Aalborg", savedCity(1).name);
    }

    @Test
    public void rateOpensTheMarketLinkOfTheApp() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("If you enjoy this app, please take a moment to rate it.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The market intent may be started from posted work, so the test waits for it before
        // reading it.
        AppRunner.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=cn.landatix.weatherdenmark", market.getDataString());
    }

    @Test
    public void backClosesTheDrawerBeforeLeaving() throws Exception {
        activity.drawer.openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer; the second finishes the activity.
        activity.onBackPressed();
        AppRunner.waitUntil(this::drawerClosed);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneBannerEvenAfterASecondInit() throws Exception {
        assertEquals(1, activity.adLayout.getChildCount());
        // A second initAdLayout must still leave exactly one child, the AdView. The flush lets the
        // AdView's posted onAdLoaded run before counting.
        activity.initAdLayout();
        AppRunner.waitUntil(() -> true);
        assertEquals(1, activity.adLayout.getChildCount());
        assertTrue(activity.adLayout.getChildAt(0) instanceof AdView);
    }
}
