/*
 * Reads the EXIF GPS tags of a photo into signed decimal degrees, and offers them as plain floats,
 * as a string or as integers scaled by a million. Values are set only when all four tags are
 * present, and isValid reports whether that happened.
 */
package crc.oneapp.util;

import android.media.ExifInterface;

public class PhotoLocationDegree {


    private Float latitude;
    private Float longitude;
    /**
     * Stays false, with both coordinates null, when any of the four tags is missing; the E6
     * getters then throw on unboxing, and toString gives "null, null".
     */
    private boolean valid = false;

    public PhotoLocationDegree(ExifInterface ei) {
        String latitudeAttribute = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latitudeRefAttribute = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String longitudeAttribute = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String longitudeRefAttribute = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if ((latitudeAttribute != null)
                && (latitudeRefAttribute != null)
                && (longitudeAttribute != null)
                && (longitudeRefAttribute != null)) {
            this.valid = true;
            // Only exactly "N" or "E" keeps the value positive; any other reference, including a
            // lowercase one, negates it.
            if (latitudeRefAttribute.equals("N")) {
                this.latitude = convertToDegree(latitudeAttribute);
            } else {
                this.latitude = 0 - convertToDegree(latitudeAttribute);
            }
            if (longitudeRefAttribute.equals("E")) {
                this.longitude = convertToDegree(longitudeAttribute);
            } else {
                this.longitude = 0 - convertToDegree(longitudeAttribute);
            }
        }
    }

    /**
     * Parses three comma-separated rationals, each in the form numerator/denominator; for example,
     * "40/1,26/1,4620/100" gives 40 + 26/60 + 46.2/3600, about 40.446167. A missing part or slash
     * throws ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
     */
    private Float convertToDegree(String stringDMS) {
        String[] DMS = stringDMS.split(",", 3);
        String[] tmpstring = DMS[0].split("/", 2);
        Double degree = new Double(tmpstring[0]);
        Double degreeTmp = new Double(tmpstring[1]);
        degree = degree / degreeTmp;
        tmpstring = DMS[1].split("/", 2);
        Double minute = new Double(tmpstring[0]);
        Double minuteTmp = new Double(tmpstring[1]);
        minute = minute / minuteTmp;
        tmpstring = DMS[2].split("/", 2);
        Double second = new Double(tmpstring[0]);
        Double secondTmp = new Double(tmpstring[1]);
        second = second / secondTmp;
        Double floatresult = degree + (minute/60) + (second/3600);
        return new Float(floatresult);
    }

    public boolean isValid() {
        return this.valid;
    }

    public String toString() {
        return String.valueOf(this.latitude) + ", " + String.valueOf(this.longitude);
    }

    public int getLatitudeE6() {
        // Truncates toward zero; 40.446167 gives about 40446167, and float precision limits the
        // last digits.
        return  (int) (this.latitude * 1E6F);
    }

    public int getLongitudeE6() {
        return (int) (this.longitude * 1E6F);
    }

}
