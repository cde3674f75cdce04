/*
 * Turns a picked image into a file path the editor can open. The button fires a system picker for
 * any image type. onActivityResult copies the chosen content into one fixed cache file, publishes
 * its absolute path through the static selectedImagePath and only then starts FaceChange_Activity,
 * which reads that static rather than anything in its intent.
 */
package com.belmetia.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher screen: picks a photo, keeps a readable file copy of it in selectedImagePath and opens
 * the editor.
 */
public class Main_Activity extends Activity {

    /**
     * Shared process-wide with the editor. It stays null until a copy succeeds, and each later
     * pick overwrites both the cache file and this value.
     */
    public static String selectedImagePath;
    private static final int PICK_IMAGE_CODE = 1;
    Button pick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        pick = (Button) findViewById(R.id.btnpick);
        pick.setOnClickListener(new PickClass());
    }

    class PickClass implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(i, PICK_IMAGE_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI return here, so no editor
        // starts and any earlier path is left as it was.
        if (requestCode != PICK_IMAGE_CODE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;

        // The picked stream is copied whole, EXIF included, so file and content addresses both
        // end as a path that the editor can read.
        File copy = new File(getCacheDir(), "picked_image");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy also ends here, before the path is set or the editor is started.
            return;
        }
        selectedImagePath = copy.getAbsolutePath();
        startActivity(new Intent(Main_Activity.this, FaceChange_Activity.class));
    }
}
