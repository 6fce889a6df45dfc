/*
 * Acts as the bridge that a WebView's JavaScript calls into; every public method is exposed
 * through @JavascriptInterface. Most methods do no work themselves: they package their arguments
 * into a Message, with a numeric what code and a payload in obj or a Bundle, and send it to the
 * Handler given to the constructor, which decides what each code does. The remaining methods act
 * directly. They send WeChat share and login requests through the shared WanApplication.api, which
 * any of them may create first, and they answer network queries synchronously. They also write
 * static settings into Constant, vibrate and ring, and play a sound through a SoundPool kept in a
 * field between calls.
 */
package io.dcloud.H50D8112A.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.dcloud.H50D8112A.Constant;
import io.dcloud.H50D8112A.R;
import io.dcloud.H50D8112A.WanApplication;
import io.dcloud.H50D8112A.util.Util;

import org.json.JSONObject;

/**
 * 用于实现 js与原生交互
 */

public class WanJS {
	private static final String TAG = "WanJS";
	/**
	 * Receives every forwarded request; since WebView runs JavascriptInterface methods on its own
	 * background thread, posting here moves the work onto the handler's looper thread.
	 */
	private Handler mHandler;
	private Context mContext;
	/**
	 * Created by startTreasureSound and kept only so the next call can release the previous pool
	 * before building a new one.
	 */
	private SoundPool sp;
	/**
	 * The context is used for system services, toasts, creating the WeChat API and loading the
	 * sound resource; the handler must be non-null because most methods send to it immediately.
	 */
	public WanJS(Context mContext, Handler mHandler) {
		this.mContext=mContext;
		this.mHandler=mHandler;
	}

