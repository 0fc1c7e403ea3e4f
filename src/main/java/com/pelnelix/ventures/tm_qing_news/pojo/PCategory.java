package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/** Categories (plates) of the news home, or the plates of an index page. */
public class PCategory {

    public List<Category> categoryList;
    public List<Category> plateList;

    public static class Category {
        public int plateId;
        public String plateName;
        /** Kind of page: "subPlate", "h5", a function page name, or a plain list. */
        public String typeName;
        /** 2 hides the category. */
        public int isShow;
        /** 1 marks a function page of an optional module. */
        public int isOther;
        /** 1 shows the page in grey. */
        public int isGrey;
        public boolean isSelect;
        public String fragmentName;
        public String h5Url;
        public String icon;
        /** A sub-plate's own tabs and their auto-slide. */
        public List<Category> children;
        public boolean isSlide;
        public int slideTime;
        public List<Information> serviceLists;
    }
}
