/*
 * Stand-in for the FilePicker library, which no registry here serves (README: stubs/). Written
 * from the app's calls only.
 */
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files in the device's Download folder that the configuration allows; a tap returns
 * the file as MEDIA_FILES.
 */
public class FilePickerActivity extends Activity {
    public static final String MEDIA_FILES = "MEDIA_FILES";
    public static final String CONFIGS = "CONFIGS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configurations configs = getIntent().getParcelableExtra(CONFIGS);
        final ArrayList<File> files = new ArrayList<>();
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (found != null) {
            for (File f : found) {
                if (f.isFile() && allowed(configs, f.getName().toLowerCase())) files.add(f);
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // One tap returns one file and closes, and maxSelection is never read; the library's
        // picker lets the user select several files, up to that limit, before returning them.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<MediaFile> picked = new ArrayList<>();
            picked.add(new MediaFile(files.get(position).getPath()));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
            finish();
        });
        setContentView(list);
    }

    private static boolean allowed(Configurations c, String name) {
        boolean image = name.matches(".*\\.(jpe?g|png|gif)"), audio = name.matches(".*\\.(mp3|wav|m4a)"),
                video = name.matches(".*\\.(mp4|3gp|mkv)");
        if (c == null) return true;
        return image ? c.showImages : audio ? c.showAudios : video ? c.showVideos : c.showFiles;
    }
}
