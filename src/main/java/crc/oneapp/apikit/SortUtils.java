/*
 * Provides comparison functions that return negative, zero or positive values and place null
 * before any non-null value. nullComparison settles the null cases first, and each function
 * compares the values only when neither side is null.
 */
package crc.oneapp.apikit;

public class SortUtils {

    /**
     * Compares only the digits. "I-25" against "US 6" compares 25 with 6 and gives 19. Because the
     * minus sign is stripped, both numbers are non-negative, so the subtraction cannot overflow.
     */
    public static int routeDesignatorComparison(String left, String right){
        int nullRetVal = nullComparison(left, right);
        if(nullRetVal != 0){
            return nullRetVal;
        }
        if(left == null && right == null){
            return 0;
        }
        left = left.replaceAll("[\\D]", "");
        right = right.replaceAll("[\\D]", "");
        // Designators without digits sort before numeric ones
        Integer compare1 = null;
        Integer compare2 = null;
        try{
            compare1 = Integer.parseInt(left);
        }catch(NumberFormatException e){}
        try{
            compare2 = Integer.parseInt(right);
        }catch(NumberFormatException e){}
        if(compare1 != null && compare2 != null){
            return compare1 - compare2;
        }else if(compare1 != null && compare2 == null){
            return 1;
        }else if(compare1 == null && compare2 != null){
            return -1;
        }else{
            // Reached when neither side parses, either because it has no digits or because its
            // digits exceed int range. For example, "A" and "B" both strip to "" and compare
            // equal.
            return left.compareTo(right);
        }
    }

    /**
     * Double.compareTo orders NaN after every other value and -0.0 before 0.0.
     */
    public static int linearReferenceComparator(Double left, Double right){
        int nullRetVal = nullComparison(left, right);
        if(nullRetVal != 0){
            return nullRetVal;
        }
        if(left == null && right == null){
            return 0;
        }

        return left.compareTo(right);
    }

    public static int distanceWeightComparator(Double left, Double right){
        int nullRetVal = nullComparison(left, right);
        if(nullRetVal != 0){
            return nullRetVal;
        }

        if(left == null && right == null){
            return 0;
        }

        return left.compareTo(right);
    }

    /**
     * Returns 0 both when both sides are null and when neither is, so callers must still tell
     * those two cases apart.
     */
    private static int nullComparison(Object left, Object right){
        if(left == null && right != null){
            return -1;
        }
        if(left != null && right == null){
            return 1;
        }
        return 0;
    }

}
