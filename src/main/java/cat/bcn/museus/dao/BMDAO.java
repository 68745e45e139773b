/*
 * Reads the app's SQLite content database, opened through AtlDataBaseManager under
 * BMConstants.BD_NAME, and turns its rows into model items for languages, categories, museums,
 * exhibitions, audio guides, links, photos, carousel images, NFC/QR codes and configuration
 * values. Most text columns hold numeric literal ids rather than text. These ids are resolved
 * against the LITERALES table for the requested language (IDIOMA) and a TIPO that the queries set
 * per kind: 0 for museums, 1 for exhibitions, 2 for categories and 3 for links. Methods that take
 * an SQLiteDatabase use the caller's handle when it is non-null and leave it open; with null they
 * open the database themselves and close it in finally. The querying methods catch any exception,
 * log it and return whatever they had built by then, so callers get an empty or partial result
 * instead of an exception.
 */
package cat.bcn.museus.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import cat.bcn.museus.constants.BMConstants;
import cat.bcn.museus.model.AudioguiaItem;
import cat.bcn.museus.model.CarruselItem;
import cat.bcn.museus.model.CategoriaItem;
import cat.bcn.museus.model.EntradaItem;
import cat.bcn.museus.model.ExposicionItem;
import cat.bcn.museus.model.FotoItem;
import cat.bcn.museus.model.IdiomaItem;
import cat.bcn.museus.model.LinkItem;
import cat.bcn.museus.model.MuseoItem;
import cat.bcn.museus.model.NfcItem;

