/*
 * Reads the script file named by the "script" system property and starts MainActivity under
 * Robolectric. It replaces the Dart side with a printer, then plays the script line by line. Each
 * non-blank line that is not a # comment picks an action by its first word. After every action,
 * settle drains the loopers, lets BleStandIn answer prompts, and opens or closes activities on the
 * activities stack. Then report prints the foreground activity, its visible fragments, the texts
 * it shows and those of any open dialog.
 */
package ca.velvavex.sphygmo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

/**
 * The start command: runs MainActivity under Robolectric with the stand-ins, and plays Dart's part
 * from the script named by -Dscript (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Stack of the running activities, with the foreground one on top; find, back and report all
     * work on the top. MainActivity sits at the bottom and is never popped, since settle pops only
     * while more than one remains.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")));
        // Each message the app sends towards Dart is printed with its JSON arguments; the callback
        // is not invoked here.
        FlutterView.dartSide = (channel, call, callback) ->
                System.out.println("  dart <- " + channel + " " + call.method + " " + json(call.arguments));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activities.push(main);
        FlutterView view = main.get().getFlutterView();
        System.out.println("MainActivity started; plugins: " + view.plugins);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 4 keeps everything after the third word together, so "call ch m {"a":
            // [1, 2]}" gives words[3] = {"a": [1, 2]} with its spaces intact.
            String[] words = line.split("\\s+", 4);
            switch (words[0]) {
                case "call":
                    // The JSON text becomes Maps, Lists and plain values through java; with no
                    // fourth word the call carries null arguments.
                    Object arguments = words.length > 3 ? java(new JSONTokener(words[3]).nextValue()) : null;
                    view.callFromDart(words[1], words[2], arguments, printingResult());
                    break;
                case "press":
                    press(words[1]);
                    break;
                case "button":
                    dialogButton(words[1]);
                    break;
                case "ble":
                    // substring(4) drops "ble " and passes the rest, e.g. "bluetooth on".
                    BleStandIn.script(line.substring(4));
                    break;
                case "wait":
                    Loopers.advance(Long.parseLong(words[1]));
                    break;
                case "cuff":
                    Cuff.configure(line.substring(4), System.out);
                    break;
                case "back":
                    activities.peek().get().onBackPressed();
                    break;
                case "firmware":
                    // substring(9) drops "firmware " and passes the rest to Firmware.write; only
                    // the length of the returned array is printed.
                    System.out.println("  app holds firmware of " + Firmware.write(line.substring(9)).length + " bytes");
                    break;
                case "item":
                    item(words[1], Integer.parseInt(words[2]));
                    break;
                case "type":
                    ((TextView) find(words[1])).setText(line.split("\\s+", 3)[2]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown script line: " + line);
            }
            // Settling before reporting lets the printed state include whatever the action posted
            // or started.
            settle();
            report();
        }
    }

    /** Runs what is due on every thread, opens the activities started and closes the finished. */
    private void settle() {
        // Each round first idles the loopers. If BleStandIn answered a prompt it loops again;
        // otherwise it opens a newly started activity or pops a finishing top, and returns once
        // neither applies. The 20-round bound ends the loop even when every round finds more to
        // do.
        for (int i = 0; i < 20; i++) {
            Loopers.idle();
            Activity top = activities.peek().get();
            if (BleStandIn.answer(top)) {
                continue;
            }
            Intent started = shadowOf(top).getNextStartedActivity();
            // Only intents with an explicit component are opened; implicit ones are left unopened.
            if (started != null && started.getComponent() != null) {
                activities.push(Robolectric.buildActivity(activityClass(started), started).setup());
            } else if (top.isFinishing() && activities.size() > 1) {
                // The popped controller is driven through pause, stop and destroy, and the
                // activity below becomes the foreground.
                activities.pop().pause().stop().destroy();
            } else {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the explicit component; a missing class surfaces as
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() {
        Activity top = activities.peek().get();
        List<String> pages = new ArrayList<>();
        // Only visible fragments are listed as the current page, by class name.
        for (Fragment fragment : top.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                pages.add(fragment.getClass().getName());
            }
        }
        List<String> texts = new ArrayList<>();
        texts(top.getWindow().getDecorView(), texts);
        System.out.println("  activity: " + top.getClass().getName() + "  page: " + pages + "  texts: " + texts);
        // Only the latest dialog is inspected, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("  dialog: " + dialogTexts);
        }
    }

    /**
     * Depth-first walk that skips hidden views together with their subtrees. It adds each
     * non-empty TextView text in layout order, buttons included since they are TextViews.
     */
    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Presses a view by its id name, in the open dialog first, then in the foreground activity. */
    private void press(String idName) {
        find(idName).performClick();
    }

    /** Taps row N of a list: the open dialog's ("dialog"), or the one of that id name. */
    private void item(String idName, int position) {
        AdapterView<?> list = idName.equals("dialog") ? ((AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                : (AdapterView<?>) find(idName);
        // getChildAt needs the position relative to the first visible row. For position 5 with row
        // 3 first visible, child 2 is passed.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private View find(String idName) {
        Activity top = activities.peek().get();
        // The id name is resolved in the foreground activity's package. The open dialog is
        // searched first, so a dialog view wins over an activity view with the same id.
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = top.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " shown");
        }
        return view;
    }

    /** Presses the open dialog's positive, negative or neutral button. */
    private static void dialogButton(String which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Any word other than "positive" or "negative" selects the neutral button.
        int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        dialog.getButton(button).performClick();
    }

    private static MethodChannel.Result printingResult() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("  reply: " + json(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // The error details are not printed, only the code and message.
                System.out.println("  reply: error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("  reply: not implemented");
            }
        };
    }

    /**
     * Converts recursively: a JSONObject becomes a LinkedHashMap in key order, a JSONArray an
     * ArrayList, JSONObject.NULL null, and other values pass unchanged. For example {"a":[1,null]}
     * becomes {a=[1, null]}.
     */
    static Object java(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, java(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(java(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String json(Object value) {
        // JSONObject.wrap turns maps, collections and arrays into JSON; String.valueOf prints
        // "null" for a null result.
        return String.valueOf(JSONObject.wrap(value));
    }
}
