package com.shuyu.gsyvideoplayer;

/**
 * Stand-in for GSYVideoPlayer's manager (a video player, not served by the registry). No list
 * video player exists in this build, so there is nothing to release.
 */
public class GSYVideoManager {

    public static void releaseAllVideos() {
    }
}
