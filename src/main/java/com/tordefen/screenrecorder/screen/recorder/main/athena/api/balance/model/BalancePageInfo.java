/*
 * Public fields for the paging counters of the withdrawal record list.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.api.balance.model;

/** Paging of the withdrawal records, as the server counts them. */
public class BalancePageInfo {
    public int pageNumber;
    public int allPage;
    public int countPerPage;
    public int recordCount;
}
