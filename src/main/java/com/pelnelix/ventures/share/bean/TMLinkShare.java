/*
 * Parcelable share payload for a link: page URL, title, description and three candidate images.
 * getSharePicture chooses which image to use from those fields, a poster config JSON kept in the
 * tm_sp preferences, and a locally stored logo path.
 */
package com.pelnelix.ventures.share.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

/**数据实体类*/
public class TMLinkShare extends TMBaseShare implements Parcelable {
    private String url;// 连接分享地址
    private String title;// 分享页面标题
    private String thumb;// 缩略图
    private String logo; // 分享路径第一张图片
    private String appLogo; // 启动页
    private String description;// 内容


    /**
     * Reads the parent's fields first, then six strings in the same order writeToParcel writes
     * them; adding or reordering a field means changing both places.
     */
    public TMLinkShare(Parcel in) {
        super(in);
        url = in.readString();
        title = in.readString();
        thumb = in.readString();
        logo = in.readString();
        appLogo = in.readString();
        description = in.readString();
    }

    public TMLinkShare() {
    }

    /**
     * The url, title and description getters turn null into an empty string; the three image
     * getters return null as it is.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url)? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title)? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description)? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first so that the Parcel constructor's super(in) reads its data back
        // before the six strings.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(logo);
        dest.writeString(appLogo);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<TMLinkShare> CREATOR = new Parcelable.Creator<TMLinkShare>() {
        @Override
        public TMLinkShare createFromParcel(Parcel in) {
            return new TMLinkShare(in);
        }

        @Override
        public TMLinkShare[] newArray(int size) {
            return new TMLinkShare[size];
        }
    };

    public String getSharePicture(Context context) {
        return getSharePicture(context, false);
    }
    public String getSharePicture(Context context, boolean isSaveImg) {
        // A missing preference gives a null string, which Gson turns into a null config, replaced
        // below by a default instance.
        String strJson = TMSharedP.getString(context, "tm_sp", "tm_share_config");
        TMSharePosterConfig posterConfig = GsonUtil.gson.fromJson(strJson, TMSharePosterConfig.class);
        if (posterConfig == null) posterConfig = new TMSharePosterConfig();
        // The order is appLogo, logo, thumb; if all are empty it falls through to the local logo.
        if (!isSaveImg) {//一般图片 先找图片logo
            if (!TextUtils.isEmpty(getAppLogo())) return getAppLogo();
            else if (!TextUtils.isEmpty(getLogo())) return getLogo();
            else if (!TextUtils.isEmpty(getThumb())) return getThumb();
        } else {//保存图片
            //1 取图片logo
            if (!TextUtils.isEmpty(getLogo())) return getLogo();
            else if (!TextUtils.isEmpty(getThumb())) return getThumb();
            //2 取默认图片
            else if (posterConfig.getDefault_type() == 1) return "";
            else if (posterConfig.getDefault_type() == 2) {
                // When saving with no logo or thumb, default_type 1 gives an empty string and 2
                // gives default_pic or an empty one; any other value falls through to the local
                // logo, e.g. default_type 3 returns the local_logo preference.
                return !TextUtils.isEmpty(posterConfig.getDefault_pic()) ? posterConfig.getDefault_pic() : "";
            }
        }
        //3 取本地图片
        return context.getSharedPreferences("local_logo", Context.MODE_PRIVATE).getString("local_logo","");
    }
}
