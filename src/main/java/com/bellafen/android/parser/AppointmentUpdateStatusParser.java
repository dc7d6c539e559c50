/*
 * Reads the outcome of an appointment status change into an AppointmentStatusUpdateVO. It sets the
 * message when the reply contains a "data" object, and an error message when the body is not valid
 * JSON.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.AppointmentStatusUpdateVO;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentUpdateStatusParser extends BaseParser {
    public AppointmentUpdateStatusParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public AppointmentStatusUpdateVO parse() {


        // Create a VO to store data
        AppointmentStatusUpdateVO appointmentUpdateStatusVO = new AppointmentStatusUpdateVO();

        try {
            // Create a JSONObject from the returned JSON String
            JSONObject jsonObject = new JSONObject(mJsonString);

            if (jsonObject != null) {
                JSONObject objectData = jsonObject.optJSONObject("data");
                if (objectData != null) {
                    // The presence of "data" gates this step, yet the message is taken from the
                    // top-level object, not from inside "data".
                    appointmentUpdateStatusVO.setMessage(jsonObject.optString("message"));
                }
            } else {
                appointmentUpdateStatusVO.setErrorMessage("Did not receive data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            appointmentUpdateStatusVO.setErrorMessage("Wrong JSON received");
        }
        return appointmentUpdateStatusVO;
    }
}
