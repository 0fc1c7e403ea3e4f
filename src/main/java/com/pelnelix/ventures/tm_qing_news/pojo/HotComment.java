package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/** A hot comment on an information, with its replies. type: 1 H5 information, 2 pictures. */
public class HotComment {

    public long informationId;
    public String informationTitle;
    public String h5Url;
    public String thumbnail;
    public int type;
    public String headPic;
    public String memberNickname;
    public String commentContent;
    public int likeCount;
    /** Above 0 when the user liked the comment. */
    public long likeId;
    public String createTime;
    public List<HotComment> children;
}
