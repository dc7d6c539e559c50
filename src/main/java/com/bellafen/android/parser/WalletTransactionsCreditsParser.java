/*
 * Delegates to WalletTransactionsParser's parse(...) with a fresh WalletTransactionsCreditsVO and
 * casts the returned object back to that credits type.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.WalletTransactionsCreditsVO;

public class WalletTransactionsCreditsParser extends WalletTransactionsParser {

    public WalletTransactionsCreditsParser(String data) {
        super(data);
    }

    @Override
    public WalletTransactionsCreditsVO parse() {
        return (WalletTransactionsCreditsVO) super.parse(new WalletTransactionsCreditsVO());
    }
}
