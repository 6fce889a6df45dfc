package io.dcloud.H50D8112A.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import io.dcloud.H50D8112A.Constant;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
	private final MainWebActivity activity = Robolectric.setupActivity(MainWebActivity.class);
	private final ShadowWebView web = shadowOf(activity.webView);

	@Test
	public void loadsWebAppWithBridge() {
		assertEquals(Constant.webUrl, web.getLastLoadedUrl());
		assertTrue(web.getJavascriptInterface("WanJS") instanceof WanJS);
	}
}
