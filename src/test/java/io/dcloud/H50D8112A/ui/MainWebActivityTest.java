/*
 * Robolectric tests that call the registered WanJS object directly, as the page would, and check
 * the outcome. They look at started intents for WeChat requests, toasts, shadowed system services,
 * and the last javascript: URL loaded for callbacks. page() must be called after bridge calls
 * whose work runs through the activity's handler, because those messages only run when the main
 * looper idles.
 */
package io.dcloud.H50D8112A.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.location.*;
import android.media.*;
import android.net.*;
import android.os.*;
import android.telephony.TelephonyManager;

import com.tencent.mm.opensdk.modelmsg.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import io.dcloud.H50D8112A.*;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainWebActivity activity;
	private ShadowActivity screen;
	private ShadowWebView web;
	private WanJS js;

	@Before
	public void setUp() {
		// Clears the static IWXAPI so that no test sees one left behind by an earlier test.
		WanApplication.api = null;
		activity = Robolectric.setupActivity(MainWebActivity.class);
		screen = shadowOf(activity);
		web = shadowOf(activity.webView);
		js = (WanJS) web.getJavascriptInterface("WanJS");
	}

	/**
	 * Runs pending main-looper messages, then returns the last URL loaded, which is the newest
	 * callPage script or still the start page.
	 */
	private String page() {
		shadowOf(Looper.getMainLooper()).idle();
		return web.getLastLoadedUrl();
	}

	/**
	 * WeChat SDK requests leave as started activities; their extras rebuild the request object.
	 */
	private Bundle sent() {
		return shadowOf(app).getNextStartedActivity().getExtras();
	}

	/**
	 * Installs a fake com.tencent.mm package signed with the signature the SDK expects, read by
	 * reflection, so the SDK treats WeChat as installed.
	 */
	private void installWeChat() throws Exception {
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.signatures = new Signature[]{new Signature((String) signature.get(null))};
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * A 200x200 PNG of random pixels from a fixed seed: the same noise every run, and hard to
	 * compress, so the thumbnail size limits are really exercised.
	 */
	private String image() throws Exception {
		File file = File.createTempFile("thumb", ".png");
		Bitmap.createBitmap(new Random(1).ints(200 * 200).toArray(), 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		return file.toURI().toString();
	}

	@Test
	public void loadsWebAppWithBridge() {
		assertEquals(Constant.webUrl, web.getLastLoadedUrl());
	}

	@Test
	public void wxShareAndMiniProgramSendThumbnailsWithinLimits() throws Exception {
		installWeChat();
		String img = image();
		js.wxShare("https://a.example/", "T", "C", img, 1);
		SendMessageToWX.Req req = new SendMessageToWX.Req(sent());
		assertEquals("TC1", req.message.title + req.message.description + req.scene);
		assertEquals("https://a.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// Share thumbnails must end up non-empty and at most 32768 bytes.
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
		js.wxShare("https://a.example/", "T", "C", "", 0);
		// An empty thumbnail URL sends no thumbnail at all.
		assertNull(new SendMessageToWX.Req(sent()).message.thumbData);
		RoboCursor supportApi = new RoboCursor();
		supportApi.setColumnNames(Arrays.asList("type", "value"));
		supportApi.setResults(new Object[][]{{1, "620823552"}});
		// The cursor supplies the row the SDK's content query reads before it allows the
		// mini-program share.
		shadowOf(app.getContentResolver()).setCursor(supportApi);
		js.wxMiniProgram("pages/a", "T", "C", img);
		req = new SendMessageToWX.Req(sent());
		// The test expects the page path "pages/a" to arrive as "pages/a.html".
		assertEquals("pages/a.html", ((WXMiniProgramObject) req.message.mediaObject).path);
		// Mini-program thumbnails are held to a larger range: above 32768 and at most 131072
		// bytes.
		assertTrue(req.message.thumbData.length > 32768 && req.message.thumbData.length <= 131072);
	}

	@Test
	public void wxLoginAndShortCutReachWeChat() throws Exception {
		installWeChat();
		js.wxLogin();
		assertEquals("snsapi_userinfo", new SendAuth.Req(sent()).scope);
		RoboCursor cursor = new RoboCursor();
		shadowOf(app.getContentResolver()).setCursor(cursor);
		js.wxMiniProgramShortCut("pages/b");
		// The shortcut goes through the handler, so the looper must run before the cursor shows
		// the query.
		page();
		assertTrue(cursor.uri.toString().endsWith("launchWXMiniprogram"));
		assertTrue(Arrays.asList(cursor.selectionArgs).containsAll(Arrays.asList("YOUR_MINI_PROGRAM_ID", "pages/b")));
	}

	@Test
	public void withoutWeChatNothingIsSent() {
		// With WeChat missing, each of the four calls shows a toast and starts nothing.
		js.wxShare("u", "T", "C", "", 0);
		js.wxMiniProgram("a", "T", "C", "");
		js.wxMiniProgramShortCut("b");
		js.wxLogin();
		page();
		assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Shadow of the device's connectivity service; the helper below replaces its networks for each
	 * case.
	 */
	private final ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));

	/**
	 * Leaves exactly one connected network of the given type and subtype active, then asks the
	 * bridge for its network code.
	 */
	private int network(int type, int subtype) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true);
		network.clearAllNetworks();
		network.setActiveNetworkInfo(info);
		network.addNetwork(ShadowNetwork.newInstance(type), info);
		return js.getNetwork();
	}

	@Test
	public void networkComesFromTheDevice() {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		network.clearAllNetworks();
		assertEquals(0, js.getNetwork());
		assertEquals(1, network(ConnectivityManager.TYPE_WIFI, 0));
		// With SIM operator 46000 and Wi-Fi, the stub AuthnHelper's mapping gives operatortype 1
		// and networktype 2.
		assertEquals("{\"operatortype\":\"1\",\"networktype\":\"2\"}", js.getNetworkType());
		assertEquals(2, network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
		// The expected codes are 0 with no network, 1 on Wi-Fi, 2 on UMTS and 3 on LTE.
		assertEquals(3, network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
	}

	@Test
	public void badgeVibratesRingsAndIsSetThreeSecondsLater() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Gives the default notification sound a 500 ms duration so that the shadow player can
		// prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		// A receiver for the badge-update intent lets ShortcutBadger's broadcast be delivered and
		// recorded.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		js.updateBadgerNumber(5, true);
		assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The badge count is broadcast only after 3000 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(5, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("badge_count", 0));
	}

	/**
	 * Records the most recently created SoundPool shadow so the test can report a load as
	 * finished.
	 */
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		static Pool last;

		public Pool() {
			last = this;
		}
	}

	@Test
	@Config(shadows = Pool.class)
	public void treasureSoundPlaysOnceLoaded() {
		js.startTreasureSound();
		// The sound must play only after the pool reports the resource as loaded.
		Pool.last.notifyResourceLoaded(R.raw.coins, true);
		assertTrue(Pool.last.wasResourcePlayed(R.raw.coins));
	}

	@Test
	public void locationAsksPermissionThenCallsBack() {
		String fine = Manifest.permission.ACCESS_FINE_LOCATION;
		Location location = new Location("gps");
		location.setLatitude(30.5);
		location.setLongitude(114.25);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
		js.getLocation();
		// The first call finds no permission, so it only records a permission request.
		page();
		assertEquals(fine, screen.getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(fine);
		// 1 is REQUEST_LOCATION and 0 is PERMISSION_GRANTED, so this makes sendLocation run again,
		// now with the permission.
		activity.onRequestPermissionsResult(1, new String[]{fine}, new int[]{0});
		assertEquals("javascript:getLocationCallback(30.5,114.25)", page());
	}

	@Test
	public void qrCodeScannedAndSaved() {
		js.scanQRCode();
		page();
		Intent scan = screen.getNextStartedActivityForResult().intent;
		// The apostrophe checks that the result is escaped inside the single-quoted callback
		// argument.
		screen.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "it's"));
		assertEquals("javascript:scanQRCodeCallback('it\\'s')", page());
		js.saveQRtoGallery("https://a.example/");
		page();
		assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
		// Exactly one PNG is expected in the Pictures folder.
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
	}

	@Test
	public void baiduMapOpensAtCoordinates() {
		js.startBDMap(30.5, 114.25);
		page();
		// No app handles the baidumap scheme yet, so only the toast appears.
		assertEquals("您手机尚未安装百度地图", ShadowToast.getTextOfLatestToast());
		ComponentName map = new ComponentName("com.baidu.BaiduMap", "Map");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(map);
		// Registers an activity with a VIEW filter for the baidumap scheme so resolveActivity
		// finds it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(map, filter);
		js.startBDMap(30.5, 114.25);
		page();
		assertTrue(screen.getNextStartedActivity().getDataString().startsWith("baidumap://map/marker?location=30.5,114.25"));
	}

	@Test
	public void cmccLoginAnswersUnlessClosed() {
		js.CMCCLogin();
		js.closeCMCCLoginActivity();
		// Both messages run in order during the idle; closing removes the stub's pending answer,
		// so the page still shows the start URL.
		assertEquals(Constant.webUrl, page());
		js.CMCCLogin();
		assertTrue(page().startsWith("javascript:CMCCLoginCallback({\"operatortype\""));
	}

	@Test
	public void imeiGoesToPageOrEmptyWhenRefused() {
		js.getIMEI();
		// READ_PHONE_STATE is not granted yet, so the callback gets an empty string.
		assertEquals("javascript:getIMEICallback('')", page());
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("86001");
		js.getIMEI();
		assertEquals("javascript:getIMEICallback('86001')", page());
	}

	@Test
	public void notificationShowsTitleTextAndNumber() {
		js.showNotification("T", "C", 3);
		page();
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The title, text and number are joined into one string so a single comparison checks all
		// three.
		assertEquals("TC3", "" + n.extras.get(Notification.EXTRA_TITLE) + n.extras.get(Notification.EXTRA_TEXT) + n.number);
	}
}
