package crc.oneapp.modules.tellme.restareas;

import crc.oneapp.modules.restAreas.model.RestArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a list of ApproachingRestAreasModel classes. Additional functionality includes sorting and searching for collection membership.
 */
public class ApproachingRestAreasCollection
{
    // The list of Rest Areas that we are representing.
    private List<ApproachingRestAreasModel> m_approachingRestAreas;

    /**
     * Construct a new ApproachingRestAreasCollection.
     *
     * @param approachingRestAreas The Rest Areas to represent.
     */
    ApproachingRestAreasCollection(final List<ApproachingRestAreasModel> approachingRestAreas)
    {
        // A defensive copy, so later filtering and sorting do not alter the caller's list.
        m_approachingRestAreas = new ArrayList<>(approachingRestAreas);
    }

    public int size()
    {
        return m_approachingRestAreas.size();
    }

    /**
     * Remove from our collection any rest areas denoted by the passed ids.
     */
    public void rejectRestAreasWithIds(final Set<Integer> ids)
    {
        List<ApproachingRestAreasModel> approachingRestAreasFiltered = new ArrayList<>(m_approachingRestAreas.size());
        for (ApproachingRestAreasModel area : m_approachingRestAreas)
        {
            boolean existsId = false;

            // Our ApproachingRestAreaModel isn't a 1<-->1 representation to rest areas.  We want to filter rest areas on the basis of
            // their id, so we must filter rest area models by their collections. If ANY of the ids of our collection
            // are contained in ids, then we will filter our model;  I.e exist = true.
            for (RestArea restArea : area.getRestAreas())
            {
                // One matching id drops the whole group. For example, ids {7} against a group with
                // ids 7 and 9 removes both areas.
                if (ids.contains(restArea.getId())){
                    existsId = true;
                    break;
                }
            }

            if (!existsId)
            {
                approachingRestAreasFiltered.add(area);
            }
        }

        // Replaced with a new list, so lists handed out earlier by getApproachingRestAreas keep
        // their old contents.
        m_approachingRestAreas = approachingRestAreasFiltered;
    }

    /**
     * Return the ids of all the contained rest areas in this collection.
     */
    public Collection<Integer> allRestAreaIds()
    {
        Set<Integer> ids = new HashSet<>();
        for (ApproachingRestAreasModel area : m_approachingRestAreas)
        {
            for (RestArea restArea : area.getRestAreas())
            {
                ids.add(restArea.getId());
            }
        }
        return ids;
    }

    /**
     * Return the contained approaching rest areas.
     */
    public List<ApproachingRestAreasModel> getApproachingRestAreas()
    {
        // Returns the live list, so external changes affect this collection until the next reject
        // call.
        return m_approachingRestAreas;
    }

    /**
     * Sort our collection of rest areas by the passed strategy.
     */
    public ApproachingRestAreasCollection sort(final Comparing comparing)
    {
        // Sorts in place and returns this so calls can be chained.
        Collections.sort(m_approachingRestAreas, comparing.getComparator());
        return this;
    }

    /**
     * Denotes the supported methods by which we can sort our collection of rest areas.
     */
    public static enum Comparing
    {
        ASCENDING_MILE_MARKER(new Comparator<ApproachingRestAreasModel>()
        {
            @Override
            public int compare(ApproachingRestAreasModel lhs, ApproachingRestAreasModel rhs)
            {
                // Mile markers are truncated to ints, so areas at 10.2 and 10.9 compare equal and
                // keep their relative order, because the sort is stable.
                return Comparing.compareInt(lhs.getMileMarker(), rhs.getMileMarker());
            }
        }),
        DESCENDING_MILE_MARKER(new Comparator<ApproachingRestAreasModel>(){
            @Override
            public int compare(ApproachingRestAreasModel lhs, ApproachingRestAreasModel rhs)
            {
                return Comparing.compareInt(rhs.getMileMarker(), lhs.getMileMarker());
            }
        });
        private final Comparator<ApproachingRestAreasModel> m_comparator;
        Comparing(final Comparator<ApproachingRestAreasModel> comparator)
        {
            m_comparator = comparator;
        }
        /**
         * An explicit three-way comparison avoids the overflow that subtraction could cause near
         * integer limits.
         */
        public static int compareInt(final int x, final int y) {
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        }

        public Comparator<ApproachingRestAreasModel> getComparator()
        {
            return m_comparator;
        }
    }
}
