/*
 * Checks how the app reacts to incoming calls and to call and map links. A ringing PHONE_STATE
 * broadcast leads to MyDialogeClass, which looks the caller up and fills or hides its fields. Call
 * icons on four list screens start the permission request until CALL_PHONE is granted, then an
 * ACTION_CALL intent. Map links go through MapsActivity to a geo ACTION_VIEW intent, or show a
 * dialog when the point has no location.
 */
package scsi.anand.ebandobastforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CallAndMapTest extends ForceTestBase {

    @Test
    public void ringingCallFromAPostedPersonShowsWhoItIs() {
        // The number carries the +91 prefix, yet the caller found has the ten-digit mobile
        // 9800000006, so the lookup matches despite the country code.
        Intent ringing = new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+919800000006");
        RuntimeEnvironment.getApplication().sendBroadcast(ringing);
        // Advancing the main looper 100 ms lets the receiver run along with any delayed start it
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent dialog = nextStarted();
        assertEquals(MyDialogeClass.class.getName(), dialog.getComponent().getClassName());
        assertEquals("+919800000006", dialog.getStringExtra("phone_no"));
        MyDialogeClass caller = open(MyDialogeClass.class, dialog);
        assertEquals("Name : Amit Chauhan", text(caller, R.id.txtName));
        assertEquals("Designation : HC", text(caller, R.id.txtDesignation));
        assertEquals("Point Name : Town Hall Gate", text(caller, R.id.txtPointName));
        assertEquals("Mobile No : 9800000006", text(caller, R.id.txtRange));
        assertEquals("Police Station Name : Anand Town", text(caller, R.id.txtSector));
    }

    @Test
    public void unknownCallerIsReported() {
        // Opens the dialog screen directly with a number that no force member has.
        Intent dialog = new Intent(RuntimeEnvironment.getApplication(), MyDialogeClass.class)
                .putExtra("phone_no", "+919899999999");
        MyDialogeClass caller = open(MyDialogeClass.class, dialog);
        assertEquals("No Data Found For : +919899999999", text(caller, R.id.txtName));
        // With no match, the name field carries the not-found message and the designation field is
        // hidden.
        assertEquals(View.GONE, caller.findViewById(R.id.txtDesignation).getVisibility());
    }

    @Test
    public void callIconsAskForThePermissionBeforeCalling() throws Exception {
        signIn("9800000001", "Anand Town");
        Application app = RuntimeEnvironment.getApplication();
        View own = row(open(KnowYourPoint.class), 0);
        // One row each from four screens, opened with the extras they take: area 2, range 1 and
        // subarea 4.
        View[] rows = {own, row(open(AreaSectorList.class, new Intent(app, AreaSectorList.class).putExtra("areaid", "2")), 0),
                row(open(RangeSupervisorDetail.class, new Intent(app, RangeSupervisorDetail.class).putExtra("range_id", "1")), 0),
                row(open(SubareaEmployeeDetail.class, new Intent(app, SubareaEmployeeDetail.class).putExtra("subareaid", "4")), 0)};
        for (View row : rows) {
            row.findViewById(R.id.imgcall).performClick();
            assertEquals(ASK_PERMISSION, nextStarted().getAction());
            // Without CALL_PHONE each click starts only the permission request; the null check
            // shows no call intent followed it.
            assertNull(nextStarted());
        }

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // imgcall1 on the own-allocation row dials 9825000001, the number KnowYourPoint shows as
        // the range contact.
        own.findViewById(R.id.imgcall1).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9825000001", call.getDataString());

        SubareaEmployeeDetail market = open(SubareaEmployeeDetail.class,
                new Intent(app, SubareaEmployeeDetail.class).putExtra("subareaid", "5"));
        // Subarea 5's first row has no number: it shows N/A and its call icon is gone, so no call
        // can be started from it.
        View noNumber = row(market, 0);
        assertEquals("N/A", text(noNumber, R.id.txtPointName));
        assertEquals(View.GONE, noNumber.findViewById(R.id.imgcall).getVisibility());
    }

    @Test
    public void mapLinkHandsThePlaceToTheMapApp() throws Exception {
        signIn("9800000001", "Anand Town");
        PointList points = open(PointList.class);
        row(points, 0).performClick();
        EmployeeDetail gate = follow(EmployeeDetail.class);
        row(gate, 0).findViewById(R.id.txtMap).performClick();
        // MapsActivity is what starts the geo intent, with latitude and longitude both in the path
        // and in the q query.
        follow(MapsActivity.class);
        Intent geo = nextStarted();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:22.5645,72.9289?q=22.5645,72.9289", geo.getDataString());

        points = open(PointList.class);
        row(points, 1).performClick();
        EmployeeDetail busStand = follow(EmployeeDetail.class);
        row(busStand, 0).findViewById(R.id.txtMap).performClick();
        // A point without coordinates shows a dialog naming it and starts nothing.
        assertEquals("There are no location set for : Bus Stand", dialogMessage());
        assertNull(nextStarted());
    }
}
