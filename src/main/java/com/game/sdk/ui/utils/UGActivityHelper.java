/*
 * Static helpers for screens hosted in a BaseFragmentActivity: a fragment stack built on the
 * support FragmentManager, lookup or reflective creation of fragments by tag, and input helpers
 * for empty checks, password visibility and an SMS resend countdown. push and switchFragment both
 * place fragments in the activity's container view, but only push records a back-stack entry.
 * Every transaction uses commitAllowingStateLoss, so it can run after state is saved, and that
 * change is lost if the activity is later restored.
 */
package com.game.sdk.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseDispatchFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;

import java.util.List;

public class UGActivityHelper {

    /**
     * 跳转到某个activity并等待他的返回码
     *
     * @param activity activity
     * @param intent   intent
     * @param reqCode  返回码
     */
    public static void startForActivity(BaseFragmentActivity activity, Intent intent, int reqCode) {
        BaseDispatchFragment.startActivityForResult(activity, intent, reqCode);
    }

    /**
     * fragment 栈入栈
     *
     * @param activity activity
     * @param f        f
     * @param tag      tag
     */
    public static void push(final BaseFragmentActivity activity, final Fragment f, final String tag) {
        // With no fragments yet, the new one becomes the root: no animation and no back-stack
        // entry, so Back never pops it.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        //进出场动画
        if (fragments.size() == 0) {
        } else {
            // The four IDs are, in order, the enter and exit animations for this push and the
            // enter and exit animations played when Back pops it.
            ft.setCustomAnimations(
                    ResourceUtils.getResourceID(activity, "R.anim.ug_push_in_left")
                    , ResourceUtils.getResourceID(activity, "R.anim.ug_push_out_left")
                    , ResourceUtils.getResourceID(activity, "R.anim.ug_push_in_right")
                    , ResourceUtils.getResourceID(activity, "R.anim.ug_push_out_right")
            );
        }
        ft.add(activity.getContainerResId(), f, tag);
        if (fragments.size() == 0) {

        } else {
            // The last fragment in the list is taken as the visible one and is hidden, not
            // removed, so it keeps its view and state. Example: with root A showing, pushing B
            // adds B, hides A and records entry "B"; Back then removes B and shows A again.
            ft.hide(fragments.get(fragments.size() - 1)).addToBackStack(tag);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * 把一个界面压入栈
     *
     * @param activity activity
     * @param f        f
     */
    public static void push(BaseFragmentActivity activity, Fragment f) {
        // The tag is the canonical class name, so two instances of one class share a tag and tag
        // lookups cannot tell them apart.
        push(activity, f, f.getClass().getCanonicalName());
    }

    /**
     * 从 fromFragment 切到 toFragment
     *
     * @param activity     activity
     * @param fromFragment 当前显示的 fragment
     * @param toFragment   要显示的 fragment
     */
    public static void switchFragment(final BaseFragmentActivity activity, Fragment fromFragment, final Fragment toFragment) {
        Log.d("XSDK", "switchFragment called.");

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // No back stack or animation here. A fragment not yet added is added under its canonical
        // class name; one already added is only shown, keeping its view and state.
        if (!toFragment.isAdded()) {
            transaction.hide(fromFragment).add(activity.getContainerResId(), toFragment, toFragment.getClass().getCanonicalName()).commitAllowingStateLoss();
        } else {
            // 隐藏当前的fragment，显示下一个
            transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 找到 tag = anotherTag 的 fragment，找不到则创建
     *
     * @param f          class
     * @param activity   activity
     * @param anotherTag tag
     * @param <T>        f's type
     * @return f or null
     */
    public static <T extends Fragment> T
    findOrCreateFragment(Class<T> f, BaseFragmentActivity activity, String anotherTag) {
        // The cast is unchecked; if the tag belongs to another class, the ClassCastException
        // appears where the caller assigns the result.
        T fragment = (T) activity.getSupportFragmentManager()
                .findFragmentByTag(anotherTag);
        if (fragment == null) {
            try {
                // Needs an accessible no-argument constructor; on failure null is returned. A new
                // instance is not added anywhere, so the caller must push or switch to it.
                fragment = f.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * 文本框为空的检查
     *
     * @param activity activity
     * @param et       et
     * @param tip      tip
     * @return 是否有错误
     */
    public static boolean checkEmpty(Activity activity, EditText et, String tip) {
        // True means an error. A missing field is an error with no toast; an empty one toasts tip,
        // resolved as a resource name. Spaces alone count as text.
        if (et == null) {
            return true;
        }
        if (TextUtils.isEmpty(et.getText().toString())) {
            Toast.makeText(activity, ResourceUtils.getString(activity, tip), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    /**
     * Matched exactly: a password field with any extra input flag matches neither value and is
     * toggled by transformation method instead.
     */
    private static final int InputType_PSW_Hide = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private static final int InputType_PSW_Visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    /**
     * 左右切换密码的可见性
     *
     * @param et       输入框
     * @param visible 是否打开 true 是 false 否
     */
    public static void switchPasswordVisibility(EditText et, boolean visible) {
        if (et == null) {
            return;
        }
        // Cursor position is read first because changing input type or transformation moves it; it
        // is restored afterwards, clamped to the text length.
        int selectionLen = et.getSelectionEnd();
        int textLen = et.getText().toString().length();
        if (et.getInputType() == InputType_PSW_Hide || et.getInputType() == InputType_PSW_Visible) {
            et.setInputType(!visible ? InputType_PSW_Hide : InputType_PSW_Visible);
        } else {
            et.setTransformationMethod(visible ? HideReturnsTransformationMethod
                    .getInstance() : PasswordTransformationMethod
                    .getInstance());
        }
        et.setSelection(Math.min(selectionLen, textLen));   //光标重置
    }

    /**
     * 禁用短信发送按钮
     *
     * @param activity    activity
     * @param tvSMSSender tvSMSSender
     * @param timerKey    timerKey
     * @param delay       delay
     */
    public static void delaySMSSend(final Activity activity, final TextView tvSMSSender, final String timerKey, final int delay) {
        if (tvSMSSender != null) {
            tvSMSSender.setEnabled(false);
        }
        // Both callbacks update the view through runOnUiThread; each tick writes the remaining
        // seconds into the ug_send_sms_time format, and when time is over the button is re-enabled
        // with the resend text.
        GlobalTimer.getInstance().delayRun(timerKey, delay, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvSMSSender != null) {
                            tvSMSSender.setEnabled(true);
                            tvSMSSender.setText(ResourceUtils.getString(activity, "R.string.ug_resend_sms"));
                        }
                    }
                });
            }

            @Override
            public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvSMSSender != null) {
                            tvSMSSender.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_time"), task.getLeftSecs()));
                        }
                    }
                });
            }
        });
    }


}
