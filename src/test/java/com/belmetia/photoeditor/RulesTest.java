/*
 * Checks rules the editor keeps that a user would not see directly: how a photo is fitted and
 * turned, how a bitmap is cropped, how stickers are grouped into packs and how storage permission
 * is asked for after a denial. Results are read through the editor's statics and methods, such as
 * resizeimage and CropBitmapTransparency.
 */
package com.belmetia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class RulesTest extends EditorTestBase {

    @Test
    public void photoFitsDisplayByItsShape() throws Exception {
        // The display here is 320 x 470: a wide photo takes its width, a tall one its height.
        editor(200, 100);
        assertEquals(320, FaceChange_Activity.resizeimage.getWidth());
        // 200 x 100 is wide, so the width becomes 320 and the height 320 x 100 / 200 = 160.
        assertEquals(160, FaceChange_Activity.resizeimage.getHeight());
        editor(100, 200);
        assertEquals(235, FaceChange_Activity.resizeimage.getWidth());
        // 100 x 200 is tall, so the height becomes 470 and the width 470 x 100 / 200 = 235.
        // resizeimage is static, so it now reflects the second editor.
        assertEquals(470, FaceChange_Activity.resizeimage.getHeight());
    }

    @Test
    public void exifOrientationTurnsPhoto() throws Exception {
        File file = photo(200, 100);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Robolectric.buildActivity(FaceChange_Activity.class, pick(file)).setup();
        assertEquals(160, FaceChange_Activity.resizeimage.getWidth());
        // These numbers are the unturned fit, 320 x 160, turned a quarter.
        assertEquals(320, FaceChange_Activity.resizeimage.getHeight());
    }

    @Test
    public void cropKeepsNonTransparentBoxOrGivesNull() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap gives null.
        assertNull(editor.CropBitmapTransparency(bitmap));
        bitmap.setPixel(10, 5, Color.argb(1, 0, 0, 0));
        bitmap.setPixel(89, 30, Color.BLUE);
        Bitmap cropped = editor.CropBitmapTransparency(bitmap);
        assertEquals(80, cropped.getWidth());
        // Alpha 1 already counts, so the box runs x 10 to 89 (80 wide) and y 5 to 30 (26 high),
        // and the blue corner lands at (79, 25).
        assertEquals(26, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(79, 25));
    }

    @Test
    public void packsGroupStickersByLetter() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        editor.findViewById(R.id.btntatoo).performClick();
        Gallery packs = (Gallery) editor.findViewById(R.id.packs_gallery);
        FaceChange_Activity.ImageAdapter packAdapter = (FaceChange_Activity.ImageAdapter) packs.getAdapter();
        assertEquals(Arrays.asList(R.drawable.pack_a, R.drawable.pack_b), packAdapter.Ids);
        packs.performItemClick(null, 1, 1);
        Gallery stickers = (Gallery) editor.findViewById(R.id.ga);
        // Pack b holds b1 and b2, in that order.
        assertEquals(Arrays.asList(R.drawable.b1, R.drawable.b2), ((FaceChange_Activity.ImageAdapter) stickers.getAdapter()).Ids);
    }

    @Test
    public void saveAfterDenialExplainsBeforeAsking() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        editor.findViewById(R.id.btnsave).performClick();
        // With the rationale flag set, save shows a dialog first and requests nothing.
        assertNull(shadowOf(editor).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling is left to the looper before the request, with code 1, is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(editor).getLastRequestedPermission().requestCode);
    }
}
