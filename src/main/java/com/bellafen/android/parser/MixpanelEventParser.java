/*
 * Returns a new, empty MixpanelDataResponse without reading the response string, so this parse
 * never fails.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.MixpanelDataResponse;

public class MixpanelEventParser extends BaseParser{

	public MixpanelEventParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public MixpanelDataResponse parse() {
        MixpanelDataResponse mixpanelDataResponse = new MixpanelDataResponse();

        return mixpanelDataResponse;
    }
}
