/*
 * Replacement for the AndroidEasySQL library, which no registry serves: a column's name and its
 * SQL type words, e.g. new Column("title", new String[]{"text"}).
 */
package p32929.androideasysql_library;

public class Column {

    final String name;
    final String[] dataTypes;

    public Column(String name, String[] dataTypes) {
        this.name = name;
        this.dataTypes = dataTypes;
    }
}
