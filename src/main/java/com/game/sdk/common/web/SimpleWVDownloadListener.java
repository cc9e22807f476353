/*
 * Turns a WebView download request into a VIEW intent for the URL and ignores the other download
 * details.
 */
package com.game.sdk.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands WebView downloads to the browser.
 */
public class SimpleWVDownloadListener implements DownloadListener {

    private Context context;

    public SimpleWVDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the activity; if no app handles
        // the URL, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
