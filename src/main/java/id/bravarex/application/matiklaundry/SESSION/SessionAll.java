/*
 * Stores loose flags, strings and integers under caller-chosen keys in the "sessionall"
 * preferences file, writing each value to disk before the add method returns. Reads fall back to
 * false, an empty string or zero when a key is absent.
 */
package id.bravarex.application.matiklaundry.SESSION;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionAll {

    SharedPreferences pref;
    /**
     * The single editor made in the constructor is reused by every write, and each write commits
     * right away.
     */
    SharedPreferences.Editor editor;

    public static final String PREF_NAME = "sessionall";

    public static final String KEY_NEW_REGISTER = "KEY_NEW_REGISTER";
    public static final String KEY_LOGO_STRUK = "KEY_LOGO_STRUK";
    public static final String KEY_IMAGE_ADDS = "image_adds";
    public static final String KEY_TITLE_ADDS = "title_adds";
    public static final String KEY_DESC_ADDS = "desc_adds";
    public static final String KEY_TOKEN_NOTIF = "token_notif_firebase";
    public static final String KEY_REFERRAL = "KEY_REFERRAL";
    /**
     * Custom_layanan reads and writes this same key by its literal text.
     */
    public static final String KEY_GUIDE = "guide";
    public static final String KEY_RATING = "rating";

    public SessionAll(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void addBoolean(String namalabel, boolean isi) {
        editor.putBoolean(namalabel, isi);
        editor.commit();
    }

    public Boolean getBoolean(String namalabel) {
        return pref.getBoolean(namalabel, false);
    }

    public void addString(String namalabel, String isi) {
        editor.putString(namalabel, isi);
        editor.commit();
    }
    public String getString(String namalabel) {
        return pref.getString(namalabel, "");
    }

    public void addInt(String namalabel, int isi) {
        editor.putInt(namalabel, isi);
        editor.commit();
    }

    public Integer getInteger(String namalabel) {
        return pref.getInt(namalabel, 0);
    }

    /**
     * Removes every key in this file, including the guide step, not just the keys named here.
     */
    public void bersihkan() {
        editor.clear();
        editor.commit();
    }
}