import es.qualavex.libraries.database.AtlDataBaseManager;
import es.qualavex.libraries.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class BMDAO {

    /**
     * Tag passed to Log for the errors and SQL traces written by this class; the timing messages
     * use the method name as their tag instead.
     */
    private static final String LOG = "BarcelonaMuseosDAO";

    /*
    * Esta función devuelve los diferentes idiomas que hay en la aplicación
    * @param Context
    * @return List<IdiomaItem>
    */
    public static List<IdiomaItem> getIdiomas(Context ctx) {

        // Created before the try so the method returns an empty list, not null, when the open or
        // the query fails.
        List<IdiomaItem> idiomas = new ArrayList<IdiomaItem>();

        try {

            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);

            // Reads every row with only the id and name columns; IdiomaItem builds itself from the
            // cursor's current row, so these two columns must be present.
            Cursor c = db.query("IDIOMAS", new String[] { "ID_IDIOMA", "NOMBRE_IDIOMA" }, null, null, null, null, null);

            // moveToFirst returns false on an empty result, which skips the do/while; without this
            // check the first read would fail on an empty table.
            if (c.moveToFirst()) {
                do {
                    IdiomaItem idioma = new IdiomaItem(c);
                    idiomas.add(idioma);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getIdiomas", e);
        } finally {
            // Runs on success and on failure, so the database is closed even when the query
            // throws.
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return idiomas;
    }

    /*
    * Esta función devuelve las categorías de museos que hay
    * @param Context
    * @param String idioma
    * @return List<CategoriaItem>
    */
    public static List<CategoriaItem> getCategorias(Context ctx, String idioma, SQLiteDatabase db) {
        List<CategoriaItem> categorias = new ArrayList<CategoriaItem>();
        // Records whether this call opened the database, so it closes only a handle it opened and
        // never one passed in by the caller.
        boolean handleDB = false;
        try {

            if (db == null) {
                handleDB = true;
                db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            }
            // Joins each category's NOMBRE id to its literal of type 2 in the requested language;
            // a category with no literal in that language is left out of the result, because the
            // join has no matching row.
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append("  C.ID_CATEGORIA, L1.LITERAL, C.RECURSO")
                    .append(" FROM ")
                    .append("   CATEGORIA C, LITERALES L1")
                    .append(" WHERE ")
                    .append("   C.NOMBRE = L1.ID_LITERAL ")
                    .append("   AND L1.IDIOMA = '" + idioma + "'")
                    .append("   AND L1.TIPO = 2");

            Cursor c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {
                    CategoriaItem categoria = new CategoriaItem(c);
                    categorias.add(categoria);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            // The list is returned as it stood when the exception happened, so it may hold the
            // categories read before the failure.
            Log.e(LOG, "getCategorias", e);
        } finally {
            if (handleDB) {
                AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
            }
        }
        return categorias;
    }

    /*
    * Esta función devuelve todos los museos
    * @param Context
    * @param String idioma
    * @return List<MuseoItem>
    */
    public static List<MuseoItem> getAllMuseos(Context ctx, String idioma) {
        // Start time for the elapsed-time message logged just before the method returns.
        long startTime = System.currentTimeMillis();

        List<MuseoItem> museos = new ArrayList<MuseoItem>();
        // Maps a literal id to its text for the requested language; it is created once and filled
        // by the per-museum queries inside the loop.
        SparseArray<String> literales = new SparseArray<String>();
        try {
            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);

            StringBuffer sql = new StringBuffer()
                    .append("SELECT * FROM MUSEOS");

            Cursor c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {
                    // Buscamos los literales correspondientes a cada museo
                    int id_literal_NOMBRE = c.getInt(c.getColumnIndex("NOMBRE"));
                    // Each of these columns holds a literal id; the text is looked up in LITERALES
                    // below, keyed by the same id.
                    int id_literal_DESC_LITE = c.getInt(c.getColumnIndex("DESC_LITE"));
                    int id_literal_DESC_FULL = c.getInt(c.getColumnIndex("DESC_FULL"));
                    int id_literal_HORARIO = c.getInt(c.getColumnIndex("HORARIO"));
                    int id_literal_DIRECCION = c.getInt(c.getColumnIndex("DIRECCION"));
                    int id_literal_RSS = c.getInt(c.getColumnIndex("RSS"));
                    int id_literal_PRECIO = c.getInt(c.getColumnIndex("PRECIO_ENTRADA"));
                    int id_literal_WEB = c.getInt(c.getColumnIndex("URL_WEB"));

                    // One extra query per museum fetches up to eight type-0 literals in one go by
                    // OR-ing their ids; for example ids 10, 11 and 12 become ID_LITERAL=10 OR
                    // ID_LITERAL=11 OR ID_LITERAL=12.
                    StringBuffer sqlLiterales = new StringBuffer()
                            .append(" SELECT ")
                            .append("  ID_LITERAL, LITERAL")
                            .append(" FROM ")
                            .append("   LITERALES")
                            .append(" WHERE ")
                            .append("   TIPO = 0")
                            .append("   AND IDIOMA = '" + idioma + "'")
                            .append("   AND (")
                            .append("   ID_LITERAL=" + id_literal_NOMBRE)
                            .append("   OR ID_LITERAL=" + id_literal_DESC_LITE)
                            .append("   OR ID_LITERAL=" + id_literal_DESC_FULL)
                            .append("   OR ID_LITERAL=" + id_literal_HORARIO)
                            .append("   OR ID_LITERAL=" + id_literal_DIRECCION)
                            .append("   OR ID_LITERAL=" + id_literal_RSS)
                            .append("   OR ID_LITERAL=" + id_literal_PRECIO)
                            .append("   OR ID_LITERAL=" + id_literal_WEB)
                            .append("   )");

                    // Runs while the outer cursor c is still open, because both read from the same
                    // database handle inside the museum loop.
                    Cursor cLiterales = db.rawQuery(sqlLiterales.toString(), null);

                    if (cLiterales.moveToFirst()) {
                        do {
                            literales.put(cLiterales.getInt(cLiterales.getColumnIndex("ID_LITERAL")), cLiterales.getString(cLiterales.getColumnIndex("LITERAL")));
                        } while (cLiterales.moveToNext());
                    }
                    cLiterales.close();
                    if (literales != null) {
                        // MuseoItem takes its other fields from the current MUSEOS row; the
                        // setters then replace the id-valued text fields with their resolved text.
                        MuseoItem museo = new MuseoItem(c);
                        // SparseArray.get returns null for a key it does not hold, so a field
                        // whose literal is not found in the requested language is set to null.
                        museo.setNombre(literales.get(id_literal_NOMBRE));
                        museo.setDesc_lite(literales.get(id_literal_DESC_LITE));
                        museo.setDesc_full(literales.get(id_literal_DESC_FULL));
                        museo.setHorario(literales.get(id_literal_HORARIO));
                        museo.setDireccion(literales.get(id_literal_DIRECCION));
                        museo.setRSS(literales.get(id_literal_RSS));
                        museo.setPrecio(literales.get(id_literal_PRECIO));
                        museo.setWeb(literales.get(id_literal_WEB));
                        museos.add(museo);
                    }

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getAllMuseos", e);
        } finally {
            // This method always opens its own database, so it always closes it here.
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }
        // Logs elapsed wall-clock time in milliseconds, including the time spent on a failed run.
        Log.i("getAllMuseos", "query time: " + (System.currentTimeMillis() - startTime) + " milis");

        return museos;
    }

    /*
    * Esta función devuelve los museos según categoría
    * @param Context
    * @param int idCategoria
    * @param String idioma
    * @param (QUERY) String busqueda
    * @return List<MuseoItem>
    */
    public static List<MuseoItem> getMuseosByCategoria(Context ctx, int idCategoria, String idioma, String busqueda, SQLiteDatabase db) {
        // Start time for the elapsed-time message logged at the end.
        long startTime = System.currentTimeMillis();

        List<MuseoItem> museos = new ArrayList<MuseoItem>();
        SparseArray<String> literales = new SparseArray<String>();
        // Set to true only when this call opens the database itself; the finally block reads it to
        // decide whether to close.
        boolean handleDB = false;
        try {
            if (db == null) {
                handleDB = true;
                db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            }
            // Reads only the museum ids linked to the category, in ORDEN order, so the returned
            // list follows the category's own ordering rather than MUSEOS order.
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append("   ID_MUSEO ")
                    .append(" FROM ")
                    .append("   CATEGORIA_MUSEO ")
                    .append(" WHERE ")
                    .append("   ID_CATEGORIA = " + idCategoria)
                    .append(" ORDER BY ")
                    .append("   ORDEN ASC ");

            // The outer cursor stays open across the nested MUSEOS and LITERALES queries run for
            // each id.
            Cursor cursor = db.rawQuery(sql.toString(), null);

            if (cursor.moveToFirst()) {
                do {

                    int idMuseo = cursor.getInt(cursor.getColumnIndex("ID_MUSEO"));

                    //select de cada museo
                    StringBuffer subSql = new StringBuffer()
                            .append(" SELECT * FROM MUSEOS ")
                            .append(" WHERE ID_MUSEO = " + idMuseo);

                    Cursor c = db.rawQuery(subSql.toString(), null);

                    if (c.moveToFirst()) {
                        do {
                            // Buscamos los literales correspondientes a cada museo
                            int id_literal_NOMBRE = c.getInt(c.getColumnIndex("NOMBRE"));
                            int id_literal_DESC_LITE = c.getInt(c.getColumnIndex("DESC_LITE"));
                            int id_literal_DESC_FULL = c.getInt(c.getColumnIndex("DESC_FULL"));
                            int id_literal_HORARIO = c.getInt(c.getColumnIndex("HORARIO"));
                            int id_literal_DIRECCION = c.getInt(c.getColumnIndex("DIRECCION"));
                            int id_literal_RSS = c.getInt(c.getColumnIndex("RSS"));
                            int id_literal_PRECIO = c.getInt(c.getColumnIndex("PRECIO_ENTRADA"));
                            int id_literal_WEB = c.getInt(c.getColumnIndex("URL_WEB"));

                            // Same eight-id literal lookup as in getAllMuseos, restricted to
                            // type-0 literals in the requested language.
                            StringBuffer sqlLiterales = new StringBuffer()
                                    .append(" SELECT ")
                                    .append("   ID_LITERAL, LITERAL")
                                    .append(" FROM ")
                                    .append("   LITERALES")
                                    .append(" WHERE ")
                                    .append("   TIPO = 0")
                                    .append("   AND IDIOMA = '" + idioma + "'")
                                    .append("   AND (")
                                    .append("   ID_LITERAL=" + id_literal_NOMBRE)
                                    .append("   OR ID_LITERAL=" + id_literal_DESC_LITE)
                                    .append("   OR ID_LITERAL=" + id_literal_DESC_FULL)
                                    .append("   OR ID_LITERAL=" + id_literal_HORARIO)
                                    .append("   OR ID_LITERAL=" + id_literal_DIRECCION)
                                    .append("   OR ID_LITERAL=" + id_literal_RSS)
                                    .append("   OR ID_LITERAL=" + id_literal_PRECIO)
                                    .append("   OR ID_LITERAL=" + id_literal_WEB)
                                    .append("   )");

                            Cursor cLiterales = db.rawQuery(sqlLiterales.toString(), null);

                            if (cLiterales.moveToFirst()) {
                                do {
                                    literales.put(cLiterales.getInt(cLiterales.getColumnIndex("ID_LITERAL")), cLiterales.getString(cLiterales.getColumnIndex("LITERAL")));
                                } while (cLiterales.moveToNext());
                            }
                            cLiterales.close();
                            if (literales != null) {
                                // Built from the current MUSEOS row, then given the resolved text;
                                // missing literals leave the field null.
                                MuseoItem museo = new MuseoItem(c);
                                museo.setNombre(literales.get(id_literal_NOMBRE));
                                museo.setDesc_lite(literales.get(id_literal_DESC_LITE));
                                museo.setDesc_full(literales.get(id_literal_DESC_FULL));
                                museo.setHorario(literales.get(id_literal_HORARIO));
                                museo.setDireccion(literales.get(id_literal_DIRECCION));
                                museo.setRSS(literales.get(id_literal_RSS));
                                museo.setPrecio(literales.get(id_literal_PRECIO));
                                museo.setWeb(literales.get(id_literal_WEB));
                                // A null busqueda returns every museum of the category. The match
                                // is a case-insensitive substring test on the name. An empty
                                // string is contained in every name, so "" also returns every
                                // museum that has a name in the language.
                                if (busqueda == null) {
                                    museos.add(museo);
                                } else {
                                    if (museo.getNombre() != null && museo.getNombre().toLowerCase().contains(busqueda.toLowerCase())) {
                                        museos.add(museo);
                                    }
                                }

                            }

                        } while (c.moveToNext());
                    }
                    c.close();

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            // The list is returned as it stood when the exception happened, so a failure partway
            // through yields the museums read so far.
            Log.e(LOG, "getMuseosByCategoria", e);
        } finally {
            if (handleDB) {
                AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
            }
        }
        // Logs the elapsed time in milliseconds whether or not the queries succeeded.
        Log.i("getMuseosByCategoria", "query time: " + (System.currentTimeMillis() - startTime) + " milis");
        return museos;
    }

    /*
    * Esta función devuelve las exposiciones actuales de un museo
    * @param Context
    * @param int idMuseo
    * @param String idioma
    * @return List<ExposicionItem>
    */
    public static List<ExposicionItem> getExposiciones(Context ctx, int idMuseo, String idioma, SQLiteDatabase db) {

        // Three queries below fill this list: the first creates the items, the second and third
        // add text to items already in it.
        List<ExposicionItem> exposiciones = new ArrayList<ExposicionItem>();
        boolean handleDB = false;
        try {
            // Current time in whole seconds since the epoch, since the FECHA_INICIO and FECHA_FIN
            // columns are compared against it in the queries.
            long now = System.currentTimeMillis() / 1000;
            if (db == null) {
                handleDB = true;
                db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            }
            // Picks the museum's exhibitions whose name literal (type 1) exists in the language
            // and whose dates hold now: start before now and end after now, start 0 with end after
            // now, or start before now with end 0. With now = 1000, start 500 and end 2000 match
            // the first case, start 0 and end 2000 match the second, and start 1000 matches no
            // case, because every comparison with now is strict.
            StringBuffer sql1 = new StringBuffer()
                    .append(" SELECT ")
                    .append("   E.ID_EXPOSICION, L1.LITERAL NOMBRE, E.URL_IMAGEN, E.FECHA_INICIO, E.FECHA_FIN, E.URL_IMAGEN")
                    .append(" FROM ")
                    .append("   EXPOSICIONES E, LITERALES L1")
                    .append(" WHERE ")
                    .append("   E.NOMBRE = L1.ID_LITERAL ")
                    .append("   AND L1.TIPO = 1")
                    .append("   AND L1.IDIOMA = '" + idioma + "'")
                    .append("   AND E.ID_MUSEO = '" + idMuseo + "'")
                    .append("   AND E.FECHA_INICIO<= E.FECHA_FIN")
                    .append("   AND ((E.FECHA_INICIO<" + now + " AND E.FECHA_FIN>" + now + ") ")
                    .append("OR (E.FECHA_INICIO=0 AND E.FECHA_FIN>" + now + ") ")
                    .append("OR (E.FECHA_INICIO<" + now + " AND E.FECHA_FIN=0)")
                    .append(")");

            // An exhibition whose name has no literal in this language never gets an item, so the
            // later description and dates queries cannot attach text to it.
            Cursor c1 = db.rawQuery(sql1.toString(), null);

            if (c1.moveToFirst()) {
                do {

                    int id = c1.getInt(c1.getColumnIndex("ID_EXPOSICION"));
                    String url = c1.getString(c1.getColumnIndex("URL_IMAGEN"));
                    String nombre = c1.getString(c1.getColumnIndex("NOMBRE"));
                    long fecha_inicio = c1.getLong(c1.getColumnIndex("FECHA_INICIO"));
                    long fecha_fin = c1.getLong(c1.getColumnIndex("FECHA_FIN"));
                    // Creates each item with its name, image URL and raw start and end values; the
                    // description and dates text are set later.
                    ExposicionItem exposicion = new ExposicionItem(id, url, nombre, fecha_inicio, fecha_fin);
                    exposiciones.add(exposicion);

                } while (c1.moveToNext());
            }

            c1.close();

            //Descripción
            StringBuffer sql2 = new StringBuffer()
                    .append(" SELECT ")
                    .append("   E.ID_EXPOSICION, L2.LITERAL DESCRIPCION")
                    .append(" FROM ")
                    .append("   EXPOSICIONES E, LITERALES L2")
                    .append(" WHERE ")
                    .append("   E.DESCRIPCION = L2.ID_LITERAL ")
                    .append("   AND L2.TIPO = 1")
                    .append("   AND L2.IDIOMA = '" + idioma + "'")
                    .append("   AND E.ID_MUSEO = '" + idMuseo + "'")
                    .append("   AND E.FECHA_INICIO<= E.FECHA_FIN")
                    .append("   AND ((E.FECHA_INICIO<" + now + " AND E.FECHA_FIN>" + now + ") ")
                    .append("OR (E.FECHA_INICIO=0 AND E.FECHA_FIN>" + now + ") ")
                    .append("OR (E.FECHA_INICIO<" + now + " AND E.FECHA_FIN=0)")
                    .append(")");

            Cursor c2 = db.rawQuery(sql2.toString(), null);

            if (c2.moveToFirst()) {
                do {
                    String descripcion = c2.getString(c2.getColumnIndex("DESCRIPCION"));
                    // Descriptions are matched to exhibitions by ID_EXPOSICION, so an exhibition
                    // without a description in this language leaves the others' in place.
                    int idExposicion = c2.getInt(c2.getColumnIndex("ID_EXPOSICION"));
                    // Linear search over the list for each description row, so the cost grows with
                    // rows times exhibitions; the number of exhibitions per museum is what keeps
                    // it small.
                    for (ExposicionItem exposicion : exposiciones) {
                        if (exposicion.getId() == idExposicion) exposicion.setDescripcion(descripcion);
                    }
                } while (c2.moveToNext());
            }
            c2.close();

            //fechas
            StringBuffer sql3 = new StringBuffer()
                    .append(" SELECT ")
                    .append("   E.ID_EXPOSICION, L3.LITERAL FECHAS")
                    .append(" FROM ")
                    .append("   EXPOSICIONES E, LITERALES L3")
                    .append(" WHERE ")
                    .append("   E.FECHA_DESCRIPCION = L3.ID_LITERAL ")
                    .append("   AND L3.TIPO = 1")
                    .append("   AND L3.IDIOMA = '" + idioma + "'")
                    .append("   AND E.ID_MUSEO = '" + idMuseo + "'")
                    .append("   AND E.FECHA_INICIO<= E.FECHA_FIN")
                    .append("   AND ((E.FECHA_INICIO<" + now + " AND E.FECHA_FIN>" + now + ") ")
                    .append("OR (E.FECHA_INICIO=0 AND E.FECHA_FIN>" + now + ") ")
                    .append("OR (E.FECHA_INICIO<" + now + " AND E.FECHA_FIN=0)")
                    .append(")");

            Cursor c3 = db.rawQuery(sql3.toString(), null);

            if (c3.moveToFirst()) {
                do {
                    String fechas = c3.getString(c3.getColumnIndex("FECHAS"));
                    // The dates text is matched by ID_EXPOSICION in the same way as the
                    // descriptions above.
                    int idExposicion = c3.getInt(c3.getColumnIndex("ID_EXPOSICION"));
                    // An exhibition with no dates literal in this language keeps a null dates
                    // text.
                    for (ExposicionItem exposicion : exposiciones) {
                        if (exposicion.getId() == idExposicion) exposicion.setFechas(fechas);
                    }
                } while (c3.moveToNext());
            }

            c3.close();
        } catch (Exception e) {
            Log.e(LOG, "getExposiciones", e);
        } finally {
            if (handleDB) {
                AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
            }
        }

        return exposiciones;
    }

    /*
    * Esta función devuelve las audioguías de un museo
    * @param Context ctx
    * @param int idMuseo
    * @param String idioma
    * @return List<AudioguiaItem>
    */
    public static List<AudioguiaItem> getAudioguias(Context ctx, int idMuseo, String idioma, SQLiteDatabase db) {
        // Passes -1 as the exhibition id, which the overload treats as no exhibition filter, so
        // every audio guide of the museum is returned.
        return getAudioguias(ctx, idMuseo, -1, idioma, db);
    }

    /*
    * Esta función devuelve las audioguías de un museo
    * @param Context ctx
    * @param int idMuseo
    * @param int idExpo
    * @param String idioma
    * @return List<AudioguiaItem>
    */
    public static List<AudioguiaItem> getAudioguias(Context ctx, int idMuseo, int idExpo, String idioma, SQLiteDatabase db) {
        List<AudioguiaItem> audioguias = new ArrayList<AudioguiaItem>();
        boolean handleDB = false;
        try {

            if (db == null) {
                handleDB = true;
                db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            }
            // Keeps only audio guides with a non-empty ID_GOOGLE_PLAY; a NULL value also fails the
            // <> comparison in SQL, so such rows are left out as well.
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append("   A.ID_AUDIOGUIA, A.TITULO, A.ID_MUSEO, A.ID_GOOGLE_PLAY, A.ID_EXPOSICION, A.URL_IMG_GOOGLE_PLAY")
                    .append(" FROM ")
                    .append("   AUDIOGUIA A")
                    .append(" WHERE ")
                    .append("   A.ID_MUSEO = " + idMuseo)
                    .append("   AND A.ID_GOOGLE_PLAY<>'' ");
            // Any id from 0 upwards adds the exhibition filter; -1 or any other negative value
            // means all exhibitions of the museum.
            if (idExpo > -1) {
                sql.append(" AND  A.ID_EXPOSICION = " + idExpo);
            }
            Cursor c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {

                    // AudioguiaItem builds itself from the current row, so it depends on the six
                    // columns named in the SELECT.
                    AudioguiaItem audioguia = new AudioguiaItem(c);
                    audioguias.add(audioguia);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getAudioguias", e);
        } finally {
            if (handleDB) {
                AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
            }
        }

        return audioguias;
    }

    /*
    * Esta función devuelve los diferentes enlaces web asociados a algún museo
    * @param Context ctx
    * @param int idMuseo
    * @param String idioma
    * @return List<LinkItem>
    */
    public static List<LinkItem> getEnlaces(Context ctx, int idMuseo, String idioma) {
        // Each link's title and URL are literal ids resolved against type-3 literals in the
        // requested language.
        List<LinkItem> links = new ArrayList<LinkItem>();
        try {

            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);

            // DISTINCT collapses rows whose pair of TITULO and LINK ids repeat, so each pair is
            // resolved once.
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT DISTINCT")
                    .append(" LX.TITULO, LX.LINK")
                    .append(" FROM ")
                    .append("  LINKS LX")
                    .append(" WHERE ")
                    .append("   LX.ID_MUSEO = '" + idMuseo + "'");

            Cursor c = db.rawQuery(sql.toString(), null);
            // Writes the generated SQL to the log on each call.
            Log.i("getEnlaces", sql.toString());

            if (c.moveToFirst()) {
                do {

                    // A new map for each link, so values looked up for one link are not carried to
                    // the next.
                    SparseArray<String> literales = new SparseArray<String>();

                    // Buscamos los literales correspondientes a cada enlace
                    int id_literal_TITULO = c.getInt(c.getColumnIndex("TITULO"));
                    int id_literal_LINK = c.getInt(c.getColumnIndex("LINK"));

                    // Loads every type-3 literal of the language, not just the two needed, and
                    // runs once for each link row.
                    StringBuffer sqlLiterales = new StringBuffer()
                            .append(" SELECT ")
                            .append("  ID_LITERAL, LITERAL")
                            .append(" FROM ")
                            .append("   LITERALES")
                            .append(" WHERE ")
                            .append("   TIPO = 3")
                            .append("   AND IDIOMA = '" + idioma + "'");

                    Cursor cLiterales = db.rawQuery(sqlLiterales.toString(), null);

                    if (cLiterales.moveToFirst()) {
                        do {
                            int id = cLiterales.getInt(cLiterales.getColumnIndex("ID_LITERAL"));
                            String valor = cLiterales.getString(cLiterales.getColumnIndex("LITERAL"));
                            literales.put(id, valor);
                        } while (cLiterales.moveToNext());
                    }
                    cLiterales.close();
                    // Either value is null when its id has no literal of type 3 in this language;
                    // the link is still added.
                    LinkItem link = new LinkItem(literales.get(id_literal_TITULO), literales.get(id_literal_LINK));
                    links.add(link);
                } while (c.moveToNext());
            }

            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getEnlaces", e);
        } finally {
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return links;
    }

    public static List<EntradaItem> getEntradas(Context ctx, String idioma) {
        return null;
    }

    /*
    * Esta función devuelve las FOTOS 360 de un museo
    * @param Context ctx
    * @param int idMuseo
    * @return List<FotoItem>
    */
    public static List<FotoItem> getFotos360(Context ctx, int idMuseo, SQLiteDatabase db) {
        // Returned empty when the museum has no 360 photos or the query fails.
        List<FotoItem> fotos = new ArrayList<FotoItem>();
        boolean handleDB = false;
        try {
            if (db == null) {
                handleDB = true;
                db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            }
            // RECURSO is written without the F. prefix; it still resolves because FOTOS360 is the
            // only table in the query.
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append(" F.ID_FOTO360, F.ID_MUSEO, RECURSO")
                    .append(" FROM ")
                    .append("  FOTOS360 F")
                    .append(" WHERE ")
                    .append("   F.ID_MUSEO = " + idMuseo);

            Cursor c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {

                    // The true flag is passed only for FOTOS360 rows; getFotos passes false for
                    // rows of the FOTOS table.
                    FotoItem foto = new FotoItem(c, true);
                    fotos.add(foto);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getFotos360", e);
        } finally {
            if (handleDB) {
                AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
            }
        }

        return fotos;
    }

    /*
    * Esta función devuelve las FOTOS de un museo
    * @param Context ctx
    * @param int idMuseo
    * @return List<FotoItem>
    */
    public static List<FotoItem> getFotos(Context ctx, int idMuseo, SQLiteDatabase db) {
        List<FotoItem> fotos = new ArrayList<FotoItem>();
        boolean handleDB = false;
        try {
            if (db == null) {
                handleDB = true;
                db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            }
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append("   ID_FOTO, ID_MUSEO, RECURSO")
                    .append(" FROM ")
                    .append("   FOTOS")
                    .append(" WHERE ")
                    .append("   ID_MUSEO = " + idMuseo);

            Cursor c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {

                    // The false flag marks rows read from FOTOS, as opposed to the true used by
                    // getFotos360.
                    FotoItem foto = new FotoItem(c, false);
                    fotos.add(foto);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getFotos", e);
        } finally {
            if (handleDB) {
                AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
            }
        }

        return fotos;
    }

    /*
    * Esta función devuelve las fotos del carrusel
    * @param Context ctx
    * @return ArrayList<CarruselItem>
    */
    public static ArrayList<CarruselItem> getFotosCarrusel(Context ctx) {
        // The return type is ArrayList rather than List, unlike most methods here.
        ArrayList<CarruselItem> fotos = new ArrayList<CarruselItem>();
        try {

            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            // Reads every carousel row with no filter and no ORDER BY, so rows come back in
            // whatever order SQLite returns them.
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append(" ID_FOTO, RECURSO")
                    .append(" FROM ")
                    .append("  FOTOS_CARRUSEL");

            Cursor c = db.rawQuery(sql.toString(), null);

            if (c.moveToFirst()) {
                do {

                    CarruselItem foto = new CarruselItem(c);
                    fotos.add(foto);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getFotosCarrusel", e);
        } finally {
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }
        return fotos;
    }

    public static ArrayList<NfcItem> getNFC_QR(Context ctx) {
        // A null code means no WHERE clause, so every NFC row is returned.
        return getNFC_QR(ctx, null);
    }

    /*
    * Esta función devuelve los códigos NFC/QR, o solo el indicado si se pasa uno
    * @param Context ctx
    * @param String code
    *
    * @return List<NfcItem>
    */
    public static ArrayList<NfcItem> getNFC_QR(Context ctx, String code) {
        ArrayList<NfcItem> codes = new ArrayList<NfcItem>();
        try {
            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append(" ID_TAG_NFC, LINK")
                    .append(" FROM ")
                    .append("  NFC");
            String[] args = null;
            if (code != null) {
                // The code goes in as a bound ? parameter with args, so its text is never parsed
                // as SQL.
                sql.append("  WHERE ID_TAG_NFC=?");
                args = new String[] { code };
            }
            // args stays null when there is no filter, which rawQuery accepts as having no bound
            // parameters.
            Cursor c = db.rawQuery(sql.toString(), args);

            if (c.moveToFirst()) {
                do {

                    NfcItem nfcitem = new NfcItem(c);
                    codes.add(nfcitem);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getNFC_QR", e);
        } finally {
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return codes;
    }

    /*
    * Esta función devuelve el valor de configuración asociado al código si existe, en caso contrario devuelve vacío
    * @param Context ctx
    * @param String code
    *
    * @return String
    */
    public static String getConfigValue(Context ctx, String code) {
        // Returned unchanged when no row matches or the query fails, so callers get an empty
        // string rather than null on a miss.
        String valor = "";
        try {
            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append(" VALUE")
                    .append(" FROM ")
                    .append("  CONFIGURACION");
            // With a null code the WHERE clause is left out and every configuration row is read.
            if (code != null) {
                sql.append("  WHERE TAG='" + code + "'");
            }
            Cursor c = db.rawQuery(sql.toString(), null);
            Log.i(LOG, sql + "");
            if (c.moveToFirst()) {
                do {
                    // Column 0 is VALUE, the only column selected; the loop overwrites valor on
                    // each row, so with several matches the last row read wins.
                    valor = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getConfigValue", e);
        } finally {
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return valor;
    }

    /*
    * Esta función indica si hay alguna opción de compartir configurada para el idioma
    * @param Context ctx
    * @param String idioma
    *
    * @return boolean
    */
    public static boolean checkShare(Context ctx, String idioma) {
        // Stays false when no row matches or the query throws.
        boolean valor = false;
        try {
            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append(" VALUE")
                    .append(" FROM ")
                    .append("  CONFIGURACION");
            // The always-true 1=1 lets each later condition start with AND whichever language
            // branch, if any, runs.
            sql.append("  WHERE 1=1");
            // A language other than these four adds no TAG condition, so any configuration row
            // with a non-empty VALUE makes the result true.
            if (idioma.equals("es")) {
                sql.append("  AND ( TAG='compartir_EM_es'");
                sql.append("  OR TAG='compartir_TW_es'");
                sql.append("  OR TAG='compartir_FB_ca')");
            } else if (idioma.equals("en")) {
                sql.append("  AND (TAG='compartir_EM_en'");
                sql.append("  OR TAG='compartir_TW_en'");
                sql.append("  OR TAG='compartir_FB_en')");
            } else if (idioma.equals("ca")) {
                sql.append("  AND (TAG='compartir_EM_ca'");
                sql.append("  OR TAG='compartir_TW_ca'");
                sql.append("  OR TAG='compartir_FB_ca')");
            } else if (idioma.equals("fr")) {
                sql.append("  AND (TAG='compartir_EM_fr'");
                sql.append("  OR TAG='compartir_TW_fr'");
                sql.append("  OR TAG='compartir_FB_fr')");
            }
            // trim makes a value made only of spaces count as empty, so such a tag does not enable
            // sharing.
            sql.append(" AND trim(VALUE)<>''");
            Cursor c = db.rawQuery(sql.toString(), null);
            Log.i(LOG, sql + "");
            // Only the number of rows matters; no value is read from the cursor.
            if (c.getCount() > 0) {
                valor = true;
            }

            c.close();
        } catch (Exception e) {
            Log.e(LOG, "getConfigValue", e);
        } finally {
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return valor;
    }

    /**
     * Reports whether the RSS URL configured for the language has a non-empty value, following the
     * same query pattern as checkShare.
     */
    public static boolean checkNews(Context ctx, String idioma) {
        boolean valor = false;
        try {
            SQLiteDatabase db = AtlDataBaseManager.getDatabase(ctx, BMConstants.BD_NAME);
            StringBuffer sql = new StringBuffer()
                    .append(" SELECT ")
                    .append(" VALUE")
                    .append(" FROM ")
                    .append("  CONFIGURACION");
            // The 1=1 lets the language branch and the empty-value check below each start with
            // AND.
            sql.append("  WHERE 1=1");
            // As in checkShare, a language outside these four adds no TAG condition, so any
            // configuration row with a non-empty value yields true.
            if (idioma.equals("es")) {
                sql.append("  AND TAG='url_rss_es'");
            } else if (idioma.equals("en")) {
                sql.append("  AND TAG='url_rss_en'");
            } else if (idioma.equals("ca")) {
                sql.append("  AND TAG='url_rss_ca'");
            } else if (idioma.equals("fr")) {
                sql.append("  AND TAG='url_rss_fr'");
            }
            // Blank or whitespace-only URLs are treated the same as a missing one, so they give
            // false.
            sql.append(" AND trim(VALUE)<>''");
            Cursor c = db.rawQuery(sql.toString(), null);
            Log.i(LOG, sql + "");
            // True as soon as at least one row matches; the URL itself is not returned.
            if (c.getCount() > 0) {
                valor = true;
            }

            c.close();
        } catch (Exception e) {
            // Logs under the getConfigValue label, the same label checkShare uses for its errors.
            Log.e(LOG, "getConfigValue", e);
        } finally {
            AtlDataBaseManager.closeDatabase(BMConstants.BD_NAME);
        }

        return valor;
    }
}
