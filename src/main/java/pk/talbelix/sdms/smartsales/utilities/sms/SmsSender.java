/*
 * Sends one text message to every number in a semicolon-separated list through the default SMS
 * manager.
 */
package pk.talbelix.sdms.smartsales.utilities.sms;

import android.telephony.gsm.SmsManager;

public class SmsSender {
    /**
     * @param phoneNumber {Format String e.g. number1;number2; (numbers separated by ';')}
     */
    public void sendMessage(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        try {
            // Trailing empty parts are dropped, so "a;b;" sends to two numbers; any exception,
            // including one from a null list, is printed and stops the later sends.
            String[] tempString = phoneNumber.split(";");

            for (int i = 0; i < tempString.length; i++) {
                smsManager.sendTextMessage(tempString[i], null, message, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
