// Stand-in for the China Mobile SSO SDK's AuthnHelper; the SDK is served by no registry and its
// sign-in service is not rebuilt: loginAuth answers from the device's state and gives no token.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
	private static AuthnHelper instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	private AuthnHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AuthnHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AuthnHelper(context);
		}
		return instance;
	}

	/**
	 * operatortype: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM;
	 * networktype: 0 none, 1 mobile data, 2 Wi-Fi.
	 */
	public JSONObject getNetworkType(Context context) {
		String sim = "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		String operator = sim.matches("4600[0247]|46008") ? "1" : sim.matches("4600[169]") ? "2" : sim.matches("4600[35]|46011") ? "3" : "0";
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String network = "0";
		if (info != null && info.isConnected()) {
			network = info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("operatortype", operator).put("networktype", network);
		} catch (JSONException ignored) {
		}
		return json;
	}

	/** Answers on the main thread, unless quitAuthActivity() comes first. */
	public void loginAuth(final TokenListener listener) {
		quitAuthActivity();
		final JSONObject json = getNetworkType(context);
		pending = new Runnable() {
			@Override
			public void run() {
				try {
					json.put("resultCode", "-1").put("desc", "sign-in service not available, no token");
				} catch (JSONException ignored) {
				}
				listener.onGetTokenComplete(json);
			}
		};
		handler.post(pending);
	}

	public void quitAuthActivity() {
		handler.removeCallbacks(pending);
	}
}
