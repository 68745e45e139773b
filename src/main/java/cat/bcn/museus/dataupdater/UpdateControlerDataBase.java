/*
 * Keeps the app's local SQLite content in step with a remote JSON file. CheckAndUpdateDB downloads
 * the file only when the server's Last-Modified date is newer than the local copy.
 * copyJSONToDataBase and copyOrderToDataBase then parse a local JSON file into lists of SQL INSERT
 * statements and replay them over emptied tables inside one transaction. cargarBD opens or
 * recreates the database according to a version number kept in shared preferences, and the import
 * methods open it through the same manager and database name. Each import builds its statements
 * before it opens the database, and any failure deletes the local file, so the next check finds no
 * copy and downloads it again.
 */
package cat.bcn.museus.dataupdater;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import cat.bcn.museus.constants.BMConstants;

import es.qualavex.libraries.database.AtlDataBaseManager;
import es.qualavex.libraries.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and a static log tag, with no instance state. The methods share
 * nothing but the database name from BMConstants and the file paths their callers pass in.
 */
public class UpdateControlerDataBase {

    /**
     * Tag given to every Log call in this class; it is the simple class name.
     */
    static String LOG_TAG = UpdateControlerDataBase.class.getSimpleName();

    /**
     * Checks if the remote json is more recent than the local json and, if so, downloads it.
     *
     * @param remotePath The url of the remote json.
     * @param localPath  The path on local storage.
     * @return The date of the remote file, formatted as dd/MM/yyyy, when it has been downloaded.
     * If there is no update the return will be null.
     */
    public static String CheckAndUpdateDB(String remotePath, String localPath) {

        // Stays null unless a download completes, so null covers both "remote file not newer" and
        // every failure path, including a missing header, an unparseable date and an I/O error.
        String res = null;
        File file;
        // Set only when the remote date is strictly later than the local file's date; the download
        // block below runs only when this is true.
        boolean hayUpdate = false;

        // Both dates are kept in whole seconds, so the sub-second part of the file timestamp,
        // which an HTTP date cannot carry, never counts as a difference on its own.
        long remoteDate = 0;
        long localDate = 0;
        long downloadTime = 0;

        Log.i(LOG_TAG, "Check file: " + remotePath);

        try {

            // Taken before the connection is opened, so the logged download time also covers
            // connection setup and header retrieval, not just the body transfer.
            long startTime = System.currentTimeMillis();
            URL url = new URL(remotePath);

            // Opening the connection does not send the request; reading the first header below
            // does, and the body read later comes from that same response, so the server is asked
            // only once.
            URLConnection ucon = url.openConnection();

            Log.i(LOG_TAG, "preparing for download url:" + url);
            Calendar cal = Calendar.getInstance();
            // Pattern for HTTP dates such as a day name, day, month name, year, time and zone;
            // Locale.ENGLISH makes the English day and month names parse whatever language the
            // device uses.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

            // Null when the response carries no Last-Modified header; the else branch then only
            // logs, nothing is downloaded and the method returns null.
            String ldate = ucon.getHeaderField("Last-Modified");
            if (ldate != null) {

                try {

                    Log.i(LOG_TAG, "Parse: " + ldate + " to...");
                    Log.i(LOG_TAG, "... EEE, d MMM yyyy HH:mm:ss z");

                    // cal keeps the parsed remote instant; it is read again at the end to build
                    // the returned date string.
                    cal.setTime(sdf.parse(ldate));

                    file = new File(localPath);

                    remoteDate = cal.getTimeInMillis() / 1000;
                    // File.lastModified returns 0 when the file does not exist, so a missing local
                    // copy always looks older. For example, remote 1000 s and local 0 give a
                    // difference of 1000, which triggers a download.
                    localDate = file.lastModified() / 1000;

                    // The comparison is strict: remote 1700 and local 1700 mean no download, while
                    // local 1699 means download. A freshly written file takes the time of writing
                    // as its date, which is later than the server's Last-Modified, so later checks
                    // download again only once the server's date moves past that write time.
                    if ((remoteDate - localDate) > 0) {

                        Log.i(LOG_TAG, "Hay que actualizar el JSON");
                        Log.i(LOG_TAG, "creating local empty file filePath: " + file.getAbsolutePath());
                        hayUpdate = true;
                    }

                } catch (ParseException e) {

                    // An unparseable header deletes the local copy and leaves hayUpdate false, so
                    // this call returns null; the next call finds no file, and its local date of 0
                    // forces a download as soon as the header parses.
                    file = new File(localPath);

                    file.delete();
                    e.printStackTrace();
                }

                // In the parse-error path hayUpdate is still false, so file is only used here
                // after the try block above has assigned it.
                if (hayUpdate) {

                    Log.i(LOG_TAG, "Download file: " + remotePath);
                    // createNewFile does nothing when the file already exists; the
                    // FileOutputStream below truncates it either way, so the old content never
                    // mixes with the new.
                    file.createNewFile();
                    InputStream is = ucon.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);

                    // The whole response body is buffered in memory before anything is written, so
                    // a read error leaves the old local file intact until the IOException handler
                    // deletes it. 2048 is only the starting capacity; the buffer grows as bytes
                    // are appended.
                    ByteArrayBuffer baf = new ByteArrayBuffer(2048);
                    int current;
                    // Reads one byte per call; the BufferedInputStream keeps this from becoming
                    // one network read per byte. The loop stops at -1, the end of the stream.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    // The finally block closes the stream even when the write fails; the
                    // IOException then reaches the outer handler, which deletes the partly written
                    // file.
                    try {
                        fos.write(baf.toByteArray());
                    } finally {
                        fos.close();
                    }

                    // Integer division truncates, so 2999 ms is logged as 2 seconds and anything
                    // under a second as 0.
                    downloadTime = (System.currentTimeMillis() - startTime) / 1000;
                    Log.i(LOG_TAG, "download ready in " + downloadTime + " sec");

                    // The returned text is the remote Last-Modified date, not the download time,
                    // written as two-digit day, two-digit month and four-digit year in the
                    // device's default time zone.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    res = outputFormat.format(cal.getTime());
                } else {
                    Log.i(LOG_TAG, "No hay actualización. El JSON no se ha descargado");
                }

            } else {
                Log.i(LOG_TAG, "the remote url dont have Header, is null or internet connection is out" + url);


            }

        } catch (IOException e) {

            // Any IOException, including a malformed URL, which is a subclass of IOException, or a
            // failed body read or write, removes the local file so that no half-written copy is
            // left, and the method returns null.
            file = new File(localPath);

            file.delete();
            Log.i(LOG_TAG, "Error", e);
        }

