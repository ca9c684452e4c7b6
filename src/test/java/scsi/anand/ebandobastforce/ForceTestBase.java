/*
 * Shared harness for the Robolectric tests: each test gets a new ForceServer in @Before and stops
 * it in @After, so a test that stops the server itself must start a new one before it ends.
 * AsyncTasks are made synchronous, and the helpers that can trigger work (open, pressDialog) idle
 * the main looper afterwards, so results are on screen when they return. Screens are reached
 * either with open or with follow, which takes an intent the app recorded and asserts its target
 * class before building that activity.
 */
package scsi.anand.ebandobastforce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import forcestub.ForceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric against the stand-in Force server. AsyncTasks run their
 * background work on the calling thread; idle() then delivers onPostExecute.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForceTestBase {
    /**
     * Message the screens show when the server cannot be reached.
     */
    static final String PROBLEM = "There is some problem, Please try again...";
    /** The action of the screen that asks the user for a permission. */
    static final String ASK_PERMISSION = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Reassigned by tests that restart the server, so that stopServer stops the running instance.
     */
    ForceServer server;

    @Before
    public void startServer() throws Exception {
        server = ForceServer.startForApp();
        // Running each task inline makes doInBackground finish inside execute; only onPostExecute,
        // posted to the main looper, waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A spinner reports its selection after layout, with the selected row's view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Stores the Verification preferences as SelectPoliceStation's Next does, for bandobast 1. */
    void signIn(String mono, String policeStation) throws Exception {
        // Name and designation come from the server's force table; get(0) throws if the mobile
        // number has no row, so only seeded numbers can sign in.
        java.util.Map<String, String> member = server.rows(
                "SELECT force_name, force_designation FROM force WHERE force_mobile_number = ?", mono).get(0);
        // commit writes synchronously, so the values are stored before the next activity reads
        // them; bid 1 selects bandobast 1 and Logined marks the session as signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("Verification", Context.MODE_PRIVATE).edit()
                .putString("bid", "1").putString("bname", "Navratri 2026").putString("bdate", "2026-10-02")
                .putString("bstatus", "Active").putString("bdist", "Anand").putString("fid", "")
                .putString("fname", member.get("force_name")).putString("fmono", mono)
                .putString("fdesignation", member.get("force_designation"))
                .putString("fpoliceStation", policeStation).putBoolean("Logined", true).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible; idle
        // then runs what it posted, such as onPostExecute.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static Intent nextStarted() {
        // Takes one recorded started-activity intent off the queue, or null when none is left, so
        // repeated calls walk through what the app started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the app started last, with the intent it was started with. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        // Fails here if the app started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lst);
    }

    static View row(Activity activity, int position) {
        ListView list = list(activity);
        // Builds a fresh row view from the adapter, detached from the list, so clicks on it reach
        // only the listeners the adapter set on the row or its children, not the ListView's item
        // listener.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        // Reads the most recent alert dialog, whether or not it is still showing.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void pressDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling after the click runs the work the button posted.
        idle();
    }
}
