package crc.oneapp.modules.tellme.restareas;

import crc.oneapp.modules.restAreas.model.RestArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates ApproachingRestAreasModel collections from rest areas.
 */
public class ApproachingRestAreasFactory
{
    /**
     * Return an ApproachingRestAreasCollection consisting of Rest Areas at the given list.
     *
     * @param restAreas Rest Area information to create the collection from.
     * @return Newly created collection instance.
     */
    public static ApproachingRestAreasCollection createApproachingRestAreasCollection(final List<RestArea> restAreas)
    {
        List<ApproachingRestAreasModel> approachingRestAreas = createApproachingRestAreasModels(restAreas);
        return new ApproachingRestAreasCollection(approachingRestAreas);
    }

    /**
     * Given a list of rest areas, this return a list of models this application uses.
     *
     * @param models Models to convert.
     * @return Converted model.
     */
    public static List<ApproachingRestAreasModel> createApproachingRestAreasModels(List<RestArea> models)
    {
        List<ApproachingRestAreasModel> groupedModels = new ArrayList<>();
        List<RestArea> collectedModels = null;
        // Copied before sorting so the caller's list is left unchanged; grouping relies on the
        // natural order of RestArea putting equal marker and route next to each other.
        List<RestArea> modelsOrdered = new ArrayList<>(models);
        Collections.sort(modelsOrdered);

        // rA and rB represent our most recent encountered mile_marker and route designator, respectively.
        int rA = Integer.MIN_VALUE;
        String rB = "";
        for (RestArea model : modelsOrdered)
        {
            // Areas without a mile marker are skipped entirely; a non-numeric marker throws
            // NumberFormatException.
            String mileMarker  = model.getMileMarker();
            if (mileMarker != null){
                // Markers are truncated, so 12.3 and 12.8 on the same route group together, but
                // 12.9 and 13.0 do not.
                if ((int)Double.parseDouble(mileMarker) != rA || !model.getRouteDesignator().equals(rB))
                {
                    // The previous group is closed only when the key changes; the final group is
                    // closed after the loop.
                    if (collectedModels != null && !collectedModels.isEmpty())
                    {
                        groupedModels.add(new ApproachingRestAreasModel(collectedModels));
                    }
                    collectedModels = new ArrayList<>();
                }

                if (collectedModels != null)
                {
                    collectedModels.add(model);
                }
                rA = (int)Double.parseDouble(mileMarker);
                rB = model.getRouteDesignator();
            }
        }

        if (collectedModels != null && !collectedModels.isEmpty())
        {
            groupedModels.add(new ApproachingRestAreasModel(collectedModels));
        }

        return groupedModels;
    }

}
