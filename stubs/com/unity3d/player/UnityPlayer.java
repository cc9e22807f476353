package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Unity player's message sink: logs each message and keeps it for tests. */
public class UnityPlayer {
    /** Every message sent, as {obj, method, arg}, oldest first; tests read and clear it. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * The Unity player hands arg to the method named by method on the GameObject named obj; this
     * stub delivers it to nothing and only prints the call and appends it to messages.
     */
    public static void UnitySendMessage(String obj, String method, String arg) {
        System.out.println("[Unity] " + obj + "." + method + "(" + arg + ")");
        messages.add(new String[]{obj, method, arg});
    }
}
