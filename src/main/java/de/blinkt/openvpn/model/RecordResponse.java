/*
 * Pairs a page of BuyRecord entries with a total count that is stored separately and not tied to
 * the list size. recordList starts as an immutable empty list, so it is non-null until set, but
 * adding to it throws.
 */
package de.blinkt.openvpn.model;

import java.util.Collections;
import java.util.List;

public class RecordResponse {

    private int recordCount;

    private List<BuyRecord> recordList = Collections.emptyList();

    public int getRecordCount() {
        return recordCount;
    }

    public List<BuyRecord> getRecordList() {
        return recordList;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public void setRecordList(List<BuyRecord> recordList) {
        this.recordList = recordList;
    }
}
