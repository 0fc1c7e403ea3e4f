package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/** One news item. type: 1 H5 page, 2 pictures, 3 the hot list. */
public class Information {

    public int informationId;
    public String informationTitle;
    public String thumbnail;
    public String time;
    public String resource;
    public int type;
    public String h5Url;

    /** A page of a plate's information. */
    public static class PageResp {
        public Page page;
    }

    public static class Page {
        public List<Information> list;
        public int totalPage;
    }
}
