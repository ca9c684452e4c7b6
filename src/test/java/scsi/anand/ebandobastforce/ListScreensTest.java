package scsi.anand.ebandobastforce;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ListScreensTest extends ForceTestBase {

    @Test
    public void pointListLeadsToTheStaffOfAPoint() throws Exception {
        signIn("9800000001", "Anand Town");
        PointList points = open(PointList.class);
        assertEquals(5, list(points).getAdapter().getCount());
        assertEquals("Town Hall Gate", text(row(points, 0), R.id.txtType));
        assertEquals("Total Number of Point : 5", text(points, R.id.textView3));

        row(points, 0).performClick();
        EmployeeDetail staff = follow(EmployeeDetail.class);
        assertEquals(3, list(staff).getAdapter().getCount());
        assertEquals("Amit Chauhan", text(row(staff, 0), R.id.txtName));
    }
}
