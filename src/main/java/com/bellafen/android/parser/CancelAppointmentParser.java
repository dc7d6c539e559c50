/*
 * Copies the appointment code and message from the "data" object of a cancellation response into a
 * CancelApptVO.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.CancelApptVO;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelAppointmentParser extends BaseParser {
    public CancelAppointmentParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public CancelApptVO parse() {
        CancelApptVO vo = new CancelApptVO();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mJsonString);
            if (jsonObject != null) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                // Without a "data" object, or on invalid JSON, both fields stay unset and no error
                // message is recorded, so an empty VO is the only sign of failure.
                if (jsonObject1 != null) {
                    vo.setAppointmentCode(jsonObject1
                            .optString("appointmentcode"));
                    vo.setMessage(jsonObject1.optString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return vo;
    }
}
