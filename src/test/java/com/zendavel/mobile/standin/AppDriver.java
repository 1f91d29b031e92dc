package com.zendavel.mobile.standin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.mobile.login.activity.EditServer;
import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.login.activity.SearchNasActivity;
import com.zendavel.mobile.login.activity.SplashActivity;
import com.zendavel.mobile.login.activity.TutorialWithCommActivity;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a person would under Robolectric: the launcher intent, each screen the app
 * starts opened in turn (results handed back to the screen that asked), taps and typing on the
 * app's own views. Each test has fresh app data (Robolectric gives every test a new application).
 *
 * Typical use: {@code BasePageActivity main = AppDriver.logIn(server, "admin", "admin123");}
 */
public final class AppDriver {

    /** Longest wait for a network result. */
    public static final long WAIT_MS = 20000;

    /** An activity start not yet followed: what was started, by which screen, with which request code (-1: none). */
    private static final class Started {
        final Activity from;
        final Intent intent;
        final int requestCode;

        Started(Activity from, Intent intent, int requestCode) {
            this.from = from;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final List<Started> pending = new ArrayList<>();
    /** The open screens, oldest first, with the start that opened each. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Started> openedBy = new ArrayList<>();

    private AppDriver() {
    }

    /** Opens the app from the manifest's launcher intent (storage access granted) and returns the splash. */
    public static SplashActivity launch() {
        pending.clear();
        stack.clear();
        openedBy.clear();
        // the first run's LAN search asks this machine only, never the LAN's broadcast address
        if (System.getProperty("qts.udp.address") == null) {
            System.setProperty("qts.udp.address", "127.0.0.1");
        }
        // a new process: no QID controller kept from an earlier test's application (and database)
        try {
            java.lang.reflect.Field qidController = com.zendavel.mobile.login.common.QidControllerManager.class.getDeclaredField("sQidController");
            qidController.setAccessible(true);
            qidController.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher intent in the manifest", launcher);
        return (SplashActivity) open(new Started(null, launcher, -1));
    }

    /** First run: splash, the tutorial's pages (its Next button), then the server list; returns NasLogin. */
    public static NasLogin firstRunToServerList() {
        TutorialWithCommActivity tutorial = follow(launch(), TutorialWithCommActivity.class);
        View next = tutorial.findViewById(com.zendavel.mobile.login.R.id.qbu_tutorial_next);
        for (int page = 0; page < 10 && !tutorial.isFinishing(); page++) {
            next.performClick();
        }
        return follow(tutorial, NasLogin.class);
    }

    /**
     * First run up to the LAN search the server list opens: the region page that opens with it is
     * closed (Back) leaving the region as it is.
     */
    public static SearchNasActivity firstRunToSearch() {
        NasLogin list = firstRunToServerList();
        collect(list);
        Activity region = follow(list, com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity.class);
        Dialog picker = ShadowDialog.getLatestDialog();
        if (picker != null) {
            picker.dismiss();
        }
        back(region);
        return follow(list, SearchNasActivity.class);
    }

    /** The search page's "add" button (a NAS not found): the empty add-server page. */
    public static EditServer addByHand(SearchNasActivity search) {
        click(findByText(search.getWindow().getDecorView(),
                search.getString(com.lanmetro.base.wrapper.R.string.qbu_add_nas)));
        return follow(search, EditServer.class);
    }

    /** Waits until the LAN search lists the NAS of that name (as "name\naddress") and chooses it: the filled add page. */
    public static EditServer pickFound(final SearchNasActivity search, String name, String address) {
        final String row = name + "\n" + address;
        waitUntil("the search to find " + row, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemOf(search.getWindow().getDecorView(), row) != null;
            }
        });
        clickItem(search.getWindow().getDecorView(), row);
        return follow(search, EditServer.class);
    }

