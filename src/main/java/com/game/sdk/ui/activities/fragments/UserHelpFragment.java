/*
 * Shows a help screen with three contact rows (WX, phone, QQ) whose values come from
 * KefuApi.getKefuInfo. onCreateView hides every row and its separator, wires the back button, and
 * then starts the request. On success, the handler fills the labels and shows only the rows whose
 * values are non-empty. On failure, the rows stay hidden and the message is shown as a toast. The
 * back button reaches the host only through the callback given to setFlowCallback.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.KefuApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UKefuInfo;
import com.game.sdk.ui.base.BaseFragment;

public class UserHelpFragment extends BaseFragment{

    TextView lblPhone, lblQQ, lblWX;
    LinearLayout ke_WX, ke_DH, ke_QQ;

    View ke_WX_Sp, ke_DH_Sp, ke_QQ_Sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_find_pwd_help_view"), container, false);

        lblWX = ResourceUtils.getViewByParent(view, "R.id.ug_help_wx");
        lblPhone = ResourceUtils.getViewByParent(view, "R.id.ug_help_phone");
        lblQQ = ResourceUtils.getViewByParent(view, "R.id.ug_help_qq");

        ke_WX = ResourceUtils.getViewByParent(view, "R.id.ke_WX");
        ke_DH = ResourceUtils.getViewByParent(view, "R.id.ke_DH");
        ke_QQ = ResourceUtils.getViewByParent(view, "R.id.ke_QQ");
        // Rows start hidden so that nothing blank shows while the request is pending. If the
        // request fails, they stay hidden.
        ke_WX.setVisibility(View.GONE);
        ke_DH.setVisibility(View.GONE);
        ke_QQ.setVisibility(View.GONE);

        // Each separator gets the same visibility as its row, so a hidden row leaves no stray
        // divider behind.
        ke_WX_Sp = ResourceUtils.getViewByParent(view, "R.id.ke_WX_Sp");
        ke_DH_Sp = ResourceUtils.getViewByParent(view, "R.id.ke_DH_Sp");
        ke_QQ_Sp = ResourceUtils.getViewByParent(view, "R.id.ke_QQ_Sp");
        ke_WX_Sp.setVisibility(View.GONE);
        ke_DH_Sp.setVisibility(View.GONE);
        ke_QQ_Sp.setVisibility(View.GONE);

        LinearLayout backButton = ResourceUtils.getViewByParent(view, "R.id.ug_btn_back");
        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, tapping back does nothing.
                if (callback != null) {
                    callback.onHelpBack();
                }
            }
        });

        // The request starts only after all view fields are assigned, because both result handlers
        // write into those fields.
        doGetKefuInfo();

        return view;
    }


    private void doGetKefuInfo(){
        KefuApi.getKefuInfo(new IApiListener<UKefuInfo>() {
            @Override
            public void onSuccess(final UKefuInfo data) {
                Log.d("XSDK", "sdk get kefu info success");
                // View changes are moved onto the UI thread with runOnUiThread, since the
                // listener's calling thread is not fixed here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //set UI
                        lblWX.setText(data.getKefuWX());
                        lblQQ.setText(data.getKefuQQ());
                        lblPhone.setText(data.getKefuPhone());

                        // TextUtils.isEmpty is true for both null and "". For example, WX "" with
                        // phone "123" hides the WX row and its separator and shows the phone row.
                        int VisibilityWX = TextUtils.isEmpty(data.getKefuWX()) ? View.GONE : View.VISIBLE;
                        int VisibilityDH = TextUtils.isEmpty(data.getKefuPhone()) ? View.GONE : View.VISIBLE;
                        int VisibilityQQ = TextUtils.isEmpty(data.getKefuQQ()) ? View.GONE : View.VISIBLE;

                        ke_WX.setVisibility(VisibilityWX);
                        ke_DH.setVisibility(VisibilityDH);
                        ke_QQ.setVisibility(VisibilityQQ);

                        ke_WX_Sp.setVisibility(VisibilityWX);
                        ke_DH_Sp.setVisibility(VisibilityDH);
                        ke_QQ_Sp.setVisibility(VisibilityQQ);
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "sdk get kefu info failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message is shown unchanged, and a null message is passed
                        // straight to makeText.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Set through setFlowCallback and read only by the back button's click handler.
     */
    private IUserHelpFlowCallback callback;

    public void setFlowCallback(IUserHelpFlowCallback callback) {
        this.callback = callback;
    }


    public interface IUserHelpFlowCallback{
        void onHelpBack();
    }
}
