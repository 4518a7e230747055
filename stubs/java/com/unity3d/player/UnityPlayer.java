// Stand-in for the Unity engine's UnityPlayer (a host program that can't be had here): only the
// members the bridges (ColorTvSDKWrapper, ObtavelUnityPlugin) use. The game sets currentActivity;
// UnitySendMessage prints each message and records it so tests can read what the game received.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The activity the game runs in; set by the host (a test) before calling the bridges. */
    public static volatile Activity currentActivity;

    /** Every message sent, in order, as {object, method, message}. Synchronized list. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /** Delivers a message to a game object's method: printed on one line and recorded. */
    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[] {object, method, message});
        System.out.println("UnitySendMessage(" + object + ", " + method + ", " + message + ")");
    }
}
