/*
 * Converts a count of seconds into hours and minutes, rounded to the nearest minute, and formats
 * them as text. textForSeconds calls secondsToHoursMinutes, which splits the input with
 * secondsToHoursMinutesSeconds and then rounds.
 */
package crc.oneapp.helpers;

public class TimeHelper {
    /**
     * For example, 3725 seconds splits into 1 h 2 min 5 s and rounds to 1 and 2, so with "h",
     * "min" and ", " the result is "1 h, 2 min". Zero parts are dropped, so fewer than 30 seconds
     * gives an empty string.
     */
    public static String textForSeconds(int seconds, String hourString, String minuteString, String splitter) {
        int[] hoursMinutes = secondsToHoursMinutes(seconds);
        int hours = hoursMinutes[0];
        int minutes = hoursMinutes[1];

        StringBuilder hoursSB = new StringBuilder();
        if (hours > 0) {
            hoursSB.append(hours);
            hoursSB.append(" ");
            hoursSB.append(hourString);
        }

        StringBuilder minutesSB = new StringBuilder();
        if (minutes > 0) {
            minutesSB.append(minutes);
            minutesSB.append(" ");
            minutesSB.append(minuteString);
        }

        StringBuilder result = new StringBuilder();
        if (hoursSB.length() > 0 && minutesSB.length() > 0) {
            result.append(hoursSB);
            result.append(splitter);
            result.append(minutesSB);
        } else if (hoursSB.length() > 0) {
            result.append(hoursSB);
        } else if (minutesSB.length() > 0) {
            result.append(minutesSB);
        }

        return result.toString();
    }

    public static int[] secondsToHoursMinutesSeconds(int time) {
        // Integer division, so 3725 gives 1 hour and a remainder of 125, which splits into 2
        // minutes and 5 seconds.
        int hours = time / 3600;
        int remainder = time % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        return new int[]{hours, minutes, seconds};
    }

    public static int[] secondsToHoursMinutes(int time) {
        int[] hms = secondsToHoursMinutesSeconds(time);

        int hours = hms[0];
        int minutes = hms[1];
        // Round to the nearest minute
        if (hms[2] >= 30) {
            minutes++;
        }
        return new int[]{hours, minutes};
    }

    /**
     * Total of the rounded minutes: 90 seconds becomes 1 min 30 s, which rounds to 2.
     */
    public static int secondsToMinutes(int time) {
        int[] hms = secondsToHoursMinutes(time);
        return hms[0] * 60 + hms[1];
    }
}