        // Non-null only when the file was downloaded and written in full during this call.
        return res;
    }

    /**
     * Insert in the database the new values of museos_categorias readed from the local JSONFile.
     *
     * @param context   Current context of our application.
     * @param localPath The file to read the values.
     * @return boolean representing the status of the process.
     */
    public static boolean copyOrderToDataBase(final Context context, final String localPath) {

        // Starts true and becomes false only in the catch block; the return value says whether the
        // whole delete-and-insert sequence committed.
        boolean res = true;
        SQLiteDatabase myDataBase = null;
        // Every statement is built before the database is opened, so malformed JSON fails while
        // the table is still untouched.
        ArrayList<String> querysOrden = new ArrayList<String>();

        try {
            Log.i(LOG_TAG, "Prepare to read local JSON: " + localPath);
            // Returns an empty string when the file does not exist; new JSONObject then throws on
            // it and the method returns false.
            String fileAsString = getStringFromFile(localPath);

            Log.i(LOG_TAG, "Read local JSON Complete");
            JSONObject jObject = new JSONObject(fileAsString);

            // getJSONArray throws when the key is missing or is not an array, which aborts the
            // import before any database work.
            JSONArray jArray = jObject.getJSONArray("categorias");

            for (int i = 0; i < jArray.length(); i++) {

                Log.i(LOG_TAG, "Generating querys categoria_museo");
                JSONObject jsCategory = jArray.getJSONObject(i);
                // getLong throws when id_categoria is missing or cannot be read as a number, so
                // every category entry must carry it. The numeric result goes into the SQL
                // unquoted.
                String id_category = String.valueOf(jsCategory.getLong("id_categoria"));
                JSONArray ordenArray = jsCategory.getJSONArray("orden");

                // The position in the orden array becomes the ORDEN value, counted from 1. For
                // example, category 3 with orden listing museums 7 then 9 yields rows (3, 7, 1)
                // and (3, 9, 2).
                for (int j = 0; j < ordenArray.length(); j++) {
                    JSONObject order = ordenArray.getJSONObject(j);
                    String queryOrden;
                    String id_museo = String.valueOf(order.getLong("id_museo"));
                    // Every value here comes from getLong or the loop counter, so the statement
                    // contains only numbers and needs no quoting.
                    queryOrden = "INSERT INTO CATEGORIA_MUSEO (ID_CATEGORIA, ID_MUSEO, ORDEN) " +
                            "VALUES (" + id_category
                            + "," + id_museo
                            + "," + (j + 1) + ")";

                    querysOrden.add(queryOrden);
                }
            }

            // Opened only after all statements are built; a parse error never reaches this point.
            myDataBase = AtlDataBaseManager.getDatabase(context, BMConstants.BD_NAME);

            // The delete and all inserts run in one transaction, so either the whole new ordering
            // replaces the old one or the old rows stay.
            myDataBase.beginTransaction();


            Log.i(LOG_TAG, "UPDATE CATEGORIA_MUSEO");
            // Every row of CATEGORIA_MUSEO is removed, not just those for the categories in the
            // file; the file therefore has to list the complete ordering.
            myDataBase.execSQL("DELETE FROM CATEGORIA_MUSEO");

            for (String query : querysOrden) {
                myDataBase.execSQL(query);
            }

            // Marks the transaction for commit. If any statement above throws, this line is
            // skipped and endTransaction in the finally block rolls everything back.
            myDataBase.setTransactionSuccessful();

        } catch (Exception e) {
            // Any failure, whether in reading, parsing or SQL, deletes the local file, so the next
            // CheckAndUpdateDB call sees no copy and downloads the file again.
            res = false;
            File file = new File(localPath);

            file.delete();
            e.printStackTrace();
        } finally {

            if (myDataBase != null) {
                // Null only when getDatabase itself failed, in which case no transaction was
                // begun. Otherwise this commits if the transaction was marked successful and rolls
                // back if not.
                myDataBase.endTransaction();
            }

            // Runs on every path, including the one where the database was never obtained, so the
            // manager's handle for this name is released each time.
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return res;
    }

    /**
     * Insert in the database the new values readed from the local JSONFile.
     *
     * @param context   Current context of our application.
     * @param localPath The file to read the values.
     * @return boolean representing the status of the process.
     */
    public static boolean copyJSONToDataBase(final Context context, final String localPath) {

        // Starts true and becomes false only in the catch block, which also deletes the local
        // file.
        boolean res = true;
        SQLiteDatabase myDataBase = null;
        // Holds at most one statement: if several array elements carry canal_twitter, each
        // overwrites the previous one and only the last is executed.
        String queryTwitter = null;

        // One list per group of tables. The lists are executed later in a fixed order, not in the
        // order the JSON is read. querysMuseosCategorias collects the FOTOS and FOTOS360 inserts.
        ArrayList<String> querysCarrusel = new ArrayList<>();
        ArrayList<String> querysNFC = new ArrayList<>();
        ArrayList<String> querysCompartir = new ArrayList<>();
        ArrayList<String> querysRSS = new ArrayList<>();
        ArrayList<String> querysCategorias = new ArrayList<>();
        ArrayList<String> querysMuseos = new ArrayList<>();
        ArrayList<String> querysMuseosCategorias = new ArrayList<>();
        ArrayList<String> querysMuseosLinks = new ArrayList<>();
        ArrayList<String> querysExposiciones = new ArrayList<>();

        try {
            Log.i(LOG_TAG, "Prepare to read local JSON: " + localPath);
            // An empty string comes back when the file is missing; the JSONObject constructor then
            // throws and the import ends with false before the database is opened.
            String fileAsString = getStringFromFile(localPath);

            Log.i(LOG_TAG, "Read local JSON Complete");
            JSONObject jObject = new JSONObject(fileAsString);

            // The root must be an object whose BCNMuseosICUB key holds an array; otherwise
            // getJSONArray throws.
            JSONArray jArray = jObject.getJSONArray("BCNMuseosICUB");

            Log.i(LOG_TAG, "Generating querys");
            for (int i = 0; i < jArray.length(); i++) {

                Log.i(LOG_TAG, "Generating querys Conf canal_twitter");

                // Each element may carry any subset of the sections below; every section is
                // guarded by has(), so a missing section adds no statements while its table is
                // still emptied later.
                JSONObject oneObject = jArray.getJSONObject(i);

                //Configuración
                if (oneObject.has("canal_twitter")) {
                    // parseText doubles single quotes, so the value can sit inside the quoted SQL
                    // literal; a missing key becomes an empty string.
                    String canal_twitter = parseText(oneObject, "canal_twitter");

                    queryTwitter = "INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('canal_twitter','" + canal_twitter + "')";
                }

                //Datos carrusel
                Log.i(LOG_TAG, "Generating querys querysCarrusel");
                if (oneObject.has("fotos_carrusel")) {
                    JSONArray jArrayCarrusel = oneObject.getJSONArray("fotos_carrusel");

                    for (int j = 0; j < jArrayCarrusel.length(); j++) {
                        JSONObject tempObject = jArrayCarrusel.getJSONObject(j);

                        // getLong makes id_foto mandatory: one carousel entry without it aborts
                        // the whole import. url_foto, read through parseText, may be absent and is
                        // then stored as ''.
                        String id_foto = String.valueOf(tempObject.getLong("id_foto"));
                        String url_foto = parseText(tempObject, "url_foto");

                        String queryCarrusel =
                                "INSERT INTO FOTOS_CARRUSEL (ID_FOTO, RECURSO) VALUES (" +
                                        id_foto + ",'" + url_foto + "')";

                        querysCarrusel.add(queryCarrusel);
                    }
                }

                //NFC
                Log.i(LOG_TAG, "Generating querys NFC");
                if (oneObject.has("NFC")) {
                    JSONArray jArrayNFC = oneObject.getJSONArray("NFC");

                    for (int j = 0; j < jArrayNFC.length(); j++) {
                        JSONObject tempObject = jArrayNFC.getJSONObject(j);

                        // Both NFC fields are optional text; a missing tag or link is stored as an
                        // empty string rather than being skipped.
                        String id_tag_NFC = parseText(tempObject, "id_tag_NFC");
                        String link_NFC = parseText(tempObject, "link_NFC");

                        String queryNFC =
                                "INSERT INTO NFC (ID_TAG_NFC, LINK) VALUES ('" +
                                        id_tag_NFC + "','" + link_NFC + "')";

                        querysNFC.add(queryNFC);
                    }
                }

                //Compartir
                Log.i(LOG_TAG, "Generating querys Conf compartir");
                if (oneObject.has("compartir")) {
                    // Once the compartir object exists, twelve CONFIGURACION rows are always
                    // produced, three kinds of text times four languages, with any missing key
                    // stored as ''.
                    JSONObject jObjectCompartir = oneObject.getJSONObject("compartir");

                    String compartir_FB_es = parseText(jObjectCompartir, "compartir_FB_es");
                    String compartir_FB_ca = parseText(jObjectCompartir, "compartir_FB_ca");
                    String compartir_FB_en = parseText(jObjectCompartir, "compartir_FB_en");
                    String compartir_FB_fr = parseText(jObjectCompartir, "compartir_FB_fr");

                    // The TAG column names the setting and its language suffix (es, ca, en, fr);
                    // the VALUE column holds the quote-doubled text.
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_FB_es','" + compartir_FB_es + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_FB_ca','" + compartir_FB_ca + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_FB_en','" + compartir_FB_en + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_FB_fr','" + compartir_FB_fr + "')");


                    // Same four-language pattern as the block above, under the compartir_TW_ tags.
                    String compartir_TW_es = parseText(jObjectCompartir, "compartir_TW_es");
                    String compartir_TW_ca = parseText(jObjectCompartir, "compartir_TW_ca");
                    String compartir_TW_en = parseText(jObjectCompartir, "compartir_TW_en");
                    String compartir_TW_fr = parseText(jObjectCompartir, "compartir_TW_fr");

                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_TW_es','" + compartir_TW_es + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_TW_ca','" + compartir_TW_ca + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_TW_en','" + compartir_TW_en + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_TW_fr','" + compartir_TW_fr + "')");

                    // Same four-language pattern again, under the compartir_EM_ tags.
                    String compartir_EM_es = parseText(jObjectCompartir, "compartir_EM_es");
                    String compartir_EM_ca = parseText(jObjectCompartir, "compartir_EM_ca");
                    String compartir_EM_en = parseText(jObjectCompartir, "compartir_EM_en");
                    String compartir_EM_fr = parseText(jObjectCompartir, "compartir_EM_fr");

                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_EM_es','" + compartir_EM_es + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_EM_ca','" + compartir_EM_ca + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_EM_en','" + compartir_EM_en + "')");
                    querysCompartir.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('compartir_EM_fr','" + compartir_EM_fr + "')");

                }

                //RSS
                Log.i(LOG_TAG, "Generating querys Conf RSS");
                // Four CONFIGURACION rows, one per language, whenever the RSS object is present;
                // missing URLs are stored as ''.
                if (oneObject.has("RSS")) {
                    JSONObject jObjectRSS = oneObject.getJSONObject("RSS");

                    String url_rss_es = parseText(jObjectRSS, "url_rss_es");
                    String url_rss_ca = parseText(jObjectRSS, "url_rss_ca");
                    String url_rss_en = parseText(jObjectRSS, "url_rss_en");
                    String url_rss_fr = parseText(jObjectRSS, "url_rss_fr");

                    querysRSS.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('url_rss_es','" + url_rss_es + "')");
                    querysRSS.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('url_rss_ca','" + url_rss_ca + "')");
                    querysRSS.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('url_rss_en','" + url_rss_en + "')");
                    querysRSS.add("INSERT INTO CONFIGURACION (TAG, VALUE) " +
                            "VALUES ('url_rss_fr','" + url_rss_fr + "')");
                }


                //Datos categorias
                Log.i(LOG_TAG, "Generating querys categorias");
                if (oneObject.has("categorias")) {
                    JSONArray jArrayCategorias = oneObject.getJSONArray("categorias");

                    for (int j = 0; j < jArrayCategorias.length(); j++) {
                        JSONObject tempObject = jArrayCategorias.getJSONObject(j);

                        // getInt makes id_categoria mandatory; one category without it aborts the
                        // import.
                        int id_categoria = tempObject.getInt("id_categoria");

                        String name_es = parseText(tempObject, "name_es");
                        String name_ca = parseText(tempObject, "name_ca");
                        String name_en = parseText(tempObject, "name_en");
                        String name_fr = parseText(tempObject, "name_fr");

                        String imagen = parseText(tempObject, "url_foto");

                        // A category's four names share one literal id, told apart by the IDIOMA
                        // column. For example, category 3 gives 30001 for the es, ca, en and fr
                        // rows, all with TIPO 2.
                        int idLiteral = id_categoria * 10000 + 1;
                        String queryLiterales_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral + ",'es','" + name_es + "',2)";
                        String queryLiterales_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral + ",'ca','" + name_ca + "',2)";
                        String queryLiterales_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral + ",'en','" + name_en + "',2)";
                        String queryLiterales_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral + ",'fr','" + name_fr + "',2)";

                        // CATEGORIA.NOMBRE holds the literal id rather than text; the name in a
                        // given language is found by joining LITERALES on that id and IDIOMA.
                        String queryCategoria =
                                "INSERT INTO CATEGORIA (ID_CATEGORIA, NOMBRE, RECURSO) " +
                                        "VALUES (" + id_categoria + "," + idLiteral + ",'" + imagen + "')";

                        // The four literal rows are queued ahead of the category row that points
                        // to them.
                        querysCategorias.add(queryLiterales_es);
                        querysCategorias.add(queryLiterales_ca);
                        querysCategorias.add(queryLiterales_en);
                        querysCategorias.add(queryLiterales_fr);
                        querysCategorias.add(queryCategoria);
                    }
                }

                //DATOS de museos
                Log.i(LOG_TAG, "Generating querys museos");
                if (oneObject.has("museos")) {
                    JSONArray jArrayMuseos = oneObject.getJSONArray("museos");

                    for (int j = 0; j < jArrayMuseos.length(); j++) {
                        JSONObject tempObject = jArrayMuseos.getJSONObject(j);

                        // getInt makes id_museo mandatory; it seeds every literal id of this
                        // museum and is repeated in its photo, link, exhibition and audioguide
                        // rows.
                        int id_museo = tempObject.getInt("id_museo");

                        // Each museum reserves the ids id_museo * 10000 + 1 to + 8, one per
                        // translated field. For example, museum 12 gets 120001 for the name up to
                        // 120008 for the web URL. The multiplication stays within int only while
                        // id_museo is at most 214748.
                        int idLiteral_name = id_museo * 10000 + 1;
                        int idLiteral_desc_lite = id_museo * 10000 + 2;
                        int idLiteral_desc_full = id_museo * 10000 + 3;
                        int idLiteral_horario = id_museo * 10000 + 4;
                        int idLiteral_direccion = id_museo * 10000 + 5;
                        int idLiteral_rss = id_museo * 10000 + 6;
                        int idLiteral_precio = id_museo * 10000 + 7;
                        int idLiteral_web = id_museo * 10000 + 8;

                        // getDouble makes both coordinates mandatory. String.valueOf writes them
                        // in plain decimal form, such as 2.5, and they go into the SQL unquoted as
                        // numbers.
                        String latitud = String.valueOf(tempObject.getDouble("latitud"));
                        String longitud = String.valueOf(tempObject.getDouble("longitud"));

                        // Optional text fields: a missing key becomes '' instead of failing the
                        // import.
                        String euromus_code = parseText(tempObject, "euromus_code");
                        String imagen_listado = parseText(tempObject, "imagen_listado");
                        String imagen_detalle = parseText(tempObject, "imagen_detalle");

                        //NOMBRE MUSEO
                        String name_es = parseText(tempObject, "name_es");
                        String name_ca = parseText(tempObject, "name_ca");
                        String name_en = parseText(tempObject, "name_en");
                        String name_fr = parseText(tempObject, "name_fr");

                        // Each translated museum field produces four LITERALES rows sharing one
                        // id, one per IDIOMA, all with TIPO 0.
                        String queryLiterales_name_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_name + ",'es','" + name_es + "',0)";
                        String queryLiterales_name_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_name + ",'ca','" + name_ca + "',0)";
                        String queryLiterales_name_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_name + ",'en','" + name_en + "',0)";
                        String queryLiterales_name_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_name + ",'fr','" + name_fr + "',0)";

                        querysMuseos.add(queryLiterales_name_es);
                        querysMuseos.add(queryLiterales_name_ca);
                        querysMuseos.add(queryLiterales_name_en);
                        querysMuseos.add(queryLiterales_name_fr);

                        //DESCRIPCION CORTA
                        String desc_lite_es = parseText(tempObject, "desc_lite_es");
                        String desc_lite_ca = parseText(tempObject, "desc_lite_ca");
                        String desc_lite_en = parseText(tempObject, "desc_lite_en");
                        String desc_lite_fr = parseText(tempObject, "desc_lite_fr");

                        String queryLiterales_desc_lite_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_lite + ",'es','" + desc_lite_es + "',0)";
                        String queryLiterales_desc_lite_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_lite + ",'ca','" + desc_lite_ca + "',0)";
                        String queryLiterales_desc_lite_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_lite + ",'en','" + desc_lite_en + "',0)";
                        String queryLiterales_desc_lite_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_lite + ",'fr','" + desc_lite_fr + "',0)";

                        querysMuseos.add(queryLiterales_desc_lite_es);
                        querysMuseos.add(queryLiterales_desc_lite_ca);
                        querysMuseos.add(queryLiterales_desc_lite_en);
                        querysMuseos.add(queryLiterales_desc_lite_fr);

                        //DESCRIPCION LARGA
                        String desc_full_es = parseText(tempObject, "desc_full_es");
                        String desc_full_ca = parseText(tempObject, "desc_full_ca");
                        String desc_full_en = parseText(tempObject, "desc_full_en");
                        String desc_full_fr = parseText(tempObject, "desc_full_fr");

                        String queryLiterales_desc_full_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_full + ",'es','" + desc_full_es + "',0)";
                        String queryLiterales_desc_full_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_full + ",'ca','" + desc_full_ca + "',0)";
                        String queryLiterales_desc_full_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_full + ",'en','" + desc_full_en + "',0)";
                        String queryLiterales_desc_full_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_desc_full + ",'fr','" + desc_full_fr + "',0)";

                        querysMuseos.add(queryLiterales_desc_full_es);
                        querysMuseos.add(queryLiterales_desc_full_ca);
                        querysMuseos.add(queryLiterales_desc_full_en);
                        querysMuseos.add(queryLiterales_desc_full_fr);

                        //HORARIO
                        String horario_es = parseText(tempObject, "horario_es");
                        String horario_ca = parseText(tempObject, "horario_ca");
                        String horario_en = parseText(tempObject, "horario_en");
                        String horario_fr = parseText(tempObject, "horario_fr");

                        String queryLiterales_horario_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_horario + ",'es','" + horario_es + "',0)";
                        String queryLiterales_horario_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_horario + ",'ca','" + horario_ca + "',0)";
                        String queryLiterales_horario_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_horario + ",'en','" + horario_en + "',0)";
                        String queryLiterales_horario_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_horario + ",'fr','" + horario_fr + "',0)";

                        querysMuseos.add(queryLiterales_horario_es);
                        querysMuseos.add(queryLiterales_horario_ca);
                        querysMuseos.add(queryLiterales_horario_en);
                        querysMuseos.add(queryLiterales_horario_fr);

                        //DIRECCION
                        String direccion_es = parseText(tempObject, "direccion_es");
                        String direccion_ca = parseText(tempObject, "direccion_ca");
                        String direccion_en = parseText(tempObject, "direccion_en");
                        String direccion_fr = parseText(tempObject, "direccion_fr");

                        String queryLiterales_direccion_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_direccion + ",'es','" + direccion_es + "',0)";
                        String queryLiterales_direccion_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_direccion + ",'ca','" + direccion_ca + "',0)";
                        String queryLiterales_direccion_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_direccion + ",'en','" + direccion_en + "',0)";
                        String queryLiterales_direccion_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_direccion + ",'fr','" + direccion_fr + "',0)";

                        querysMuseos.add(queryLiterales_direccion_es);
                        querysMuseos.add(queryLiterales_direccion_ca);
                        querysMuseos.add(queryLiterales_direccion_en);
                        querysMuseos.add(queryLiterales_direccion_fr);

                        //FEED MUSEO
                        String url_rss_museo_es = parseText(tempObject, "url_rss_museo_es");
                        String url_rss_museo_ca = parseText(tempObject, "url_rss_museo_ca");
                        String url_rss_museo_en = parseText(tempObject, "url_rss_museo_en");
                        String url_rss_museo_fr = parseText(tempObject, "url_rss_museo_fr");

                        String queryLiterales_rss_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_rss + ",'es','" + url_rss_museo_es + "',0)";
                        String queryLiterales_rss_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_rss + ",'ca','" + url_rss_museo_ca + "',0)";
                        String queryLiterales_rss_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_rss + ",'en','" + url_rss_museo_en + "',0)";
                        String queryLiterales_rss_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_rss + ",'fr','" + url_rss_museo_fr + "',0)";

                        querysMuseos.add(queryLiterales_rss_es);
                        querysMuseos.add(queryLiterales_rss_ca);
                        querysMuseos.add(queryLiterales_rss_en);
                        querysMuseos.add(queryLiterales_rss_fr);

                        //PRECIO ENTRADA
                        String precio_es = parseText(tempObject, "precio_es");
                        String precio_ca = parseText(tempObject, "precio_ca");
                        String precio_en = parseText(tempObject, "precio_en");
                        String precio_fr = parseText(tempObject, "precio_fr");

                        String queryLiterales_precio_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_precio + ",'es','" + precio_es + "',0)";
                        String queryLiterales_precio_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_precio + ",'ca','" + precio_ca + "',0)";
                        String queryLiterales_precio_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_precio + ",'en','" + precio_en + "',0)";
                        String queryLiterales_precio_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_precio + ",'fr','" + precio_fr + "',0)";

                        querysMuseos.add(queryLiterales_precio_es);
                        querysMuseos.add(queryLiterales_precio_ca);
                        querysMuseos.add(queryLiterales_precio_en);
                        querysMuseos.add(queryLiterales_precio_fr);

                        //URL WEB
                        String url_web_es = parseText(tempObject, "url_web_es");
                        String url_web_ca = parseText(tempObject, "url_web_ca");
                        String url_web_en = parseText(tempObject, "url_web_en");
                        String url_web_fr = parseText(tempObject, "url_web_fr");

                        String queryLiterales_web_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_web + ",'es','" + url_web_es + "',0)";
                        String queryLiterales_web_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_web + ",'ca','" + url_web_ca + "',0)";
                        String queryLiterales_web_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_web + ",'en','" + url_web_en + "',0)";
                        String queryLiterales_web_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                "VALUES (" + idLiteral_web + ",'fr','" + url_web_fr + "',0)";

                        querysMuseos.add(queryLiterales_web_es);
                        querysMuseos.add(queryLiterales_web_ca);
                        querysMuseos.add(queryLiterales_web_en);
                        querysMuseos.add(queryLiterales_web_fr);

                        //URLs REDES SOCIALES y contacto
                        String contacto_email = parseText(tempObject, "contacto_email");
                        String url_twitter = parseText(tempObject, "url_twitter");
                        String url_facebook = parseText(tempObject, "url_facebook");
                        String contacto_telefono = parseText(tempObject, "contacto_telefono");

                        // The column list and the VALUES list run in the same order, so
                        // PRECIO_ENTRADA and URL_WEB receive literal ids while LAT and LON receive
                        // unquoted numbers. Any change to one list must be mirrored in the other.
                        String queryMuseos =
                                "INSERT INTO MUSEOS (ID_MUSEO ,NOMBRE, DESC_LITE, DESC_FULL, " +
                                        "HORARIO, DIRECCION, RSS, LAT, LON, EUROMUS_CODE, " +
                                        "IMAGEN_LISTADO, IMAGEN_DETALLE, URL_TWITTER, URL_FACEBOOK, " +
                                        "PRECIO_ENTRADA, URL_WEB, CONTACTO_EMAIL, CONTACTO_TELEFONO) " +
                                        "VALUES (" + id_museo + ", " +
                                        idLiteral_name + ", " +
                                        idLiteral_desc_lite + ", " +
                                        idLiteral_desc_full + ", " +
                                        idLiteral_horario + ", " +
                                        idLiteral_direccion + ", " +
                                        idLiteral_rss + ", " +
                                        latitud + ", " + longitud + ", " +
                                        "'" + euromus_code + "', " +
                                        "'" + imagen_listado + "', " +
                                        "'" + imagen_detalle + "', " +
                                        "'" + url_twitter + "', " +
                                        "'" + url_facebook + "', " +
                                        idLiteral_precio + ", " +
                                        idLiteral_web + ", " +
                                        "'" + contacto_email + "', " +
                                        "'" + contacto_telefono + "')";

                        // Queued after the museum's 32 literal rows, which is the order the
                        // statements run in.
                        querysMuseos.add(queryMuseos);


                        //Datos audioguia
                        Log.i(LOG_TAG, "Generating querys exposiciones_museo");
                        // A museum-level audioguide row sets no ID_EXPOSICION; exhibition
                        // audioguides further down set both ids.
                        if (tempObject.has("audioguia")) {
                            JSONObject jObjectAudioguiaMuseo = tempObject.getJSONObject("audioguia");

                            String audio_titulo_museo = parseText(jObjectAudioguiaMuseo, "titulo");
                            String app_store_id_museo = parseText(jObjectAudioguiaMuseo, "app_store_id");
                            String app_store_scheme_museo = parseText(jObjectAudioguiaMuseo, "app_store_scheme");
                            String google_play_id_museo = parseText(jObjectAudioguiaMuseo, "google_play_id");
                            String google_play_image_url_museo = parseText(jObjectAudioguiaMuseo, "google_play_image_url");

                            // The JSON keys are read in a different order from the columns, but
                            // each value is placed to match its column in the list.
                            String queryExpoAudioMuseo =
                                    "INSERT INTO AUDIOGUIA (ID_MUSEO ,TITULO, ID_GOOGLE_PLAY, ID_APP_STORE, SCHEME_APP_STORE, URL_IMG_GOOGLE_PLAY) VALUES (" +
                                            id_museo + ",'" +
                                            audio_titulo_museo + "', '" +
                                            google_play_id_museo + "', '" +
                                            app_store_id_museo + "', '" +
                                            app_store_scheme_museo + "', '" +
                                            google_play_image_url_museo + "')";

                            querysMuseos.add(queryExpoAudioMuseo);
                        }

                        //Fotos
                        Log.i(LOG_TAG, "Generating querys fotos");
                        if (tempObject.has("fotos")) {
                            JSONArray jArrayFotos = tempObject.getJSONArray("fotos");

                            for (int k = 0; k < jArrayFotos.length(); k++) {
                                JSONObject tempFotosObject = jArrayFotos.getJSONObject(k);

                                String photo_url = parseText(tempFotosObject, "url");

                                // Photo rows go into querysMuseosCategorias, which is executed
                                // after museums and exhibitions. FOTOS supplies no id of its own,
                                // only RECURSO and ID_MUSEO.
                                querysMuseosCategorias.add("INSERT INTO FOTOS (RECURSO, ID_MUSEO) VALUES ('" +
                                        photo_url + "'," +
                                        id_museo + ")");
                            }
                        }

                        //360 photos
                        Log.i(LOG_TAG, "Generating querys fotos360");
                        if (tempObject.has("fotos360")) {
                            JSONArray jArrayFotos360 = tempObject.getJSONArray("fotos360");

                            for (int k = 0; k < jArrayFotos360.length(); k++) {
                                JSONObject tempFotosObject = jArrayFotos360.getJSONObject(k);

                                String photo_url360 = parseText(tempFotosObject, "url");

                                // 360-degree photos share the same list as ordinary photos but go
                                // into their own FOTOS360 table.
                                querysMuseosCategorias.add("INSERT INTO FOTOS360 (RECURSO, ID_MUSEO) VALUES ('" +
                                        photo_url360 + "'," +
                                        id_museo + ")");
                            }
                        }

                        //links
                        Log.i(LOG_TAG, "Generating querys links");
                        if (tempObject.has("links")) {
                            JSONArray jArrayLinks = tempObject.getJSONArray("links");

                            for (int k = 0; k < jArrayLinks.length(); k++) {
                                JSONObject tempLinkObject = jArrayLinks.getJSONObject(k);

                                // Each link k, counted from 0, takes two literal ids: id_museo *
                                // 10000 + 2k + 1 for its title and + 2k + 2 for its URL. For
                                // example, museum 5 gives 50001 and 50002 for the first link and
                                // 50003 and 50004 for the second.
                                int idLiteral = id_museo * 10000 + ((k + 1) * 2 - 1);
                                String link_name_es = parseText(tempLinkObject, "name_es");
                                String link_name_ca = parseText(tempLinkObject, "name_ca");
                                String link_name_en = parseText(tempLinkObject, "name_en");
                                String link_name_fr = parseText(tempLinkObject, "name_fr");

                                String queryLiterales_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteral + ",'es','" + link_name_es + "',3)";
                                String queryLiterales_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteral + ",'ca','" + link_name_ca + "',3)";
                                String queryLiterales_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteral + ",'en','" + link_name_en + "',3)";
                                String queryLiterales_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteral + ",'fr','" + link_name_fr + "',3)";

                                querysMuseosLinks.add(queryLiterales_es);
                                querysMuseosLinks.add(queryLiterales_ca);
                                querysMuseosLinks.add(queryLiterales_en);
                                querysMuseosLinks.add(queryLiterales_fr);

                                int idLiteralLink = id_museo * 10000 + (k + 1) * 2;
                                // getString, unlike parseText, throws when a key is missing, so
                                // every link must carry all four url_ keys or the whole import
                                // fails. The replaceAll call doubles single quotes in the same way
                                // parseText does.
                                String link_url_es = tempLinkObject.getString("url_es").replaceAll("'", "\\''");
                                String link_url_ca = tempLinkObject.getString("url_ca").replaceAll("'", "\\''");
                                String link_url_en = tempLinkObject.getString("url_en").replaceAll("'", "\\''");
                                String link_url_fr = tempLinkObject.getString("url_fr").replaceAll("'", "\\''");

                                // Link titles and link URLs are both stored as LITERALES rows with
                                // TIPO 3.
                                String queryLiterales_link_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralLink + ",'es','" + link_url_es + "',3)";
                                String queryLiterales_link_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralLink + ",'ca','" + link_url_ca + "',3)";
                                String queryLiterales_link_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralLink + ",'en','" + link_url_en + "',3)";
                                String queryLiterales_link_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralLink + ",'fr','" + link_url_fr + "',3)";

                                querysMuseosLinks.add(queryLiterales_link_es);
                                querysMuseosLinks.add(queryLiterales_link_ca);
                                querysMuseosLinks.add(queryLiterales_link_en);
                                querysMuseosLinks.add(queryLiterales_link_fr);

                                // The LINKS row stores only the two literal ids; the title and URL
                                // text for each language comes from LITERALES.
                                String queryLink =
                                        "INSERT INTO LINKS (ID_MUSEO, TITULO, LINK) " +
                                                "VALUES (" + id_museo + "," +
                                                idLiteral + "," + idLiteralLink + ")";

                                querysMuseosLinks.add(queryLink);
                            }
                        }

                        //DATOS EXPOS
                        Log.i(LOG_TAG, "Generating querys exposiciones");
                        if (tempObject.has("exposiciones")) {
                            JSONArray jArrayExposiciones = tempObject.getJSONArray("exposiciones");

                            for (int k = 0; k < jArrayExposiciones.length(); k++) {
                                JSONObject tempExpoObject = jArrayExposiciones.getJSONObject(k);

                                // getInt makes id_exposicion mandatory. Exhibition literals use
                                // id_exposicion * 10000 + 1 to + 3, so exhibition 40 gets 400001
                                // for the name, 400002 for the description and 400003 for the date
                                // text.
                                int id_exposicion = tempExpoObject.getInt("id_exposicion");

                                int idLiteralName = id_exposicion * 10000 + 1;
                                int idLiteralDesc = id_exposicion * 10000 + 2;
                                int idLiteralFecha = id_exposicion * 10000 + 3;

                                // Both dates are mandatory through getLong and are stored as the
                                // same raw numbers, with no conversion.
                                long fecha_inicio = tempExpoObject.getLong("fecha_inicio");
                                long fecha_fin = tempExpoObject.getLong("fecha_fin");
                                String url_imagen = parseText(tempExpoObject, "url_imagen");

                                //NOMBRE EXPO
                                String expo_name_es = parseText(tempExpoObject, "name_es");
                                String expo_name_ca = parseText(tempExpoObject, "name_ca");
                                String expo_name_en = parseText(tempExpoObject, "name_en");
                                String expo_name_fr = parseText(tempExpoObject, "name_fr");

                                // Exhibition literals use TIPO 1, with four language rows per
                                // field as for museums.
                                String queryLiterales_expo_name_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralName + ",'es','" + expo_name_es + "',1)";
                                String queryLiterales_expo_name_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralName + ",'ca','" + expo_name_ca + "',1)";
                                String queryLiterales_expo_name_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralName + ",'en','" + expo_name_en + "',1)";
                                String queryLiterales_expo_name_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralName + ",'fr','" + expo_name_fr + "',1)";

                                querysExposiciones.add(queryLiterales_expo_name_es);
                                querysExposiciones.add(queryLiterales_expo_name_ca);
                                querysExposiciones.add(queryLiterales_expo_name_en);
                                querysExposiciones.add(queryLiterales_expo_name_fr);

                                //DESCRIPCION EXPO
                                String desc_es = parseText(tempExpoObject, "desc_es");
                                String desc_ca = parseText(tempExpoObject, "desc_ca");
                                String desc_en = parseText(tempExpoObject, "desc_en");
                                String desc_fr = parseText(tempExpoObject, "desc_fr");

                                String queryLiterales_expo_desc_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralDesc + ",'es','" + desc_es + "',1)";
                                String queryLiterales_expo_desc_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralDesc + ",'ca','" + desc_ca + "',1)";
                                String queryLiterales_expo_desc_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralDesc + ",'en','" + desc_en + "',1)";
                                String queryLiterales_expo_desc_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralDesc + ",'fr','" + desc_fr + "',1)";

                                querysExposiciones.add(queryLiterales_expo_desc_es);
                                querysExposiciones.add(queryLiterales_expo_desc_ca);
                                querysExposiciones.add(queryLiterales_expo_desc_en);
                                querysExposiciones.add(queryLiterales_expo_desc_fr);

                                //FECHA DESCRIPCION EXPO
                                String fechas_es = parseText(tempExpoObject, "fechas_es");
                                String fechas_ca = parseText(tempExpoObject, "fechas_ca");
                                String fechas_en = parseText(tempExpoObject, "fechas_en");
                                String fechas_fr = parseText(tempExpoObject, "fechas_fr");

                                String queryLiterales_expo_fecha_es = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralFecha + ",'es','" + fechas_es + "',1)";
                                String queryLiterales_expo_fecha_ca = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralFecha + ",'ca','" + fechas_ca + "',1)";
                                String queryLiterales_expo_fecha_en = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralFecha + ",'en','" + fechas_en + "',1)";
                                String queryLiterales_expo_fecha_fr = "INSERT INTO LITERALES (ID_LITERAL, IDIOMA, LITERAL, TIPO) " +
                                        "VALUES (" + idLiteralFecha + ",'fr','" + fechas_fr + "',1)";

                                querysExposiciones.add(queryLiterales_expo_fecha_es);
                                querysExposiciones.add(queryLiterales_expo_fecha_ca);
                                querysExposiciones.add(queryLiterales_expo_fecha_en);
                                querysExposiciones.add(queryLiterales_expo_fecha_fr);

                                // The row links the exhibition to its museum and points to the
                                // three literal ids; url_imagen is the only quoted value.
                                String queryExpo =
                                        "INSERT INTO EXPOSICIONES (ID_MUSEO, ID_EXPOSICION ,NOMBRE, DESCRIPCION, " +
                                                "FECHA_DESCRIPCION, FECHA_INICIO, FECHA_FIN, URL_IMAGEN) " +
                                                "VALUES (" + id_museo + "," + id_exposicion + ", " + idLiteralName + ", " +
                                                idLiteralDesc + ", " + idLiteralFecha + ", " +
                                                fecha_inicio + ", " + fecha_fin + ",'" + url_imagen + "')";

                                querysExposiciones.add(queryExpo);

                                //Datos audioguia
                                if (tempExpoObject.has("audioguia")) {
                                    Log.i(LOG_TAG, "Generating querys exposiciones_audioguia");

                                    JSONObject jObjectAudioguia = tempExpoObject.getJSONObject("audioguia");

                                    String audio_titulo = parseText(jObjectAudioguia, "titulo");
                                    String app_store_id = parseText(jObjectAudioguia, "app_store_id");
                                    String app_store_scheme = parseText(jObjectAudioguia, "app_store_scheme");
                                    String google_play_id = parseText(jObjectAudioguia, "google_play_id");
                                    String google_play_image_url = parseText(jObjectAudioguia, "google_play_image_url");


                                    String queryExpoAudio =
                                            "INSERT INTO AUDIOGUIA (ID_MUSEO, ID_EXPOSICION ,TITULO, " +
                                                    "ID_GOOGLE_PLAY, ID_APP_STORE, SCHEME_APP_STORE, URL_IMG_GOOGLE_PLAY) VALUES (" +
                                                    id_museo + ", " + id_exposicion + ", '" +
                                                    audio_titulo + "', '" +
                                                    google_play_id + "', '" +
                                                    app_store_id + "', '" +
                                                    app_store_scheme + "', '" +
                                                    google_play_image_url + "')";

                                    // Queued right after its exhibition row, so it runs within the
                                    // exhibition group.
                                    querysExposiciones.add(queryExpoAudio);
                                }
                            }
                        }
                    }
                }
            }


            Log.i(LOG_TAG, "*** Begin BBDD transaction ***");

            // Reached only when the whole file has parsed; from here on a failure rolls back
            // through the transaction instead of leaving tables half-filled.
            myDataBase = AtlDataBaseManager.getDatabase(context, BMConstants.BD_NAME);

            // Clearing and refilling run in one transaction, so the old content stays if any
            // statement fails.
            myDataBase.beginTransaction();

            // Each table is emptied and its sqlite_sequence row deleted, which restarts that
            // table's AUTOINCREMENT counter, so ids generated by the refill start again from 1.
            // CATEGORIA_MUSEO is not cleared here; copyOrderToDataBase rebuilds it.
            myDataBase.execSQL("DELETE FROM AUDIOGUIA");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='AUDIOGUIA'");

            myDataBase.execSQL("DELETE FROM CATEGORIA");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='CATEGORIA'");

            myDataBase.execSQL("DELETE FROM CONFIGURACION");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='CONFIGURACION'");

            myDataBase.execSQL("DELETE FROM EXPOSICIONES");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='EXPOSICIONES'");

            myDataBase.execSQL("DELETE FROM FOTOS");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='FOTOS'");

            myDataBase.execSQL("DELETE FROM FOTOS360");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='FOTOS360'");

            myDataBase.execSQL("DELETE FROM FOTOS_CARRUSEL");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='FOTOS_CARRUSEL'");

            myDataBase.execSQL("DELETE FROM LINKS");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='LINKS'");

            // All literals are deleted, including those for categories, museums, exhibitions and
            // links, which is why every group is re-inserted below even when its section was
            // absent from the file.
            myDataBase.execSQL("DELETE FROM LITERALES");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='LITERALES'");

            myDataBase.execSQL("DELETE FROM MUSEOS");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='MUSEOS'");

            myDataBase.execSQL("DELETE FROM NFC");
            myDataBase.execSQL("DELETE from sqlite_sequence where name='NFC'");

            Log.i(LOG_TAG, "UPDATE CONFIGURACION");

            // Null when no element had canal_twitter, and then no Twitter row is written.
            if (queryTwitter != null) {
                myDataBase.execSQL(queryTwitter);
            }
            for (String query : querysCompartir) {
                myDataBase.execSQL(query);
            }
            for (String query : querysRSS) {
                myDataBase.execSQL(query);
            }

            Log.i(LOG_TAG, "UPDATE FOTOS_CARRUSEL");

            for (String query : querysCarrusel) {
                myDataBase.execSQL(query);
            }

            Log.i(LOG_TAG, "UPDATE NFC");

            for (String query : querysNFC) {
                myDataBase.execSQL(query);
            }

            Log.i(LOG_TAG, "UPDATE CATEGORIAS");

            // Each category's literals run before its CATEGORIA row, in the order they were
            // queued.
            for (String query : querysCategorias) {
                myDataBase.execSQL(query);
            }

            Log.i(LOG_TAG, "UPDATE MUSEOS");

            // Museums, their literals and museum-level audioguides are inserted before
            // exhibitions, photos and links, which all carry an id_museo.
            for (String query : querysMuseos) {
                myDataBase.execSQL(query);
            }

            Log.i(LOG_TAG, "UPDATE EXPOSICIONES");

            for (String query : querysExposiciones) {
                myDataBase.execSQL(query);
            }
            Log.i(LOG_TAG, "UPDATE MUSEOS_CATEGORIAS");

            // FOTOS and FOTOS360 inserts from every museum run here, after the exhibitions.
            for (String query : querysMuseosCategorias) {
                myDataBase.execSQL(query);
            }

            Log.i(LOG_TAG, "UPDATE LINKS");

            // Link literals and LINKS rows run last.
            for (String query : querysMuseosLinks) {
                myDataBase.execSQL(query);
            }

            // Reached only if every delete and insert succeeded; otherwise endTransaction below
            // rolls the whole refill back.
            myDataBase.setTransactionSuccessful();

        } catch (Exception e) {
            // Any failure, whether in parsing, a missing mandatory field or SQL, returns false and
            // deletes the local file, so the next CheckAndUpdateDB call downloads it again.
            res = false;
            File file = new File(localPath);

            file.delete();
            e.printStackTrace();
        } finally {

            if (myDataBase != null) {
                // Null only when the database was never obtained. Otherwise this commits when the
                // transaction was marked successful and rolls back when it was not.
                myDataBase.endTransaction();
            }

            // Runs on every path, so the manager's handle for this database is released after each
            // import.
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return res;
    }

    /**
     * Opens the "barcelona_museos" database, recreating it when the stored version differs from
     * the current one, and stores the current version in the preferences.
     *
     * @param context Current context of the application.
     * @return boolean representing the status of the process.
     */
    public static boolean cargarBD(final Context context) {

        // Becomes true only after the database has been opened, closed and the version saved.
        boolean res = false;
        final String DB_VERSION = "DB_VERSION";
        final String PREFERENCES_DB = "PREFERENCES_DB";

        SQLiteDatabase mainDB;

        // Private preferences file that holds only the stored database version.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_DB, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        // 0 when no version has been stored yet, as on the first run after installation.
        int BD_OLD_VERSION = preferences.getInt(DB_VERSION, 0);

        try {
            // Changing BMConstants.BD_VERSION makes the next call go through getNewDatabase once,
            // on every device. A stored version that differs from the current one takes the
            // getNewDatabase path. Any other value opens the existing database.
            if (BD_OLD_VERSION != BMConstants.BD_VERSION) {

                // Both branches return an open SQLiteDatabase that is closed straight away below;
                // the call is made only for its effect of creating or preparing the database file.
                mainDB = AtlDataBaseManager.getNewDatabase(context, BMConstants.BD_NAME);

            } else {

                mainDB = AtlDataBaseManager.getDatabase(context, BMConstants.BD_NAME);
            }

            // Closed directly rather than through AtlDataBaseManager.closeDatabase, which the
            // import methods use.
            mainDB.close();

            // Saved only after the open succeeded. If an exception is thrown, the old value
            // remains and the next call takes the same branch again.
            preferencesEditor.putInt(DB_VERSION, BMConstants.BD_VERSION);

            // commit writes synchronously, so the new version is on disk before the method returns
            // true.
            preferencesEditor.commit();

            res = true;
        } catch (IOException e) {

            // Both handlers only print the stack trace; the method then returns false and the
            // preferences stay unchanged.
            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return res;
    }

    /**
     * Reads a whole text file into one string. A missing file yields an empty string instead of an
     * exception, which leaves the JSON parser in the caller to report the error.
     */
    private static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        String ret = "";

        if (fl.exists()) {
            FileInputStream fin = new FileInputStream(fl);
            // The stream is closed only when this call returns normally; if reading throws, the
            // exception goes to the caller.
            ret = convertStreamToString(fin);
            //Make sure you close all streams.
            fin.close();
        }
        return ret;
    }

    /**
     * Joins lines with a newline after each one, including the last, so Windows line endings come
     * back as plain newlines. The reader uses the platform's default charset.
     */
    private static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    // Reads the value as text ("" when missing) and doubles single quotes for SQL literals.
    private static String parseText(JSONObject jsObj, String tag) {

        // In the replacement text, the backslash escapes the first quote, so each single quote
        // becomes two. For example, d'art becomes d''art, which SQLite reads back as d'art inside
        // a quoted literal.
        return jsObj.optString(tag, "").replaceAll("'", "\\''");
    }
}
