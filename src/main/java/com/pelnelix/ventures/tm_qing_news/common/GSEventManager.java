package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.SystemClock;

import com.pelnelix.ventures.log.TMLog;

/**
 * Times how long the user stays on a news channel. The analytics service behind it is not part of
 * this build, so the stays are written to the log.
 */
public class GSEventManager {

    private static final GSEventManager instance = new GSEventManager();
    private int plateId;
    private String plateName;
    private long stayStart;
    private long stayMillis;

    public static GSEventManager getInstance(Context context) {
        return instance;
    }

    public void setChannel(int plateId, String plateName) {
        this.plateId = plateId;
        this.plateName = plateName;
        stayMillis = 0;
    }

    /** Pauses (true) or resumes (false) the stay timing of the current channel. */
    public void channelStay(boolean pause) {
        if (pause) {
            if (stayStart > 0) {
                stayMillis += SystemClock.elapsedRealtime() - stayStart;
                stayStart = 0;
            }
        } else if (stayStart == 0) {
            stayStart = SystemClock.elapsedRealtime();
        }
    }

    public void channelChangeEvent() {
        TMLog.i("GSEventManager", "channel " + plateId + " " + plateName + " stay " + stayMillis + " ms");
    }
}
