package arbiter.network.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a database bundled in the app's assets, from a copy in the app's database folder.
 */
public class TestAdapter {

    private final Context context;
    private final String name;
    private SQLiteDatabase database;

    public TestAdapter(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** Copies the asset of that name to the database folder unless a copy is there already. */
    public void createDatabase(String name) {
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("TestAdapter", "cannot copy " + name, e);
        }
    }

    public void open(String name) {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** The rows of the query, or null when the SQL is not valid for the database. */
    public Cursor selectQuery(String sql) {
        try {
            return database.rawQuery(sql, null);
        } catch (SQLException e) {
            Log.e("TestAdapter", name + ": " + sql, e);
            return null;
        }
    }

    public void close() {
        database.close();
    }
}
