/*
 * A BaseParser subclass for salon list responses whose parse builds a response object but returns
 * null.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.SalonListResponseVO;

public class SalonResultsParser extends BaseParser {
	
	
	public SalonResultsParser(String responseJsonString) {
		super(responseJsonString);
	}
	
	@Override
	public SalonListResponseVO parse() {
		SalonListResponseVO salonListResponseVO = new SalonListResponseVO();
		return null;
	}
	
}
