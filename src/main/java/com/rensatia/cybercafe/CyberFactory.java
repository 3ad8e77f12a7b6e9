package com.rensatia.cybercafe;

public class CyberFactory {

    /**
     * Query preset: page 1 of 10 rows, table size -1.
     */
    public static RequestBean createQuery() {
        RequestBean requestBean1 = new RequestBean();
        requestBean1.clearParams();
        requestBean1.setPageNumber(1);
        requestBean1.setPageSize(10);
        requestBean1.setTableSize(-1);
        return requestBean1;
    }

    /**
     * Store preset: paging values zero, table size 1.
     */
    public static RequestBean createStore() {
        RequestBean requestBean1 = new RequestBean();
        requestBean1.clearParams();
        requestBean1.setPageNumber(0);
        requestBean1.setPageSize(0);
        requestBean1.setTableSize(1);
        return requestBean1;
    }
}
