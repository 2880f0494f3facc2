/*
 * Sorts event reports in place by route designator, first number in the route name and
 * primary-point linear reference, then returns the same list. Any exception during the sort is
 * logged and null is returned instead. A report list is stored by the constructor, but the sort
 * acts only on the list passed to it.
 */
package crc.oneapp.managers;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventReportManager {
    private String LOG_TAG = "EventReportCollection";
    /**
     * The empty list is replaced by the constructor argument, and a null argument is stored as
     * given.
     */
    private List<EventReport> mEventReports = new ArrayList<>();
    public EventReportManager(List<EventReport> eventReports) {
        this.mEventReports = eventReports;
    }

    public List<EventReport> sortByRouteLinearReferenceAndName(List<EventReport> unfilteredEventReports){
        try {
            // A null list, or a null element, throws a NullPointerException that the handler below
            // turns into a null result.
            Collections.sort(unfilteredEventReports, (o1, o2) -> {
                Double o1LinearReference  = o1.getPrimaryPointLinearReference();
                String o1RouteName  = o1.getRouteDesignator();
                Double o2LinearReference  = o2.getPrimaryPointLinearReference();
                String o2RouteName  = o2.getRouteDesignator();

                if (o1RouteName == null && o2RouteName == null) {
                    return 0;
                } else if (o1RouteName == null) {
                    // Reports without a route designator go after every report that has one.
                    return 1;
                } else if (o2RouteName == null) {
                    return -1;
                } else {
                    int sNameComp = o1RouteName.compareTo(o2RouteName);
                    // Used when names are equal, or when both names contain the same first number.
                    // For example, SR-9 at 4.0 against SR-9A at 7.5 gives -1, so SR-9 comes first;
                    // with equal references the names decide.
                    int sLinearRefComp = compareLinearReferences(o1LinearReference, o2LinearReference);
                    if (sNameComp == 0) {
                        return sLinearRefComp;
                    } else {
                        int o1Num = getFirstNumberInsideOfRouteName(o1RouteName);
                        int o2Num = getFirstNumberInsideOfRouteName(o2RouteName);
                        if (o1Num == 0    &&    o2Num == 0) {
                            return sNameComp;
                        }
                        else if (o1Num == 0) {
                            return 1;
                        }
                        else if (o2Num == 0) {
                            return -1;
                        }
                        else {
                            // both have numbers within them, compare the numbers
                            if (o1Num == o2Num) {
                                return sLinearRefComp == 0? sNameComp : sLinearRefComp;
                            } else {
                                // For example, CA-1 against CA-99 gives 1 - 99 = -98, so CA-1
                                // sorts first.
                                return o1Num - o2Num;
                            }
                        }
                    }

                }
            });
            return unfilteredEventReports;

        } catch(NullPointerException ne) {
            CrcLogger.LOG_ERROR(LOG_TAG,  "Error Null exception: " + ne);
            return null;
        } catch(Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG,  "Error Exception: " + e);
            return null;
        }
    }

    private int getFirstNumberInsideOfRouteName(String routeName) {
        // for names like CA-1, I-495, US-121 this yields the first run of digits
        // (1, 495, 121), or 0 when the name has no digits

        // Compile regular expression
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(routeName);

        // Check matches
        if (matcher.find()) {
            // A digit run beyond int range throws NumberFormatException, which is caught by the
            // sort's generic Exception handler.
            return Integer.parseInt(matcher.group(0));
        }

        return 0;
    }

    private int compareLinearReferences(Double o1LinearReference, Double o2LinearReference) {
        if (o1LinearReference == null && o2LinearReference == null) {
            return 0;
        } else if (o1LinearReference == null) {
            // Here a missing linear reference sorts before any number.
            return -1;
        } else if (o2LinearReference == null) {
            return 1;
        } else {
            return Double.compare(o1LinearReference, o2LinearReference);
        }
    }
}
