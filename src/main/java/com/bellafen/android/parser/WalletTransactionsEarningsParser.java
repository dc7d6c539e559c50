/*
 * Parses a wallet transactions JSON response into a WalletTransactionsEarningsVO by passing a new
 * instance through the shared WalletTransactionsParser routine.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.WalletTransactionsEarningsVO;

public class WalletTransactionsEarningsParser extends WalletTransactionsParser {
    public WalletTransactionsEarningsParser(String jsonString) {
        super(jsonString);
    }

    @Override
    public WalletTransactionsEarningsVO parse() {
        return (WalletTransactionsEarningsVO) super.parse(new WalletTransactionsEarningsVO());
    }
}
