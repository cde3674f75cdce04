/*
 * Helpers for tests that drive the real activities under Robolectric with native graphics. A test
 * builds a one-colour JPEG, sends it through Main_Activity's picker flow to get the editor intent,
 * builds the editor with that intent and drains the main looper so posted work such as ad
 * callbacks runs. Statics are reset first because the app passes state through them and they
 * outlive each test.
 */
package com.belmetia.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts the app as a user does: Main_Activity, its pick button, a picked photo file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestBase {

    /**
     * A green far from the red stickers, so nearest() can tell the two apart.
     */
    static final int PHOTO_COLOR = Color.rgb(0, 160, 0);

    @Before
    public void resetStatics() {
        Main_Activity.selectedImagePath = null;
        FaceChange_Activity.transs = false;
    }

    /** A JPEG of one colour, width x height, in the test's own files. */
    File photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        // The file has the same name on every call, so a second photo overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy even at quality 100, which is why pixels are compared through nearest().
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** Picks the file in Main_Activity and returns the intent it starts the editor with. */
    Intent pick(File file) {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.btnpick).performClick();
        // The first getNextStartedActivity takes the picker intent off the queue. The one after
        // the result is therefore the editor intent, or null if the copy failed.
        Intent request = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(main).getNextStartedActivity();
    }

    FaceChange_Activity editor(int width, int height) throws IOException {
        // setup runs the editor through create, start and resume with the pick's intent.
        FaceChange_Activity editor = Robolectric.buildActivity(FaceChange_Activity.class, pick(photo(width, height))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Stickers button, the pack at packPosition, then its sticker at stickerPosition. */
    void addSticker(FaceChange_Activity editor, int packPosition, int stickerPosition) {
        editor.findViewById(R.id.btntatoo).performClick();
        Gallery packs = (Gallery) editor.findViewById(R.id.packs_gallery);
        // A null view with the position as the id is enough for Gallery to call its item listener.
        // The looper is idled afterwards so that work posted by the pick runs.
        packs.performItemClick(null, packPosition, packPosition);
        Gallery stickers = (Gallery) editor.findViewById(R.id.ga);
        stickers.performItemClick(null, stickerPosition, stickerPosition);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save with the storage permission granted; returns the one PNG written. */
    File save(FaceChange_Activity editor) {
        // The permission is granted before the click, so save writes at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnsave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Editor").listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    /** What a view draws, at its own size. */
    static Bitmap pixels(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. A ViewGroup's draw includes its children.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends a touch with one pointer per x, y pair to the view, as the window would. */
    static void touch(View view, int action, float... xy) {
        // An odd trailing value is dropped by the integer division, and pointer ids run from 0 to
        // count - 1. For ACTION_POINTER_DOWN the caller ors the pointer index into the action.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent lets a FrameLayout offer the event to its children from the top one
        // down, as real input would.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Snaps a pixel to pure red or the photo colour, so JPEG and filtering noise don't count. */
    static int nearest(int pixel) {
        // Example: (250, 10, 5) snaps to red and (3, 158, 2) to the photo green. Anything else
        // comes back unchanged, so a failing assert shows the raw colour.
        if (Color.red(pixel) > 200 && Color.green(pixel) < 80)
            return Color.RED;
        if (Color.green(pixel) > 120 && Color.red(pixel) < 60)
            return PHOTO_COLOR;
        return pixel;
    }
}
