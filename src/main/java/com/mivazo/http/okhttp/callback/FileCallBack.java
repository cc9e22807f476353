/*
 * Saves an HTTP response body to a file and reports download progress along the way.
 * parseNetworkResponse hands the response to saveFile. saveFile creates the target directory if it
 * is missing, then copies the body into the file in 2048-byte chunks. After each chunk it posts an
 * inProgress call through the OkHttpUtils delivery executor. The finally block closes the body and
 * the output stream whether the copy returns or throws, and ignores any errors from closing.
 */
package com.mivazo.http.okhttp.callback;

import com.mivazo.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File>
{
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response,final int id) throws Exception
    {
        return saveFile(response,id);
    }

    public File saveFile(Response response,final int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // OkHttp reports -1 here when the response carries no length, and that value is passed
            // unchanged to inProgress as total.
            final long total = response.body().contentLength();

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                // The result of mkdirs is ignored; if the directory still cannot be used, the
                // FileOutputStream constructor throws FileNotFoundException.
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                // The Runnable needs an effectively final copy because sum keeps changing.
                // Example: chunks of 2048 and 1000 bytes with a total of 3048 report about 0.672
                // and then 1.0.
                final long finalSum = sum + len;
                sum += len;
                fos.write(buf, 0, len);
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }
            fos.flush();

            return file;

        } finally {
            // Close errors are swallowed so they cannot replace the returned file or an exception
            // already thrown.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }


    }

}
