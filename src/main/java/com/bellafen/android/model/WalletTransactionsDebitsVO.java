/*
 * Declares nothing, so it keeps WalletTransactionsVO's paging and transaction list unchanged.
 */
package com.bellafen.android.model;

public class WalletTransactionsDebitsVO extends WalletTransactionsVO {
}
