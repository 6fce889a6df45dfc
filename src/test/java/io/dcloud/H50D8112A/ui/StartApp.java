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

/**
 * Starts the app in its host, Robolectric, and prints what each screen shows: mvn test -Dtest=StartApp.
 * Not a test: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity welcome = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		System.out.println("Launcher: " + welcome.getClass().getSimpleName());
		System.out.println("Banner pages: " + ((ViewPager) welcome.findViewById(R.id.guide_viewPager)).getAdapter().getCount());
		Intent next = null;
		while (next == null) {
			System.out.println("Skip text: " + ((TextView) welcome.findViewById(R.id.skip_txt)).getText());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			next = shadowOf(welcome).getNextStartedActivity();
		}
		MainWebActivity main = Robolectric.buildActivity(MainWebActivity.class, next).setup().get();
		ShadowWebView web = shadowOf(main.webView);
		System.out.println("Web screen loads: " + web.getLastLoadedUrl());
		System.out.println("Bridge \"WanJS\": " + web.getJavascriptInterface("WanJS").getClass().getName());
	}
}
