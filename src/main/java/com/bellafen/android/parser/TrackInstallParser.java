/*
 * A parser whose parse always returns null, whatever the response.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;

public class TrackInstallParser extends BaseParser{

	public TrackInstallParser(String pJsonString) {
		super(pJsonString);
	}

	@Override
	public BaseVO parse() {
		return null;
	}

}
