/*
 * Pairs two long counts, rx and tx, with their sum, and orders instances by that sum so lists of
 * them can be sorted or ranked.
 */
package com.tools.datamonitor;

public class TransInfo implements Comparable<TransInfo> {

    long rx;
    long tx;
    long total;


    public TransInfo(long rx, long tx) {
        this.rx = rx;
        this.tx = tx;
        // The total is fixed here from rx + tx, and nothing in this class updates it afterwards.
        this.total = rx + tx;
    }

    public long getRx() {
        return rx;
    }

    public long getTotal() {
        return total;
    }

    public long getTx() {
        return tx;
    }

    @Override
    public String toString() {
        return "TransInfo{" +
                "rx=" + rx +
                ", tx=" + tx +
                ", total=" + total +
                '}';
    }

    @Override
    public int compareTo(TransInfo object) {
        // Orders by the sign of the difference in totals, e.g. totals 5 and 3 give 2, which
        // returns 1.
        if ((this.total-object.getTotal())>0){
            return 1;
        }
        else if ((this.total-object.getTotal())<0){
            return -1;
        }
        else{
            return 0;
        }
    }
}
