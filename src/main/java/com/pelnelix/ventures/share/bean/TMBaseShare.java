package com.pelnelix.ventures.share.bean;

import android.os.Parcel;

/** What every share carries besides its content: the poster options and the time shown on it. */
public class TMBaseShare {

    /** 1 shows the title on the share poster. */
    private int showPosterTitle = 1;
    /** 1 shows the slogan picture on the share poster. */
    private int showPosterSloganPic = 1;
    private String time;

    public TMBaseShare() {
    }

    protected TMBaseShare(Parcel in) {
        showPosterTitle = in.readInt();
        showPosterSloganPic = in.readInt();
        time = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showPosterTitle);
        dest.writeInt(showPosterSloganPic);
        dest.writeString(time);
    }

    public int getShowPosterTitle() {
        return showPosterTitle;
    }

    public void setShowPosterTitle(int showPosterTitle) {
        this.showPosterTitle = showPosterTitle;
    }

    public int getShowPosterSloganPic() {
        return showPosterSloganPic;
    }

    public void setShowPosterSloganPic(int showPosterSloganPic) {
        this.showPosterSloganPic = showPosterSloganPic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
