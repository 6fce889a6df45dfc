// Stand-in for the China Mobile SSO SDK's sign-in callback; the SDK is served by no registry.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
	void onGetTokenComplete(JSONObject json);
}
