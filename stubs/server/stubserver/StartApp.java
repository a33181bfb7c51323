// Stand-in for the device's launcher: starts the app's MainActivity under Robolectric, with the stub
// server answering its HTTP requests and the device location given by -Dlat/-Dlng, lets it work, then
// prints what the screen shows. Run it with the README's start command.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.TestEnv;
import com.pridefen.weatherradar.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		Context context = TestEnv.setUp();
		double lat = Double.parseDouble(System.getProperty("lat", "31.23"));
		double lng = Double.parseDouble(System.getProperty("lng", "121.47"));
		TestEnv.setLocation(lat, lng);
		System.out.println("== stub server on port " + TestEnv.server().port() + ", device at " + lat + "," + lng);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
		// let it locate, load and play for a while
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		System.out.println("== screen texts");
		printTexts(activity.getWindow().getDecorView(), activity);
		System.out.println("== camera " + map.getCameraPosition().target.latitude + ","
				+ map.getCameraPosition().target.longitude + " zoom " + map.getCameraPosition().zoom);
		System.out.println("== markers");
		for (Marker marker : map.getMarkers()) {
			System.out.println((marker.isVisible() ? "shown  " : "hidden ") + marker.getPosition().latitude + ","
					+ marker.getPosition().longitude + " title=" + marker.getTitle() + " snippet="
					+ marker.getSnippet() + (marker.isInfoWindowShown() ? " [info window open]" : ""));
		}
		for (Circle circle : map.getCircles()) {
			System.out.println("circle " + (circle.isVisible() ? "shown " : "hidden ") + circle.getCenter().latitude
					+ "," + circle.getCenter().longitude + " radius " + circle.getRadius() + " m");
		}
		System.out.println("== radar frames (ground overlays)");
		for (GroundOverlay overlay : map.getGroundOverlays()) {
			System.out.println((overlay.isVisible() ? "shown  " : "hidden ") + "S " + overlay.getBounds().southwest.latitude
					+ " W " + overlay.getBounds().southwest.longitude + " N " + overlay.getBounds().northeast.latitude
					+ " E " + overlay.getBounds().northeast.longitude);
		}
		System.out.println("== toasts");
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View view = toast.getView();
			System.out.println(view == null ? "(no view)" : ((TextView) view.findViewById(R.id.text)).getText());
		}
		System.out.println("== dialogs");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.print(dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing:" : " closed:"));
			if (dialog.getWindow() != null) {
				printTexts(dialog.getWindow().getDecorView(), activity);
			}
			System.out.println();
		}
		System.out.println("== notifications");
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification notification : shadowOf(notifications).getActiveNotifications()) {
			System.out.println(notification.getNotification().tickerText);
		}
	}

	private static void printTexts(View view, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "-";
			System.out.println("  " + id + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), activity);
			}
		}
	}
}
