/*
 * Maps one NFC tag code, from column ID_TAG_NFC, to the link stored for it in column LINK of the
 * same cursor row.
 */
package cat.bcn.museus.model;

import android.database.Cursor;

public class NfcItem {

    private String code;
    private String link;

    public NfcItem(Cursor cursor) {
        this.code = cursor.getString(cursor.getColumnIndex("ID_TAG_NFC"));
        this.link = cursor.getString(cursor.getColumnIndex("LINK"));
    }

    public String getCode() {
        return code;
    }

    public String getLink() {
        return link;
    }

}
