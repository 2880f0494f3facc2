package crc.oneapp.modules.rwis.interfaces;

import crc.oneapp.modules.signs.models.json.TGRoadSign;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Rwis interface to be called from Retrofit
 */
public interface RwisService
{
    /**
     * @param routeId the route designator
     * @param fips the fips code
     * @return call returning the signs for the roadway
     */
    @GET("signs")
    Call<List<TGRoadSign>> getSignsForRoadWays(@Query("routeDesignator") String routeId, @Query("fips") int fips);
}
