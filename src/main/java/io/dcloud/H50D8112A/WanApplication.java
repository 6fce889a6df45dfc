/*
 * Holds the WeChat app id and the static IWXAPI MainWebActivity uses.
 */
package io.dcloud.H50D8112A;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WanApplication extends Application {
	public static final String APP_ID = "wx0000000000000000";
	public static IWXAPI api;
}
