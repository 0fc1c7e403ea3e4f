/*
 * Holds one member-page section with fields named after the server's JSON keys. It is Serializable
 * so a section and its entries can be put into a Bundle or Intent as a whole.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import java.io.Serializable;
import java.util.List;

/** One section of the member page (header, banner or menu) with its entries. */
public class NewFunctionBean implements Serializable {

    private String type;
    private String style_type;
    private String title;
    private List<Item> data;

    public String getType() {
        return type;
    }

    public String getStyle_type() {
        return style_type;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getData() {
        return data;
    }

    /**
     * One entry of a section: a label, an inner page id and a jump URL. The id is an int, so it
     * reads 0 when it was never set.
     */
    public static class Item implements Serializable {
        private String text;
        private int inner_page_id;
        private String jump_url;

        public String getText() {
            return text;
        }

        public int getInner_page_id() {
            return inner_page_id;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
