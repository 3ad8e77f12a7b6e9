/*
 * Assembles a request body as three lists, one action entry, one paging entry and one parameter
 * map, for Gson to serialize. The constructor seeds each list with a default object and keeps a
 * reference to it, so the page and param methods edit those listed objects in place. Files sit in
 * a separate map without @Expose, which a Gson instance that requires the annotation leaves out.
 */
package com.rensatia.cybercafe;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBean {

    @Expose
    private List<BusEntity>   bus   = new ArrayList<>();
    @Expose
    private List<PagesEntity> pages = new ArrayList<>();
    @Expose
    private List<Map<String, String>> datas = new ArrayList<>();


    /**
     * Created on the first addFile, so it stays null until then.
     */
    private Map<String ,String > files;


    private BusEntity       defaultBusEntity;
    private PagesEntity     defaultPagesEntity;
    private Map<String, String> params;

    public boolean hasFile() {
        return this.files != null && !this.files.isEmpty();
    }

    /**
     * Starts with act and des "search", page 1 of size 10, table size "-1", and an empty param map
     * as the only element of datas.
     */
    public RequestBean() {
        defaultBusEntity = new BusEntity();
        defaultBusEntity.act = "search";
        defaultBusEntity.des =  "search";
        bus.add(defaultBusEntity);

        defaultPagesEntity = new PagesEntity();
        defaultPagesEntity.pno = "1";
        defaultPagesEntity.psize = "10";
        defaultPagesEntity.tsize = "-1";
        pages.add(defaultPagesEntity);

        params = new HashMap<>();
        datas.add(params);


    }

    /**
     * Copies into the existing map instead of replacing it, so datas still holds the same object;
     * a null argument leaves params empty after clear and then throws from putAll.
     */
    public void setParams(Map<String, String> params){

        this.params.clear();
        this.params.putAll(params);
    }

    public void addParam(String key, String value)
    {
        params.put(key, value);
    }

    public void addFile(String key, String value)
    {
        if(files == null) {
            files = new HashMap<>();
        }

        files.put(key, value);
    }

    public void clearParams(){
        this.params.clear();
        if(files !=null) {
            files.clear();
        }
    }

    /**
     * Writes into the paging entry the constructor made; for example 3 becomes pno "3".
     */
    public void setPageNumber(int pageNumber){
        String noStr = String.valueOf(pageNumber);
        defaultPagesEntity.pno = noStr;
    }

    public void setPageSize(int pageSize){
        String pageSizeStr = String.valueOf(pageSize);
        defaultPagesEntity.psize = pageSizeStr;

    }

    public void setTableSize(int tableSize){
        String tableSizeStr = String.valueOf(tableSize);
        defaultPagesEntity.tsize = tableSizeStr;
    }


    /**
     * Only overwrites a key already present and returns false otherwise, never adding one.
     */
    public boolean replaceParam(String key, String value)
    {
        if(params.containsKey(key)) {
            params.put(key, value);
            return true;
        }

        return false;
    }

    /**
     * Returns false when no file was ever added.
     */
    public boolean replaceFile(String key, String value)
    {
        if(files != null && files.containsKey(key)) {
            files.put(key, value);
            return true;
        }

        return false;

    }

    public Map<String, String> getParams(){return params;}

    public Map<String , String> getFiles(){
        return files != null? files : null;
    }

    /**
     * Replacing a list drops the default entry it held, so later setPageNumber, addParam and
     * similar calls still change the kept defaults but no longer what is serialized.
     */
    public void setBus(List<BusEntity> bus) {
        this.bus = bus;
    }

    public void setPages(List<PagesEntity> pages) {
        this.pages = pages;
    }

    public void setDatas(List<Map<String, String>> datas) {
        this.datas = datas;
    }

    public List<BusEntity> getBus() {
        return bus;
    }

    public List<PagesEntity> getPages() {
        return pages;
    }

    public List<Map<String, String>> getDatas() {
        return datas;
    }

    public static class BusEntity {
        @Expose
        private String act;
        @Expose
        private String des;

        public void setAct(String act) {
            this.act = act;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getAct() {
            return act;
        }

        public String getDes() {
            return des;
        }
    }

    public static class PagesEntity {
        @Expose
        private String pno;
        @Expose
        private String psize;
        @Expose
        private String tsize;

        public void setPno(String pno) {
            this.pno = pno;
        }

        public void setPsize(String psize) {
            this.psize = psize;
        }

        public void setTsize(String tsize) {
            this.tsize = tsize;
        }

        public String getPno() {
            return pno;
        }

        public String getPsize() {
            return psize;
        }

        public String getTsize() {
            return tsize;
        }
    }


}
