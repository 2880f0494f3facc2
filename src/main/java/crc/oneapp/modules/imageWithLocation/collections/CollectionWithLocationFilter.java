/*
 * Declares what a location-filtered image collection must offer: whether it has items, lookup by
 * id, and a collection narrowed by a CollectionFilter or by map bounds.
 */
package crc.oneapp.modules.imageWithLocation.collections;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;

public abstract class CollectionWithLocationFilter<T extends ImageWithLocation> extends ModelCollection<T> {
	public abstract boolean hasItems();
	public abstract ImageWithLocation findItemById(String eventId);
	public abstract CollectionWithLocationFilter filterCollection(CollectionFilter filter);
	public abstract CollectionWithLocationFilter filterCollectionToBounds(LatLngBounds bounds);
}
