/*
 * Replacement for the AndroidEasySQL library, which no registry serves: one SQLite table in its
 * own database file. Column 0 is an autoincrement id; the added columns follow it as 1, 2, ...
 */
package p32929.androideasysql_library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class EasyDB extends SQLiteOpenHelper {

    private String tableName = "data";
    private final List<Column> columns = new ArrayList<>();
    private ContentValues pending = new ContentValues();

    private EasyDB(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    public static EasyDB init(Context context, String dbName, int version) {
        return new EasyDB(context, dbName, version);
    }

    public EasyDB setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public EasyDB addColumn(Column column) {
        columns.add(column);
        return this;
    }

    /** Creates the table when it does not exist yet. */
    public EasyDB doneTableColumn() {
        getWritableDatabase().execSQL(createSql());
        return this;
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName
                + " (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : columns) {
            sql.append(", ").append(column.name).append(' ').append(String.join(" ", column.dataTypes));
        }
        return sql.append(')').toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /** The names of all columns, "ID" first. */
    public String[] getAllColumns() {
        String[] names = new String[columns.size() + 1];
        names[0] = "ID";
        for (int i = 0; i < columns.size(); i++) {
            names[i + 1] = columns.get(i).name;
        }
        return names;
    }

    public EasyDB addData(int columnNumber, String data) {
        pending.put(columns.get(columnNumber - 1).name, data);
        return this;
    }

    public EasyDB addData(int columnNumber, int data) {
        pending.put(columns.get(columnNumber - 1).name, data);
        return this;
    }

    /** Inserts the row built by addData; true when it was written. */
    public boolean doneDataAdding() {
        long id = getWritableDatabase().insert(tableName, null, pending);
        pending = new ContentValues();
        return id != -1;
    }

    /** True when a row holds each value in the column of the same place. */
    public boolean matchColumns(String[] columnNames, String[] values) {
        StringBuilder where = new StringBuilder();
        for (String name : columnNames) {
            where.append(where.length() == 0 ? "" : " AND ").append(name).append(" = ?");
        }
        try (Cursor cursor = getReadableDatabase().query(tableName, null, where.toString(), values,
                null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public Cursor getAllDataOrderedBy(int columnNumber, boolean ascending) {
        return getReadableDatabase().query(tableName, null, null, null, null, null,
                getAllColumns()[columnNumber] + (ascending ? " ASC" : " DESC"));
    }
}
