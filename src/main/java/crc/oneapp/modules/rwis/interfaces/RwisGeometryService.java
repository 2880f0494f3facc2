/*
 * Declares a Retrofit POST call that sends a Jackson ObjectNode as the request body and parses the
 * reply as a list of station reports.
 */
package crc.oneapp.modules.rwis.interfaces;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.modules.rwis.models.StationReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Rwis interface to be called from Retrofit
 */
public interface RwisGeometryService {

    /**
     * The path is relative, so it resolves against the Retrofit base URL.
     */
    @POST("geometryFilter")
    Call<List<StationReport>> getRwisByGeometryFilter(@Body ObjectNode objectNode);
}
