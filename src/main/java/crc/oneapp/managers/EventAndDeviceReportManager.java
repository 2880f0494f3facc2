/*
 * Sorts search reports in several ways: by linear reference, by route and then linear reference,
 * by the nearer end to mile 0, or by distance weight. The first three sort the given list in place
 * and return it. The route and nearest sorts catch any exception, log it and return null.
 * sortByDistanceWeight builds a new list with weighted reports first, in ascending weight,
 * followed by unweighted ones. getDistanceWeight reads the weight from whichever of five model
 * types a report holds; regex route-number extraction and null-aware comparison support the route
 * sort.
 */
package crc.oneapp.managers;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGLocationModel;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventAndDeviceReportManager {
    private String LOG_TAG = "EventReportCollection";

    public EventAndDeviceReportManager() {
    }

    /**
     * Sorts in place and returns the same list. Reports with no linear reference come first, and
     * the rest follow in ascending order.
     */
    public ArrayList<SearchReportModel> sortByLinearReference(ArrayList<SearchReportModel> unfilteredEventReports){
        Collections.sort(unfilteredEventReports, (o1, o2) -> {
            Double o1LinearReference = o1.getLinearReference();
            Double o2LinearReference = o2.getLinearReference();
            if (o1LinearReference == null && o2LinearReference == null) {
                return 0;
            }
            // Nulls go first here, while compareLinearReferences puts them last. That helper's
            // null branches are not reached from this comparator, because both values are non-null
            // by then.
            if (o1LinearReference == null) {
                return -1;
            }
            if (o2LinearReference == null) {
                return 1;
            }
            return compareLinearReferences(o1LinearReference, o2LinearReference);
        });
        return unfilteredEventReports;

    }

    /**
     * Reports with no route designator sort first. Equal designators order by linear reference.
     * Different designators order by the first number in each name, so I-5 comes before I-25 even
     * though the string I-25 sorts lower. Names with no digits go after all numbered names, and
     * fall back to plain string order among themselves. A null list or null element raises a
     * NullPointerException, which is caught below.
     */
    public ArrayList<SearchReportModel> sortByRouteLinearReferenceAndName(ArrayList<SearchReportModel> unfilteredEventReports){
        try {
            Collections.sort(unfilteredEventReports, (o1, o2) -> {
                Double o1LinearReference  = o1.getLinearReference();
                String o1RouteName  = o1.getRouteDesignator();
                Double o2LinearReference  = o2.getLinearReference();
                String o2RouteName  = o2.getRouteDesignator();

                if (o1RouteName == null && o2RouteName == null) {
                    return 0;
                } else if (o1RouteName == null) {
                    return -1;
                } else if (o2RouteName == null) {
                    return 1;
                } else {
                    int sNameComp = o1RouteName.compareTo(o2RouteName);
                    // Computed up front, but used only when the names are equal or their numbers
                    // tie.
                    int sLinearRefComp = compareLinearReferences(o1LinearReference, o2LinearReference);
                    if (sNameComp == 0) {
                        return sLinearRefComp;
                    } else {
                        int o1Num = getFirstNumberInsideOfRouteName(o1RouteName);
                        int o2Num = getFirstNumberInsideOfRouteName(o2RouteName);
                        // Zero stands for "no digits", so a name whose first number is 0 is
                        // treated as unnumbered too.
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
                                // Equal numbers, as with US-5 at 12.0 and I-5 at 3.5, order by
                                // linear reference, so I-5 goes first. The names decide only when
                                // the references also tie.
                                return sLinearRefComp == 0? sNameComp : sLinearRefComp;
                            } else {
                                // For I-5 against I-25 this gives 5 - 25 = -20, placing I-5 ahead.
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
            // A digit run too large for an int makes parseInt throw NumberFormatException, which
            // reaches the sort's generic Exception handler.
            return Integer.parseInt(matcher.group(0));
        }

        return 0;
    }

    /**
     * Ascending order with null references placed after every number.
     */
    private int compareLinearReferences(Double o1LinearReference, Double o2LinearReference) {
        if (o1LinearReference == null && o2LinearReference == null) {
            return 0;
        } else if (o1LinearReference == null) {
            return 1;
        } else if (o2LinearReference == null) {
            return -1;
        } else {
            return Double.compare(o1LinearReference, o2LinearReference);
        }
    }

    /**
     * Orders reports by how close each report's nearer end lies to the start of the linear
     * references, mile 0. If the sort throws, the error is logged and null is returned.
     */
    public ArrayList<SearchReportModel> sortByNearestLinearReference(ArrayList<SearchReportModel> unfilteredEventReports){
        try{
            unfilteredEventReports.sort((o1, o2) -> {
                Double o1Prim = o1.getLinearReference();
                Double o2Prim = o2.getLinearReference();
                TGLocationModel o1Location = o1.getLocation();
                TGLocationModel o2Location = o2.getLocation();
                // Null when the report has no location or no secondary point, in which case only
                // the primary reference counts.
                Double o1Sec = ( (o1Location != null && o1Location.getSecondaryPoint() != null) ? Double.valueOf(o1Location.getSecondaryPoint().getLinearReference()) : null);
                Double o2Sec = ( (o2Location != null && o2Location.getSecondaryPoint() != null) ? Double.valueOf(o2Location.getSecondaryPoint().getLinearReference()) : null);

                return nearestLinearRefComparator(o1Prim,o1Sec,o2Prim,o2Sec);
            });
            return unfilteredEventReports;
        } catch (NullPointerException ne) {
            CrcLogger.LOG_ERROR(LOG_TAG,  "Error Null exception: " + ne);
            return null;
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG,  "Error Exception: " + e);
            return null;
        }
    }

    /**
     * Reports lacking a primary reference sort first. Otherwise each report is measured by
     * whichever of its two references lies closer to 0. For example, primary 40 with secondary 12
     * gives 12, while primary 20 with no secondary gives 20, so the first report goes ahead.
     */
    private int nearestLinearRefComparator(Double o1LinearRef, Double o1SecLinearRef, Double o2LinearRef, Double o2SecLinearRef) {
        if (o1LinearRef == null && o2LinearRef == null) {
            return 0;
        } else if (o1LinearRef == null) {
            return -1;
        } else if (o2LinearRef == null) {
            return 1;
        }
        // The user's position is estimated as the start of the linear references, the same point
        // for every pair, so that the order holds across the whole list.
        double currentUserLinearRefEstimate = 0;
        double nearestO1LinearRef = o1LinearRef;
        double nearestO2LinearRef = o2LinearRef;
        if( o1SecLinearRef != null ){
            // The strict comparison picks the secondary reference on a tie, as with 5 and -5. The
            // distance compared afterwards is the same either way.
            nearestO1LinearRef = (Math.abs(currentUserLinearRefEstimate - o1LinearRef) < Math.abs(currentUserLinearRefEstimate - o1SecLinearRef)
                    ? o1LinearRef : o1SecLinearRef);
        }
        if( o2SecLinearRef != null ){
            nearestO2LinearRef = (Math.abs(currentUserLinearRefEstimate - o2LinearRef) < Math.abs(currentUserLinearRefEstimate - o2SecLinearRef)
                    ? o2LinearRef : o2SecLinearRef);
        }
        return Double.compare(Math.abs(currentUserLinearRefEstimate - nearestO1LinearRef), Math.abs(currentUserLinearRefEstimate - nearestO2LinearRef));
    }

    /**
     * A null input yields an empty list. The input list itself is not reordered; a new list is
     * returned.
     */
    public ArrayList<SearchReportModel> sortByDistanceWeight(List<SearchReportModel> searchReports){
        List<SearchReportModel> searchReportsWithWeight = new ArrayList<SearchReportModel>();
        List<SearchReportModel> searchReportsWithoutWeight = new ArrayList<SearchReportModel>();
        if( searchReports != null ){
            for(SearchReportModel searchReportModel : searchReports){
                // A null element throws a NullPointerException here, and unlike the other sorts
                // nothing catches it.
                if( getDistanceWeight(searchReportModel.getModel()) != null ){
                    searchReportsWithWeight.add(searchReportModel);
                } else {
                    searchReportsWithoutWeight.add(searchReportModel);
                }
            }
        }
        if( searchReportsWithWeight.size() > 0 ){
            // Collections.sort is stable, so reports with equal weights keep their input order.
            // Unweighted reports also keep theirs.
            Collections.sort(searchReportsWithWeight, (o1, o2) -> {
                Object o1Model = o1.getModel();
                Object o2Model = o2.getModel();
                Double o1DistanceWeight = getDistanceWeight(o1Model);
                Double o2DistanceWeight = getDistanceWeight(o2Model);
                if (o1DistanceWeight == null && o2DistanceWeight == null) {
                    return 0;
                } else if (o1DistanceWeight == null) {
                    return -1;
                } else if (o2DistanceWeight == null) {
                    return 1;
                } else {
                    return Double.compare(o1DistanceWeight, o2DistanceWeight);
                }
            });
        }

        ArrayList<SearchReportModel> sortedSearchReports = new ArrayList<SearchReportModel>();
        sortedSearchReports.addAll(searchReportsWithWeight);
        sortedSearchReports.addAll(searchReportsWithoutWeight);

        return sortedSearchReports;
    }

    /**
     * Tries the five model types in turn. A null model or any other type returns null, which
     * sortByDistanceWeight treats as unweighted.
     */
    public Double getDistanceWeight(Object model){
        if( model instanceof StationReport){
            return ((StationReport)(model)).getDistanceWeight();
        }
        if( model instanceof EventReport){
            return ((EventReport)(model)).getDistanceWeight();
        }
        if( model instanceof Camera){
            return ((Camera)(model)).getDistanceWeight();
        }
        if( model instanceof RestArea){
            return ((RestArea)(model)).getDistanceWeight();
        }
        if( model instanceof RoadSign){
            return ((RoadSign)(model)).getDistanceWeight();
        }

        return null;
    }
}
