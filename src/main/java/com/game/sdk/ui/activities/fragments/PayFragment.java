/*
 * Shows the payment screen for the current order: the price, the chosen pay method, and buttons to
 * switch method, confirm, close or ask for help. Pay methods arrive through onPayInfoFetched,
 * which picks the first as the default and reveals shortcut buttons. Every way of switching,
 * whether a shortcut button or the list dialog, goes through refreshCurrPayMethod, which updates
 * the icon and name and writes the method id into the order. Confirming calls createOrder, which
 * needs a logged-in user and sends the order to PayApi. Back on the UI thread it then either hands
 * the order and server result to callPayPlugin or reports failure to flowCallback; close and help
 * only forward to flowCallback.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.PayMethod;
import com.game.sdk.data.UOrderResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.activities.dialog.PayListDialog;
import com.game.sdk.utils.DeviceUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PayFragment extends CommonPayFragment {

    /**
     * Shortcut buttons, one per method; onPayInfoFetched makes visible those whose method code
     * appears in the fetched list.
     */
    private LinearLayout btnSwitchPayMethod;
    private LinearLayout btnSwitchPayWeiXin;
    private LinearLayout btnSwitchPayAlipay;
    private LinearLayout btnSwitchPayXCoin;
    private LinearLayout btnSwitchPayYinLian;
    ImageView imgPayMethodIcon;
    TextView txtPayMethodName;
    TextView txtPayPrice;

    /**
     * Methods from the last fetched PayInfo; null until onPayInfoFetched sets it, and read by
     * every switch handler and by showPayList.
     */
    private List<PayMethod> payMethods;
    /**
     * Method last applied by refreshCurrPayMethod; its id is also written into the order as the
     * pay type.
     */
    private PayMethod currPayMethod;

    /**
     * Always two decimals: a price of 600 shown as 600 / 100.0 becomes "6.00", and 1999 becomes
     * "19.99".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout and views are looked up by resource name strings through ResourceUtils rather
        // than through generated R constants.
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_pay_view"), container, false);

        LinearLayout btnClose = ResourceUtils.getViewByParent(view, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onPayCancel();
                }
            }
        });

        TextView btnHelp = ResourceUtils.getViewByParent(view, "R.id.ug_pay_help");
        btnHelp.setClickable(true);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onPayNeedHelp();
                }
            }
        });

        // 支付金额
        txtPayPrice = ResourceUtils.getViewByParent(view, "R.id.ug_pay_price");
        // The order may not be set yet; onOrderChanged writes the price again when it is called.
        if (order != null) {
            // The price is taken as a whole number of hundredths, and intValue drops any fraction
            // before dividing.
            txtPayPrice.setText(df.format(order.getPrice().intValue() / 100.0));
        }

        // 支付图标
        imgPayMethodIcon = ResourceUtils.getViewByParent(view, "R.id.ug_pay_icon");
        // 支付名称
        txtPayMethodName = ResourceUtils.getViewByParent(view, "R.id.ug_pay_curr_method");

        Button btnOK = ResourceUtils.getViewByParent(view, "R.id.ug_pay_ok");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder();
            }
        });

        btnSwitchPayMethod = ResourceUtils.getViewByParent(view, "R.id.ug_pay_method_switch");
        btnSwitchPayWeiXin = ResourceUtils.getViewByParent(view, "R.id.ug_pay_method_weixin");
        btnSwitchPayAlipay = ResourceUtils.getViewByParent(view, "R.id.ug_pay_method_alipay");
        btnSwitchPayXCoin = ResourceUtils.getViewByParent(view, "R.id.ug_pay_method_xcoin");
        btnSwitchPayYinLian = ResourceUtils.getViewByParent(view, "R.id.ug_pay_method_yinlian");
        // Only the switch row is made clickable explicitly; the shortcut rows become clickable by
        // getting click listeners, as Android does for any view.
        btnSwitchPayMethod.setClickable(true);
        //微信
        btnSwitchPayWeiXin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loop does not break, so when both weixin and weixin_h5 are present,
                        // the one later in the list is the one left selected.
                        for (int i=0;i<payMethods.size();i++){
                            if (payMethods.get(i).getMethod().equals("weixin") || payMethods.get(i).getMethod().equals("weixin_h5")){
                                currPayMethod = payMethods.get(i);
                                refreshCurrPayMethod(currPayMethod);
                            }
                        }
                    }
                });
        //支付宝
        btnSwitchPayAlipay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i=0;i<payMethods.size();i++){
                            // As with weixin, the later of alipay and alipay_h5 in the list wins.
                            if (payMethods.get(i).getMethod().equals("alipay") || payMethods.get(i).getMethod().equals("alipay_h5")){
                                currPayMethod = payMethods.get(i);
                                refreshCurrPayMethod(currPayMethod);
                            }
                        }
                    }
                });
        //游戏币支付
        btnSwitchPayXCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<payMethods.size();i++){
                    // Only the exact code xcoin matches here, and yinlian below works the same
                    // way.
                    if (payMethods.get(i).getMethod().equals("xcoin")){
                        currPayMethod = payMethods.get(i);
                        refreshCurrPayMethod(currPayMethod);
                    }
                }
            }
        });
        //银联支付
        btnSwitchPayYinLian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<payMethods.size();i++){
                    if (payMethods.get(i).getMethod().equals("yinlian")){
                        currPayMethod = payMethods.get(i);
                        refreshCurrPayMethod(currPayMethod);
                    }
                }
            }
        });

        btnSwitchPayMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPayList();
            }
        });

        // Starts fetching pay info; payMethods, which the handlers above read, is set only when
        // onPayInfoFetched runs.
        fetchPayInfo();
        return view;
    }

    /**
     * Ignores null. Otherwise it builds the icon resource name from the method code (alipay gives
     * R.drawable.ug_icon_alipay), shows the method name, and sets the order's pay type to the
     * method id that createOrder will send.
     */
    private void refreshCurrPayMethod(PayMethod payMethod){
        if (payMethod == null) {
            return;
        }
        this.currPayMethod = payMethod;
        imgPayMethodIcon.setImageResource(ResourceUtils.getResourceID(activity,
                "R.drawable.ug_icon_" + currPayMethod.getMethod()));
        txtPayMethodName.setText(currPayMethod.getName());
        if(order != null){
            order.setPayType(currPayMethod.getId());
        }
    }

    private void showPayList(){
        // The dialog is given the same payMethods list and reports the picked method back into
        // refreshCurrPayMethod.
        PayListDialog.show(activity, payMethods, new PayListDialog.PayMethodChangedListener() {
            @Override
            public void onPayMethodChanged(PayMethod payMethod) {
                refreshCurrPayMethod(payMethod);
            }
        });
    }

    @Override
    public void onPayInfoFetched(PayInfo info) {
        if (info == null) {
            return;
        }

        payMethods = info.getMethods();

        // The first method becomes the default selection; an empty or null list shows a tip
        // instead.
        if (payMethods != null && payMethods.size() > 0) {
            refreshCurrPayMethod(payMethods.get(0));
        } else {
            ResourceUtils.showTip(activity, "R.string.ug_no_pay_methods");
        }
        if (payMethods == null) {
            return;
        }
        // Only the exact codes weixin, alipay, xcoin and yinlian reveal a shortcut; h5 variants
        // such as weixin_h5 show none, although the weixin and alipay handlers can select them.
        for (int i=0;i<payMethods.size();i++){
            if (payMethods.get(i).getMethod().equals("weixin")){
                btnSwitchPayWeiXin.setVisibility(View.VISIBLE);
            }else if (payMethods.get(i).getMethod().equals("alipay")){
                btnSwitchPayAlipay.setVisibility(View.VISIBLE);
            }else if (payMethods.get(i).getMethod().equals("xcoin")){
                btnSwitchPayXCoin.setVisibility(View.VISIBLE);
            }else if (payMethods.get(i).getMethod().equals("yinlian")){
                btnSwitchPayYinLian.setVisibility(View.VISIBLE);
            }
        }
    }

    private void createOrder() {

        // The user's uid goes into the order request; with no logged-in user the call only logs
        // and returns, before any loading is shown.
        UUser currUser = LoginManager.getInstance().getCurrLoginUser();
        if (currUser == null) {
            Log.e("XSDK", "createOrder failed. the user is null. user not login?");
            return;
        }

        // Loading is shown before the request, and both the success and failure paths hide it
        // again.
        showLoading();

        PayApi.createOrder(order,
                currUser.getUid(),
                DeviceUtils.getDeviceID(activity),
                0L, 0L,
                new IApiListener<UOrderResult>() {
                    @Override
                    public void onSuccess(final UOrderResult orderResult) {
                        // Results are moved onto the UI thread before views are touched and the
                        // pay plugin is called.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();

                                Log.d("XSDK", "create order success. begin call pay plugin");
                                callPayPlugin(order, orderResult);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("XSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // 这里统统当做失败处理
                                if (code == ApiRequest.R_CODE_FAIL) {
                                    ResourceUtils.showTip(activity, msg);
                                } else {
                                    ResourceUtils.showTip(activity, "R.string.ug_create_order_failed");
                                }
                                flowCallback.onPayFailed("create order failed");
                            }
                        });
                    }
                });
    }

    @Override
    public void onOrderChanged() {
        if (txtPayPrice != null) {
            txtPayPrice.setText(df.format(order.getPrice().intValue() / 100.0));
        }
    }
}
