/*
 * Ignores the response text and returns the User singleton from User.getInstance() as the parse
 * result.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.User;

public class LogoutParser extends BaseParser {

	public LogoutParser(String jsonString) {
		super(jsonString);
	}

	@Override
	public BaseVO parse() {
		User user = User.getInstance();
		return user;
	}
}
