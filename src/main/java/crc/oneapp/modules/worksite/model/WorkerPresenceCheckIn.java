/*
 * Gson fills situationId from the "situationId" key of a check-in JSON object; there is no setter,
 * and the field stays null when the key is missing.
 */
package crc.oneapp.modules.worksite.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A worker's check-in at a worksite, as the worker presence service returns it; the worksite is
 * the event (situation) it names.
 */
public class WorkerPresenceCheckIn {

    @SerializedName("situationId")
    @Expose
    private String situationId;

    public String getSituationId() {
        return situationId;
    }
}
