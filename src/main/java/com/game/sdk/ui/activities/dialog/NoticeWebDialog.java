/*
 * Shows a titled notice whose body is an HTML string rendered in a WebView, inside a
 * non-cancelable dialog closed only by its close button. showDialog builds an instance with the
 * masked style, fills in title, content and callback, and calls doShow. doShow shows the dialog,
 * inflates the layout, configures the WebView and loads the HTML. dismiss closes the dialog and
 * reports the close to the INoticeCallback.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.game.sdk.service.notice.NoticeManager;

public class NoticeWebDialog {


	private Dialog dialog;
	private Context context;
	private String content;
	private String title;
	private WebView webview;

	private NoticeManager.INoticeCallback noticeCallback;


	public NoticeWebDialog(Context context, int style) {
		this.context = context;

		// The style is looked up by the caller; showDialog passes the masked one.
		dialog = new Dialog(context, style);
		// Back key and outside touches are ignored, leaving the close button as the only way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void doShow() {
		dialog.show(); //不加这个，显示不出来的

		Window win = dialog.getWindow();
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		win.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_notice_dialog_view"));

		LinearLayout btnReturn = ResourceUtils.getViewByWindow(win, "R.id.ug_btn_close");
		btnReturn.setClickable(true);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		((TextView)ResourceUtils.getViewByWindow(win, "R.id.ug_notice_title")).setText(title);

		webview = ResourceUtils.getViewByWindow(win, "R.id.ug_webview");
		initWebView(context);

		// Content is passed as HTML text with a null base URL, so it is rendered from the string
		// rather than fetched.
		webview.loadDataWithBaseURL(null, this.content, "text/html", "utf-8", null);
	}

	public static void showDialog(Context context, String title, String content, NoticeManager.INoticeCallback callback) {
		NoticeWebDialog noticeDialog = new NoticeWebDialog(context,
				ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
		// Same context the constructor already stored.
		noticeDialog.context = context;
		noticeDialog.content = content;
		noticeDialog.title = title;
		noticeDialog.noticeCallback = callback;
		noticeDialog.doShow();
	}

	public void dismiss() {
		if (dialog != null) {
			try { dialog.dismiss(); }catch (Exception e) {e.printStackTrace(); }
		}
		// Runs on every dismiss call, even when the dialog is already gone.
		if (noticeCallback != null) {
			noticeCallback.onNoticeClosed();
		}
	}

	/**
	 * Reads the webview field, so it must run after doShow assigns it.
	 */
	private void initWebView(Context context) {
		WebSettings setting = webview.getSettings();

		// JavaScript and DOM storage let scripts in the notice HTML run and keep local storage.
		setting.setJavaScriptEnabled(true);

		setting.setDefaultTextEncodingName("utf-8");
		// 无缓存
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);

	}
}
