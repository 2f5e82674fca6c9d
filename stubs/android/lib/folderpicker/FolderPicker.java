/*
 * Replacement for the folder picker library, which no registry here serves. It lists the folders
 * under external storage; a tap opens a folder, "Choose" returns its path in the extra "data" with
 * RESULT_OK, and back cancels.
 */
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FolderPicker extends Activity {

    private File folder;
    private ArrayAdapter<String> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button choose = new Button(this);
        choose.setText("Choose");
        choose.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("data", folder.getAbsolutePath()));
            finish();
        });
        ListView list = new ListView(this);
        folders = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(folders);
        list.setOnItemClickListener((parent, view, position, id) -> open(new File(folder, folders.getItem(position))));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(choose);
        layout.addView(list);
        setContentView(layout);
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        folder = dir;
        setTitle(dir.getAbsolutePath());
        ArrayList<String> names = new ArrayList<>();
        File[] files = dir.listFiles(File::isDirectory);
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        Collections.sort(names);
        folders.clear();
        folders.addAll(names);
    }
}
