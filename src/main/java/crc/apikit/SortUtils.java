package crc.apikit;

public class SortUtils {
    /**
     * Sorts route designator values that can be a variety of things:
     * - strictly numeric (ie 100, 110, etc)
     * - numeric followed by alpha (ie 100A, 100B)
     * - alpha only (ie Intake, Exhaust, East, West)
     * @param s1 first string
     * @param s2 next string
     * @return negative if s1 is less than s2, 0 if equal, positive if s1 greater than s2
     */
    public static int routeDesignatorComparison(String s1, String s2) {
        // A null value sorts before any non-null one; once this returns 0, the two are either both
        // null or both non-null.
        int nullComparison = nullComparison(s1, s2);
        if (nullComparison != 0) {
            return nullComparison;
        }
        if (s1 == null && s2 == null) {
            return 0;
        }
        // Keeps only the digits, so "100A" and "100B" both give 100 and are ordered by full text. Digits
        // spread through a name are joined together, such as "A1B2" giving 12.
        String numeric1 = s1.replaceAll("[\\D]", "");
        String numeric2 = s2.replaceAll("[\\D]", "");
        Integer int1 = null, int2 = null;
        try {
            // Fails when there are no digits or when there are more than fit in an int; either
            // case is then treated as having no number.
            int1 = Integer.parseInt(numeric1);
        } catch (NumberFormatException e) {/*ok*/}
        try {
            int2 = Integer.parseInt(numeric2);
        } catch (NumberFormatException e) {/*ok*/}
        // if both have a number, compare the numbers, then the whole strings when the numbers match
        if (int1 != null && int2 != null) {
            if (!int1.equals(int2)) {
                // The two numbers are subtracted, so the result can overflow for values far apart,
                // such as 2000000000 and -1.
                return int1 - int2;
            }
            return s1.compareTo(s2);
        } else if (int1 != null && int2 == null) { // 701 vs Intake
            // Any designator with a number sorts after one with none.
            return 1; // 701 greater than
        } else if (int1 == null && int2 != null) {
            return -1; // Intake less than
        } else {
            // no numbers in either designator. use string comparison
            return s1.compareTo(s2);
        }
    }

    /**
     * Sorts a linear reference
     * @param d1 first linear reference
     * @param d2 next linear reference
     * @return -1 if d1 is less than d2, 0 if equal, 1 if d1 greater than d2
     */
    public static int linearReferenceComparator(Double d1, Double d2) {
        int nullComparison = nullComparison(d1, d2);
        if (nullComparison != 0) {
            return nullComparison;
        }
        if (d1 == null && d2 == null) {
            return 0;
        }
        return d1.compareTo(d2);
    }

    /**
     * Sorts distance weights in ascending order, nulls first.
     * @param total1 first instance
     * @param total2 next instance
     * @return -1 if total1 is less than total2, 0 if equal, 1 if total1 greater than total2
     */
    public static int distanceWeightComparator(Double total1, Double total2) {
        int nullComparison = nullComparison(total1, total2);
        if (nullComparison != 0) {
            return nullComparison;
        }
        if (total1 == null && total2 == null) {
            return 0;
        }
        return total1.compareTo(total2);
    }

    private static int nullComparison(Object obj1, Object obj2) {
        if (obj1 == null && obj2 != null) {
            return -1;
        }
        if (obj1 != null && obj2 == null) {
            return 1;
        }
        return 0;
    }
}
