/*
 * Drives the SDK's payment flows from the game's side. Each test logs a player in and asks U8Pay
 * for a payment. It then works the pay screen, the web dialog or the H5 page through views and
 * JavaScript interfaces. Finally it checks the callback the game received and the order the server
 * recorded. The helpers build a fixed order with a fresh CP order id, open the pay screen, wait
 * for the method shortcuts that appear once pay info has loaded, and reach an H5 order's page.
 * Orders are read back in creation order, so lastOrder is the one the latest confirm made.
 */
package com.mivazo.ugame;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.data.PayMethod;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.PayActivity;
import com.game.sdk.ui.activities.fragments.PayFragment;
import com.game.sdk.ui.activities.fragments.PayWebviewFragment;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.u8.sdk.PayParams;
import com.u8.sdk.plugin.U8Pay;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTestBase {
    /**
     * Prefix of every pay callback the game gets, so PAY + "10,..." matches
     * {"type":4,"code":10,...}; assertFalse with the bare prefix is how these tests state that no
     * pay callback arrived.
     */
    private static final String PAY = "{\"type\":4,\"code\":";

    @Test
    public void nativePayCreatesTheOrderAndAnswersUnpaidUntilPaid() {
        // rnState 0 differs from the server default, under which real-name checks and limits are
        // on (see minorsPayWithinTheirTierOnly).
        server.config.put("rnState", "0");
        String uid = loginByPhone("13910080001");

        // the first method (WeChat app) is the default
        PayActivity pay = pay(order(600));
        // Only waits for the WeChat shortcut to show, which marks the pay info as loaded; nothing
        // is picked, so the default method is the one confirmed.
        shortcut(pay, R.id.ug_pay_method_weixin);
        click(view(pay, PayFragment.class, R.id.ug_pay_ok));
        // The app pay answers code 11 with the not-installed reason, yet the order is already on
        // the server, as the checks below show.
        waitUntil("app pay result", () -> sent("OnCallback", PAY + "11,\"data\":{\"msg\":\"weixin not installed\"}"));
        ServerStandIn.Order o = lastOrder();
        assertEquals(uid, o.uid);
        // The WeChat app method is recorded on the order as payType 3.
        assertEquals(3, o.payType);
        assertEquals("td_gem", o.params.get("productID"));
        assertEquals("CNY", o.params.get("currency"));
        // The game's own order id reaches the server twice, as cpOrderID and as extra.
        assertEquals(o.params.get("cpOrderID"), o.params.get("extra"));

        // the Alipay shortcut takes the last Alipay method listed: H5
        pay = pay(order(600));
        click(shortcut(pay, R.id.ug_pay_method_alipay));
        // Confirms, opens the H5 page and reports it finished while the server has not marked the
        // order paid, so the SDK's order check fails with code 11.
        payPage(pay).payResult();
        waitUntil("h5 unpaid", () -> sent("OnCallback", PAY + "11,\"data\":{\"msg\":\"order check result: not success\"}"));
        // The H5 Alipay method is recorded as payType 7.
        assertEquals(7, lastOrder().payType);

        pay = pay(order(600));
        // Picks alipay_h5 from the method list rather than relying on the shortcut.
        choose(pay, "alipay_h5");
        PayWebviewFragment.JsCallInterface page = payPage(pay);
        // Marking the order paid before the page reports back is what turns the same check into
        // code 10; markPaid must find the order, hence the assert.
        assertTrue(server.markPaid(lastOrder().orderID));
        page.payResult();
        waitUntil("h5 paid", () -> sent("OnCallback", PAY + "10,\"data\":{\"msg\":\"pay success\"}"));

        // the system rebuilds the screen while the method list is open: the list closes
        pay = pay(order(600));
        shortcut(pay, R.id.ug_pay_method_alipay);
        click(view(pay, PayFragment.class, R.id.ug_pay_method_switch));
        // recreate rebuilds PayActivity while the list dialog is open; idle lets the rebuild
        // finish before the dialog is checked.
        pay.recreate();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * UserCenterPayDialog is reached only through PayManager.pay when the shipped ug_dev.properties has no
     * ug.pay.method=native; the test changes that loaded local config, as another build of the app would ship.
     */
    @Test
    public void webPayShowsThePayPageAndEndsAsCancelWhenThePageCloses() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13910080002");
        GlobalConfig.getInstance().getLocalConfigs().put("ug.pay.method", "web");
        PayParams p = order(600);
        // The & and # test the URL encoding: unescaped, & would cut productName short and # would
        // start a fragment, so getQueryParameter would not return the whole name.
        p.setProductName("Gems & Gold #1");
        U8Pay.getInstance().pay(p);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The page's WebView is the first child of the wrapper in the latest dialog.
        WebView web = (WebView) ((ViewGroup) dialogView(R.id.ug_webview_wrapper)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GlobalConfig.getInstance().getUserCenterURL() + "?enterType=p&"));
        // Each value is checked between & signs, so a longer uid or order id that merely contains
        // it cannot pass.
        assertTrue(url, url.contains("&uid=" + uid + "&") && url.contains("&cpOrderID=" + p.getOrderID() + "&"));
        assertEquals("Gems & Gold #1", Uri.parse(url).getQueryParameter("productName"));

        UserCenterHelper.JsCallInterface js = (UserCenterHelper.JsCallInterface) shadowOf(web).getJavascriptInterface("platform");
        // A page pay request that fails here only shows the pay-failed toast; it does not end the
        // payment, so the game gets no pay callback yet.
        js.pay("{\"payType\":3,\"orderID\":\"O1\",\"payData\":\"{}\"}");
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("OnCallback", PAY));
        // The page's payResult closes the dialog, and with nothing paid it reaches the game as a
        // cancel, code 11.
        js.payResult();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(sent("OnCallback", PAY + "11,\"data\":{\"msg\":\"pay cancel\"}"));
    }

    @Test
    public void channelPayCancelAndClientPayReachTheGame() {
        server.config.put("rnState", "0");
        loginByPhone("13910080003");
        PayActivity pay = pay(order(600));
        // Closing the pay screen without paying answers the game at once with a cancel.
        click(view(pay, PayFragment.class, R.id.ug_btn_close));
        assertTrue(sent("OnCallback", PAY + "11,\"data\":{\"msg\":\"pay cancel\"}"));

        // Counted before the client pay so the test can show that no order was created.
        int orders = server.orders().size();
        PayParams p = order(600);
        // workType 10020 takes another path: the game gets a type 6 callback naming the product
        // id, and no server order is made.
        p.setWorkType(10020);
        U8Pay.getInstance().pay(p);
        assertTrue(sent("OnCallback", "{\"type\":6,\"code\":34,\"data\":{\"buy_product\":{\"product_id\":\"gem\"}}}"));
        assertEquals(orders, server.orders().size());
    }

    @Test
    public void payNeedsALoginAndAValidOrder() {
        server.config.put("rnState", "0");
        // The login screen is open but not completed, so no user is logged in when pay is called.
        LoginActivity login = openLogin();
        U8Pay.getInstance().pay(order(600));
        idle();
        // Without a login, pay only shows the login-invalid toast: no pay callback and no pay
        // screen.
        assertEquals(game.getString(R.string.ug_login_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(sent("OnCallback", PAY));
        assertNull(shadowOf(game).getNextStartedActivity());

        // Finishes the phone login on that same open screen, then waits until the game hears of
        // it.
        phoneSteps(login, "13910080004");
        waitUntil("login result", () -> sent("OnLoginResult", ""));
        PayParams p = order(600);
        // An empty role id makes the order invalid; unlike the missing login, this case also
        // answers the game with params error.
        p.setRoleId("");
        U8Pay.getInstance().pay(p);
        assertEquals(game.getString(R.string.ug_params_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(sent("OnCallback", PAY + "11,\"data\":{\"msg\":\"params error\"}"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Real-name checks and limits on (the server's default); a 12-year-old may pay 50 yuan at most per order. */
    @Test
    public void minorsPayWithinTheirTierOnly() {
        // Two days past the twelfth birthday, as yyyyMMdd, so the age comes out as 12 whichever
        // way the birthday itself is counted.
        String birth = LocalDate.now().minusYears(12).minusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The birth date sits inside the id number between a fixed prefix and suffix.
        loginMinor("13910080005", "110101" + birth + "1234");
        waitUntil("login result", () -> sent("OnLoginResult", ""));

        // Prices are in fen: 5001 is one fen over the 50-yuan limit, so the rule tip shows and the
        // game gets a cancel.
        pay(order(5001));
        waitUntil("pay tip", () -> tipShown(R.string.ug_rn_tip_rule5));
        waitUntil("pay refused", () -> sent("OnCallback", PAY + "11,\"data\":{\"msg\":\"pay cancel\"}"));

        // Exactly 5000 is allowed and the methods show; because pay() cleared the messages, the
        // earlier cancel cannot trip the no-callback check.
        PayActivity pay = pay(order(5000));
        assertTrue(shortcut(pay, R.id.ug_pay_method_alipay).isShown());
        assertFalse(sent("OnCallback", PAY));
    }

    @Test
    public void unionPayShortcutSelectsUnionPay() {
        server.config.put("rnState", "0");
        loginByPhone("13910080006");
        PayActivity pay = pay(order(600));
        click(shortcut(pay, R.id.ug_pay_method_yinlian));
        // Clicking the shortcut switches the current-method label to the UnionPay name.
        assertEquals("银联支付", ((TextView) view(pay, PayFragment.class, R.id.ug_pay_curr_method)).getText().toString());
        // Taken before confirming because the order is created asynchronously and the wait
        // compares against this count.
        int orders = server.orders().size();
        click(view(pay, PayFragment.class, R.id.ug_pay_ok));
        waitUntil("order", () -> server.orders().size() > orders);
        // UnionPay is recorded as payType 8.
        assertEquals(8, lastOrder().payType);
    }

    private PayParams order(int price) {
        PayParams p = new PayParams();
        p.setWorkType(1);
        p.setProductId("gem");
        p.setTdProductId("td_gem");
        p.setProductName("Gems");
        p.setRoleId("r1");
        p.setServerId("s1");
        p.setPrice(price);
        // nanoTime gives each order in a test its own CP order id, which the cpOrderID checks rely
        // on.
        p.setOrderID("cp" + System.nanoTime());
        return p;
    }

    /** The game pays through U8; the pay screen it opens. */
    private PayActivity pay(PayParams p) {
        // Clearing the recorded Unity messages first means later sent(...) checks see only what
        // this payment produced.
        UnityPlayer.messages.clear();
        U8Pay.getInstance().pay(p);
        return started(game, PayActivity.class);
    }

    /** A shortcut button, once the pay info has shown it. */
    private View shortcut(PayActivity pay, int id) {
        View v = view(pay, PayFragment.class, id);
        // The shortcuts stay hidden until the pay info arrives, so callers click or confirm only
        // after this wait.
        waitUntil("pay methods", () -> v.getVisibility() == View.VISIBLE);
        return v;
    }

    /** The method picked in the pay method list. */
    private void choose(PayActivity pay, String method) {
        shortcut(pay, R.id.ug_pay_method_alipay);
        // The switch button opens the method list as a dialog, so the ListView is looked up in the
        // dialog.
        click(view(pay, PayFragment.class, R.id.ug_pay_method_switch));
        ListView list = (ListView) dialogView(R.id.ug_pay_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks every item whose method matches, passing the position as the id; with no
            // match nothing is clicked and the shortcut's method stays selected.
            if (((PayMethod) list.getItemAtPosition(i)).getMethod().equals(method)) list.performItemClick(null, i, i);
        }
        idle();
    }

    /** The order created with an H5 method and its page open; the page's JS side. */
    private PayWebviewFragment.JsCallInterface payPage(PayActivity pay) {
        click(view(pay, PayFragment.class, R.id.ug_pay_ok));
        WebView web = view(pay, PayWebviewFragment.class, R.id.ug_web_view);
        // The URL must end with the newest order's id, which ties the page to the order this
        // confirm just created.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("orderID=" + lastOrder().orderID));
        return (PayWebviewFragment.JsCallInterface) shadowOf(web).getJavascriptInterface("platform");
    }

    private ServerStandIn.Order lastOrder() {
        List<ServerStandIn.Order> all = server.orders();
        // Throws when the server has no orders yet, so callers use it only after an order exists.
        return all.get(all.size() - 1);
    }
}
