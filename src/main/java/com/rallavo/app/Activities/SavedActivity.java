/*
 * Shows the rows of a local EasyDB table as a grid of SearchAdapter items. onCreate first builds
 * the grid with an empty list. It then reads every row of the table that openDB returns, sorted by
 * column 0, copies each row into an mModel in mResult and notifies the adapter once. openDB is
 * protected, so a subclass can override it to list another table that has the same column layout.
 */
package com.rallavo.app.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.app.Adapters.SearchAdapter;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.Database;

import java.util.ArrayList;
import java.util.List;

import p32929.androideasysql_library.EasyDB;

public class SavedActivity extends AppCompatActivity {

    private RecyclerView rvSaved;
    private List<mModel> mResult = new ArrayList<>();
    private SearchAdapter sAdapter;
    private GridLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mResult.clear();
        rvSaved = findViewById(R.id.rvSaved);

        // The result of calculateWidth, given 125, is used directly as the number of grid columns.
        int mNoOfColumns = Config.calculateWidth(getBaseContext(),125);
        mLayoutManager = new GridLayoutManager(getBaseContext(), mNoOfColumns);
        rvSaved.setLayoutManager(mLayoutManager);
        sAdapter = new SearchAdapter(mResult, SavedActivity.this);
        rvSaved.setAdapter(sAdapter);

        EasyDB DB = openDB();
        Cursor res = DB.getAllDataOrderedBy(0,false);
        // A null or empty cursor skips both the loop and the notify, so the grid stays empty.
        // moveToFirst is still checked before row 0 is read.
        if (res != null && res.getCount() > 0 && res.moveToFirst()) {
            do {
                mModel SC = new mModel();
                // Columns are read by position: 1 type, 2 id, 3 title, 4 description, 5 poster, 6
                // backdrop, 7 rating and 8 year. The table must keep this column order, and column
                // 0 is used only for sorting.
                SC.setType(res.getString(1));
                SC.setId(res.getInt(2));
                SC.setTitle(res.getString(3));
                SC.setDescription(res.getString(4));
                SC.setPoster(res.getString(5));
                SC.setBackdrop(res.getString(6));
                SC.setYear(res.getString(8));
                SC.setRating(res.getString(7));
                mResult.add(SC);
            } while (res.moveToNext());
            sAdapter.notifyDataSetChanged();
        }
        // The cursor can be closed right away because every value has already been copied into
        // objects, so the adapter never reads from it.
        if (res != null) {
            res.close();
        }
    }

    /** The table the grid lists: the saved titles here, the favourites in FavoritesActivity. */
    protected EasyDB openDB() {
        return Database.StartDBSaved(SavedActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The list is shared with the adapter, so clearing it here empties the adapter's data as
        // well.
        mResult.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