    /** Points the app's LAN search at the stand-in's discovery port (the settings QtsUdpRemoteNAS reads). */
    public static void searchOn(StandInServer server) {
        System.setProperty("qts.udp.address", "127.0.0.1");
        System.setProperty("qts.udp.port", String.valueOf(server.udpPort));
    }

    /**
     * Types the fields of the add/edit-server page (null leaves a field as it is; a name on the
     * compact add page opens its advanced settings; port goes in the simple port field) and sets
     * "login immediately".
     */
    public static void fillServer(EditServer edit, String name, String host, int port, String user, String password,
                                  boolean loginNow) {
        type(edit, com.zendavel.mobile.login.R.id.server_host_edit, host);
        if ((name != null || port > 0) && !edit.findViewById(com.zendavel.mobile.login.R.id.server_name_edit).isShown()) {
            // the compact add page has no name or port field: its advanced settings show them
            click(edit.findViewById(com.zendavel.mobile.login.R.id.button_goto_advanced));
        }
        type(edit, com.zendavel.mobile.login.R.id.server_name_edit, name);
        type(edit, com.zendavel.mobile.login.R.id.user_name_edit, user);
        type(edit, com.zendavel.mobile.login.R.id.user_password_edit, password);
        if (port > 0) {
            // "Detect the port automatically" locks the port field: untick it first
            ((CheckBox) edit.findViewById(com.zendavel.mobile.login.R.id.autoport_checkbox)).setChecked(false);
            type(edit, com.zendavel.mobile.login.R.id.port_simple, String.valueOf(port));
        }
        ((CheckBox) edit.findViewById(com.zendavel.mobile.login.R.id.checkBox_LoginImmediately)).setChecked(loginNow);
        idle();
    }

    /** Taps the page's Done item (menu action_done). */
    public static void done(EditServer edit) {
        shadowOf(edit).clickMenuItem(com.zendavel.mobile.login.R.id.action_done);
        idle();
    }

    /**
     * From a fresh install to the main page: first run, add the stand-in NAS by hand (host
     * 127.0.0.1, its port, the user and password), which logs in at once, passes the station check
     * and opens BasePageActivity.
     */
    public static BasePageActivity logIn(StandInServer server, String user, String password) {
        EditServer edit = addByHand(firstRunToSearch());
        fillServer(edit, "stand-in", "127.0.0.1", server.port, user, password, true);
        done(edit);
        return follow(edit, BasePageActivity.class);
    }

    /**
     * First run, then the stand-in NAS added by hand without logging in (Done saves it): returns
     * the server list that shows it.
     */
    public static NasLogin saveServer(StandInServer server, String user, String password) {
        EditServer edit = addByHand(firstRunToSearch());
        fillServer(edit, "stand-in", "127.0.0.1", server.port, user, password, false);
        done(edit);
        return follow(edit, NasLogin.class);
    }

    /**
     * First run, then the stand-in NAS as the LAN search finds it (its discovery port set), saved
     * with the user and password (remembered) without logging in: returns the server list that shows it.
     */
    public static NasLogin saveFound(StandInServer server, String user, String password) {
        searchOn(server);
        EditServer edit = pickFound(firstRunToSearch(), "StandInNAS", "127.0.0.1");
        ((CheckBox) edit.findViewById(com.zendavel.mobile.login.R.id.remember_password_checkbox)).setChecked(true);
        fillServer(edit, null, null, 0, user, password, false);
        done(edit);
        return follow(edit, NasLogin.class);
    }

    /**
     * A later start of the app (its data kept): the open screens are closed, the launcher intent
     * opens the splash again, which goes on to the server list; returns NasLogin.
     */
    public static NasLogin relaunchToServerList() {
        // the old process ends: its screens stop and are left (no onDestroy, as when it is killed)
        for (ActivityController<? extends Activity> controller : stack) {
            try {
                controller.pause().stop();
            } catch (IllegalStateException ignored) {
                // already stopped
            }
        }
        return follow(launch(), NasLogin.class);
    }

