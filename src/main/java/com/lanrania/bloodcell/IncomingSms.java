/*
 * Inspects each incoming SMS broadcast and forwards the text of messages from one fixed sender to
 * Otp.recivedSms. Every PDU in the "pdus" extra is decoded in turn, and the first 12 characters of
 * its body are dropped, so an 18-character body passes on its last 6.
 */
package com.lanrania.bloodcell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    // A body shorter than 12 characters makes substring throw. The outer catch
                    // then ends the loop, so later PDUs in the same broadcast are not examined.
                    String message = currentMessage.getDisplayMessageBody().substring(
                            12);
                    try {

                        if ((phoneNumber.equals("IM-APBSEL")))
                        {
                            System.out.println("in received sms of imcoming sms");
                            new Otp().recivedSms(message);


                        }
                    } catch (Exception e) {
                    }
                } // end for loop
            }
            catch (Exception e) {
            }
        }
    }
}
