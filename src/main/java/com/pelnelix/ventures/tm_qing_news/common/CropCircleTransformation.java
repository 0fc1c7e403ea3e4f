package com.pelnelix.ventures.tm_qing_news.common;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Crops a picture to a circle. */
public class CropCircleTransformation extends CircleCrop {
}