    /** Taps a saved server on the list (its password remembered) and follows the login to the main page. */
    public static BasePageActivity logInFromList(NasLogin list, int position) {
        click(serverRow(list, position));
        return follow(list, BasePageActivity.class);
    }

    /** The list's add button, then "add" on the search page: another stand-in server saved by hand (not logged in). */
    public static NasLogin addServer(NasLogin list, String name, int port, String user, String password) {
        click(list.findViewById(com.zendavel.mobile.login.R.id.addServer));
        EditServer edit = addByHand(follow(list, SearchNasActivity.class));
        fillServer(edit, name, "127.0.0.1", port, user, password, false);
        done(edit);
        return follow(edit, NasLogin.class);
    }

    /** The server list's row that shows the name. */
    public static View serverRow(NasLogin list, final String name) {
        final ListView rows = (ListView) list.findViewById(com.zendavel.mobile.login.R.id.realServerListView);
        final View[] found = new View[1];
        waitUntil("server list row " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (findByText(rows.getChildAt(i), name) != null) {
                        found[0] = rows.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The server list's row at a position (laid out by the list). */
    public static View serverRow(NasLogin list, int position) {
        final ListView rows = (ListView) list.findViewById(com.zendavel.mobile.login.R.id.realServerListView);
        waitUntil("server list row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /**
     * A copy of the stand-in's data (stubs/server/data.json) with texts replaced, pairs of
     * (text, replacement), in a temporary file: for new StandInServer(file).
     */
    public static String data(String... replacements) throws java.io.IOException {
        String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data.json")), "UTF-8");
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            if (!json.contains(replacements[i])) {
                throw new AssertionError("not in data.json: " + replacements[i]);
            }
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        java.io.File file = java.io.File.createTempFile("standin", ".json");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), json.getBytes("UTF-8"));
        return file.getPath();
    }

    // ---------- screens ----------

    /**
     * Waits (up to WAIT_MS, running the main looper) until the app starts an activity of the type,
     * opens it and returns it. Screens that finished meanwhile are closed first and their result
     * is handed to the screen that asked for it. A CLEAR_TOP start closes the older copy of the
     * screen and those above it.
     */
    public static <T extends Activity> T follow(final Activity from, final Class<T> type) {
        final Started[] found = new Started[1];
        waitUntil("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                collect(from);
                for (Started s : pending) {
                    if (s.intent.getComponent() != null && type.getName().equals(s.intent.getComponent().getClassName())) {
                        found[0] = s;
                        return true;
                    }
                }
                return false;
            }
        });
        pending.remove(found[0]);
        closeFinished();
        if ((found[0].intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        close(stack.size() - 1, false);
                    }
                    break;
                }
            }
        }
        return type.cast(open(found[0]));
    }

