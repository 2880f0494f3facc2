package crc.oneapp.modules.tellme.restareas;

import crc.oneapp.modules.restAreas.model.RestArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A model that represents a closest approaching rest area. If two or more rest areas exist on the same mile marker and route, this class represents
 * the collection of all such rest areas.
 */
public class ApproachingRestAreasModel
{
    private List<RestArea> m_restAreas;

    // Comparison of rest area direction on the same mile marker and route id.
    public static enum RestAreaDirectionComparison
    {
        ASCENDING,
        DESCENDING
    }

    /**
     * Creates a new ApproachingRestAreasModel instance.
     *
     * @param restAreas Underlying collection of rest areas associated with this model.  This must be a non-empty collection and require the same
     *                  mile marker and route for all elements of the collection.
     */
    public ApproachingRestAreasModel(final Collection<RestArea> restAreas)
    {
        if (restAreas.isEmpty()) {
            throw new IllegalArgumentException("Invalid list passed to ApproachingRestAreasModel, must contain at least one rest area");
        }

        m_restAreas = new ArrayList<>(restAreas);
    }

    /**
     * Return the list of constituent Rest Areas that we represent.
     */
    public List<RestArea> getRestAreas()
    {
        return m_restAreas;
    }

    /**
     * Retrieve the type of rest area we are representing.
     *
     * @return A non-null enum denoting the type of Rest Area.
     */
    public ApproachingRestAreaType getType()
    {
        ApproachingRestAreaType type = ApproachingRestAreaType.REST_AREA;
        // If we have more than 1 rest area, we simply say multiple.
        if (m_restAreas.size() > 1)
        {
            type = ApproachingRestAreaType.MULTIPLE;
        }
        // If we have 1 rest area, we make a type choice based on its type.
        else
        {
            RestArea anyRestArea = anyRestArea();
            switch(anyRestArea.getType())
            {
                case PRIVATE_REST_AREA:
                        type = ApproachingRestAreaType.PRIVATE_REST_AREA;
                    break;
                case PARKING_LOT:
                        type = ApproachingRestAreaType.PARKING_LOT;
                    break;
                case REST_AREA:
                        type = ApproachingRestAreaType.REST_AREA;
                    break;
            }
        }

        return type;
    }

    /**
     * Return the route designator this collection of rest areas are associated with.
     */
    public String getRouteDesignator()
    {
        return anyRestArea().getRouteDesignator();
    }

    /**
     * Return the mile marker this collection of rest areas is associated with.
     */
    public int getMileMarker()
    {
        // Every element shares the same truncated marker and route by construction, so the first
        // one stands for all; the value truncates, so 45.7 becomes 45.
        return (int)Double.parseDouble(anyRestArea().getMileMarker());
    }

    /**
     * Returns the rest area mile marker according to the comparison parameter. If there are multiple rest areas on the same mile marker and
     * road, this allows you to return the first or last rest area by compassing the ordered direction it is on.
     */
    public int getMileMarker(final RestAreaDirectionComparison comparison)
    {
        // Even though the chosen area differs by dot miles, it shares the group's truncated
        // marker, so this matches getMileMarker() for models built by the factory.
        return (int)Double.parseDouble(getRestArea(comparison).getMileMarker());
    }

    /**
     * Returns true if the internal collection of rest areas contains at least 2 rest areas.
     */
    public boolean hasMultiple()
    {
        return m_restAreas.size() > 1;
    }

    /**
     * Return the dot mile reference of an arbitrary rest area in this collection.
     */
    public double getLinearReference()
    {
        return anyRestArea().getDotMiles();
    }

    /**
     * Return the amount of available spaces in the rest area(s) associated with this instance of the model.  Returns 0 if capacity is not reported
     * for any of the rest areas.
     */
    public int getAvailableSpaces()
    {
        int spaces = 0;
        for (RestArea restArea : m_restAreas)
        {
            Integer restAreaSpaces = restArea.getAvailableSpots();
            // Null or non-positive counts add nothing, so an unreported capacity is
            // indistinguishable from a full one.
            if (restAreaSpaces != null && restAreaSpaces > 0)
            {
                spaces += restAreaSpaces;
            }
        }
        return spaces;
    }

    /**
     * Return a string describing the locations of all rest stops represented by this collection, separated by commas and "and".
     */
    public String getLocationDescriptions()
    {
        StringBuilder locations = new StringBuilder();
        int size = m_restAreas.size();
        switch (size){
            // Never reached, since the constructor rejects empty lists.
            case 0:
              break;
            case 1:
                locations.append(anyRestArea().getTitle());
                break;
            case 2:
                locations.append(String.format("%s and %s", m_restAreas.get(0).getTitle(), m_restAreas.get(1).getTitle()));
                break;
            default:
                for (int index = 0; index < size; ++index)
                {
                    String description = m_restAreas.get(index).getTitle();
                    locations.append(description);

                    // With four titles A, B, C, D, indexes 0 and 1 get ", ", index 2 gets ", and
                    // ", and the last gets nothing, giving "A, B, C, and D".
                    if (index <= size - 3)
                    {
                        locations.append(", ");
                    }
                    else if (index == size - 2)
                    {
                        locations.append(", and ");
                    }
                }
        }

        return locations.toString();
    }

