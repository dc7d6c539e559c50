/*
 * Shared parsing for wallet transaction responses: subclasses supply an empty WalletTransactionsVO
 * subtype, and this routine fills it in place and returns the same object. Paging data from meta
 * is read first, then each entry of user_wallet_transactions becomes a WalletTransaction. Problems
 * are reported through the VO's error message rather than by throwing.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.WalletTransaction;
import com.bellafen.android.model.WalletTransactionsVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WalletTransactionsParser extends BaseParser {
    public WalletTransactionsParser(String jsonString) {
        super(jsonString);
    }

    /**
     * The caller must pass a WalletTransactionsVO; any other BaseVO is rejected before the JSON is
     * touched.
     */
    public BaseVO parse(BaseVO baseVO) {
        if (!(baseVO instanceof WalletTransactionsVO)) {
            throw new IllegalArgumentException("The parameter must be an instance of WalletTransactionsVO");
        }

        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            // Meta is read before the result flag, so the page number and has_next_page are set
            // even when result is false.
            JSONObject meta = jsonObject.optJSONObject("meta");
            if (meta != null) {
                ((WalletTransactionsVO) baseVO).setPageNumber(meta.optString("page"));
                ((WalletTransactionsVO) baseVO).setHasNextPage(meta.optBoolean("has_next_page"));
            }
            if (jsonObject.optBoolean("result")) {

                JSONArray transactionDetails = jsonObject.optJSONArray("user_wallet_transactions");
                if (transactionDetails != null) {

                    // An entry that is not an object makes getJSONObject throw, which jumps to the
                    // catch below; transactions added before it stay in the VO alongside the error
                    // message.
                    for (int i = 0; i < transactionDetails.length(); i++) {
                        JSONObject transactionDetailJson = transactionDetails.getJSONObject(i);
                        if (transactionDetailJson == null) {
                            System.err.println("Unable to get the transaction detail.");
                            continue;
                        }
                        WalletTransaction walletTransaction = new WalletTransaction();
                        // optString yields an empty string for absent keys, so a missing field
                        // leaves that property empty instead of failing.
                        walletTransaction.setAmount(transactionDetailJson.optString("amount"));
                        walletTransaction.setBalance(transactionDetailJson.optString("balance"));
                        walletTransaction.setNarration(transactionDetailJson.optString("narration"));
                        walletTransaction.setType(transactionDetailJson.optString("transaction_type"));
                        walletTransaction.setTypePrettyName(transactionDetailJson.optString("transaction_type_pretty_name"));
                        walletTransaction.setTransactionDateTime(transactionDetailJson.optString("transaction_date_time"));

                        ((WalletTransactionsVO) baseVO).addTransaction(walletTransaction);
                    }
                } else {
                    baseVO.setErrorMessage("Failed to get the transactions.");
                }


            } else {
                baseVO.setErrorMessage("No transactions found.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            baseVO.setErrorMessage("Unable to get the transactions.");
        }

        return baseVO;
    }
}
