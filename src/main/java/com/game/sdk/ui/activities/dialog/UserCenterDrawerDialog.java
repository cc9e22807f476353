/*
 * Shows the user center in a sliding dialog that hosts the WebView held by UserCenterHelper and
 * loads a page URL built from the logged-in user and global config. onCreate picks the layout and
 * the inherited direction from orientation, wires the close control, and registers a handler that
 * the page's callbacks reach. It then moves the WebView into the layout and loads the URL. The
 * handler sends page requests to the payment plugins, logout, floating-view hiding and other SDK
 * screens, and payment outcomes come back through payListener. onDismiss detaches the WebView,
 * clears the handler and notifies the closed listener.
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
import com.game.sdk.data.UUser;
import com.game.sdk.service.SDKManager;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayPugin;
import com.game.sdk.service.pay.weixin.WXPayPlugin;
import com.game.sdk.store.UserStore;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.game.sdk.ui.widgets.AnimPopUpDialogBase;
import com.game.sdk.utils.DeviceUtils;

import java.net.URLEncoder;

public class UserCenterDrawerDialog extends AnimPopUpDialogBase {

	/**
	 * Optional; when set, it is called from onDismiss each time the dialog is dismissed.
	 */
	private IUserCenterClosedListener closedListener;
	private WebView webview;
	/**
	 * The constructor casts its Context here, so passing a non-Activity context throws
	 * ClassCastException; the Activity is needed for runOnUiThread.
	 */
	private Activity context;
	/**
	 * Null until onCreate runs; it is sent to the page as the orientation query value.
	 */
	private String orientation;
	
	public UserCenterDrawerDialog(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	public void setClosedListener(IUserCenterClosedListener closedListener) {
		this.closedListener = closedListener;
	}

	/**
	 * Passed to both payment plugins. Each callback switches to the UI thread before showing a
	 * tip, so it works whichever thread the plugin reports from.
	 */
	private IPlatformPayListener payListener = new IPlatformPayListener() {

		@Override
		public void onPaySuccess() {
			Log.d("XSDK", "pay from user center success");
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ResourceUtils.showTipStr(context, "支付成功");
					// Calls the page's onPlatformPaySuccess function through the WebView's own
					// queue, so the page can react to the finished payment.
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
		// A payType other than 1, 3, 6 or 7 matches no case, so no plugin runs and payListener
		// never fires.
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
		// Portrait is the default. In landscape the layout, slide direction and orientation value
		// are all replaced together.
		String layoutSt = "R.layout.ug_drawer_portrait_view";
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
		UserCenterHelper.getInstance().setHandler(new UserCenterHelper.IUserCenterHandler() {
			
			@Override
			public void pay(final int payType, final String cpOrderID,final String extraInfo) {
				
				// Starts the payment on the UI thread, whatever thread the page callback arrives
				// on.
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
				// Looks up the user twice; the flag is set only when someone is logged in, but
				// hideFloatingView runs either way.
				if(LoginManager.getInstance().getCurrLoginUser() != null){
					LoginManager.getInstance().getCurrLoginUser().setHideFloatingView(true);
				}
				LoginManager.getInstance().hideFloatingView();
			}
			
			@Override
			public void switchAccount() {
				// The dialog is closed first and logout is queued on the UI thread after it.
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
				// Without a logged-in user this does nothing. With one, it marks real-name as done
				// and stores the age derived from the ID number.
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
		
		//获取webview
		webview = UserCenterHelper.getInstance().getWebView(getContext());
		if(webview != null){
			// A view can have only one parent, so the WebView is detached from any earlier parent
			// first; otherwise addView would throw IllegalStateException.
			ResourceUtils.removeSelfFromParent(webview);
			LinearLayout parent = findViewById(ResourceUtils.getResourceID(getContext(), "R.id.ug_webview_wrapper"));
			parent.addView(webview);
			//显示用户中心页面
			loadUserCenter();
		}
	}
	
	private void loadUserCenter(){
		// currUser is dereferenced while the URL is built, so with no logged-in user the exception
		// is caught below, printed, and nothing loads.
		UUser currUser = LoginManager.getInstance().getCurrLoginUser();
		String appName = ApkHelper.getAppName(this.getContext());
		boolean autologinState = UserStore.getInstance().getAutoLoginState();
		
		try {
			appName = URLEncoder.encode(appName,"UTF-8");
			// appName and loginName are URL-encoded, and String.valueOf turns a null login name
			// into "null". For example, with auto-login on in landscape the query begins
			// "?enterType=usercenter&platform=android&autoLogin=1&appName=…&orientation=landscape".
			String url = GlobalConfig.getInstance().getUserCenterURL() + "?enterType=usercenter&platform=android&autoLogin="
					+ (autologinState ? "1" : "0") + "&appName="+appName+"&orientation="+orientation+"&uid=" + currUser.getUid()
					+ "&token=" + currUser.getToken() + "&appID="
					+ GlobalConfig.getInstance().getAppID() + "&channelID="
					+ GlobalConfig.getInstance().getSubChannel() + "&loginName="
					+ URLEncoder.encode(String.valueOf(currUser.getLoginName()), "UTF-8") + "&deviceID="
					+ DeviceUtils.getDeviceID(context) + "&kefuQQ=" + GlobalConfig.getInstance().getKefuQQ()
					+ "&coinSupport="+(GlobalConfig.getInstance().isCoinSupport() ? 1 : 0);
			// Only the base URL is logged, not the query that carries the token.
			Log.d("XSDK", "user center url:" + GlobalConfig.getInstance().getUserCenterURL());
			webview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDismiss() {
		// The WebView is detached so the next dialog can add it to its own layout.
		ResourceUtils.removeSelfFromParent(webview);
		// The helper outlives this dialog; its handler would keep the dialog and activity.
		UserCenterHelper.getInstance().setHandler(null);
		if(closedListener != null){
			closedListener.onClosed();
		}
	}

	/**
	 * Any exception from dismiss is printed instead of thrown, so handler callbacks can call close
	 * without guarding.
	 */
	public void close() {
		try {
			this.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Callback run from onDismiss once the dialog has closed.
	 */
	public interface IUserCenterClosedListener {
		void onClosed();
	}
}
