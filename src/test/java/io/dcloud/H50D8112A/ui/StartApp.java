/*
 * Starts the app the way a launcher would and prints what each screen shows, without asserting
 * anything. It builds the activity named by the launch intent and prints the number of banner
 * pages. It then prints the skip label after each second of looper time until that screen starts
 * another activity. Finally it builds MainWebActivity from that intent and prints the URL it
 * loaded and the object registered as "WanJS".
 */
package io.dcloud.H50D8112A.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import io.dcloud.H50D8112A.R;

/** Starts the app in its host, printing what each screen shows; not a test: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("io.dcloud.H50D8112A");
		// The class comes from the launch intent's component, so whatever activity the manifest
		// marks as the launcher is used.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println(screen.getLocalClassName() + ", banner pages: " + ((ViewPager) screen.findViewById(R.id.guide_viewPager)).getAdapter().getCount());
		// Polls one second at a time; the loop ends only once the first screen has started an
		// activity.
		while ((launch = shadowOf(screen).getNextStartedActivity()) == null) {
			System.out.println(((TextView) screen.findViewById(R.id.skip_txt)).getText());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		ShadowWebView web = shadowOf(Robolectric.buildActivity(MainWebActivity.class, launch).setup().get().webView);
		System.out.println("ui.MainWebActivity loads " + web.getLastLoadedUrl() + ", bridge \"WanJS\": " + web.getJavascriptInterface("WanJS"));
	}
}
