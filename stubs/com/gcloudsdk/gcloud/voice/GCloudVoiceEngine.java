package com.gcloudsdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the GCloud voice-chat engine: no voice service here, init does nothing. */
public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;

    public static GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public void init(Context context, Activity activity) {
    }
}
