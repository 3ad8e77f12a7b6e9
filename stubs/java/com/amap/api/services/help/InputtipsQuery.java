package com.amap.api.services.help;

/*
 * Stand-in for the InputtipsQuery of AMap's search (web-services) client com.amap.api.services
 * (not served): the keyword (the stand-in searches one place list, so the city is not kept).
 */
public class InputtipsQuery {
    private String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
