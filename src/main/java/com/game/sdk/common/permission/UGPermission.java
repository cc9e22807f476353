/*
 * Requests runtime permissions and routes each answer back to the listener that asked.
 * requestPermissions checks every permission first, asks the system only for the missing ones, and
 * parks the listener under the request code. The activity must then pass its permission result
 * into onRequestPermissionsResult, which takes the listener out and reports whether every answered
 * permission was granted.
 */
package com.game.sdk.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests. Each request code keeps one listener until its result arrives.
 */
public class UGPermission {

    public interface IPermissionListener {
        void onResult(boolean allGranted);
    }

    private static UGPermission instance;

    /**
     * Keyed by request code: a second request with the same code before the first answer replaces
     * the first listener, which is then never called.
     */
    private final Map<Integer, IPermissionListener> listeners = new HashMap<>();

    private UGPermission() {
    }

    public static UGPermission getInstance() {
        if (instance == null) {
            instance = new UGPermission();
        }
        return instance;
    }

    /**
     * Asks for the permissions not yet granted. With none missing, the listener is called at once.
     */
    public void requestPermissions(Activity activity, int reqCode, String[] perms, IPermissionListener listener) {
        // Only the missing permissions go to the system, so grantResults later covers just these.
        List<String> missing = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onResult(true);
            return;
        }
        listeners.put(reqCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), reqCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each listener fire at most once; a result for an unknown or already
        // answered code is ignored.
        IPermissionListener listener = listeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        boolean allGranted = true;
        // Any single denial makes the result false; for example, granted then denied gives false.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        listener.onResult(allGranted);
    }
}
