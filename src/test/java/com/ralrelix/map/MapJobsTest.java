/*
 * Runs the map screens the way a user does. deviceAt sets LocationManager's last fix and the
 * address DeviceGeocoder returns. openMapFromMain taps the main screen's map button and builds the
 * MapActivity it starts, and waitUntil runs the looper until the stations' markers appear. Markers
 * are the non-Button TextViews inside the MapView. The station button is a Button child of the
 * MapView that appears after a marker is tapped, and openStation chains the two to reach
 * StationInfo. The tests check marker icons, station details, which states open Book, and the
 * dialogs for the others.
 */
package com.ralrelix.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.example.chargestake.Book;
import com.example.chargestake.MainActivity;
import com.example.chargestake.R;
import com.example.chargestake.TestSupport;
import com.ralrelix.chargecenter.StationBusyStatus;
import com.ralrelix.stub.chargecenter.ChargeCenterServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 11 (stations map) and 12 (station details), run as a user runs them: the device's location
 * (LocationManager's last fix, and what the device's geocoder says of it) decides the city, the map
 * opened from the main screen shows its stations from the charge-center stand-in, and a marker's
 * button opens StationInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapJobsTest.DeviceGeocoder.class)
public class MapJobsTest {

	/**
	 * The device's geocoder: the address of wherever the device is. (Robolectric's ShadowGeocoder
	 * keeps its answers per Geocoder instance, and the map's instance is out of a test's reach.)
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so it keeps its value from one test to the next until deviceAt sets it again.
		 * While it is null, every lookup returns an empty list.
		 */
		static Address here;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return here == null ? Collections.<Address>emptyList() : Collections.singletonList(here);
		}
	}

	// ---- job 11: stations map ----

	@Test
	public void job11_deviceCitysStationsAsMarkers_markerButtonOpensStationInfo() throws Exception {
		TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD);
		deviceAt(37.3337, -121.8907, "California", "San Jose");
		MapActivity map = openMapFromMain();
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The seed data holds six San Jose stations. The markers appear later, not during setup,
		// so the looper runs until all six are there.
		TestSupport.waitUntil(() -> markers(mapView).size() == 6);

		// one marker per station, its icon by the station's state
		assertEquals("Downtown San Jose Station\nFree", marker(mapView, "Downtown").getText().toString());
		// Each station's state picks its own drawable, so four stations in four states cover free,
		// busy, onbuild and onoverhaul.
		assertEquals(R.drawable.map_station_free, icon(marker(mapView, "Downtown")));
		assertEquals(R.drawable.map_station_busy, icon(marker(mapView, "Japantown")));
		assertEquals(R.drawable.map_station_onbuild, icon(marker(mapView, "Willow Glen")));
		assertEquals(R.drawable.map_station_onoverhaul, icon(marker(mapView, "Almaden")));

		StationInfo info = openStation(map, "Downtown");
		assertEquals("Phone: 408-555-0181", text(info, R.id.map_station_info_phone_txv));
		assertEquals("Address: 150 South First Street, San Jose, CA 95113", text(info, R.id.map_station_info_address_txv));
		assertEquals("Points: 6", text(info, R.id.map_station_info_totalpoint_txv));
		// The details come from the server's record for Downtown: six points in all, one of them
		// free.
		assertEquals("Free points: 1", text(info, R.id.map_station_info_freepoint_txv));
		// Opening StationInfo must take the station button off the MapView, so a later openStation
		// finds only the button its own marker tap adds.
		assertNull("the station button is gone", stationButton(mapView));
	}

	@Test
	public void job11_noStationInTheDevicesCity_noMarker() throws Exception {
		TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD);
		deviceAt(45.5152, -122.6784, "Oregon", "Portland");
		MapActivity map = openMapFromMain();
		// With no station in Portland, nothing signals that loading has finished. The test runs
		// the looper for two seconds, then checks that no marker and no toast appeared.
		long until = System.currentTimeMillis() + 2000;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > until);
		assertTrue(markers((MapView) map.findViewById(R.id.bmapView)).isEmpty());
		assertNull(ShadowToast.getLatestToast());

		Set<Thread> before = TestSupport.workers(MapActivity.class);
		// A second MapActivity is built and destroyed after the set of live workers is taken. The
		// wait passes once no worker outside that set is alive.
		Robolectric.buildActivity(MapActivity.class).setup().destroy();                    // closed: its worker ends
		TestSupport.waitUntil(() -> before.containsAll(TestSupport.workers(MapActivity.class)));
	}

	// ---- job 12: station details ----

	@Test
	public void job12_bookOpensBookForFreeOrBusy_dialogsForBuiltOutOfOrderAndNavigation() throws Exception {
		ChargeCenterServer server = TestSupport.loggedIn(TestSupport.ALICE, TestSupport.ALICE_PASSWORD);
		// Station 4's state is changed before the map opens, so the markers and StationInfo see it
		// from the start.
		server.data().station(4).state = StationBusyStatus.CHARGESTATION_UNUSABLE;
		deviceAt(37.3337, -121.8907, "California", "San Jose");
		MapActivity map = openMapFromMain();
		TestSupport.waitUntil(() -> markers((MapView) map.findViewById(R.id.bmapView)).size() == 6);

		// Free and busy stations both open Book, whose station text must start with the station's
		// name. Book's map button must then start MapActivity again.
		for (String station : new String[] { "Downtown", "Japantown" }) {
			StationInfo info = openStation(map, station);
			info.findViewById(R.id.map_station_info_book_btn).performClick();
			Intent intent = TestSupport.nextStarted(info);
			assertEquals(Book.class.getName(), intent.getComponent().getClassName());
			Book book = Robolectric.buildActivity(Book.class, intent).setup().get();
			assertTrue(text(book, R.id.book_city_station_text).startsWith(station));
			// Book's map button leads back to the map
			book.findViewById(R.id.booktomap).performClick();
			assertEquals(MapActivity.class.getName(), TestSupport.nextStarted(book).getComponent().getClassName());
		}

		StationInfo building = openStation(map, "Willow Glen");
		building.findViewById(R.id.map_station_info_book_btn).performClick();
		assertEquals(building.getString(R.string.stationConstrucion), dialogText());
		// For a station still being built, only the dialog appears and no activity is started.
		assertNull(shadowOf(building).getNextStartedActivity());

		StationInfo broken = openStation(map, "Almaden");
		broken.findViewById(R.id.map_station_info_book_btn).performClick();
		assertEquals(broken.getString(R.string.faultedCanNot), dialogText());

		StationInfo navi = openStation(map, "Downtown");
		navi.findViewById(R.id.map_station_info_navi_btn).performClick();
		// With no navigation app in the test environment, the navi button must show an alert
		// saying none is installed.
		assertEquals(navi.getString(R.string.mapAppNotInstalled),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		StationInfo missing = Robolectric.buildActivity(StationInfo.class).setup().get(); // no station came with it
		ShadowDialog.getLatestDialog().cancel();                                           // its dialog closed with back
		// With no station data, booking must report that the station couldn't be obtained instead
		// of opening Book.
		missing.findViewById(R.id.map_station_info_book_btn).performClick();
		assertEquals(missing.getString(R.string.obtainsSationError), dialogText());
	}

	// ---- helpers ----

	/** The device's last location fix, and the address its geocoder gives for it. */
	private static void deviceAt(double latitude, double longitude, String province, String city) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// A 20 m accuracy and the current time give the map a fresh fix. The province and city set
		// below decide which stations load.
		fix.setAccuracy(20f);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address here = new Address(Locale.US);
		here.setAdminArea(province);
		here.setLocality(city);
		here.setAddressLine(0, city + ", " + province);
		DeviceGeocoder.here = here;
	}

	/** The main screen's map button opens the map. */
	private static MapActivity openMapFromMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.map_btn_main).performClick();
		Intent intent = TestSupport.nextStarted(main);
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is passed to buildActivity, so MapActivity gets exactly what the main
		// screen sent.
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	/** Taps the station's marker, then the station button it shows: StationInfo opens. */
	private static StationInfo openStation(MapActivity map, String station) throws Exception {
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		marker(mapView, station).performClick();
		Button button = stationButton(mapView);
		// The button's text must start with the station name, which ties it to the marker just
		// tapped.
		assertTrue(button.getText().toString().startsWith(station));
		button.performClick();
		Intent intent = TestSupport.nextStarted(map);
		assertEquals(StationInfo.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(StationInfo.class, intent).setup().get();
	}

	/** The marker views the map shows (the station button is a Button, markers are not). */
	private static List<TextView> markers(View view) {
		List<TextView> out = new ArrayList<TextView>();
		// Button is a TextView subclass, so it is left out explicitly. Otherwise the station
		// button would count as a marker and break the size checks.
		if (view instanceof TextView && !(view instanceof Button)) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(markers(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static TextView marker(MapView mapView, String station) {
		for (TextView marker : markers(mapView)) {
			// Matching is by prefix, and the first marker whose title starts with the name wins. A
			// marker's text is name, newline, state, for example "Downtown San Jose
			// Station\nFree".
			if (marker.getText().toString().startsWith(station)) {
				return marker;
			}
		}
		throw new AssertionError("no marker for " + station);
	}

	private static Button stationButton(MapView mapView) {
		// Only direct children of the MapView are searched. Null means no station button is
		// showing.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i) instanceof Button) {
				return (Button) mapView.getChildAt(i);
			}
		}
		return null;
	}

	/** The drawable resource a marker shows above its title. */
	private static int icon(TextView marker) {
		// Index 1 of getCompoundDrawables is the drawable above the text. Its shadow gives the
		// resource id it was created from.
		return shadowOf(marker.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Every dialog these tests read is expected to show its message in this view. A dialog
		// without it gives null here and fails with a NullPointerException.
		return ((TextView) dialog.findViewById(R.id.charge_deal_text_point_error)).getText().toString();
	}
}