	/**
	 * 打开社区
	 */
	@JavascriptInterface
	public void openTopics(boolean isLogin){

		Message msg=new Message();
		msg.what=1;
		// The login flag is autoboxed to Boolean, so the receiver of code 1 must cast obj back to
		// Boolean.
		msg.obj=isLogin;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取地址信息
	 */
	@JavascriptInterface
	public void getLocation(){
		Log.e(TAG, "getLocation: " );
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * 重新获取地址信息
	 */
	@JavascriptInterface
	public void getReLocation() {
		Log.e(TAG, "getReLocation: ");
		mHandler.sendEmptyMessage(14);
	}

	@JavascriptInterface
	public void checkVersion() {
		mHandler.sendEmptyMessage(3);
	}

	@JavascriptInterface
	public void closePublish() {
		mHandler.sendEmptyMessage(7);
	}

	@JavascriptInterface
	public void startPlayVideo(boolean isPlay) {
		Message msg = mHandler.obtainMessage();
		msg.what = 8;
		msg.obj = isPlay;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void bindXGAccount(String account) {
		Message msg = mHandler.obtainMessage();
		msg.what = 5;
		msg.obj = account;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void startRongMsg(String wechatId, String nickname, String headImage) {
		Log.e(TAG, "startRongMsg: " + wechatId + " " + nickname + " " + headImage);
		String head = "http://cdn.example:8888/group1/M00/00/48/rBpkyFznnfKAJh0EAAGzXpWBASE317.png";
		// TextUtils.isEmpty is true for both null and empty strings, so either one keeps the fixed
		// default avatar.
		if (!TextUtils.isEmpty(headImage)) head = headImage;
		Message msg = mHandler.obtainMessage();
		msg.what = 11;
		// The receiver of code 11 must read exactly the keys userId, userName and avatar.
		Bundle bundle = new Bundle();
		bundle.putString("userId", wechatId);
		bundle.putString("userName", nickname);
		bundle.putString("avatar", head);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void loginDuolu(String id, boolean isVip) {
		Message msg = mHandler.obtainMessage();
		msg.what = 32;
		// Code 32 carries its data in a Bundle under userId and isVip rather than in obj.
		Bundle bundle = new Bundle();
		bundle.putString("userId", id);
		bundle.putBoolean("isVip", isVip);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void logoutDuo(String userId) {
		Message msg = mHandler.obtainMessage();
		msg.what = 12;
		msg.obj = userId;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void unBindXGAccount(String wechatId) {
		Message msg = mHandler.obtainMessage();
		msg.what = 6;
		msg.obj = wechatId;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void imgCropType(int crop,int maxSelectNum) {
		// Writes process-wide static fields directly instead of messaging the handler, so the
		// values apply to whatever reads Constant afterwards.
		Constant.cropType = crop;
		Constant.maxSelectNum = maxSelectNum;
	}

	@JavascriptInterface
	public void setVip(boolean isVip){
		Constant.isVip = isVip;
	}


	@JavascriptInterface
	public void imgCropType(int crop) {
		// This overload changes only cropType and leaves Constant.maxSelectNum at whatever an
		// earlier call set.
		Constant.cropType = crop;
	}

	@JavascriptInterface
	public void duoluShare(String json) {
		Log.e(TAG, "duoluShare: json " + json);
		Message msg = mHandler.obtainMessage();
		msg.what = 27;
		msg.obj = json;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void wxShare(String url, String title, String content, String img, int type) {
		Log.e(TAG, "wxShare: params "
				+ url + " " + title + " " + content + " thumb:"
				+ img + " " + type);
		// The API object is created from the application context and registered before use; it is
		// stored in WanApplication, so whichever WeChat method runs first creates it and the
		// others reuse it.
		if (WanApplication.api == null) {
			WanApplication.api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), WanApplication.APP_ID, true);
			WanApplication.api.registerApp(WanApplication.APP_ID);
		}
		// When WeChat is missing the user sees a toast and no request is sent.
		if (!WanApplication.api.isWXAppInstalled()) {
			Toast.makeText(mContext, "您手机尚未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		Bitmap bmp = BitmapLoadUtils.getBitmap(img);
		// The 32768-byte threshold caps the thumbnail: a bitmap measuring, say, 50000 bytes is
		// compressed by bitmap2Bytes to at most 32768, while one of 20000 goes through
		// bmpToByteArray.
		if (Util.getBitmapSize(bmp) > 32768) {
			msg.thumbData = Util.bitmap2Bytes(bmp, 32768);
		} else {
			msg.thumbData = Util.bmpToByteArray(bmp, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = Util.buildTransaction("webpage");
		req.message = msg;
		// The scene is passed straight from JavaScript, so the caller must send a valid
		// SendMessageToWX scene value.
		req.scene = type;
		WanApplication.api.sendReq(req);
	}

	@JavascriptInterface
	public void wxMiniProgram(String link, String title, String content, String img) {
		if (WanApplication.api == null) {
			WanApplication.api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), WanApplication.APP_ID, true);
			WanApplication.api.registerApp(WanApplication.APP_ID);
		}
		if (!WanApplication.api.isWXAppInstalled()) {
			Toast.makeText(mContext, "您手机尚未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e(TAG, "wxMiniProgram: path " + link + " title "
				+ title + " description " + content + " thumb " + img);
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		// The SDK uses webpageUrl as the fallback page for clients that cannot open mini programs.
		miniProgramObj.webpageUrl = Constant.webUrl;
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
		miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
		miniProgramObj.path = link;
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;
		msg.description = content;
		Bitmap bmp = BitmapLoadUtils.getBitmap(img);
		// Mini program cards allow a larger thumbnail, so the cap here is 131072 bytes instead of
		// 32768.
		if (Util.getBitmapSize(bmp) > 131072) {
			msg.thumbData = Util.bitmap2Bytes(bmp, 131072);
		} else {
			msg.thumbData = Util.bmpToByteArray(bmp, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = Util.buildTransaction("miniProgram");
		req.message = msg;
		// Unlike wxShare, the scene is fixed to a chat session.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		WanApplication.api.sendReq(req);
	}

	@JavascriptInterface
	public void wxMiniProgramShortCut(String params) {
		Log.e(TAG, "wxMiniProgramShortCut: " + params);
		if (WanApplication.api == null) {
			WanApplication.api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), WanApplication.APP_ID, true);
			WanApplication.api.registerApp(WanApplication.APP_ID);
		}
		if (!WanApplication.api.isWXAppInstalled()) {
			Toast.makeText(mContext, "您手机尚未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		// The WeChat check runs before forwarding, so code 26 reaches the handler only when WeChat
		// is installed; params is passed on unparsed.
		Message msg = mHandler.obtainMessage();
		msg.what = 26;
		msg.obj = params;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void wxLogin(){
		if (WanApplication.api == null) {
			WanApplication.api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), WanApplication.APP_ID, true);
			WanApplication.api.registerApp(WanApplication.APP_ID);
		}
		if (!WanApplication.api.isWXAppInstalled()) {
			Toast.makeText(mContext, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// The authorization result arrives later through the SDK's response callback; nothing is
		// returned to JavaScript here.
		SendAuth.Req req=new SendAuth.Req();
		req.scope="snsapi_userinfo";
		req.state="wechat_sdk_demo_test";
		WanApplication.api.sendReq(req);
	}

	@JavascriptInterface
	public void uploadVideo() {
		Log.e(TAG, "uploadVideo: ");
		mHandler.sendEmptyMessage(4);
	}

	@JavascriptInterface
	public void uploadVoteVideo() {
		mHandler.sendEmptyMessage(25);
	}

	@JavascriptInterface
	public void uploadVideoFinish() {
		mHandler.sendEmptyMessage(31);
	}

	@JavascriptInterface
	public void scanQRCode() {
		mHandler.sendEmptyMessage(15);
	}

	@JavascriptInterface
	public void saveQRtoGallery(String content) {
		Message msg = mHandler.obtainMessage();
		msg.what = 16;
		msg.obj = content;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void startBDMap(double latitude, double longitude) {
		Log.e(TAG, "startBDMap: latitude " + latitude + " longitude " + longitude);
		Message msg = new Message();
		// Coordinates travel in a Bundle under latitude and longitude for code 17.
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		msg.setData(bundle);
		msg.what = 17;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public String getNetworkType() {
		// Returns the JSON text synchronously, so JavaScript gets the value as the call's return
		// value.
		JSONObject jsonObject = AuthnHelper.getInstance(mContext).getNetworkType(mContext);
		Log.e(TAG, "getNetworkType: " + jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * Returns 0 for no usable network, 1 for Wi-Fi, and 2 or 3 for mobile.
	 */
	@JavascriptInterface
	public int getNetwork() {
		int networkType = 0;
		// Below Lollipop only the active network is checked: mobile gives 2, Wi-Fi 1, and any
		// other type leaves 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo == null) {
				return networkType;
			}
			int type = networkinfo.getType();
			if (type == ConnectivityManager.TYPE_MOBILE) {
				networkType = 2;
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				networkType = 1;
			}
			Log.e(TAG, "getNetwork: " + networkType);
			return networkType;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network[] allNetworks = connectivityManager.getAllNetworks();
		// Collects text only for the log line below.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < allNetworks.length; i++) {
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetworks[i]);
			if (networkInfo == null || !networkInfo.isConnected()) {
				continue;
			}
			sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				networkType = 1;
			} else if (type == ConnectivityManager.TYPE_MOBILE && networkType != 1) {
				int netType = networkInfo.getSubtype();
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// A mobile link counts as 2 only when it is UMTS and not roaming; every other
				// subtype, or roaming, gives 3.
				if (netType == TelephonyManager.NETWORK_TYPE_UMTS && !tm.isNetworkRoaming()) {
					networkType = 2;
				} else {
					networkType = 3;
				}
			}
			Log.e(TAG, "getNetwork: networkInfo " + sb);
		}
		return networkType;
	}

	@JavascriptInterface
	public void CMCCLogin() {
		mHandler.sendEmptyMessage(18);
	}
	
	@JavascriptInterface
	public void closeCMCCLoginActivity() {
		mHandler.sendEmptyMessage(19);
	}

	@JavascriptInterface
	public void getIMEI() {
		mHandler.sendEmptyMessage(28);
	}

	@JavascriptInterface
	public void showNotification(String title, String content, int number) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		// The receiver of code 29 reads the count under the key badgerNumber.
		bundle.putInt("badgerNumber", number);
		msg.setData(bundle);
		msg.what = 29;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void updateBadgerNumber(int number, boolean notice) {
		Log.e(TAG, "updateBadgerNumber: " + number + " notice " + notice);
		Message msg = new Message();
		msg.obj = number;
		msg.what = 30;
		// The badge update for code 30 is delayed 3000 ms, while the vibration and sound below
		// happen at once.
		mHandler.sendMessageDelayed(msg, 3000);
		// Alerts fire only when notice is true and the count is non-zero, so clearing the badge to
		// 0 is silent.
		if (notice && number != 0) {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500L);
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
			ringtone.play();
		}
	}

	@JavascriptInterface
	public void startTreasureSound() {
		// Releasing the previous pool keeps repeated calls from piling up pools that still hold
		// loaded sounds.
		if (sp != null) {
			sp.release();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			// One stream is enough because only a single sound is ever loaded into this pool.
			builder.setMaxStreams(1);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			sp = builder.build();
		} else {
			sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading is asynchronous, so playback waits for the load-complete listener, and voiceId
		// is final so the listener can capture it.
		final int voiceId = sp.load(mContext, R.raw.coins, 1);
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int id, int status) {
				// Status 0 means the sample loaded successfully; on any other status nothing
				// plays.
				if (status == 0) {
					soundPool.play(voiceId, 1.0f, 1.0f, 1, 0, 1.0f);
				}
			}
		});
	}


	/**
	 * 获取渠道
	 */
	@JavascriptInterface
	public String getChannel(){
		return "" ;
	}

	@JavascriptInterface
	public void showMsgFragment(boolean isShow) {
	}

	@JavascriptInterface
	public void startConversation(String targetId, String title) {
	}

	@JavascriptInterface
	public void startConversation(String targetId, String title, String portraitUrl) {
	}

	@JavascriptInterface
	public void setConversationToTop(String conversationType, String targetId, boolean isTop) {
	}

	@JavascriptInterface
	public void setConversationNotifyStatus(String targetId, String conversationType, String isPushing) {
	}

	@JavascriptInterface
	public void removeFromBlacklist(String userId) {
	}

	@JavascriptInterface
	public void addToBlacklist(String userId) {
	}

	@JavascriptInterface
	public void updateUserInfo(String userId, String name, String imgUrl) {
	}

	@JavascriptInterface
	public void updateGroupInfo(String groupId, String name, String imgUrl) {
	}
}
