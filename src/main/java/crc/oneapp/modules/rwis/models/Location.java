/*
 * Holds a station's position and road reference as a plain bean of fields with getters and setters
 * for Gson.
 */
package crc.oneapp.modules.rwis.models;

import com.google.gson.annotations.Expose;

/**
 * Shares its simple name with android.location.Location, so a file using both must fully qualify
 * one.
 */
public class Location {

	@Expose
	private String cityReference;
	@Expose
	private Long fips;
	/**
	 * Latitude and longitude are Long, so these fields cannot hold a fractional part.
	 */
	@Expose
	private Long latitude;
	@Expose
	private Long linearReference;
	/**
	 * Boolean rather than boolean, so a missing value stays null.
	 */
	@Expose
	private Boolean localRoad;
	@Expose
	private Long longitude;
	@Expose
	private String routeId;
	@Expose
	private Long stationAltitude;

	public String getCityReference() {
		return cityReference;
	}

	public void setCityReference(String cityReference) {
		this.cityReference = cityReference;
	}

	public Long getFips() {
		return fips;
	}

	public void setFips(Long fips) {
		this.fips = fips;
	}

	public Long getLatitude() {
		return latitude;
	}

	public void setLatitude(Long latitude) {
		this.latitude = latitude;
	}

	public Long getLinearReference() {
		return linearReference;
	}

	public void setLinearReference(Long linearReference) {
		this.linearReference = linearReference;
	}

	public Boolean getLocalRoad() {
		return localRoad;
	}

	public void setLocalRoad(Boolean localRoad) {
		this.localRoad = localRoad;
	}

	public Long getLongitude() {
		return longitude;
	}

	public void setLongitude(Long longitude) {
		this.longitude = longitude;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public Long getStationAltitude() {
		return stationAltitude;
	}

	public void setStationAltitude(Long stationAltitude) {
		this.stationAltitude = stationAltitude;
	}

}
