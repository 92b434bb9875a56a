/*
 * Effect description parsed from JSON in one of two layouts. The first constructor reads short
 * keys and fills blanks with defaults, using "xxx" for a missing zipname. The second takes the
 * type from the caller, reads longer keys, derives zipname from the download URL and maps styleId
 * to mode.
 */
package me.ixnovik.shot.ui;

import org.json.JSONObject;

public class RspEffect {

    int fid;

    public int type;

    public int mode;

    String desc;

    String href;

    String bgurl;

    public String thumb;

    public String eftname;

    public String zipname;

    String modename;

    RspEffect(JSONObject obj) {
        this.fid = obj.optInt("fid", 0);
        this.type = obj.optInt("type", 0);
        this.mode = obj.optInt("mode", 0);
        this.desc = obj.optString("desc", "");
        this.href = obj.optString("href", "");
        this.bgurl = obj.optString("bgurl", "");
        this.thumb = obj.optString("thumb", "");
        this.eftname = obj.optString("eftname", "");
        this.zipname = obj.optString("zipname", "xxx");
        this.modename = obj.optString("modename", "");
    }

    RspEffect(int type, JSONObject obj) {
        this.type = type;
        this.fid = obj.optInt("effectId", 0);
        this.desc = obj.optString("description", "");
        this.href = obj.optString("downloadUrl", "");
        this.bgurl = obj.optString("backgroudUrl", "");
        this.thumb = obj.optString("pic", "");
        this.eftname = obj.optString("effectName", "");
        this.modename = obj.optString("styleName", "");
        // Keeps the text after the last slash: a href ending in /effects/snow.zip gives snow.zip;
        // without a slash lastIndexOf gives -1, so the whole href is kept.
        this.zipname = href.substring(href.lastIndexOf("/") + 1);// zip 包名
        // styleId 1 and 2 keep their value, 3 becomes mode 4, and a missing or unknown id falls
        // back to mode 1.
        switch (obj.optInt("styleId", 1)) {
            case 1:
                this.mode = 1;
                break;
            case 2:
                this.mode = 2;
                break;
            case 3:
                this.mode = 4;
                break;
            default:
                this.mode = 1;
                break;
        }
    }
}
