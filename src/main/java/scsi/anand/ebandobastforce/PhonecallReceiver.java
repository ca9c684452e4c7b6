package scsi.anand.ebandobastforce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns android.intent.action.PHONE_STATE broadcasts into the start and the end of an incoming
 * call. Each broadcast gets a new receiver, so the ringing call is kept in static fields.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {
    private static Date callStartTime;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Android 9 and later send each state twice, once without the number.
        if (number == null) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callStartTime = new Date();
            savedNumber = number;
            onIncomingCallStarted(context, number, callStartTime);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && savedNumber != null) {
            onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
            savedNumber = null;
        }
    }

    protected abstract void onIncomingCallStarted(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);
}
