/*
 * Base fragment for payment screens. It holds the order and the flow callback set by the host,
 * fetches pay info for the logged-in user, and starts AliPayPugin or WXPayPlugin for an order
 * result. Subclasses hook in through onOrderChanged and onPayInfoFetched, both empty here. Every
 * asynchronous result is moved onto the UI thread with runOnUiThread before it reaches a subclass,
 * a tip or the flow callback.
 */
package com.game.sdk.ui.activities.fragments;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UOrderResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayPugin;
import com.game.sdk.service.pay.weixin.WXPayPlugin;
import com.game.sdk.ui.base.BaseFragment;

public class CommonPayFragment extends BaseFragment {

    protected IPayFlowCallback flowCallback;

    protected UOrder order;

    public CommonPayFragment() {

    }

    public void setFlowCallback(IPayFlowCallback callback) {
        flowCallback = callback;
    }

    /**
     * A null order is ignored: the previous order stays and onOrderChanged does not fire.
     */
    public void setOrder(UOrder order) {
        if (order == null) return;

        this.order = order;

        onOrderChanged();
    }

    protected void onOrderChanged() {

    }

    /**
     * Without a logged-in user this only logs and returns, so onPayInfoFetched never runs for that
     * call.
     */
    protected void fetchPayInfo() {
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            Log.e("XSDK", "fetchPayMethods failed. the user is null. user not login?");
            return;
        }

        PayApi.getPayInfo(user.getUid(), new IApiListener<PayInfo>() {
            @Override
            public void onSuccess(final PayInfo data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayInfoFetched(data);
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "fetchPayInfo failed." + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server message is shown as a tip, and onPayInfoFetched is not called
                        // on failure.
                        ResourceUtils.showTip(activity, msg);
                    }
                });
            }
        });
    }

    protected void onPayInfoFetched(final PayInfo data) {

    }

    /**
     * flowCallback must be set before the plugin reports back, because the relays below call it
     * without a null check; it is also handed to the plugin itself.
     */
    protected void callPayPlugin(final UOrder order, final UOrderResult result) {
        IPlatformPayListener callback = new IPlatformPayListener() {

            @Override
            public void onPaySuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flowCallback.onPaySuccess();
                    }
                });

            }

            @Override
            public void onPayFailed(final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flowCallback.onPayFailed(msg);
                    }
                });

            }

            @Override
            public void onPayCanceled() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flowCallback.onPayCancel();
                    }
                });
            }
        };

        // Pay types 1 and 7 go to AliPayPugin, and 3 and 6 go to WXPayPlugin; any other value
        // starts no plugin, so no callback fires. The false argument is passed unchanged to both
        // plugins.
        switch (result.getPayType()) {
            case 1:
            case 7:
                AliPayPugin.getInstance().pay(activity, result.getPayType(), false, result.getOrderID(),
                        result.getOrderData(), callback, flowCallback);
                break;
            case 3:
            case 6:
                WXPayPlugin.getInstance().pay(activity, result.getPayType(), false, result.getOrderID(), result.getOrderData(),
                        callback, flowCallback);
                break;
        }
    }

    /**
     * Implemented by the host to follow the payment flow; this class itself calls only
     * onPaySuccess, onPayFailed and onPayCancel.
     */
    public interface IPayFlowCallback {
        public void onPaySuccess();

        public void onPayFailed(String msg);

        public void onPayCancel();

        public void onPayWebView(String url, String title, String post);

        public void onPayNeedHelp();
    }
}