    /** Whether the app started an activity of the type (the start is kept for a later follow). */
    public static boolean started(Activity from, Class<? extends Activity> type) {
        collect(from);
        for (Started s : pending) {
            if (s.intent.getComponent() != null && type.getName().equals(s.intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The Back key on a screen; a screen that finished is closed and its result handed back. */
    public static void back(Activity activity) {
        activity.onBackPressed();
        idle();
        closeFinished();
    }

    /** Moves the app's pending starts (in start order) to the driver, as started by the given screen. */
    public static void collect(Activity from) {
        idle();
        List<Started> fresh = new ArrayList<>();
        ShadowActivity shadow = shadowOf(from != null ? from : top());
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            fresh.add(new Started(from, next.intent, next.requestCode));
        }
        while (shadow.getNextStartedActivity() != null) {
            // the same starts, listed twice by Robolectric
        }
        Collections.reverse(fresh);
        pending.addAll(fresh);
    }

    private static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private static Activity open(Started start) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, start.intent);
        stack.add(controller);
        openedBy.add(start);
        controller.setup();
        Activity activity = controller.get();
        // a person looks at the screen for a moment: what it posted for then runs (the splash's 1 s)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the system's answer to a permission request: as granted to the application
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        idle();
        return activity;
    }

    /** Closes each finished screen: destroyed, its result handed to the screen that started it for one. */
    private static void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(i, true);
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).resume();
            idle();
        }
    }

    private static void close(int index, boolean giveResult) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Started start = openedBy.remove(index);
        Activity activity = controller.get();
        try {
            controller.pause().stop().destroy();
        } catch (IllegalStateException ignored) {
            controller.destroy();
        }
        if (giveResult && start.requestCode >= 0 && start.from != null && !start.from.isDestroyed()) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(start.from).receiveResult(start.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        idle();
    }

    // ---------- views ----------

    /** Types text into an EditText of the screen, which takes the focus (null: left as it is). */
    public static void type(Activity activity, int id, String text) {
        if (text != null) {
            EditText field = (EditText) activity.findViewById(id);
            field.requestFocus();
            shadowOf(activity).setCurrentFocus(field);
            field.setText(text);
        }
    }

    /** Taps a view and runs what it posted. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first view under root whose text is the given text. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first EditText under root (e.g. a dialog's input), or null. */
    public static EditText editTextOf(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editTextOf(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts shown under a view, one a line (for asserting what a dialog or page says). */
    public static String textOf(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The dialog shown last (any kind) while it is showing, waiting for it up to WAIT_MS. */
    public static Dialog dialog(Activity activity) {
        waitUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog shown last (title, message, list items, buttons). */
    public static String dialogText(Activity activity) {
        return textOf(dialog(activity).getWindow().getDecorView());
    }

    /** Waits (up to WAIT_MS) until a showing dialog (the latest such) shows the text, and returns it. */
    public static Dialog dialogWith(final String text) {
        final Dialog[] found = new Dialog[1];
        waitUntil("a dialog showing \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= 0; i--) {
                    if (shown.get(i).isShowing() && textOf(shown.get(i).getWindow().getDecorView()).contains(text)) {
                        found[0] = shown.get(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Waits until a showing dialog (the latest such) offers the text (a button, a view, or an item
     * of its list) and taps it.
     */
    public static void clickInDialog(Activity activity, final String text) {
        final View[] root = new View[1];
        waitUntil("a dialog with \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= 0; i--) {
                    View decor = shown.get(i).getWindow().getDecorView();
                    if (shown.get(i).isShowing() && (findByText(decor, text) != null || itemOf(decor, text) != null)) {
                        root[0] = decor;
                        return true;
                    }
                }
                return false;
            }
        });
        if (!clickItem(root[0], text)) {
            click(findByText(root[0], text));
        }
    }

    /** Taps the item that reads text of a list under root (as the list's item click); false if none. */
    public static boolean clickItem(View root, String text) {
        ListView list = itemOf(root, text);
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                break;
            }
        }
        idle();
        return true;
    }

    /** The list under root one of whose items reads text, or null. */
    public static ListView itemOf(View root, String text) {
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                    return list;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = itemOf(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the person sees now (for failure messages): the top screen, the last dialog and toast, pending starts. */
    public static String seen() {
        StringBuilder out = new StringBuilder("\n screen: ");
        out.append(stack.isEmpty() ? "-" : top().getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n dialog: ").append(textOf(dialog.getWindow().getDecorView()).replace('\n', '|'));
        }
        out.append("\n toast: ").append(ShadowToast.getTextOfLatestToast());
        for (Started s : pending) {
            out.append("\n started: ").append(s.intent);
        }
        return out.toString();
    }

    // ---------- time ----------

    /** Runs what the main looper has due now. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Polls the condition (running the main looper between tries) up to WAIT_MS; fails naming what it waited for. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("waited " + WAIT_MS + " ms for " + what + seen());
                }
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
