/*
 * Downloads a page from the ServerStandIn server on OkHttp's own thread and hands the response to
 * an anonymous FileCallBack with request id 7. It then checks the saved file, the last progress
 * report and the thread that report ran on. The test thread only polls through waitUntil, which
 * also drains the main looper, so progress work posted there gets to run.
 */
package com.mivazo.ugame;

import android.os.Looper;

import com.mivazo.http.okhttp.callback.FileCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FileCallBack driven as OkHttp would: a real call to the server's privacy page, saved to a file. */
public class FileCallBackTest extends GameTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesResponseToFileWithProgressOnMainThread() throws IOException {
        // The two directory levels under the temporary root do not exist yet, so the assertions
        // pass only if the save creates them.
        String dir = new File(tmp.getRoot(), "dl/pages").getPath();
        // The slots hold the last fraction, the total, the id and a 1/0 main-thread flag. Arrays
        // let callbacks running on other threads write results that the test thread reads.
        final float[] progress = {0, 0, 0, 0};
        final File[] saved = new File[1];
        final FileCallBack cb = new FileCallBack(dir, "privacy.html") {
            @Override
            public void inProgress(float fraction, long total, int id) {
                progress[0] = fraction;
                progress[1] = total;
                progress[2] = id;
                progress[3] = Looper.myLooper() == Looper.getMainLooper() ? 1 : 0;
            }
        };
        Request r = new Request.Builder().url("http://127.0.0.1:" + ServerStandIn.DEFAULT_PORT + "/page/privacy").build();
        // enqueue keeps the download off the test thread. A failure leaves saved[0] null, so
        // waitUntil fails after its 30 s limit.
        new OkHttpClient().newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This runs on OkHttp's callback thread. Any exception from parsing is
                    // wrapped, because onResponse may only throw IOException.
                    saved[0] = cb.parseNetworkResponse(response, 7);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Both checks are needed: fraction 1 marks the last progress report, and a non-null
        // saved[0] marks that parsing returned.
        waitUntil("download done", () -> progress[0] == 1f && saved[0] != null);
        assertEquals(new File(dir, "privacy.html"), saved[0]);
        String html = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>隐私政策</title>") && html.endsWith("</html>"));
        // The total passed through a float slot. Floats hold whole numbers exactly only up to
        // 16,777,216, so this exact match assumes a page below that size.
        assertEquals(saved[0].length(), (long) progress[1]);
        assertEquals(7, (int) progress[2]);
        assertEquals("delivered on the main thread", 1, (int) progress[3]);
    }
}
