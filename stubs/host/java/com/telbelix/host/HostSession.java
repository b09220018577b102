// The Unity side of a run, played by the start command: starts the app in its host with the
// loopback servers up, then runs one command a line on the main thread and prints what the game
// would receive. Not part of the app; see README.md for the commands.
package com.telbelix.host;

import android.app.Activity;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {

    @Test
    public void run() throws Exception {
        UnityPlayer.listener = (object, method, message) ->
                System.out.println("UnitySendMessage(" + object + ", " + method + ", " + message + ")");
        Device device = new Device();
        System.out.println("server: " + device.startServer());
        Activity game = device.launch();
        System.out.println("> " + device.where());
        String file = System.getProperty("host.commands", "-");
        try (BufferedReader in = new BufferedReader(file.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("$ " + line);
                // At a player's pace: the SDK drops a guarded call made within 500 ms of the last one.
                Thread.sleep(600);
                try {
                    run(device, game, line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                device.settle();
                System.out.println("> " + device.where());
            }
        }
        device.close();
        System.out.println("collector received " + device.server.collector.received.size() + " upload(s)");
    }

    private static void run(Device device, Activity game, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
                device.click(rest);
                return;
            case "back":
                device.back();
                return;
            case "shot":
                device.shot(rest);
                return;
            default:
                break;
        }
        for (Method m : game.getClass().getMethods()) {
            if (!m.getName().equals(words[0])) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            String[] parts = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String part = i < parts.length ? parts[i] : "";
                values[i] = types[i] == int.class ? Integer.parseInt(part)
                        : types[i] == boolean.class ? Boolean.parseBoolean(part)
                        : types[i] == HashMap.class ? new Gson().fromJson(part, HashMap.class)
                        : part;
            }
            Object result = m.invoke(game, values);
            if (m.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        throw new IllegalArgumentException("unknown command " + words[0]);
    }
}
