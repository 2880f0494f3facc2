/*
 * Holds when and how a trip's alerts fire: one flag per weekday, a daily window in milliseconds
 * since midnight, and flags for active, email and SMS, plus an id and a last-updated stamp. The
 * nested AlertDaysOfWeek enum maps day names to array indexes 0 to 6, Monday first, and every
 * day-based getter and setter goes through it. The public constructor starts blank, while
 * defaultAlertSchedule() gives weekdays from 6 to 8 AM. Jackson annotations shape the JSON
 * mapping, and writeToParcel and the private Parcel constructor carry every field through a Bundle
 * under matching keys.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import crc.apikit.CrcLogger;
import crc.usertripskit.models.json.TGTimeInterval;

import java.util.ArrayList;

public class AlertSchedule implements Parcelable {

    private static final String LOG_TAG = "AlertSchedule";

    // Keys for the objects that get saved into the AlertSchedule parcel
    private static final String ALERT_ID_KEY = "id";
    private static final String ALERT_DAYS_OF_WEEK_KEY = "daysOfWeek";
    private static final String ALERT_ALERTING_TIME_INTERVAL_KEY = "alertingTimeInterval";
    private static final String ALERT_ACTIVE_KEY = "active";
    private static final String ALERT_SEND_EMAIL_KEY = "sendEmail";
    private static final String ALERT_SEND_SMS_KEY = "sendSms";
    private static final String ALERT_LAST_UPDATED_KEY = "lastUpdated";

    private int m_alertId;

    /**
     * Indexed by AlertDaysOfWeek.getValue(), Monday = 0 to Sunday = 6. The length must stay 7
     * because setBlankValues, setDefaultValues and copy write all seven indexes directly.
     */
    private boolean m_alertDaysOfWeek[] = new boolean[ 7 ];

    private TGTimeInterval m_alertingTimeInterval = new TGTimeInterval();

    private boolean m_active;

    private boolean m_sendEmail;

    private boolean m_sendSms;

    private long m_lastUpdated;

    /**
     * The array and the interval are replaced by the objects stored in the Bundle, so their
     * contents are whatever writeToParcel wrote. A key that is missing reads as 0 or false for the
     * primitive fields.
     */
    private AlertSchedule( Parcel in ){

        Bundle receivedBundle = in.readBundle( AlertSchedule.class.getClassLoader() );

        m_alertId = receivedBundle.getInt( ALERT_ID_KEY );

        m_alertDaysOfWeek = receivedBundle.getBooleanArray( ALERT_DAYS_OF_WEEK_KEY );

        m_alertingTimeInterval =  receivedBundle.getParcelable( ALERT_ALERTING_TIME_INTERVAL_KEY );

        m_active = receivedBundle.getBoolean( ALERT_ACTIVE_KEY );

        m_sendEmail = receivedBundle.getBoolean( ALERT_SEND_EMAIL_KEY );

        m_sendSms = receivedBundle.getBoolean( ALERT_SEND_SMS_KEY );

        m_lastUpdated = receivedBundle.getLong( ALERT_LAST_UPDATED_KEY );

    }

    public static final Creator< AlertSchedule > CREATOR = new Creator< AlertSchedule >() {
        @Override
        public AlertSchedule createFromParcel(Parcel in) {
            return new AlertSchedule( in );
        }

        @Override
        public AlertSchedule[] newArray(int size) {
            return new AlertSchedule[ size ];
        }
    };

    /**
     * setDefaultValues runs after the constructor's setBlankValues and overwrites every field the
     * blank pass set.
     */
    public static AlertSchedule defaultAlertSchedule(){
        AlertSchedule alertSchedule = new AlertSchedule();
        alertSchedule.setDefaultValues();

        return alertSchedule;
    }

    public AlertSchedule(){
        setBlankValues();
    }

    /**
     * Jackson uses the JSON name "id" for this value instead of one derived from the method name.
     */
    @JsonProperty("id")
    public int getAlertId() {
        return m_alertId;
    }

    public void setAlertId( int alertId ) {
        this.m_alertId = alertId;
    }

    public boolean getActive() {
        return m_active;
    }

    public void setActive(boolean active ) {
        this.m_active = active;
    }

    public boolean getSendEmail() {
        return m_sendEmail;
    }

    public void setSendEmail( boolean sendEmail ) {
        this.m_sendEmail = sendEmail;
    }

    public boolean getSendSms() {
        return m_sendSms;
    }

    public void setSendSms(boolean sendSms ) {
        this.m_sendSms = sendSms;
    }

    /**
     * Scans the indexes in order, so flags set at 0 and 2 give ["MONDAY", "WEDNESDAY"]. byValue
     * always finds a match here because i stays within 0 to 6.
     */
    public ArrayList<String> getDaysOfWeek() {

        ArrayList<String> daysOfWeek = new ArrayList<String>();
        for( int i = 0; i < m_alertDaysOfWeek.length; i++ ){

            if( m_alertDaysOfWeek[ i ] ){
                daysOfWeek.add(  AlertDaysOfWeek.byValue( i ).getDay() );
            }
        }
        return daysOfWeek;
    }

    /**
     * Only turns flags on. A day missing from the list keeps its current flag, so passing
     * ["FRIDAY"] to a schedule already set for Monday leaves Monday set. A null list changes
     * nothing, and names must match exactly in upper case, so "Friday" is logged and skipped.
     */
    public void setDaysOfWeek( ArrayList<String> daysOfWeek ) {

        if( daysOfWeek != null ){
            for( String day : daysOfWeek ){

                AlertDaysOfWeek alertDay = AlertDaysOfWeek.byDay( day );

                if( alertDay != null ){
                    int index = alertDay.getValue();
                    m_alertDaysOfWeek[ index ] = true;
                }
                else{
                    CrcLogger.LOG_ERROR( "AlertSchedule", "Unrecognized day " + day + ". Cannot set alert schedule for it." );
                }
            }
        }
    }

    /**
     * Returns the held interval itself, so changes made through it, or through the millisecond
     * setters, show up here.
     */
    public TGTimeInterval getAlertingTimeInterval(){
        return m_alertingTimeInterval;
    }

    /**
     * The millisecond helpers and copy() call methods on this interval, so it is expected to be
     * non-null.
     */
    public void setAlertingTimeInterval( TGTimeInterval timeInterval ){
        m_alertingTimeInterval = timeInterval;
    }

    public long getLastUpdated() {
        return m_lastUpdated;
    }

    public void setLastUpdated(long lastUpdated ) {
        this.m_lastUpdated = lastUpdated;
    }

    // Helper function for getting the start millisecond value of the alerting time interval
    // The timestamp is in milliseconds since midnight, of the time the alerts should become active
    // each day.
    @JsonIgnore
    public long getStartTimeInMilliseconds(){

        // Delegates to the current interval object, so it reflects whatever interval was last set.
        return m_alertingTimeInterval.getStartMillis();
    }

    // Helper function for setting the start millisecond value of the alerting time interval.
    // The timestamp is in milliseconds since midnight, of the time the alerts should become active
    // each day.
    public void setStartTimeInMilliseconds( long milliseconds ){

        m_alertingTimeInterval.setStartMillis( milliseconds );
    }

    // Helper function for getting the end millisecond value of the alerting time interval
    // The timestamp is in milliseconds since midnight, of the time the alerts should stop happening
    // each day.
    @JsonIgnore
    public long getEndTimeInMilliseconds(){

        return m_alertingTimeInterval.getEndMillis();
    }

    // Helper function for setting the end millisecond value of the alerting time interval.
    // The timestamp is in milliseconds since midnight, of the time the alerts should stop happening
    // each day.
    public void setEndTimeInMilliseconds( long milliseconds ){

        m_alertingTimeInterval.setEndMillis( milliseconds );
    }

    // Helper function for getting whether the alert is active for the given day of the week
    @JsonIgnore
    public boolean isAlertActiveForDay( String day ){

        // An unrecognized or null day logs a warning and yields false instead of throwing.
        boolean isAlertActive = false;

        AlertDaysOfWeek alertDay = AlertDaysOfWeek.byDay( day );

        if( alertDay != null ){
            isAlertActive = m_alertDaysOfWeek[ alertDay.getValue() ];
        }
        else{
            CrcLogger.LOG_WARNING( "AlertSchedule", "Unable to determine alert active for value " + day );
        }
        return isAlertActive;
    }

    // Helper function for setting whether the alert is active for the given day of the week
    @JsonIgnore
    public void setAlertStatusForDay( boolean isActive, String day ){

        AlertDaysOfWeek alertDay = AlertDaysOfWeek.byDay( day );

        if( alertDay != null ){
            m_alertDaysOfWeek[ alertDay.getValue() ] =  isActive;
        }
        else{
            CrcLogger.LOG_ERROR( "AlertSchedule", "Unrecognized day of week " + day + ". Cannot set alert status." );
        }
    }

    @JsonIgnore
    private void setDefaultValues(){

        m_alertId = 0;

        // Set default alert hour to 6AM - 8 AM
        m_alertingTimeInterval = new TGTimeInterval();
        // 21600000 = 6 × 3,600,000 ms, and 28800000 = 8 × 3,600,000 ms, measured from midnight.
        m_alertingTimeInterval.setStartMillis( 21600000 );
        m_alertingTimeInterval.setEndMillis( 28800000 );

        // Indexes 0 to 4 (Monday to Friday) are on; Saturday and Sunday are off.
        m_alertDaysOfWeek[ 0 ] = true;
        m_alertDaysOfWeek[ 1 ] = true;
        m_alertDaysOfWeek[ 2 ] = true;
        m_alertDaysOfWeek[ 3 ] = true;
        m_alertDaysOfWeek[ 4 ] = true;
        m_alertDaysOfWeek[ 5 ] = false;
        m_alertDaysOfWeek[ 6 ] = false;

        m_active = true;

        m_sendEmail = false;

        m_sendSms = false;

        m_lastUpdated = 0;
    }

    @JsonIgnore
    private void setBlankValues(){

        m_alertId = 0;

        m_alertingTimeInterval = new TGTimeInterval();
        m_alertingTimeInterval.setStartMillis( 0 );
        m_alertingTimeInterval.setEndMillis( 0 );

       m_alertDaysOfWeek[ 0 ] = false;
       m_alertDaysOfWeek[ 1 ] = false;
       m_alertDaysOfWeek[ 2 ] = false;
       m_alertDaysOfWeek[ 3 ] = false;
       m_alertDaysOfWeek[ 4 ] = false;
       m_alertDaysOfWeek[ 5 ] = false;
       m_alertDaysOfWeek[ 6 ] = false;

        // Even a blank schedule is marked active, with no days set and a zero-length window.
        m_active = true;

        m_sendEmail = false;

        m_sendSms = false;

        m_lastUpdated = 0;
    }

    public AlertSchedule copy(){

        // Starting from a new blank instance gives the copy its own days array, and the values are
        // then copied element by element instead of sharing this array.
        AlertSchedule copyAlert = new AlertSchedule();

        copyAlert.m_alertId = this.m_alertId;

        copyAlert.m_alertDaysOfWeek[ 0 ] = this.m_alertDaysOfWeek[ 0 ];
        copyAlert.m_alertDaysOfWeek[ 1 ] = this.m_alertDaysOfWeek[ 1 ];
        copyAlert.m_alertDaysOfWeek[ 2 ] = this.m_alertDaysOfWeek[ 2 ];
        copyAlert.m_alertDaysOfWeek[ 3 ] = this.m_alertDaysOfWeek[ 3 ];
        copyAlert.m_alertDaysOfWeek[ 4 ] = this.m_alertDaysOfWeek[ 4 ];
        copyAlert.m_alertDaysOfWeek[ 5 ] = this.m_alertDaysOfWeek[ 5 ];
        copyAlert.m_alertDaysOfWeek[ 6 ] = this.m_alertDaysOfWeek[ 6 ];

        // Uses the interval's own copy() so the two schedules do not hold the same interval
        // reference.
        copyAlert.m_alertingTimeInterval =  m_alertingTimeInterval.copy() ;
        copyAlert.m_active = this.m_active;
        copyAlert.m_sendEmail = this.m_sendEmail;
        copyAlert.m_sendSms = this.m_sendSms;
        copyAlert.m_lastUpdated = this.m_lastUpdated;

        return copyAlert;
    }

    //===[   OVERRIDDEN METHODS   ]============================================

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel( Parcel out, int flags ) {
        // Pack the alert schedule into a Bundle that we will write into the given parcel.
        Bundle bundle = new Bundle( 7 );
        // Each put here pairs with one read in the Parcel constructor under the same key, so
        // adding a field needs both.
        bundle.putInt( ALERT_ID_KEY, m_alertId );
        bundle.putBooleanArray( ALERT_DAYS_OF_WEEK_KEY, m_alertDaysOfWeek );
        bundle.putParcelable( ALERT_ALERTING_TIME_INTERVAL_KEY , m_alertingTimeInterval );
        bundle.putBoolean( ALERT_ACTIVE_KEY, m_active );
        bundle.putBoolean( ALERT_SEND_EMAIL_KEY, m_sendEmail );
        bundle.putBoolean( ALERT_SEND_SMS_KEY, m_sendSms );
        bundle.putLong( ALERT_LAST_UPDATED_KEY, m_lastUpdated );

        out.writeBundle( bundle );
    }

    public enum AlertDaysOfWeek {
        MONDAY( "MONDAY", 0 ),
        TUESDAY( "TUESDAY", 1 ),
        WEDNESDAY( "WEDNESDAY", 2 ),
        THURSDAY( "THURSDAY", 3 ),
        FRIDAY( "FRIDAY", 4 ),
        SATURDAY( "SATURDAY", 5 ),
        SUNDAY( "SUNDAY", 6 );

        private String m_day;
        private final int  m_value;

        private AlertDaysOfWeek( String day,  int value){
            this.m_day = day;
            this.m_value = value;
        }

        public final int getValue(){
            return m_value;
        }

        public final String getDay(){
            return m_day;
        }

        public static AlertDaysOfWeek byDay( String day) {

            for( AlertDaysOfWeek alertDay : AlertDaysOfWeek.values() ) {
                // equals is case-sensitive, and a null day never matches, so both cases return
                // null to the caller.
                if( alertDay.m_day.equals( day ) ) {
                    return alertDay;
                }
            }

            return null;
        }

        public static AlertDaysOfWeek byValue( int dayValue) {
            // Falls back to SUNDAY when no value matches; for example byValue(9) returns SUNDAY,
            // not null.
            AlertDaysOfWeek alertDay = AlertDaysOfWeek.SUNDAY;

            for( AlertDaysOfWeek val : AlertDaysOfWeek.values() ) {


                if( val.m_value == dayValue ) {
                    alertDay = val;
                    break;
                }
            }

            return alertDay;
        }

    }


}
