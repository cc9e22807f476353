/*
 * Activity that receives WeChat's payment result. It passes each incoming intent to the shared
 * IWXAPI in WXAppPayPlugin, with itself as the handler, and forwards pay-type responses to the
 * plugin's onResp. It finishes after any response.
 */
package com.game.sdk.service.pay.weixin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.common.log.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAppPayPlugin.getInstance().handleIntent(getIntent(), this);
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WXAppPayPlugin.getInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("XSDK", "weixin app pay send req...");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("XSDK", "weixin app pay onResp:" + resp.errCode + ";msg:" + resp.errStr);
		if (resp != null) {
			// Responses of other types are ignored, but the activity still finishes.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
				try {
					WXAppPayPlugin.getInstance().onResp(resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		finish();
	}

}
