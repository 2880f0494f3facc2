/*
 * Declares a Retrofit endpoint that POSTs a geometry filter as the request body; the returned Call
 * sends nothing until executed or enqueued, then yields oversize loads.
 */
package crc.oneapp.modules.oversize.interfaces;

import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.oversize.request.RequestParametersOverSizeGeometryFilter;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OverSizeService {
    @POST("oversize-load-check-in_v1/api/oversizeLoads/geometryFilter")
    Call<List<OverSizedObject>> getOverSizeLoadsByGeometryFilter(@Body RequestParametersOverSizeGeometryFilter requestParametersOverSizeGeometryFilter);
}
