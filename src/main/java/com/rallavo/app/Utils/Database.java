/*
 * Builds two EasyDB databases with the same eight-column schema: a "Favourites" table in "RallaVo"
 * and a "Saved" table in "RallaVo-Saved". SearchDatabase takes either handle and reports whether a
 * row with a given type and title id exists in it. Callers pick the list by choosing which handle
 * they pass.
 */
package com.rallavo.app.Utils;

import android.content.Context;
import android.util.Log;

import p32929.androideasysql_library.Column;
import p32929.androideasysql_library.EasyDB;

public class Database {
    public static EasyDB StartDB(Context context) {
        return EasyDB.init(context, "RallaVo", 1)
                .setTableName("Favourites")
                .addColumn(new Column("type", new String[]{"text"}))
                .addColumn(new Column("movie_id", new String[]{"int"}))
                .addColumn(new Column("title", new String[]{"text"}))
                .addColumn(new Column("description", new String[]{"text"}))
                .addColumn(new Column("poster", new String[]{"text"}))
                .addColumn(new Column("backdrop", new String[]{"text"}))
                .addColumn(new Column("rating", new String[]{"text"}))
                .addColumn(new Column("year", new String[]{"text"}))
                .doneTableColumn();
    }

    /**
     * Same columns as StartDB, but a separate database file and table, so saved entries never mix
     * with favourites.
     */
    public static EasyDB StartDBSaved(Context context) {
        return EasyDB.init(context, "RallaVo-Saved", 1)
                .setTableName("Saved")
                .addColumn(new Column("type", new String[]{"text"}))
                .addColumn(new Column("movie_id", new String[]{"int"}))
                .addColumn(new Column("title", new String[]{"text"}))
                .addColumn(new Column("description", new String[]{"text"}))
                .addColumn(new Column("poster", new String[]{"text"}))
                .addColumn(new Column("backdrop", new String[]{"text"}))
                .addColumn(new Column("rating", new String[]{"text"}))
                .addColumn(new Column("year", new String[]{"text"}))
                .doneTableColumn();
    }

    /*
     * Method: SearchDatabase
     * Description: Functionality for searching does the search Params in the database
     * Params: String type, int Movie/TvShows id
     */
    public static boolean SearchDatabase(EasyDB database, String type, int id) {
        try {
            String[] columns = database.getAllColumns();
            // The id is matched as text, e.g. 42 becomes "42".
            String[] searchFor = new String[] {type, id + ""};

            // Pairs the second and third names returned by getAllColumns with type and id, in that
            // order, so the result depends on those positions lining up with the type and movie_id
            // columns.
            return database.matchColumns(new String[] {columns[1], columns[2]}, searchFor);
        } catch (Exception e) {
            // Any exception is logged and reported as false, so a lookup failure looks the same to
            // callers as "not found".
            Log.e("Error FV DB:", e.getMessage());
            return false;
        }
    }
}
