/*
 * Reuses the shared parse(...) logic of WalletTransactionsParser, passing a new
 * WalletTransactionsAllVO and casting the result back to that type.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.WalletTransactionsAllVO;

public class WalletTransactionsAllParser extends WalletTransactionsParser {

    public WalletTransactionsAllParser(String data) {
        super(data);
    }

    @Override
    public WalletTransactionsAllVO parse() {
        return (WalletTransactionsAllVO) super.parse(new WalletTransactionsAllVO());
    }
}
