/*
 * Shows a full-screen WebView that loads Constant.webUrl and registers a WanJS object under the
 * name "WanJS" so the page can reach native code. The same handler is given to that bridge. Each
 * message sent to it picks a native feature by its what code: location, QR scan and save, Baidu
 * map, CMCC login, a WeChat mini program, IMEI, notification or badge. Results go back to the page
 * through callPage, which calls a named global JavaScript function such as getLocationCallback.
 */
package io.dcloud.H50D8112A.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import io.dcloud.H50D8112A.Constant;
import io.dcloud.H50D8112A.WanApplication;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 用于实现 web 主页面，页面通过 WanJS 调用原生功能
 */
public class MainWebActivity extends AppCompatActivity {
	/**
	 * Request code that onRequestPermissionsResult matches, so a granted location permission
	 * retries sendLocation.
	 */
	private static final int REQUEST_LOCATION = 1;
	/**
	 * Package-private so tests can reach the view directly.
	 */
	WebView webView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
				case 14:
					sendLocation();
					break;
				case 15:
					// The scan result comes back later through onActivityResult.
					new IntentIntegrator(MainWebActivity.this).initiateScan();
					break;
				case 16:
					saveQRtoGallery((String) msg.obj);
					break;
				case 17:
					// The coordinates travel in the message Bundle; a missing key reads as 0.0.
					startBDMap(msg.getData().getDouble("latitude"), msg.getData().getDouble("longitude"));
					break;
				case 18:
					AuthnHelper.getInstance(MainWebActivity.this).loginAuth(new TokenListener() {
						@Override
						public void onGetTokenComplete(JSONObject json) {
							// The listener's JSON object is inserted as-is, so the page receives
							// an object literal, not a string.
							callPage("CMCCLoginCallback(" + json + ")");
						}
					});
					break;
				case 19:
					AuthnHelper.getInstance(MainWebActivity.this).quitAuthActivity();
					break;
				case 26:
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = "YOUR_MINI_PROGRAM_ID";
					// msg.obj must hold the page path as a String.
					req.path = (String) msg.obj;
					WanApplication.api.sendReq(req);
					break;
				case 28:
					callPage("getIMEICallback('" + getIMEI() + "')");
					break;
				case 29:
					showNotification(msg.getData());
					break;
				case 30:
					// msg.obj must be an Integer; a null would fail when it is unboxed.
					ShortcutBadger.applyCount(MainWebActivity.this, (Integer) msg.obj);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl so that "WanJS" already exists as a global when the first page
		// runs.
		webView.addJavascriptInterface(new WanJS(this, handler), "WanJS");
		webView.loadUrl(Constant.webUrl);
	}

	/**
	 * Runs js in the current page by loading it as a javascript: URL, so callPage("f(1)") loads
	 * "javascript:f(1)". Callers must quote and escape any string arguments themselves.
	 */
	private void callPage(String js) {
		webView.loadUrl("javascript:" + js);
	}

	/**
	 * Without the permission it only asks for it and returns; the retry happens in
	 * onRequestPermissionsResult. Otherwise it reports the first non-null last-known fix over the
	 * enabled providers, for example 30.5,114.25 becomes getLocationCallback(30.5,114.25). If no
	 * provider has a fix, the page gets no call.
	 */
	private void sendLocation() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
			return;
		}
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				callPage("getLocationCallback(" + location.getLatitude() + "," + location.getLongitude() + ")");
				return;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is read because only one permission is requested. A denial or an
		// empty result array means the page never gets an answer.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			sendLocation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This returns null for request codes that are not the scanner's, and getContents is null
		// when the scan is cancelled.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null && result.getContents() != null) {
			// Backslashes are doubled first and quotes escaped second, so the added escapes are
			// not doubled again; it's becomes 'it\'s'.
			callPage("scanQRCodeCallback('" + result.getContents().replace("\\", "\\\\").replace("'", "\\'") + "')");
		}
	}

	/**
	 * Encodes content as a 400x400 QR PNG in the public Pictures folder, named by the current time
	 * in milliseconds. Any failure shows a toast and returns before the media scan, which is what
	 * makes the saved file appear in the gallery.
	 */
	private void saveQRtoGallery(String content) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, "qr_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap bmp = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, 400, 400);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
		Toast.makeText(this, "二维码已保存到相册", Toast.LENGTH_SHORT).show();
	}

	private void startBDMap(double latitude, double longitude) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/marker?location="
				+ latitude + "," + longitude + "&title=" + Uri.encode("目的地") + "&src=" + getPackageName()));
		// Without an app for the baidumap scheme, startActivity would throw
		// ActivityNotFoundException, so a toast is shown instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "您手机尚未安装百度地图", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intent);
	}

	/**
	 * Always returns a string: "" when READ_PHONE_STATE is missing (SecurityException) or when the
	 * device reports no id.
	 */
	private String getIMEI() {
		try {
			String id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	private void showNotification(Bundle data) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From Android O a notification needs a channel; creating the same "wan" id again adds no
		// second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("wan", "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The fixed id 1 makes each new notification replace the last one. Missing keys give a
		// null title or text and a number of 0.
		manager.notify(1, new NotificationCompat.Builder(this, "wan")
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(data.getString("title"))
				.setContentText(data.getString("content"))
				.setNumber(data.getInt("badgerNumber"))
				.build());
	}
}
