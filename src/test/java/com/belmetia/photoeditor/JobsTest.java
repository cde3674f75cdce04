/*
 * End-to-end checks of what a user does: pick a photo, see the editor, add and undo stickers, save
 * with each of its three outcomes, share, and reach the publisher's apps. Each test starts from
 * the base's fresh editor. It reads results through Robolectric shadows: started intents, toasts,
 * granted permissions and the log lines written by the ad and analytics classes.
 */
package com.belmetia.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class JobsTest extends EditorTestBase {

    @Test
    public void pickedPhotoOpensEditorAndCancelStays() throws Exception {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.btnpick).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // A cancel with null data must start nothing and leave the reset path null.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(Main_Activity.selectedImagePath);

        Intent started = pick(photo(200, 100));
        assertEquals(FaceChange_Activity.class.getName(), started.getComponent().getClassName());
        // Equal lengths show that the copy is byte for byte.
        assertEquals(new File(main.getFilesDir(), "photo.jpg").length(), new File(Main_Activity.selectedImagePath).length());
    }

    @Test
    public void editorShowsPhotoSendsHitAndShowsBanner() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        FrameLayout photoBg = (FrameLayout) editor.findViewById(R.id.photoBg);
        // Right after opening, photoBg holds only the photo layer.
        assertEquals(1, photoBg.getChildCount());
        assertTrue(photoBg.getChildAt(0) instanceof SandboxView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adView).getVisibility());
        // This passes only if a line containing the screen name was logged under the tag Tracker.
        assertTrue(logged("Tracker", "FaceChange Screen"));
    }

    @Test
    public void stickerAddsLayerAndUndoKeepsBase() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        FrameLayout photoBg = (FrameLayout) editor.findViewById(R.id.photoBg);
        addSticker(editor, 0, 0);
        addSticker(editor, 1, 0);
        // One photo layer plus two stickers, from packs 0 and 1. Picking a sticker hides both
        // galleries.
        assertEquals(3, photoBg.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.ga).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.packs_gallery).getVisibility());

        View undo = editor.findViewById(R.id.btnundo);
        undo.performClick();
        // Two undos remove the two stickers, top first, with no interstitial. The third finds only
        // the photo, keeps it and shows the interstitial, whose show() logs "shown".
        undo.performClick();
        assertTrue(!logged("InterstitialAd", "shown"));
        undo.performClick();
        assertEquals(1, photoBg.getChildCount());
        assertTrue(logged("InterstitialAd", "shown"));
    }

    @Test
    public void saveWritesCroppedPngThenMoreApps() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        addSticker(editor, 0, 0);
        File saved = save(editor);
        // The digits between the prefix and the extension vary per save, so only the pattern is
        // checked.
        assertTrue(saved.getName().matches("Face_Change_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, png.getWidth());
        // 320 x 160 is the photo as fitted to the display. The crop to non-transparent pixels
        // leaves exactly the photo, with the centred sticker red at (160, 80) and photo green near
        // a corner.
        assertEquals(160, png.getHeight());
        assertEquals(Color.RED, nearest(png.getPixel(160, 80)));
        assertEquals(PHOTO_COLOR, nearest(png.getPixel(5, 5)));
        // The toast text is matched as the app spells it. A successful save then opens MoreApps.
        assertEquals("Image Save Sucessfull", ShadowToast.getTextOfLatestToast());
        assertEquals(MoreApps.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWhereTheFolderCannotBeMadeTellsFailure() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        // A plain file where the folder should be keeps the folder from being made, so saving
        // fails and MoreApps is not started.
        new File(Environment.getExternalStorageDirectory(), "Photo Editor").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnsave).performClick();
        assertEquals("Image Save Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWithoutPermissionAsksAndTellsDenial() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        editor.findViewById(R.id.btnsave).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a denial reproduces the system's answer. Nothing is written, so the
        // folder never exists and listFiles gives null.
        editor.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(new File(Environment.getExternalStorageDirectory(), "Photo Editor").listFiles());
    }

    @Test
    public void shareOpensWebSharerOrFacebookApp() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        editor.findViewById(R.id.btnchangecolor).performClick();
        Intent web = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // With no app for plain-text ACTION_SEND, sharing opens the web sharer, with the address
        // after u=.
        assertTrue(web.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        // Registering a resolver entry from the Facebook app's package makes the same button send
        // an ACTION_SEND limited to that package.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        editor.findViewById(R.id.btnchangecolor).performClick();
        Intent app = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, app.getAction());
        assertEquals("com.facebook.katana", app.getPackage());
    }

    @Test
    public void moreAppsOpensPublisherList() throws Exception {
        FaceChange_Activity editor = editor(200, 100);
        // btnshare opens MoreApps. Its intent is reused to build that screen, whose button must
        // view the publisher's store page.
        editor.findViewById(R.id.btnshare).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        MoreApps more = Robolectric.buildActivity(MoreApps.class, started).setup().get();
        more.findViewById(R.id.btnmoreapps).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Belmetia", store.getDataString());
    }

    static boolean logged(String tag, String text) {
        // Any message under the tag that contains the text counts; no such message means false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text))
                return true;
        }
        return false;
    }
}
