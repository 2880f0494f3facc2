/*
 * Decides whether an image item or a plow status entry lies near an event or a milepost on the
 * same route. A constructor fixes the route and either one milepost (a point filter) or a sorted
 * start and end milepost (a range filter), and reads the window size from the shared app
 * configurator. Each check first rejects an incomplete filter. It then needs a non-null item
 * milepost and an equal route designator. Finally it tests the milepost against the window around
 * the point, or against the range plus a window around each end.
 */
package crc.oneapp.modules.imageWithLocation.collections;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.util.AppModuleConfigurator;

public class CollectionFilter {
	private static final String LOG_TAG = "CollectionFilter";
	private final double m_pointEventInclusionRange;
	/**
	 * Half-width in miles of the window around a point milepost or a range end; both check methods
	 * use it.
	 */
	private final double m_pointCameraInclusionRange;
	
	private final String m_routeDesignator;
	/**
	 * Null when the event had no primary reference, which makes the filter invalid.
	 */
	private Double m_startMilepost;
	/**
	 * Set only for range filters; stays null for point filters.
	 */
	private Double m_endMilepost;
	
	private boolean m_isPointEvent;
	
	//Filter around an event report
	public CollectionFilter(EventReport event) {
        //Set ranges
        m_pointEventInclusionRange = AppModuleConfigurator.getSharedInstance().getPointEventIncludingRangeInMiles();
        m_pointCameraInclusionRange = AppModuleConfigurator.getSharedInstance().getPointCameraIncludingRangeInMiles();
		
		//Get data important to filter with
		m_routeDesignator = event.getRouteDesignator();
		
		Double primaryReference = event.getPrimaryPointLinearReference();
		Double secondaryReference = event.getSecondaryPointLinearReference();
		
		if(primaryReference != null && secondaryReference != null) {
			// Ordering the two references lets the checks assume start <= end; for example,
			// primary 12.0 and secondary 10.0 give start 10.0 and end 12.0.
			m_startMilepost = Math.min(primaryReference, secondaryReference);
			m_endMilepost = Math.max(primaryReference, secondaryReference);
			m_isPointEvent = false;
		}
		//Point event - only a primary reference
		else if(primaryReference != null) {
			m_startMilepost = primaryReference;
			m_isPointEvent = true;
		}
		else {
			// No milepost is stored here, so isFilterValid returns false and every check on this
			// filter returns false.
			CrcLogger.LOG_ERROR(LOG_TAG, "Invalid geometry for event " + event.getId());
		}
	}

	//Filter around a single milepost on a route
	public CollectionFilter(String routeDesignator, double milepost) {
        //Set ranges
        m_pointEventInclusionRange = AppModuleConfigurator.getSharedInstance().getPointEventIncludingRangeInMiles();
        m_pointCameraInclusionRange = AppModuleConfigurator.getSharedInstance().getPointCameraIncludingRangeInMiles();

        m_routeDesignator = routeDesignator;
		m_startMilepost = milepost;
		m_isPointEvent = true;
	}

	/**
	 * A point filter needs a route and a start milepost; a range filter also needs the end
	 * milepost.
	 */
	private boolean isFilterValid() {
		if(m_isPointEvent) {
			return m_routeDesignator != null && m_startMilepost != null;
		}
		else {
			return m_routeDesignator != null && m_startMilepost != null && m_endMilepost != null;
		}
	}
	
	public boolean isItemInRange(ImageWithLocation item) {
		if(!isFilterValid()) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Invalid filter. Cannot check");
			return false;
		}
		
		String routeDesignator = item.getRouteDesignator();
		Double milepost = item.getPrimaryPointLinearReference();
		
		// A null milepost must be rejected here because the range test below unboxes it. For a
		// range of 10.0 to 12.0 and a 0.5 mile window, 12.3 passes through the end window 11.5 to
		// 12.5, while 9.4 fails all three tests; a different or null item route fails before any
		// milepost test.
		if(milepost == null) {
			CrcLogger.LOG_WARNING(LOG_TAG, "Null linear reference in item to check.");
			return false;
		}
		
		
		//Is this milepost in range of this event?
		return m_routeDesignator != null && m_routeDesignator.equals(routeDesignator) && 
			   (m_isPointEvent ? 
			   	( m_startMilepost != null && milepost >= (m_startMilepost - m_pointCameraInclusionRange) 
			   	&& milepost <= (m_startMilepost + m_pointCameraInclusionRange )) : 
			   		(m_startMilepost != null && m_endMilepost != null && (
			   				  (milepost >= m_startMilepost && milepost <= m_endMilepost) 
			   				 || (milepost >= m_startMilepost - m_pointCameraInclusionRange && milepost <= m_startMilepost + m_pointCameraInclusionRange) 
			   				 || (milepost >= m_endMilepost - m_pointCameraInclusionRange && milepost <= m_endMilepost + m_pointCameraInclusionRange) 
			   	)));

	}

	//Plow Status
	public boolean isPlowImageItemInRange(PlowStatusEntity item, EventActivity activity) {
		if(!isFilterValid()) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Invalid filter. Cannot check");
			return false;
		}

		//Check  valid status
		if (!item.isValidImage() && !item.isCurrent(30)) {
			// Reached only when the image is neither valid nor current for 30, so an item passing
			// either test goes on.
			return false;
		}
		if (item.getUrl().isEmpty()) {
			return false;
		}
		// The route and milepost test that follows matches isItemInRange, using the plow's route
		// id and linear reference.
		String routeDesignator = item.getRouteId();
		Double milepost = item.getLinearReference();

		if(milepost == null) {
			CrcLogger.LOG_WARNING(LOG_TAG, "Null linear reference in item to check.");
			return false;
		}


		//Is this milepost in range of this event?
		return m_routeDesignator != null && m_routeDesignator.equals(routeDesignator) &&
				(m_isPointEvent ?
						( m_startMilepost != null && milepost >= (m_startMilepost - m_pointCameraInclusionRange)
								&& milepost <= (m_startMilepost + m_pointCameraInclusionRange )) :
						(m_startMilepost != null && m_endMilepost != null && (
								(milepost >= m_startMilepost && milepost <= m_endMilepost)
										|| (milepost >= m_startMilepost - m_pointCameraInclusionRange && milepost <= m_startMilepost + m_pointCameraInclusionRange)
										|| (milepost >= m_endMilepost - m_pointCameraInclusionRange && milepost <= m_endMilepost + m_pointCameraInclusionRange)
						)));

	}
}
