/*
 * Shows a titled page from a URL in a WebView inside a masked, non-cancellable dialog that only
 * its close button shuts. showDialog creates the instance with the mask style and stores title and
 * url, then doShow shows the window, lays out the content and starts loading. There is no
 * single-instance guard, so each call opens a new dialog on top.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IWebPageListener;
import com.game.sdk.common.web.SimpleWVClient;

public class ProtocolWebDialog {
  private Context context;
  private Dialog dialog;
  private WebView webview;
  private String title;
  private String url;

  /**
   * Back and outside touches do nothing, leaving the close button as the only way out.
   */
  public ProtocolWebDialog(Context context, int themeResId) {
    this.context = context;
    dialog = new Dialog(context, themeResId);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  }

  private void doShow() {
    dialog.show();

    Window window = dialog.getWindow();
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_protocol_dialog_view"));
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Portrait fills the whole screen; in landscape the size from the style is kept.
    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    LinearLayout btnClose = ResourceUtils.getViewByWindow(window, "R.id.ug_btn_close");
    btnClose.setClickable(true);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    TextView titleText = ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_title");
    titleText.setText(title);

    webview = ResourceUtils.getViewByWindow(window, "R.id.ug_webview");
    webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webview.setVerticalScrollBarEnabled(true);
    webview.setHorizontalScrollBarEnabled(false);
    // setTextZoom takes a percentage, so page text is drawn at 2.22 times its default size.
    webview.getSettings().setTextZoom(222);
    initWebView(context);

    // Loads after initWebView so JavaScript, storage and the client are in place before the first
    // request.
    webview.loadUrl(url);

  }

  public static void showDialog(Context context, String title, String url) {
    ProtocolWebDialog dialog = new ProtocolWebDialog(context, ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
    dialog.context = context;
    dialog.url = url;
    dialog.title = title;
    dialog.doShow();
  }

  /**
   * dialog is set in the constructor and never cleared; exceptions from dismissing are printed and
   * ignored.
   */
  public void dismiss() {
    if (dialog != null) {
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  private void initWebView(Context context) {
    // 启用javascript
    WebSettings webSettings = webview.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setDomStorageEnabled(true);
    //设定 webview 是否使用广角显示
    webSettings.setUseWideViewPort(true);
    // Together with the wide viewport, overview mode zooms the page out so its full width fits the
    // view.
    webSettings.setLoadWithOverviewMode(true);

    webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
      @Override
      public void onPageFinished() {
        // Once a page finishes, the WebView is reset to full width and content height.
        webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

      }

      @Override
      public void onPageStarted() {

      }
    }));
  }

}
