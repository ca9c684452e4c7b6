/*
 * Holds the server endpoints the app posts to as static strings, along with two app-wide flags and
 * two helpers. One helper reports whether Wi-Fi or mobile data is up, and the other checks or
 * requests the phone call permission. Every member is static, so callers use the class without an
 * instance, and a value changed here is seen everywhere in the process.
 */
package scsi.anand.ebandobastforce;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SettingsURL {
    /**
     * These flags start as false and become false again after the process restarts, since nothing
     * in this class saves them.
     */
    public static boolean IsRegistered=false;

    public static boolean IsLicense=false;

    /**
     * The endpoints are public and not final, so code elsewhere can reassign one at runtime. Every
     * later request that reads the field then uses the new value.
     */
    public static String insUrl="https://force.example/Force/insEmp.php";

    public static String otpUrl="https://force.example/Force/verifyOTP.php";

    public static String GetRangeSubListUrl = "https://force.example/Force/getRangeSubList.php";

    public static String GetSubListUrl= "https://force.example/Force/getSubList.php";

    public static String GetListUrl = "https://force.example/Force/getList.php";

    public static String KnowSchemeUrl = "https://force.example/Force/knowScheme.php";

    public static String searchPerson="https://force.example/Force/searchPerson.php";
    public static String ChangPersUrl="https://force.example/Force/Force/changPerson.php";

    public static String searchcall="https://force.example/Force/searchCall.php";
    public static String AddAttendancetUrl="https://force.example/Force/addAttandance.php";

    public static String PointListUrl="https://force.example/Force/getPoint.php";
    public static String KnowpointUrl="https://force.example/Force/knowPoint.php";

    public static String SubareaListUrl="https://force.example/Force/getSubarea.php";

    public static String AreaListUrl="https://force.example/Force/getArea.php";

    public static String RangeListUrl="https://force.example/Force/getRange.php";


    public static String PointEmployeeListUrl="https://force.example/Force/getPointEmployee1.php";

    public static String SubareaEmployeeListUrl="https://force.example/Force/getSubareaEmployee.php";

    public static String AreaSubareaListUrl="https://force.example/Force/getAreaSubareaEmployee.php";

    public static String SmartAccessUrl="https://force.example/Force/smartAccess.php";

    public static String SubareaSupervisorUrl="https://force.example/Force/getSubareaSupervisor.php";

    public static String AreaSupervisorUrl="https://force.example/Force/getAreaSupervisor.php";

    public static String RangeSupervisorUrl="https://force.example/Force/getRangeSupervisor.php";

    public static String RangeAreaSupervisorUrl="https://force.example/Force/getRangeAreaSupervisor.php";

    public static String SearchEmployeeListUrl="https://force.example/Force/getSearchEmployee.php";
    /**
     * SelectPoliceStation's station, bandobast and bandobast detail tasks post to these three
     * endpoints, in that order, as the user's picks advance.
     */
    public static String getPoliceStation = "https://force.example/Force/newgetPoliceStation.php";
    public static String getBandobast = "https://force.example/Force/GetBandobast.php";
    public static String getBandobastDetail = "https://force.example/Force/GetBandobastDetail.php";

    /**
     * Looks up the Wi-Fi and mobile networks separately and returns true if either is connected or
     * still connecting, while a network type the device lacks gives null and counts as down. Other
     * transports such as Ethernet are not checked, so a device using only one of them gets false.
     * For example, Wi-Fi off with mobile data connecting gives true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWiFi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        if(isWiFi)
            isConnected = true;
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        if(isMobile)
            isConnected = true;
        return isConnected;
    }

    /**
     * True when the CALL_PHONE permission that ACTION_CALL needs is granted. Otherwise it is asked
     * for, and the user taps the call icon again once it is allowed.
     */
    public static boolean isCallAllowed(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The request is asynchronous, so false is returned at once. The activity's permission
        // result callback receives the answer under request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        return false;
    }
}
