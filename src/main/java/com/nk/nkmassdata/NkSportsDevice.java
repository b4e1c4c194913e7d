/*
 * Handles session import and bootloading for a connected sports device on top of the mass data
 * layer. Send methods queue requests, and update methods read the matching received bytes, decode
 * or log them, and pass the results to a listener. The update methods only read what has already
 * been received, so each should follow its request's reply. resetAndDisconnect resets the mass
 * data before disconnecting, and the bootload overrides forward straight to the listener.
 */
package com.nk.nkmassdata;

import android.util.Log;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class NkSportsDevice extends NkMassData {

    private static final String TAG = "NkSportsDevice";
    private NkSportsDeviceListener mListener;

    private void connectClassToJni() { connectMd(); }

    private void disconnectClassFromJni() { disconnectMd(); }

    //Jni functions for communicating with the hardware----------------------
    private void cmdSendGetDeviceSN() { queueGetDeviceSerial(); }

    private byte[] getDeviceSN() { return receivedDeviceSerial(); }

    private byte[] getRcvdSessionList() { return receivedSessionList(); }

    private void cmdSendGetRowingSessionList() { queueGetSessionList(); }

    private byte[] getRcvdRowingSession() { return receivedSession(); }

    private void cmdSendGetRowingSession(int index) { queueGetSession(index); }

    //---------------------------------------------------------------------------
    public NkSportsDevice(NkSportsDeviceListener listener) {
        mListener = listener;
    }

    public void connectMassDataJni() {
        connectClassToJni();
    }

    public void resetAndDisconnect() {
        resetMd();
        disconnectMassDataJni();
    }

    public void disconnectMassDataJni() {
        disconnectClassFromJni();
    }

    public void sendGetDeviceSerialNum() {
        cmdSendGetDeviceSN();
    }

    /* Passes the received device serial number to the listener */
    public void updateDeviceSN() {

        Log.d("SessionImport", "updateDeviceSN()");

        byte[] snBytes = getDeviceSN();
        // If the reply is null or there is no listener, the callback is skipped; the bytes are
        // decoded with the platform default charset.
        if (mListener != null && snBytes != null) {
            mListener.onSerialNumReceived(new String(snBytes));
        }
    }

    public void sendGetRowingSessionList() {
        cmdSendGetRowingSessionList();
    }

    public void sendGetRowingSession(int curIndex) {
        cmdSendGetRowingSession(curIndex);
    }

    /* Builds display strings from the received rowing session list, 12 bytes per session */
    public void updateRowingSessionList() {

        Log.d("SessionImport", "updateRowingSessionList()");
        // getMonths returns 13 entries, so numMonths is 12, and an out-of-range month byte falls
        // back to the last entry.
        String[] months = new DateFormatSymbols().getMonths();
        String summaryStartDate;
        String summaryStartTime;
        int monthIndex;
        int numMonths = months.length - 1;
        String[] sessionListStrings;

        byte[] sessionList = getRcvdSessionList();
        if (sessionList != null) {
            // Integer division drops trailing bytes that do not fill a 12-byte record: for 30
            // bytes, two sessions are read and six bytes are ignored.
            int numSessions = sessionList.length / 12;
            sessionListStrings = new String[numSessions];
            for (int n = 0; n < numSessions; ++n) {
                final int dateStart = n * 12;
                // Within a record, byte 6 is the month (1 to 12), byte 5 the day, byte 4 the hour
                // and byte 3 the minute; for the second record these are offsets 18, 17, 16 and
                // 15.
                monthIndex = ((int) sessionList[6 + dateStart]) - 1;
                if (monthIndex > 11 || monthIndex < 0) {
                    monthIndex = numMonths;
                }

                summaryStartDate = months[monthIndex] + " " +       // Month
                        sessionList[5 + dateStart] + " ";     // Day
                summaryStartTime = String.format(Locale.getDefault(), "%02d:%02d",
                        sessionList[4 + dateStart], sessionList[3 + dateStart]);

                // The session index is appended: month byte 3, day 14, hour 7 and minute 5 at n =
                // 0 give months[2] + " 14 07:05 0".
                sessionListStrings[n] = summaryStartDate + summaryStartTime + " " + n;
                Log.d("Session Import", "SessionList[" + n + "] = " + sessionListStrings[n]);
            }
            // send the session list up the chain
            if (mListener != null) {
                mListener.onSessionListReceived(sessionListStrings, numSessions);
            }
        } else {
            // A null list is reported as zero sessions with an empty array, so the listener is
            // still called.
            sessionListStrings = new String[0];
            if (mListener != null) {
                mListener.onSessionListReceived(sessionListStrings, 0);
            }
        }
    }

    /* Logs the received rowing session records and passes the data to the listener */

    public void updateRowingSessionData() {

        byte[] sessionData = getRcvdRowingSession();

        if (sessionData != null) {
            // Steps through the data in 8-byte records only to log them as hex; the listener
            // receives the whole array unchanged.
            for (int n = 0; n < sessionData.length - 8; n += 8) {
                Byte timeStampByte1 = sessionData[n];         //  time stamp
                Byte timeStampByte2 = sessionData[n + 1];     //  time stamp
                Byte timeStampByte3 = sessionData[n + 2];     //  time stamp
                Byte timeStampByte4 = sessionData[n + 3];     //  time stamp
                Byte distanceMarkerByte = sessionData[n + 4];     //  distance marker
                Byte strokeRateByte = sessionData[n + 5];     //  stroke rate
                Byte speedByte = sessionData[n + 6];             //  speed
                Byte sessionStatusByte = sessionData[n + 7];     //  session status
                String nSessionData = String.format(
                        "0x%02X, 0x%02X, 0x%02X, 0x%02X, 0x%02X, 0x%02X, 0x%02X, 0x%02X",
                        timeStampByte1, timeStampByte2, timeStampByte3,
                        timeStampByte4, distanceMarkerByte, strokeRateByte,
                        speedByte, sessionStatusByte);
                Log.d(TAG, "updateRowingSessionData: " + nSessionData);
            }
            if (mListener != null) {
                mListener.onSessionReceived(sessionData);
            }
        } else {
            // As with the session list, a null reply becomes an empty array so the callback still
            // fires.
            sessionData = new byte[0];
            if (mListener != null) {
                mListener.onSessionReceived(sessionData);
            }
        }
    }

    @Override
    public void setBootloadProgress(float progress) {
        // There is no null check here, so these overrides need a non-null listener from the
        // constructor.
        mListener.onBootloadProgress(progress);
    }

    @Override
    public void bootloadComplete(boolean success) {
        mListener.onBootloadComplete(success);
    }
}
