/*
 * Builds preset RequestBean objects with cleared parameters. The query preset starts at page 1
 * with page size 10 and tableSize -1. The store preset sets both page values to 0 and tableSize to
 * 1.
 */
package com.rensatia.cybercafe;

public class CyberFactory {

    public static RequestBean createQuery() {
        RequestBean requestBean = new RequestBean();
        requestBean.clearParams();
        requestBean.setPageNumber(1);
        requestBean.setPageSize(10);
        requestBean.setTableSize(-1);
        return requestBean;
    }

    public static RequestBean createStore() {
        RequestBean requestBean = new RequestBean();
        requestBean.clearParams();
        requestBean.setPageNumber(0);
        requestBean.setPageSize(0);
        requestBean.setTableSize(1);
        return requestBean;
    }
}
