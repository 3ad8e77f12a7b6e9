/*
 * Models a response as five lists marked @Expose: status entries, field entries, data rows as
 * string maps, paging info and extra maps. Every list is null until a setter or Gson
 * deserialization fills it, so callers must check for null before reading. The nested classes hold
 * plain strings with getters and setters.
 */
package com.rensatia.cybercafe;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseBean {

    /**
     * No initializers, unlike the request bean: a key absent from the JSON leaves its list null.
     */
    @Expose
    private List<StaEntity>  sta;
    @Expose
    private List<FieldsEntity>  fields;
    @Expose
    private List<Map<String ,String>> datas;
    @Expose
    private List<PagesEntity> pages;
    @Expose
    private List<Map<String, String>> ext;

    public void setSta(List<StaEntity> sta) {
        this.sta = sta;
    }

    public void setExt(List<Map<String, String>> ext) {
        this.ext = ext;
    }

    public void setFields(List<FieldsEntity> fields) {
        this.fields = fields;
    }

    public void setDatas(List<Map<String, String>> datas) {
        this.datas = datas;
    }

    public void setPages(List<PagesEntity> pages) {
        this.pages = pages;
    }

    public List<StaEntity> getSta() {
        return sta;
    }

    public List<Map<String, String>> getExt() {
        return ext;
    }

    public List<FieldsEntity> getFields() {
        return fields;
    }

    public List<Map<String, String>> getDatas() {
        return datas;
    }

    public List<PagesEntity> getPages() {
        return pages;
    }

    /**
     * Both values stay strings; Gson copies a JSON number into a String field as its text.
     */
    public static class StaEntity{
        @Expose
        private String cod;
        @Expose
        private String des;

        public void setCod(String cod) {
            this.cod = cod;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getCod() {
            return cod;
        }

        public String getDes() {
            return des;
        }
    }

    public static class ExtEntity{
        @Expose
        private String pk;

        public void setPk(String pk) {
            this.pk = pk;
        }

        public String getPk() {
            return pk;
        }
    }

    public static class FieldsEntity{
        @Expose
        private String n;
        @Expose
        private String t;
        @Expose
        private String v;
        @Expose
        private String c;



        public void setN(String n) {
            this.n = n;
        }

        public void setT(String t) {
            this.t = t;
        }

        public void setV(String v) {
            this.v = v;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getN() {
            return n;
        }

        public String getT() {
            return t;
        }

        public String getV() {
            return v;
        }

        public String getC() {
            return c;
        }
    }

    /**
     * Differs from RequestBean.PagesEntity: it carries tsize and pnum but no page size, so one
     * cannot stand in for the other.
     */
    public static class PagesEntity{
        @Expose
        private String tsize;
        @Expose
        private String pnum;

        public void setTsize(String tsize) {
            this.tsize = tsize;
        }

        public void setPnum(String pnum) {
            this.pnum = pnum;
        }

        public String getTsize() {
            return tsize;
        }

        public String getPnum() {
            return pnum;
        }
    }

    public static class DatasEntity {
        private HashMap<String, String> datas;
    }
}
