/*
 * Builds six menu rows from NavItem objects and shows them through NaviListAdapter. A tap uses the
 * row position as an index into screens, starts that activity and finishes this one. The order of
 * the screens array must therefore match the order in which the rows are added.
 */
package scsi.anand.ebandobastforce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu: one row for each screen that comes back here. A tap opens that screen.
 */
public class MainActivity extends AppCompatActivity {
    ListView lstMenu;
    List<NavItem> listNavItems;
    /**
     * Index-aligned with listNavItems: position 2, "Add Attendance", opens AddAttendance. A row
     * added without a class here would make its tap throw ArrayIndexOutOfBoundsException.
     */
    final Class<?>[] screens = {KnowYourPoint.class, KnowYourScheme.class, AddAttendance.class,
            PointList.class, AreaList.class, RangeList.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        lstMenu = (ListView) findViewById(R.id.lstMenu);

        listNavItems = new ArrayList<NavItem>();
        listNavItems.add(new NavItem("Know Your Point", "Your allocations", R.mipmap.ic_launcher));
        listNavItems.add(new NavItem("Know Your Scheme", "Every allocation of the bandobast", R.mipmap.ic_launcher));
        listNavItems.add(new NavItem("Add Attendance", "Attendance of your staff", R.mipmap.ic_launcher));
        listNavItems.add(new NavItem("Point List", "Points and their staff", R.mipmap.ic_launcher));
        listNavItems.add(new NavItem("Area List", "Areas and their supervisors", R.mipmap.ic_launcher));
        listNavItems.add(new NavItem("Range List", "Ranges and their supervisors", R.mipmap.ic_launcher));
        lstMenu.setAdapter(new NaviListAdapter(MainActivity.this, R.layout.nav_item, listNavItems));

        lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getApplicationContext(), screens[position]));
                // finish keeps the menu off the back stack, which is why AddAttendance starts
                // MainActivity again when going back.
                finish();
            }
        });
    }
}
