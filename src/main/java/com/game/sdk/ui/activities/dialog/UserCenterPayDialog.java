/*
 * Shows a payment page for one UOrder in a sliding dialog that hosts the WebView held by
 * UserPayHelper. onCreate picks the layout and the inherited direction from orientation, wires the
 * close control, and registers the handler that the page's callbacks reach. The WebView is
 * attached and loaded in onStart, so the page URL is rebuilt from the order every time the dialog
 * starts. The URL carries the user, app config and the order fields, and payment outcomes return
 * through payListener. onDismiss detaches the WebView and notifies the closed listener.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.AgeUtils;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UUser;
import com.game.sdk.service.SDKManager;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayPugin;
import com.game.sdk.service.pay.weixin.WXPayPlugin;
import com.game.sdk.store.UserStore;
import com.game.sdk.ui.utils.UserPayHelper;
import com.game.sdk.ui.widgets.AnimPopUpDialogBase;
import com.game.sdk.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserCenterPayDialog extends AnimPopUpDialogBase {

	/**
	 * Optional; when set, it is called from onDismiss on each dismissal.
	 */
	private IUserCenterClosedListener closedListener;
	private WebView webview;
	/**
	 * Cast in the constructor, so a non-Activity context throws ClassCastException; it is used for
	 * runOnUiThread and the payment plugins.
	 */
	private Activity context;
	private String orientation;
	/**
	 * Set once in the constructor and read on every onStart. A null order makes loadPayWebView
	 * throw inside its try, so the error is only printed and no page loads.
	 */
	private UOrder orderData;
	
	public UserCenterPayDialog(Context context,UOrder orderData) {
		super(context);
		this.orderData = orderData;
		this.context = (Activity) context;
	}

	public void setClosedListener(IUserCenterClosedListener closedListener) {
		this.closedListener = closedListener;
	}

	/**
	 * Each callback moves to the UI thread before showing a tip. On success it also calls the
	 * page's onPlatformPaySuccess function through the WebView queue.
	 */
	private IPlatformPayListener payListener = new IPlatformPayListener() {

		@Override
		public void onPaySuccess() {
			Log.d("XSDK", "pay from user center success");
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ResourceUtils.showTipStr(context, "支付成功");
					webview.post(new Runnable() {
						
						@Override
						public void run() {
							webview.loadUrl("javascript:onPlatformPaySuccess();");
						}
					});
				}
			});
		}

		@Override
		public void onPayFailed(String reason) {
			Log.d("XSDK", "pay from user center failed:" + reason);
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ResourceUtils.showTipStr(context, "支付失败");
				}
			});
		}

		@Override
		public void onPayCanceled() {
			Log.d("XSDK", "pay from user center cancel");
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ResourceUtils.showTipStr(context, "支付取消");
				}
			});
		}
		
	};
	
	// pay types 3 and 6 go through WeChat, 1 and 7 through Alipay
	private void payFromUserCenter(int payType, String cpOrderID, String extraInfo){
		// Only pay types 3 and 6 reach WXPayPlugin, and only 1 and 7 reach AliPayPugin. Any other
		// value does nothing and no listener callback follows.
		switch (payType) {
		case 3:
		case 6:
			WXPayPlugin.getInstance().pay(context, payType, true,cpOrderID, extraInfo, payListener);
			break;
			
		case 1:
		case 7:
			AliPayPugin.getInstance().pay(context, payType,true, cpOrderID, extraInfo, payListener);
			break;
		}
	}
	
	@Override
	protected void onCreate() {
		String layoutSt = "R.layout.ug_drawer_portrait_view";
		// Landscape replaces the layout, slide direction and orientation value together; portrait
		// is the default.
		if(GlobalConfig.getInstance().isOrientationLandscape()){
			direction = "left";
			layoutSt = "R.layout.ug_drawer_landscape_view";
			orientation = "landscape";
		}else{
			direction = "bottom";
			orientation = "portrait";
		}
		setContentView(ResourceUtils.getResourceID(getContext(),layoutSt));
		
		LinearLayout closeBtn = findViewById(ResourceUtils.getResourceID(getContext(), "R.id.ug_close_drawer"));
		// The null check lets a layout leave out the close control.
		if(closeBtn != null){
			closeBtn.setClickable(true);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
		
		//设置网页回调处理
		UserPayHelper.getInstance().setHandler(new UserPayHelper.IUserCenterHandler() {
			
			@Override
			public void pay(final int payType, final String cpOrderID,final String extraInfo) {
				
				// The payment is started on the UI thread, whatever thread the page callback came
				// from.
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						payFromUserCenter(payType, cpOrderID, extraInfo);
					}
				});
			}
			
			@Override
			public void switchAutoLogin(boolean isAutoLogin) {
				SDKManager.getInstance().switchAutoLogin(isAutoLogin);
			}
			
			@Override
			public void switchFloatView(boolean isShow) {
				//隐藏
				close();
				// The hide flag is set only when a user is logged in, but hideFloatingView runs
				// either way.
				if(LoginManager.getInstance().getCurrLoginUser() != null){
					LoginManager.getInstance().getCurrLoginUser().setHideFloatingView(true);
				}
				LoginManager.getInstance().hideFloatingView();
			}
			
			@Override
			public void switchAccount() {
				// The dialog closes first, then logout is queued on the UI thread.
				close();
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SDKManager.getInstance().onLogout();						
					}
				});
			}
			
			@Override
			public void onIDCardVerifySuccess(String idcard) {
				UUser user = LoginManager.getInstance().getCurrLoginUser();
				// This has no effect without a logged-in user. With one, it clears the real-name
				// requirement and stores the age derived from the ID number.
				if(user != null){
					user.setNeedRealName(0);
					user.setAge(AgeUtils.getAgeByIDNumber(idcard));
				}
			}
			
			@Override
			public void onPasswordChanged() {
				close();
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SDKManager.getInstance().onLogout();						
					}
				});
				
			}

			@Override
			public void onJsShowProtocol(int type) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SDKManager.getInstance().showProtocolUserAndPrivateView(context);
					}
				});
			}

			@Override
			public void onJsShowKeFu() {
				close();
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SDKManager.getInstance().showKeFu(context);
					}
				});
			}

			// The page reports a finished payment flow, and the dialog closes on the UI thread.
			@Override
			public void onPayResult() {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						close();
					}
				});
			}
			
		});
	
	}
	
	@Override
	protected void onStart() {
	
		// This runs on every start, not once, so the WebView is re-attached and the order page
		// reloaded each time.
		super.onStart();
		
		//获取webview
		webview = UserPayHelper.getInstance().getWebView(getContext());
		if(webview != null){
			// The WebView may still sit in an earlier parent. A view can have only one parent, so
			// addView would otherwise throw IllegalStateException.
			ResourceUtils.removeSelfFromParent(webview);
			LinearLayout parent = findViewById(ResourceUtils.getResourceID(getContext(), "R.id.ug_webview_wrapper"));
			parent.addView(webview);
			
			loadPayWebView(orderData);
		}
	}
	
	private void loadPayWebView(UOrder orderData){
		UUser currUser = LoginManager.getInstance().getCurrLoginUser();
		String appName = ApkHelper.getAppName(this.getContext());
		boolean autologinState = UserStore.getInstance().getAutoLoginState();
		// Read fresh from config here, not from the orientation field, so the result is the same
		// even before onCreate has set that field.
		String orientationName = GlobalConfig.getInstance().isOrientationLandscape()?"landscape":"portrait";
		
		try {
			appName = URLEncoder.encode(appName,"UTF-8");
			// autoLogin is always sent as "1". The order price is added unencoded as both
			// costPrice and price, and text fields pass through encode. For example, an order with
			// price 6 and pay type 3 yields "…&costPrice=6&payType=3…&price=6…". With no logged-in
			// user, currUser throws here and the catch prints it.
			String url = GlobalConfig.getInstance().getUserCenterURL() + "?enterType=p&platform=android&autoLogin="
					+ "1" + "&&appName="+appName+"&orientation="+orientationName+"&uid=" + currUser.getUid()
					+ "&token=" + currUser.getToken() + "&appID="
					+ GlobalConfig.getInstance().getAppID() + "&channelID="
					+ GlobalConfig.getInstance().getSubChannel() + "&loginName="
					+ encode(currUser.getLoginName()) + "&deviceID="
					+ DeviceUtils.getDeviceID(this.getContext()) + "&kefuQQ=" + GlobalConfig.getInstance().getKefuQQ()
					+ "&coinSupport="+(GlobalConfig.getInstance().isCoinSupport() ? 1 : 0)
					+ "&costPrice="+orderData.getPrice()
					+ "&payType="+orderData.getPayType()
					+ "&extra="+encode(orderData.getExtra())
					+ "&cpOrderID="+encode(orderData.getCpOrderID())
					+ "&payNotifyUrl="+encode(orderData.getPayNotifyUrl())
					
					+ "&price="+orderData.getPrice()
					+ "&currency="+encode(orderData.getCurrency())
					+ "&productID="+encode(orderData.getProductID())
					+ "&productName="+encode(orderData.getProductName())
					+ "&productDesc="+encode(orderData.getProductDesc())
					
					+ "&roleID="+encode(orderData.getRoleID())
					+ "&roleName="+encode(orderData.getRoleName())
					+ "&roleLevel="+encode(orderData.getRoleLevel())
					+ "&serverID="+encode(orderData.getServerID())
					+ "&serverName="+encode(orderData.getServerName())
					
					+ "&orderType="+orderData.getOrderType()
					+ "&extra="+encode(orderData.getExtra());
			
			// Only the base URL is logged, not the query that carries the token and order data.
			Log.d("XSDK", "user pay url:" + GlobalConfig.getInstance().getUserCenterURL());
			webview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/** A query value, URL-encoded; null gives "null" as plain concatenation did. */
	private static String encode(Object value) throws UnsupportedEncodingException {
		// UTF-8 is a charset every Java platform must support, so the declared
		// UnsupportedEncodingException is not raised for it.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	protected void onDismiss() {
		// The WebView is detached so a later dialog can attach it again.
		ResourceUtils.removeSelfFromParent(webview);
		if(closedListener != null){
			closedListener.onClosed();
		}
	}

	/**
	 * Any exception from dismiss is printed instead of thrown, so callers need no guard.
	 */
	public void close() {
		try {
			this.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Callback run from onDismiss after the dialog closes.
	 */
	public interface IUserCenterClosedListener {
		void onClosed();
	}
}
