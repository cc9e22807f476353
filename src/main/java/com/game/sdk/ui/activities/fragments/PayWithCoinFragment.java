/*
 * Shows a checkout screen where the player can offset an order's price with coins from their
 * balance and pick a pay method before an order is created. onCreateView wires the buttons and
 * starts fetchPayInfo, and onPayInfoFetched stores the result, recomputes the coin deduction and
 * selects the first pay method. refreshCoin is the only method that sets costCoinNum and
 * costPrice, from the coin balance, the switch state and the order price. It reruns whenever the
 * switch flips or onOrderChanged fires, and createOrder sends those two values with the order,
 * handing the created order to callPayPlugin on success.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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

public class PayWithCoinFragment extends CommonPayFragment {
    ImageView imgPayMethodIcon;
    TextView txtPayMethodName;

    TextView txtCoinLeft;
    TextView txtCoinCost;
    Switch btnCoinSwitch;
    TextView txtPayPrice;
    TextView txtTotalPayPrice;

    private PayInfo payInfo;
    private PayMethod currPayMethod;
    /**
     * Formats amounts with exactly two decimals; prices are held in hundredths of a yuan, so each
     * display divides by 100.0, e.g. 1999 shows as 19.99.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Price units covered by coins, sent as costPrice by createOrder; 0 whenever coins are off or
     * the balance is not positive.
     */
    private long costPrice;
    /**
     * Coins to spend, kept in step with costPrice by refreshCoin.
     */
    private long costCoinNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_pay_view_with_coin"), container, false);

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

        txtPayPrice = ResourceUtils.getViewByParent(view, "R.id.ug_pay_price");
        txtTotalPayPrice = ResourceUtils.getViewByParent(view, "R.id.ug_pay_total_price");
        // The order may not be set yet; with no coins applied the total equals the price, so both
        // labels start with the same amount.
        if (order != null) {
            txtPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
            txtTotalPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
        }
        imgPayMethodIcon = ResourceUtils.getViewByParent(view, "R.id.ug_pay_icon");
        txtPayMethodName = ResourceUtils.getViewByParent(view, "R.id.ug_pay_curr_method");

        txtCoinLeft = ResourceUtils.getViewByParent(view, "R.id.ug_coin_left");
        txtCoinCost = ResourceUtils.getViewByParent(view, "R.id.ug_coin_cost");
        btnCoinSwitch = ResourceUtils.getViewByParent(view, "R.id.ug_coin_cost_switch");

        // Starts with coins off and a zero balance shown until pay info arrives; refreshCoin then
        // enables the switch only for a positive balance.
        btnCoinSwitch.setChecked(false);
        txtCoinCost.setVisibility(View.GONE);
        txtCoinLeft.setVisibility(View.VISIBLE);
        txtCoinLeft.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_left"), "0"));
        // Each toggle recomputes the deduction, so the values createOrder sends match the switch
        // state at the moment the pay button is pressed.
        btnCoinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshCoin();
            }
        });

        LinearLayout btnOk = ResourceUtils.getViewByParent(view, "R.id.ug_pay_ok");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        LinearLayout btnSwitch = ResourceUtils.getViewByParent(view, "R.id.ug_pay_method_switch");
        btnSwitch.setClickable(true);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayList();
            }
        });

        // Runs after all views are bound, because onPayInfoFetched writes to them.
        fetchPayInfo();

        return view;
    }

    @Override
    public void onPayInfoFetched(PayInfo payInfo) {
        // A null result leaves the screen in its initial zero-coin state with currPayMethod still
        // null.
        if (payInfo == null) {
            return;
        }

        this.payInfo = payInfo;
        refreshCoin();

        // The first method becomes the default and is written to the order's pay type; with a null
        // or empty list currPayMethod stays null, which also blocks showPayList.
        if (payInfo.getMethods() != null && payInfo.getMethods().size() > 0) {
            refreshCurrPayMethod(payInfo.getMethods().get(0));
        } else {
            imgPayMethodIcon.setVisibility(View.GONE);
            txtPayMethodName.setText(ResourceUtils.getString(activity, "R.string.ug_no_pay_methods"));
        }
    }

    /**
     * Before the fetch completes payInfo is null and the balance is treated as 0. The
     * positive-balance branch reads order without a null check, so it needs the order to be set.
     */
    private void refreshCoin() {
        long coin = payInfo != null ? payInfo.getCoin() : 0;
        // No usable coins: both deduction values are cleared and the switch is disabled so it
        // cannot be turned on.
        if (coin <= 0) {
            costPrice = 0;
            costCoinNum = 0;
            btnCoinSwitch.setEnabled(false);
            txtCoinCost.setVisibility(View.GONE);
            txtCoinLeft.setVisibility(View.VISIBLE);
            txtCoinLeft.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_left"), coin));

        } else {
            btnCoinSwitch.setEnabled(true);
            if (btnCoinSwitch.isChecked()) {
                txtCoinLeft.setVisibility(View.GONE);
                txtCoinCost.setVisibility(View.VISIBLE);

                // calculate cost
                final long DEFAULT_COIN_RATE = 10;
                // One coin is worth 10 price units, i.e. 0.10 yuan; 50 coins are worth 500, shown
                // as 5.00.
                long totalPriceForAll = coin * DEFAULT_COIN_RATE;
                // total coin is ok to cost
                if (totalPriceForAll < order.getPrice()) {
                    // The balance falls short of the price, so all coins are spent: with 50 coins
                    // and a price of 1000, 500 is deducted and 5.00 remains to pay.
                    txtCoinCost.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_cost"), coin, df.format(totalPriceForAll / 100.0)));
                    txtTotalPayPrice.setText("¥ " + df.format((order.getPrice() - totalPriceForAll) / 100.0));
                    costPrice = totalPriceForAll;
                    costCoinNum = coin;
                } else {
                    // The balance covers the whole price, so only the coins needed are spent,
                    // rounded up so their value is never below the price; a price of 995 needs
                    // ceil(99.5) = 100 coins and the total drops to 0.00.
                    long costCoin = (long) Math.ceil(order.getPrice() / (double) DEFAULT_COIN_RATE);
                    txtCoinCost.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_cost"), costCoin, df.format(order.getPrice() / 100.0)));
                    txtTotalPayPrice.setText("¥ 0.00");
                    // The deduction is capped at the order price, not the full value of the coins
                    // spent.
                    costPrice = order.getPrice();
                    costCoinNum = costCoin;
                }

            } else {
                // Switch off with a positive balance: no deduction, and the full price is put back
                // in the total.
                costPrice = 0;
                costCoinNum = 0;
                txtCoinCost.setVisibility(View.GONE);
                txtCoinLeft.setVisibility(View.VISIBLE);
                txtCoinLeft.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_left"), payInfo.getCoin()));
                txtTotalPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
            }
        }
    }

    /**
     * Stores the chosen method, shows its icon (resource name built from the method string) and
     * its name, and sets the order's pay type to the method id so createOrder sends it.
     */
    private void refreshCurrPayMethod(PayMethod payMethod) {
        currPayMethod = payMethod;

        imgPayMethodIcon.setVisibility(View.VISIBLE);
        imgPayMethodIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_icon_" + currPayMethod.getMethod()));
        txtPayMethodName.setText(currPayMethod.getName());

        if (order != null) {
            order.setPayType(currPayMethod.getId());
        }
    }

    private void showPayList() {
        // currPayMethod is only set from a fetched, non-empty method list, so passing this check
        // also means payInfo is non-null below.
        if (currPayMethod == null) {
            Log.e("XSDK", "there is no valid pay methods");
            return;
        }
        PayListDialog.show(activity, payInfo.getMethods(), new PayListDialog.PayMethodChangedListener() {
            @Override
            public void onPayMethodChanged(PayMethod payMethod) {
                refreshCurrPayMethod(payMethod);
            }
        });
    }

    private void createOrder() {
        // Order creation needs a logged-in user's uid; without one nothing is sent and no loading
        // indicator is shown.
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            Log.e("XSDK", "createOrder failed. the user is null. user not login?");
            return;
        }

        showLoading();
        // costCoinNum and costPrice are whatever the last refreshCoin produced. The listener may
        // run off the UI thread, so both branches post their view work through runOnUiThread.
        PayApi.createOrder(order, user.getUid(), DeviceUtils.getDeviceID(activity), costCoinNum, costPrice, new IApiListener<UOrderResult>() {
            @Override
            public void onSuccess(final UOrderResult orderResult) {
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
                        // R_CODE_FAIL carries a message meant for display; any other code gets the
                        // generic failure text.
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
        // Views are null until onCreateView runs, so an early price change only skips the labels;
        // onCreateView later reads the price itself.
        if (txtPayPrice != null) {
            txtPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
        }
        if (txtTotalPayPrice != null) {
            txtTotalPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
            // The coin deduction follows the new price.
            refreshCoin();
        }
    }
}