    /**
     * Return if the collection of rest areas this model contains are downstream along the route of the comparing rest area collection.
     */
    public boolean isDownstreamOfRestArea(final ApproachingRestAreasModel comparingRestAreasModel)
    {
        // Direction is taken from the area with the lowest dot miles; markers compare as truncated
        // ints, so areas sharing a marker are never downstream of each other.
        return getDirectionOfTravel(RestAreaDirectionComparison.DESCENDING).affectsNegativeDirection() && getMileMarker() < comparingRestAreasModel
                .getMileMarker() && getRouteDesignator()
                .equals(comparingRestAreasModel.getRouteDesignator());
    }

    /**
     * Return if the collection of rest areas this model contains are upstream along the route of the comparing rest area collection.
     */
    public boolean isUpstreamOfRestArea(final ApproachingRestAreasModel comparingRestAreasModel)
    {
        // Direction is taken from the area with the highest dot miles; this is symmetric with
        // isDownstreamOfRestArea.
        return getDirectionOfTravel(RestAreaDirectionComparison.ASCENDING).affectsPositiveDirection() && getMileMarker() > comparingRestAreasModel
                .getMileMarker() && getRouteDesignator()
                .equals(comparingRestAreasModel.getRouteDesignator());
    }

    private RestArea anyRestArea()
    //
    // Description:
    //   Retrieve an arbitrary rest area from the underlying rest area collection.
    //
    // Preconditions:
    //   The collection is non-null and non-empty.
    //
    // Return:
    //   An arbitrary rest area from the underlying collection.
    {
        return m_restAreas.get(0);
    }

    private RestArea getRestArea(final RestAreaDirectionComparison directionComparison)
    /**
     * Returns a rest area from the underlying collection depending on the associated direction comparison.
     *
     * @param directionComparison Direction comparison that orders the elements from the underlying rest area collection by direction of travel
     * @return Rest area at the head of the list
     */
    {
        // If no element beats the first, ties and single elements resolve to index 0.
        int headIdx = 0;
        switch (directionComparison)
        {
            case ASCENDING:
            {
                // ASCENDING picks the maximum dot miles and DESCENDING picks the minimum; the
                // earliest index wins a tie.
                double dotMiles = m_restAreas.get(0).getDotMiles();
                for (int i = 0; i < m_restAreas.size(); ++i)
                {
                    if (m_restAreas.get(i).getDotMiles() > dotMiles)
                    {
                        dotMiles = m_restAreas.get(i).getDotMiles();
                        headIdx = i;
                    }
                }
            }
            break;
            case DESCENDING:
            {
                double dotMiles = m_restAreas.get(0).getDotMiles();
                for (int i = 0; i < m_restAreas.size(); ++i)
                {
                    if (m_restAreas.get(i).getDotMiles() < dotMiles)
                    {
                        dotMiles = m_restAreas.get(i).getDotMiles();
                        headIdx = i;
                    }
                }
            }
            break;
        }

        return m_restAreas.get(headIdx);
    }

    private RestArea.DirectionOfTravel getDirectionOfTravel()
    /**
     * Return the direction of travel this collection of rest areas are associated with. Satisfies a pre-condition that this collection of rest areas
     * all have the same mile marker and route. As such, all direction in the underlying collection are identical.
     */
    {
        return anyRestArea().getDirectionOfTravel();
    }

    private RestArea.DirectionOfTravel getDirectionOfTravel(final RestAreaDirectionComparison comparison)
    /**
     * Return the direction of travel this collection of rest areas are associated with for the rest area this instance represents.
     */
    {
        return getRestArea(comparison).getDirectionOfTravel();
    }

    /**
     * An ApproachingRestAreaModel is equal iff its collection of rest areas are pairwise equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApproachingRestAreasModel ApproachingRestAreasModel = (ApproachingRestAreasModel) o;

        // Equality and hashing depend on element order and on RestArea.equals, so the same areas
        // in a different order are not equal.
        return new EqualsBuilder()
                .append(m_restAreas, ApproachingRestAreasModel.m_restAreas)
                .isEquals();
    }

    /**
     * Hash code by underlying rest area(s).
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
                .append(m_restAreas)
                .toHashCode();
    }
}
