/*
 * Keeps six strings as passed; userId is stored without a getter, so only the id, texts, read flag
 * and creation time can be read.
 */
package id.bravarex.application.matiklaundry.METHOD;

/**
 * Holder for one notification. isRead is kept as text and compared with "true" or "false".
 */
public class Object_notifikasi {

    String _id;
    String title;
    String desc;
    /**
     * Any value other than those two strings, null included, matches neither of them.
     */
    String isRead;
    String userId;
    /**
     * A raw timestamp string; formatting is left to the caller.
     */
    String createdAt;

    public Object_notifikasi(String _id, String title, String desc, String isRead, String userId, String createdAt){
        this._id = _id;
        this.title = title;
        this.desc = desc;
        this.isRead = isRead;
        this.userId = userId;
        this.createdAt = createdAt;
    }
    public String get_id(){ return _id; }

    public String getTitle(){ return title; }

    public String getDesc(){ return desc; }

    public String getIsRead(){ return isRead; }

    public String getCreatedAt(){ return createdAt; }
}
