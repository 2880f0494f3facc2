/*
 * A Retrofit interface with two rest-area calls, and both return a Call that yields a list of
 * RestArea. The first is a GET to "restAreas" with routeDesignator and fips query parameters. The
 * second is a POST to "geometryFilter" with the request object as its body.
 */
package crc.oneapp.modules.restAreas.interfaces;

import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestAreaService {
    
    @GET("restAreas")
    Call<List<RestArea>> getRestAreasForRoadways(@Query("routeDesignator") String roadways, @Query("fips") int roadwaysId);

    @POST("geometryFilter")
    Call<List<RestArea>> getRestAreasByGeometryFilter(@Body RequestParamsRestAreaGeometryFilter requestParamsRestArea);

}
