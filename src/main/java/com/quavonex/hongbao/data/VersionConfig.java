/*
 * Parcelable carrier for version data: an int versionCode plus seven strings, where isShowClose
 * and isForceUpdate are strings rather than booleans. Parceling is positional, so writeToParcel
 * and the Parcel constructor must handle fields in the same order. If one side is reordered,
 * values land in the wrong fields without any error. CREATOR is what Android uses to rebuild
 * instances from a Parcel.
 */
package com.quavonex.hongbao.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionConfig implements Parcelable {

    private int versionCode;
    private String name;
    private String url;
    private String notice;
    private String isShowClose;
    private String gameid;
    private String packageName;
    private String isForceUpdate;

    /**
     * Reads are in exactly the order writeToParcel writes: the int first, then name, url, notice,
     * isShowClose, gameid, packageName and isForceUpdate.
     */
    public VersionConfig(Parcel in) {
        versionCode = in.readInt();
        name = in.readString();
        url = in.readString();
        notice = in.readString();
        isShowClose = in.readString();
        gameid = in.readString();
        packageName = in.readString();
        isForceUpdate = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling; newArray only allocates
     * an array of null slots.
     */
    public static final Creator<VersionConfig> CREATOR = new Creator<VersionConfig>() {
        @Override
        public VersionConfig createFromParcel(Parcel in) {
            return new VersionConfig(in);
        }

        @Override
        public VersionConfig[] newArray(int size) {
            return new VersionConfig[size];
        }
    };

    public int getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getNotice() {
        return notice;
    }

    public String getIsShowClose() {
        return isShowClose;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setIsShowClose(String isShowClose) {
        this.isShowClose = isShowClose;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, so a null field appears as 'null'.
        return "VersionConfig{" +
                "versionCode=" + versionCode +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", notice='" + notice + '\'' +
                ", isShowClose='" + isShowClose + '\'' +
                ", gameid='" + gameid + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isForceUpdate='" + isForceUpdate + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: any field added here must be read
        // at the same position there.
        dest.writeInt(versionCode);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(notice);
        dest.writeString(isShowClose);
        dest.writeString(gameid);
        dest.writeString(packageName);
        dest.writeString(isForceUpdate);
    }
}
