/*
 * Parses a wallet transactions JSON response into a WalletTransactionsDebitsVO by handing a new
 * instance to the shared WalletTransactionsParser routine.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.WalletTransactionsDebitsVO;

public class WalletTransactionsDebitsParser extends WalletTransactionsParser {

    public WalletTransactionsDebitsParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public WalletTransactionsDebitsVO parse() {
        return (WalletTransactionsDebitsVO) super.parse(new WalletTransactionsDebitsVO());
    }
}
