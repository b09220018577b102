// The Unity side of a run, played by the start command: starts the app in its host with the
// loopback servers up, then runs one command a line on the main thread and prints what the game
// and the player would notice. Not part of the app; see README.md for the commands.
package com.telbelix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {
    /** The tags that src/main and stubs/main log under; the framework's, Robolectric's and the served libraries' are not shown. */
    private static final Set<String> APP_TAGS = new HashSet<>(Arrays.asList("[mvp-info]", "[mvp-warn]", "[mvp-error]",
            "PermissionInternal", "PwrdSdk", "Advertise", "DfgaSDK", "EventUploader", "SaveEventTask",
            "NetFailUploadTask", "GameLoginFailTask", "ELvaChatServiceSdk", "AppEventsLogger"));
    private static final Gson GSON = new Gson();
    private int toasts;
    private int dialogs;
    private int events;
    private int logs;
    private Intent systemScreen;

    @Test
    public void run() throws Exception {
        UnityPlayer.listener = (object, method, message) ->
                System.out.println("UnitySendMessage(" + object + ", " + method + ", " + message + ")");
        Device device = new Device();
        device.installStoreAndBrowser();
        System.out.println("server: " + device.startServer());
        Activity game = device.launch();
        report(device);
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
                report(device);
            }
        }
        device.close();
        System.out.println("collector received " + device.server.collector.received.size() + " upload(s)");
    }

    private static void run(Device device, Activity game, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+", 2);
        switch (words[0]) {
            case "click":
                if (args.length > 1) {
                    device.click(args[0], Integer.parseInt(args[1]));
                } else {
                    device.click(rest);
                }
                return;
            case "type":
                device.type(args[0], args.length > 1 ? args[1] : "");
                return;
            case "allow":
            case "deny":
                device.answerPermissions(words[0].equals("allow"), rest.equals("once"));
                return;
            case "back":
                device.back();
                return;
            case "shot":
                device.shot(rest);
                return;
            case "call":
                int dot = args[0].lastIndexOf('.');
                call(Class.forName(args[0].substring(0, dot)), args[0].substring(dot + 1), args.length > 1 ? args[1] : "", null);
                return;
            default:
                call(game.getClass(), words[0], rest, game);
        }
    }

    /**
     * Calls a method as the game's scripts do: a static one as it is, another on `target` or on the class's
     * getInstance(). A Context or Activity parameter gets the Unity activity and a callback a printing proxy,
     * with no word; the others take one word each (the last one the rest of the line), a String as it is and
     * anything else as JSON.
     */
    private static void call(Class<?> cls, String name, String rest, Object target) throws Exception {
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method method = null;
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && (method == null || words(m) == given)) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("unknown command " + name);
        }
        Class<?>[] types = method.getParameterTypes();
        int count = words(method);
        String[] parts = count == 0 ? new String[0] : rest.split("\\s+", count);
        Object[] values = new Object[types.length];
        for (int i = 0, w = 0; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                values[i] = UnityPlayer.currentActivity;
            } else if (isCallback(types[i])) {
                values[i] = printer(types[i]);
            } else {
                String part = w < parts.length ? parts[w] : "";
                w++;
                values[i] = types[i] == String.class ? part : GSON.fromJson(part, method.getGenericParameterTypes()[i]);
            }
        }
        if (target == null && !Modifier.isStatic(method.getModifiers())) {
            target = cls.getMethod("getInstance").invoke(null);
        }
        Object result = method.invoke(target, values);
        if (method.getReturnType() != void.class) {
            System.out.println("= " + result);
        }
    }

    private static int words(Method m) {
        int count = 0;
        for (Class<?> type : m.getParameterTypes()) {
            if (!Context.class.isAssignableFrom(type) && !isCallback(type)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isCallback(Class<?> type) {
        return type.isInterface() && !Iterable.class.isAssignableFrom(type) && !Map.class.isAssignableFrom(type)
                && type != CharSequence.class;
    }

    /** A callback that prints each call it receives, as Unity's AndroidJavaProxy would hand it to the game. */
    private static Object printer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            String text = Arrays.deepToString(args == null ? new Object[0] : args);
            System.out.println("callback " + type.getSimpleName() + "." + m.getName() + "(" + text.substring(1, text.length() - 1) + ")");
            return null;
        });
    }

    /** Prints what came up since the last report: toasts, dialogs, accepted analytics events, the app's log lines. */
    private void report(Device device) {
        List<Toast> shownToasts = shadowOf(device.app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            String title = text(shownDialogs.get(dialogs), "alertTitle");
            String message = text(shownDialogs.get(dialogs), "message");
            if (!title.isEmpty() || !message.isEmpty()) {
                System.out.println("dialog: " + title + " / " + message);
            }
        }
        List<JsonObject> accepted = device.server.collector.events;
        for (; events < accepted.size(); events++) {
            System.out.println("collector: " + accepted.get(events).get("eventKey") + " " + accepted.get(events).get("hint"));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (item.type >= Log.INFO && APP_TAGS.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        if (device.systemScreen != null && device.systemScreen != systemScreen) {
            System.out.println("system: " + device.systemScreen.getAction() + " " + device.systemScreen.getData());
        }
        systemScreen = device.systemScreen;
        System.out.println("> " + device.where());
    }

    /** A dialog's text view of that id name, the framework's or AppCompat's. */
    private static String text(Dialog dialog, String idName) {
        for (String pkg : new String[]{"android", dialog.getContext().getPackageName()}) {
            int id = dialog.getContext().getResources().getIdentifier(idName, "id", pkg);
            View view = id == 0 ? null : dialog.findViewById(id);
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                return ((TextView) view).getText().toString();
            }
        }
        return "";
    }
}
