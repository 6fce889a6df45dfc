// Stand-in for the China Mobile SSO SDK's AuthnHelper, which no registry serves. Its sign-in service
// is not rebuilt: loginAuth answers with the device's state and gives no token.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthnHelper {
	private static AuthnHelper instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	private AuthnHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static AuthnHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AuthnHelper(context);
		}
		return instance;
	}

	/** operatortype: 1 China Mobile, 2 Unicom, 3 Telecom, 0 other; networktype: 0 none, 1 mobile, 2 Wi-Fi */
	public JSONObject getNetworkType(Context context) {
		String sim = "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		Map<String, String> json = new LinkedHashMap<>();
		json.put("operatortype", sim.matches("4600[0247]|46008") ? "1" : sim.matches("4600[169]") ? "2" : sim.matches("4600[35]|46011") ? "3" : "0");
		json.put("networktype", info == null || !info.isConnected() ? "0" : info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1");
		return new JSONObject(json);
	}

	public void loginAuth(final TokenListener listener) {
		quitAuthActivity();
		final JSONObject json = getNetworkType(context);
		pending = new Runnable() {
			@Override
			public void run() {
				listener.onGetTokenComplete(json);
			}
		};
		handler.post(pending);
	}

	public void quitAuthActivity() {
		handler.removeCallbacks(pending);
	}
}
