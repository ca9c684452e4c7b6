/*
 * Exercises the list screens for points, areas, ranges and subareas, and the user's own
 * allocations. Each test signs in with a seeded mobile number, opens a screen, checks its heading,
 * row count and total text, then clicks rows or row controls and follows the screen that was
 * started. The later tests cover a number that is refused, a bandobast with no data, a stopped
 * server and a disconnected network, checking what each screen shows and that no adapter is set
 * where loading is skipped.
 */
package scsi.anand.ebandobastforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends ForceTestBase {

    @Test
    public void pointListLeadsToTheStaffOfAPoint() throws Exception {
        signIn("9800000001", "Anand Town");
        PointList points = open(PointList.class);
        assertEquals("List of Point (Anand Town)", text(points, R.id.txtHeading));
        // Five points, and the total text agrees with the adapter count.
        assertEquals(5, list(points).getAdapter().getCount());
        assertEquals("Town Hall Gate", text(row(points, 0), R.id.txtType));
        assertEquals("Total Number of Point : 5", text(points, R.id.textView3));

        row(points, 0).performClick();
        EmployeeDetail staff = follow(EmployeeDetail.class);
        assertEquals(3, list(staff).getAdapter().getCount());
        View amit = row(staff, 0);
        assertEquals("Amit Chauhan", text(amit, R.id.txtName));
        // The instruction link shows the row's instruction text, or a fixed message when the row
        // has none.
        amit.findViewById(R.id.txtInstruction).performClick();
        assertEquals("Frisk at the gate", dialogMessage());
        row(staff, 1).findViewById(R.id.txtInstruction).performClick();
        assertEquals("There are no instructions", dialogMessage());
        // The first click only asks for CALL_PHONE; after the grant, the same view dials the row's
        // mobile number.
        amit.findViewById(R.id.imgcall).performClick();
        assertEquals(ASK_PERMISSION, nextStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        amit.findViewById(R.id.imgcall).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9800000006", call.getDataString());
    }

    @Test
    public void areaListLeadsToSupervisorsAndTheAreasStaff() throws Exception {
        signIn("9800000001", "Anand Town");
        AreaList areas = open(AreaList.class);
        assertEquals("Total Number of area : 2", text(areas, R.id.textView3));
        row(areas, 0).performClick();
        AreaSupervisorDetail supervisors = follow(AreaSupervisorDetail.class);
        assertEquals("List of Supervisor : Area North", text(supervisors, R.id.txtHeading));
        assertEquals("Suresh Shah", text(row(supervisors, 0), R.id.txtName));
        assertEquals("Area North", text(row(supervisors, 0), R.id.txtType));

        // txtDetail on a supervisor row leads to that area's staff, where row 2 belongs to the Bus
        // Stand point.
        row(supervisors, 0).findViewById(R.id.txtDetail).performClick();
        AreaSectorList staff = follow(AreaSectorList.class);
        assertEquals("List of Employee - Area North", text(staff, R.id.txtHeading));
        assertEquals(4, list(staff).getAdapter().getCount());
        assertEquals("Bus Stand", text(row(staff, 2), R.id.txtType));
    }

    @Test
    public void rangeListLeadsToRangeAndAreaSupervisors() throws Exception {
        signIn("9800000001", "Anand Town");
        RangeList ranges = open(RangeList.class);
        assertEquals(1, list(ranges).getAdapter().getCount());
        row(ranges, 0).performClick();
        RangeSupervisorDetail supervisors = follow(RangeSupervisorDetail.class);
        assertEquals("List of Supervisor : Range 1", text(supervisors, R.id.txtHeading));
        assertEquals("Ramesh Patel", text(row(supervisors, 0), R.id.txtName));

        // From a range supervisor, the details link lists the range's two area supervisors.
        row(supervisors, 0).findViewById(R.id.txtDetail).performClick();
        RangeAreaSupervisorDetail areaSupervisors = follow(RangeAreaSupervisorDetail.class);
        assertEquals(2, list(areaSupervisors).getAdapter().getCount());
        assertEquals("Mahesh Desai", text(row(areaSupervisors, 1), R.id.txtName));
    }

    @Test
    public void knowYourPointShowsOwnAllocationsWithPassAndSupervisors() throws Exception {
        signIn("9800000001", "Anand Town");
        KnowYourPoint point = open(KnowYourPoint.class);
        assertEquals(2, list(point).getAdapter().getCount());
        View range = row(point, 0);
        // Row 0 is the range allocation: the heading label names the level, and the bandobast line
        // joins name, police station and date.
        assertEquals("Range Name : ", text(range, R.id.txtTypeHeading));
        assertEquals("Navratri 2026 (Anand Town) (2026-10-02)", text(range, R.id.txtBname));
        assertEquals("9825000001", text(range, R.id.txtContact));
        range.findViewById(R.id.txtInstruction).performClick();
        assertEquals("Keep the range wireless on channel 4", dialogMessage());
        // The pass link starts a view of a page for job 1 rather than another screen of the app.
        range.findViewById(R.id.txtIcard).performClick();
        assertEquals("http://passes.example/printpass.php?jid=1", nextStarted().getDataString());

        // The second allocation has no contact, so N/A is shown.
        assertEquals("N/A", text(row(point, 1), R.id.txtContact));
        // Clicking the range row itself opens the area supervisors of that range.
        range.performClick();
        RangeAreaSupervisorDetail areaSupervisors = follow(RangeAreaSupervisorDetail.class);
        assertEquals("List of Area Supervisor : Range 1", text(areaSupervisors, R.id.txtHeading));
        assertEquals(2, list(areaSupervisors).getAdapter().getCount());
    }

    @Test
    public void knowYourSchemeListsEveryAllocation() throws Exception {
        signIn("9800000004", "Anand Town");
        KnowYourScheme scheme = open(KnowYourScheme.class);
        // Signed in with 9800000004, the scheme lists twelve allocations, and row 8 shows N/A in
        // txtPointName.
        assertEquals(12, list(scheme).getAdapter().getCount());
        assertEquals("Total Number of record : 12", text(scheme, R.id.textView3));
        assertEquals("N/A", text(row(scheme, 8), R.id.txtPointName));
    }

    @Test
    public void subareaSupervisorsLeadToTheSubareasStaff() throws Exception {
        signIn("9800000004", "Anand Town");
        KnowYourPoint point = open(KnowYourPoint.class);
        // For this user the first allocation is a subarea, so clicking it leads to subarea
        // supervisors rather than range ones.
        assertEquals("Subarea Name : ", text(row(point, 0), R.id.txtTypeHeading));
        row(point, 0).performClick();
        SubareaSupervisorDetail supervisors = follow(SubareaSupervisorDetail.class);
        assertEquals("List of Supervisor : Subarea Station Road", text(supervisors, R.id.txtHeading));
        assertEquals("Kiran Joshi", text(row(supervisors, 0), R.id.txtName));
        assertEquals("Total Number of Supervisor : 1", text(supervisors, R.id.textView3));

        row(supervisors, 0).findViewById(R.id.txtDetail).performClick();
        SubareaEmployeeDetail staff = follow(SubareaEmployeeDetail.class);
        assertEquals("List of Employee - Subarea Station Road", text(staff, R.id.txtHeading));
        assertEquals(4, list(staff).getAdapter().getCount());
    }

    @Test
    public void adminIsRefusedAndNothingIsLoaded() throws Exception {
        // This number is refused: KnowYourPoint and KnowYourScheme each show a dialog and never
        // set an adapter.
        signIn("9800000012", "Anand Town");
        KnowYourPoint point = open(KnowYourPoint.class);
        assertTrue(dialogMessage().startsWith("તમે સુપર એડમીન છો"));
        assertNull(list(point).getAdapter());
        // Confirming the refusal sends the user to MainActivity.
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        KnowYourScheme scheme = open(KnowYourScheme.class);
        assertTrue(dialogMessage().startsWith("આ વિકલ્પ માત્ર"));
        assertNull(list(scheme).getAdapter());
    }

    @Test
    public void emptyListsShowTheirText() throws Exception {
        signIn("9800000001", "Anand Town");
        // Switching bid to 2 after signIn points the list at a bandobast that has no areas.
        RuntimeEnvironment.getApplication().getSharedPreferences("Verification", Context.MODE_PRIVATE)
                .edit().putString("bid", "2").commit();
        AreaList areas = open(AreaList.class);
        assertEquals(View.VISIBLE, areas.findViewById(R.id.txtNoValue).getVisibility());
        assertEquals("Record not found", text(areas, R.id.txtNoValue));
        assertEquals("Total Number of area : 0", text(areas, R.id.textView3));
    }

    @Test
    public void serverDownShowsTheProblemOnEveryList() throws Exception {
        signIn("9800000001", "Anand Town");
        // With the server down, some screens write PROBLEM into txtNoValue while RangeList and
        // SubareaEmployeeDetail show it as a toast; the server is restarted at the end so
        // stopServer can stop it.
        server.stop();
        PointList points = open(PointList.class);
        assertEquals(PROBLEM, text(points, R.id.txtNoValue));
        assertEquals("Total Number of Point : 0", text(points, R.id.textView3));
        for (Class<? extends Activity> screen : List.of(
                KnowYourPoint.class, EmployeeDetail.class, RangeSupervisorDetail.class)) {
            assertEquals(PROBLEM, text(open(screen), R.id.txtNoValue));
        }
        for (Class<? extends Activity> screen : List.of(
                RangeList.class, SubareaEmployeeDetail.class)) {
            open(screen);
            assertEquals(PROBLEM, ShadowToast.getTextOfLatestToast());
        }
        server = forcestub.ForceServer.startForApp();
    }

    @Test
    public void noNetworkShowsTheDialogAndLoadsNothing() throws Exception {
        signIn("9800000001", "Anand Town");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both wifi and mobile are marked disconnected, so no connected network is reported.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        PointList points = open(PointList.class);
        // The dialog is identified by its title; the list stays without an adapter and the
        // positive button finishes the activity.
        assertEquals("Internet Connection is Off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(list(points).getAdapter());
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(points.isFinishing());
    }
}
