/*
 * Drives sign-in end to end under Robolectric: Login asks the Force server for an OTP, verifies it
 * and passes the officer's details to SelectPoliceStation. SelectPoliceStation then loads stations
 * and bandobasts from the same server and writes the chosen bandobast and officer to the
 * Verification preferences before opening MainActivity. Each test opens a screen, types into
 * fields and clicks through press, then checks toasts, dialogs, started intents or stored
 * preferences. The server field is shared state: one test stops it to make loads fail and must
 * start a new one via startForApp before it ends.
 */
package scsi.anand.ebandobastforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ForceTestBase {

    /**
     * Runs idle after the click, so the work the click queued has run before the caller checks a
     * toast, a dialog or a started intent.
     */
    static void press(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void otpSignsInAndOpensStationChoice() throws Exception {
        Login login = open(Login.class);
        // Verify is pressed before any number is typed and its result is not checked, so this only
        // requires that the early press does not break the flow that follows.
        press(login, R.id.btnVerify);
        type(login, R.id.edtMobileNo, "9800000004");
        press(login, R.id.btnGetOtp);
        // The OTP field appears only once the server has accepted the number; in the refusal test
        // it stays GONE.
        assertEquals(View.VISIBLE, login.findViewById(R.id.edtOtp).getVisibility());

        press(login, R.id.btnVerify);
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        // The server draws the OTP at random, so the test reads it back from the server's otp
        // table for this number instead of fixing it in the code.
        String otp = server.rows("SELECT otp FROM otp WHERE mobile = ?", "9800000004").get(0).get("otp");
        type(login, R.id.edtOtp, otp);
        press(login, R.id.btnVerify);

        // The extras are the officer's details from the verify reply, which SelectPoliceStation
        // reads from its intent; stationIntent builds the same set by hand.
        Intent next = nextStarted();
        assertEquals(SelectPoliceStation.class.getName(), next.getComponent().getClassName());
        assertEquals("9800000004", next.getStringExtra("mono"));
        assertEquals("Kiran Joshi", next.getStringExtra("name"));
        assertEquals("ASI", next.getStringExtra("desig"));
        assertEquals("Police", next.getStringExtra("type"));
        assertEquals("Anand", next.getStringExtra("district"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void serverRefusalsAndNumberChecks() {
        Login login = open(Login.class);
        press(login, R.id.btnGetOtp);
        // The empty number and the five-digit 98000 are both refused with a toast, before any
        // dialog from the server.
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtMobileNo, "98000");
        press(login, R.id.btnGetOtp);
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        // A well-formed number that the server does not know gets the server's message in a
        // dialog, and the OTP field stays hidden.
        type(login, R.id.edtMobileNo, "9899999999");
        press(login, R.id.btnGetOtp);
        assertEquals("This mobile number is not registered", dialogMessage());
        assertEquals(View.GONE, login.findViewById(R.id.edtOtp).getVisibility());

        type(login, R.id.edtMobileNo, "9800000004");
        press(login, R.id.btnGetOtp);
        // 000000 can never match, since the server's OTPs are 100000 plus a draw below 900000, so
        // they lie between 100000 and 999999.
        type(login, R.id.edtOtp, "000000");
        press(login, R.id.btnVerify);
        assertEquals("Invalid OTP", dialogMessage());
    }

    @Test
    public void storedLoginGoesStraightToTheMenuWhoseRowsOpenEachScreen() throws Exception {
        // With a login already stored for this number and station, opening Login skips the OTP
        // steps, and follow gives the MainActivity it started.
        signIn("9800000001", "Anand Town");
        open(Login.class);
        MainActivity menu = follow(MainActivity.class);
        ListView rows = (ListView) menu.findViewById(R.id.lstMenu);
        // The order must match the menu rows: clicking row i has to start screens[i].
        Class<?>[] screens = {KnowYourPoint.class, KnowYourScheme.class, AddAttendance.class,
                PointList.class, AreaList.class, RangeList.class};
        assertEquals(screens.length, rows.getAdapter().getCount());
        assertEquals("Know Your Point", ((NavItem) rows.getAdapter().getItem(0)).getTitle());
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    /**
     * Gives the extras Login passes after a verified OTP, here for officer 9800000001, so
     * SelectPoliceStation can be tested without signing in first.
     */
    Intent stationIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), SelectPoliceStation.class)
                .putExtra("mono", "9800000001").putExtra("name", "Ramesh Patel").putExtra("desig", "PI")
                .putExtra("type", "Police").putExtra("district", "Anand");
    }

    @Test
    public void stationAndBandobastAreStoredByNext() {
        SelectPoliceStation select = open(SelectPoliceStation.class, stationIntent());
        Spinner stations = (Spinner) select.findViewById(R.id.sprPlst);
        assertEquals(3, stations.getAdapter().getCount());
        // The bandobast spinner stays hidden until a station is chosen.
        assertEquals(View.GONE, select.findViewById(R.id.sprBandobast).getVisibility());
        // Position 0 is the prompt (Next at position 0 asks for a station, see nextTooEarly), so
        // position 1 is the first real station.
        stations.setSelection(1);
        idle();
        Spinner bandobasts = (Spinner) select.findViewById(R.id.sprBandobast);
        assertEquals(View.VISIBLE, bandobasts.getVisibility());
        assertEquals(3, bandobasts.getAdapter().getCount());
        bandobasts.setSelection(1);
        idle();
        // Clicking the spinner after the choice must not reset it; Next still stores bid 1.
        bandobasts.performClick();
        idle();
        press(select, R.id.btnNext);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // bid, bdate, bstatus and bdist belong to the chosen bandobast, fname, fmono and
        // fdesignation come from stationIntent's extras, and fpoliceStation is the chosen station.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Verification", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("bid", null));
        assertEquals("Navratri 2026", prefs.getString("bname", null));
        assertEquals("2026-10-02", prefs.getString("bdate", null));
        assertEquals("Active", prefs.getString("bstatus", null));
        assertEquals("Anand", prefs.getString("bdist", null));
        assertEquals("Ramesh Patel", prefs.getString("fname", null));
        assertEquals("9800000001", prefs.getString("fmono", null));
        assertEquals("PI", prefs.getString("fdesignation", null));
        assertEquals("Anand Town", prefs.getString("fpoliceStation", null));
        assertTrue(prefs.getBoolean("Logined", false));
    }

    @Test
    public void failedLoadsLeaveNoBandobastToStore() throws Exception {
        SelectPoliceStation select = open(SelectPoliceStation.class, stationIntent());
        Spinner stations = (Spinner) select.findViewById(R.id.sprPlst);
        Spinner bandobasts = (Spinner) select.findViewById(R.id.sprBandobast);
        stations.setSelection(1);
        idle();
        // With the server stopped, loading the chosen bandobast fails, so Next has nothing to
        // store and asks for a bandobast.
        server.stop();
        bandobasts.setSelection(1);
        idle();
        press(select, R.id.btnNext);
        assertEquals("Please select bandobast", dialogMessage());

        // startForApp also repoints the app's URLs, because the new server may listen on another
        // port; the server is then stopped again before the station changes, so the failed reload
        // must drop the earlier bandobast.
        server = forcestub.ForceServer.startForApp();
        bandobasts.setSelection(2);
        idle();
        server.stop();
        stations.setSelection(2);
        idle();
        press(select, R.id.btnNext);
        assertEquals("Please select bandobast", dialogMessage());
        assertEquals(null, nextStarted());
        // Restarted so the tests that run after this one find a running server in the field.
        server = forcestub.ForceServer.startForApp();
    }

    @Test
    public void nextTooEarlyAsksForTheMissingChoice() {
        SelectPoliceStation select = open(SelectPoliceStation.class, stationIntent());
        // Both refusals come before any screen starts: first no station, then a station without a
        // bandobast.
        press(select, R.id.btnNext);
        assertEquals("Please select police station", dialogMessage());
        ((Spinner) select.findViewById(R.id.sprPlst)).setSelection(1);
        idle();
        press(select, R.id.btnNext);
        assertEquals("Please select bandobast", dialogMessage());
        assertEquals(null, nextStarted());
    }
}
