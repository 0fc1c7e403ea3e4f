package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.ArrayList;
import java.util.List;

/** The user's channels (shown as tabs) and the other channels. */
public class ChannelWarp {

    public List<PCategory.Category> myChannel = new ArrayList<>();
    public List<PCategory.Category> otherChannel = new ArrayList<>();
}
