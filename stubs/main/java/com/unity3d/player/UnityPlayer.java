// Stand-in for the Unity engine's player (not served): the view the game runs in and the
// UnitySendMessage channel from Java to the game's scripts. Messages are kept in `messages`
// and handed to `listener`, which the host runner and the tests read.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
    public static Listener listener;

    public interface Listener {
        void onMessage(String object, String method, String message);
    }

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Records the call and hands it to listener here; Unity instead calls the method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[]{object, method, message});
        Listener l = listener;
        if (l != null) {
            l.onMessage(object, method, message);
        }
    }

    // The engine's lifecycle: there is no engine here to start, pause or stop.
    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void quit() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
