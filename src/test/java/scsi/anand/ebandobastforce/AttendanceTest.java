/*
 * Drives the attendance screens end to end: each test signs in, walks from AddAttendance through
 * the range, area, subarea and point lists to the staff of one point, then clicks row controls and
 * answers the confirmation dialogs. Results are checked on screen through toasts, dialog messages
 * and rows, and in the server's attendance table through attendance(). Tests that delete a job row
 * on the server check that no attendance row is written.
 */
package scsi.anand.ebandobastforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends ForceTestBase {

    /** AddAttendance -> Range 1 -> Area North -> its subarea -> Town Hall Gate. */
    ForceDetail openTownHallGate() throws Exception {
        // Each step asserts the screen it landed on before clicking, so data that differs fails at
        // that step rather than later; the first of the two listed points is the one opened.
        signIn("9800000001", "Anand Town");
        AddAttendance own = open(AddAttendance.class);
        assertEquals("Range 1", text(row(own, 0), R.id.txtType));
        row(own, 0).performClick();
        AttendanceList areas = follow(AttendanceList.class);
        assertEquals("List of range Range 1", text(areas, R.id.txtHeading));
        row(areas, 0).performClick();
        AreaSubList subareas = follow(AreaSubList.class);
        assertEquals("Subarea Station Road", text(row(subareas, 0), R.id.txtType));
        row(subareas, 0).performClick();
        SubList points = follow(SubList.class);
        assertEquals(2, list(points).getAdapter().getCount());
        row(points, 0).performClick();
        ForceDetail staff = follow(ForceDetail.class);
        assertEquals("List of Employee - Town Hall Gate", text(staff, R.id.txtHeading));
        return staff;
    }

    /** Change person, confirmed, on Amit Chauhan's row at Town Hall Gate. */
    ChangePerson changeAmit() throws Exception {
        // txtDetail on the first staff row raises a confirmation dialog, and only its positive
        // button starts ChangePerson.
        row(openTownHallGate(), 0).findViewById(R.id.txtDetail).performClick();
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        return follow(ChangePerson.class);
    }

    List<Map<String, String>> attendance() throws Exception {
        // Rows come back in id order, which the index-based assertions in the tests depend on.
        return server.rows("SELECT force_id, point_id, status, status_info FROM attendance ORDER BY id");
    }

    @Test
    public void presentIsRecordedFromOwnAllocationDown() throws Exception {
        ForceDetail staff = openTownHallGate();
        assertEquals("Amit Chauhan", text(row(staff, 0), R.id.txtName));
        // txtMap on this row records a present mark and txtInstruction on the next row an absent
        // one, each only after the dialog's positive button is pressed.
        row(staff, 0).findViewById(R.id.txtMap).performClick();
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Present Added Successfully", ShadowToast.getTextOfLatestToast());
        row(staff, 1).findViewById(R.id.txtInstruction).performClick();
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Absent Added Successfully", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> rows = attendance();
        assertEquals(2, rows.size());
        // The first row is the present mark: force and point ids are both 6, status is P, and
        // status_info holds a name with a designation in parentheses.
        assertEquals("6", rows.get(0).get("force_id"));
        assertEquals("6", rows.get(0).get("point_id"));
        assertEquals("P", rows.get(0).get("status"));
        assertEquals("Ramesh Patel (PI)", rows.get(0).get("status_info"));
        assertEquals("A", rows.get(1).get("status"));
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        ForceDetail staff = openTownHallGate();
        // Deleting job 6 makes the server refuse the mark; the dialog puts the person's name on
        // the line before the refusal, and no row is written.
        server.update("DELETE FROM job WHERE job_id = ?", "6");
        row(staff, 0).findViewById(R.id.txtMap).performClick();
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Amit Chauhan\nThis person is not allocated at this point", dialogMessage());
        assertEquals(0, attendance().size());

        // With the server stopped, the line after the name falls back to PROBLEM; the server is
        // started again at the end so stopServer has a running server to stop.
        server.stop();
        row(staff, 1).findViewById(R.id.txtMap).performClick();
        pressDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Vijay Solanki\n" + PROBLEM, dialogMessage());
        server = forcestub.ForceServer.startForApp();
    }

    @Test
    public void changeRefusedByTheServerStopsAtTheFirstStep() throws Exception {
        ChangePerson change = changeAmit();
        // The job is deleted only after ChangePerson has opened, so the form loads normally and
        // only the submit is refused.
        server.update("DELETE FROM job WHERE job_id = ?", "6");
        type(change, R.id.edtChangeName, "Rakesh Vora");
        type(change, R.id.edtChangeMoNo, "9811111111");
        change.findViewById(R.id.btnChange).performClick();
        idle();
        assertEquals("There is some problem...", dialogMessage());
        // Any ProgressDialog raised by the submit has to be closed again by the time the refusal
        // is shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        assertEquals(0, attendance().size());
    }

    @Test
    public void changePersonChecksThenReplacesThePerson() throws Exception {
        ChangePerson change = changeAmit();
        assertEquals("Amit Chauhan (HC) \nMobile No : 9800000006\nUnit : Anand Town", text(change, R.id.txtCurrent));

        // Each entry is name, mobile number and expected toast; the third number has nine digits,
        // one short of the ten-digit number accepted later, so only its length fails.
        String[][] refused = {{"", "", "Please enter name"}, {"Rakesh Vora", "", "Please enter mobile number"},
                {"Rakesh Vora", "981111111", "Please enter valid mobile number"}};
        for (String[] entry : refused) {
            type(change, R.id.edtChangeName, entry[0]);
            type(change, R.id.edtChangeMoNo, entry[1]);
            change.findViewById(R.id.btnChange).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            // Refused input starts no screen, so nextStarted finds nothing queued.
            assertNull(nextStarted());
        }

        // The name from the last refused entry is still in its field, so only the mobile number is
        // retyped.
        type(change, R.id.edtChangeMoNo, "9811111111");
        change.findViewById(R.id.btnChange).performClick();
        idle();
        assertEquals("Change Person Successfully...", ShadowToast.getTextOfLatestToast());
        ForceDetail changed = follow(ForceDetail.class);
        assertEquals("Rakesh Vora", text(row(changed, 0), R.id.txtName));
        // The returned staff list shows the replacement in the first row with the new number in
        // txtPointName, and the first attendance row gets status C.
        assertEquals("9811111111", text(row(changed, 0), R.id.txtPointName));
        assertEquals("C", attendance().get(0).get("status"));
    }

    @Test
    public void rangeRowLeadsToForceDetailAndBackImageToAttendanceList() throws Exception {
        signIn("9800000001", "Anand Town");
        // The intent is built by hand and reused for both openings of RangeSubList.
        Intent fromAttendanceList = new Intent(RuntimeEnvironment.getApplication(), RangeSubList.class)
                .putExtra("pointid", "1").putExtra("pointname", "Range 1").putExtra("listtype", "range")
                .putExtra("id", "1").putExtra("name", "Range 1").putExtra("type", "range")
                .putExtra("job_id", "1").putExtra("bandobast_id", "1").putExtra("police_station", "Anand Town");
        RangeSubList areas = open(RangeSubList.class, fromAttendanceList);
        assertEquals(2, list(areas).getAdapter().getCount());
        row(areas, 0).performClick();
        ForceDetail supervisors = follow(ForceDetail.class);
        assertEquals("Suresh Shah", text(row(supervisors, 0), R.id.txtName));

        // A fresh instance is opened because the first one has already started ForceDetail; its
        // back image must start AttendanceList showing the range heading and two rows.
        areas = open(RangeSubList.class, fromAttendanceList);
        areas.findViewById(R.id.imgBack).performClick();
        AttendanceList back = follow(AttendanceList.class);
        assertEquals("List of range Range 1", text(back, R.id.txtHeading));
        assertEquals(2, list(back).getAdapter().getCount());
    }
}
