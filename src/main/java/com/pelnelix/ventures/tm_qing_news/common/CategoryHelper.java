/*
 * Maps a category's typeName to the page class that TMNewsMainAdapter instantiates. subPlate and
 * h5 get their own pages, and any other typeName, null included, gets the plain list.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

/** Names the page class of a category. */
public class CategoryHelper {

    public static String getFragmentName(PCategory.Category category) {
        if ("subPlate".equals(category.typeName)) {
            return "com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment";
        }
        if ("h5".equals(category.typeName)) {
            return "com.pelnelix.ventures.tm_qing_news.web.TVH5Fragment";
        }
        return "com.pelnelix.ventures.tm_qing_news.ui.NewsListFragment";
    }
}
