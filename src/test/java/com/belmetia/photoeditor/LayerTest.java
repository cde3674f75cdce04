/*
 * Touch behaviour of the sticker layers, driven through photoBg so that FrameLayout's own routing
 * picks the layer. A drag is checked in the saved PNG, a pinch in the layer's drawn pixels, and a
 * hold against the brightness mode that the editor's btntrans sets.
 */
package com.belmetia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LayerTest extends EditorTestBase {

    @Test
    public void oneFingerMovesStickerInSavedPng() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        addSticker(editor, 0, 0);
        FrameLayout photoBg = (FrameLayout) editor.findViewById(R.id.photoBg);
        // The middle of photoBg is where a freshly centred sticker sits, so a touch there hits the
        // sticker and not the photo.
        float cx = photoBg.getWidth() / 2f, cy = photoBg.getHeight() / 2f;
        touch(photoBg, MotionEvent.ACTION_DOWN, cx, cy);
        touch(photoBg, MotionEvent.ACTION_MOVE, cx + 60, cy);
        touch(photoBg, MotionEvent.ACTION_UP, cx + 60, cy);

        Bitmap png = BitmapFactory.decodeFile(save(editor).getPath());
        // The photo fills the 320 x 160 crop, so the 60-pixel drag puts the sticker's red at (220,
        // 80) and leaves photo green at the old centre.
        assertEquals(Color.RED, nearest(png.getPixel(220, 80)));
        assertEquals(PHOTO_COLOR, nearest(png.getPixel(160, 80)));
    }

    @Test
    public void twoFingersScaleAndTurnSticker() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        addSticker(editor, 0, 1);
        FrameLayout photoBg = (FrameLayout) editor.findViewById(R.id.photoBg);
        float cx = photoBg.getWidth() / 2f, cy = photoBg.getHeight() / 2f;
        touch(photoBg, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // The second finger's index 1 goes in the action bits. The pinch starts with the fingers
        // 40 apart at 0 degrees, pivoting on (cx, cy).
        touch(photoBg, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
        // The fingers spread from 40 to 80 apart and turn from 0 to 45 degrees.
        float d = 40 / (float) Math.sqrt(2);
        // d is about 28.28, so the fingers sit 80 apart on a 45 degree line. No ACTION_UP follows,
        // so the layer is read mid-gesture.
        touch(photoBg, MotionEvent.ACTION_MOVE, cx - d, cy - d, cx + d, cy + d);

        // The diamond, doubled and turned, is a square reaching (32, 32) from the middle but
        // no longer 50 to the side.
        Bitmap layer = pixels(photoBg.getChildAt(1));
        assertEquals(255, Color.alpha(layer.getPixel((int) cx + 32, (int) cy + 32)));
        assertEquals(0, Color.alpha(layer.getPixel((int) cx + 50, (int) cy)));
    }

    @Test
    public void holdDarkensOrBrightensAsBrightButtonSays() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        addSticker(editor, 0, 0);
        FrameLayout photoBg = (FrameLayout) editor.findViewById(R.id.photoBg);
        View sticker = photoBg.getChildAt(1);
        int cx = photoBg.getWidth() / 2, cy = photoBg.getHeight() / 2;
        int before = pixels(sticker).getPixel(cx, cy);

        // transs starts false from the base's reset, so the first press switches to darkening.
        editor.findViewById(R.id.btntrans).performClick();
        assertEquals("Hold the picture to Lower Brightness", ShadowToast.getTextOfLatestToast());
        hold(photoBg, cx, cy);
        int darker = pixels(sticker).getPixel(cx, cy);
        assertTrue(Color.red(darker) < Color.red(before));

        editor.findViewById(R.id.btntrans).performClick();
        assertEquals("Hold the picture to Increase Brightness", ShadowToast.getTextOfLatestToast());
        hold(photoBg, cx, cy);
        // Two brightening holds after one darkening hold leave the total at +40.
        hold(photoBg, cx, cy);
        Bitmap brighter = pixels(sticker);
        assertTrue(Color.green(brighter.getPixel(cx, cy)) > Color.green(before));
        // Outside the circle the layer stays clear, so a save still crops to the pictures.
        assertEquals(0, Color.alpha(brighter.getPixel(cx - 31, cy - 31)));
    }

    static void hold(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Advancing past the long-press timeout lets GestureDetector's delayed message fire while
        // the finger is still down; the extra 100 ms is a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
