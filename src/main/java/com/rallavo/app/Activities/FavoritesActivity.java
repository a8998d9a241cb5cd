package com.rallavo.app.Activities;

import com.rallavo.app.Utils.Database;

import p32929.androideasysql_library.EasyDB;

/**
 * SavedActivity's grid over the favourites table.
 */
public class FavoritesActivity extends SavedActivity {

    @Override
    protected EasyDB openDB() {
        return Database.StartDB(this);
    }
}
