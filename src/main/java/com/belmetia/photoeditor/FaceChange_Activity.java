/*
 * Runs the photo-sticker editor screen. It loads the image at Main_Activity.selectedImagePath,
 * scales and rotates it to fit the display, and shows it as the first SandboxView inside photoBg.
 * At startup, drawable resources are grouped by their one-letter, digit-stripped names. Picking a
 * letter in the packs gallery fills the second gallery with that letter's drawables, and picking
 * one of those stacks a new SandboxView on photoBg, which undo can pop again. Save renders
 * photoBg, trims transparent edges, and writes a PNG under a folder named after the app. It then
 * shows an interstitial ad or a share intent and opens MoreApps.
 */
package com.belmetia.photoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceChange_Activity extends Activity {

    GoogleAnalytics analytics;
    Tracker tracker;
    Button frames, save, transparency, share, changecolor;
    private Button undo;
    RelativeLayout rel;
    Dialog dialog;
    int height, width;
    Gallery frame;
    Gallery packs_ga;
    /**
     * Public and static, so it can be read outside this activity; TranspaClass flips it and
     * FramesClass resets it to false whenever the packs gallery is opened.
     */
    public static boolean transs = false;
    /**
     * Maps each one-character key (a drawable name with its digits removed) to the resource ids of
     * every drawable with that name, e.g. drawables "a1" and "a12" both land under "a"; ClassPack
     * reads it by letter.
     */
    private HashMap<String, List<Integer>> IDsMap;


    /**
     * Target size of the displayed photo, set by getAspectRatio and read by
     * getResizedOriginalBitmap, so getAspectRatio must run first.
     */
    int  imagwidth, imageheight;
    /**
     * Holds the scaled and rotated base photo built in onCreate; it is static, so it outlives this
     * activity instance.
     */
    public static Bitmap resizeimage = null;
    Drawable images1;
    StringBuilder saveFolder;
    private FrameLayout photoBg;
    RelativeLayout ownphoto;
    String shareImageFileName, fieName1, ImagePath;
    View v1, v2, v3, view;
    Uri uri;
    float Orientation;
    File isfile;

    /**
     * Counts sticker picks and wraps back to 0 on the fourth, so it only ever holds 0 to 3.
     */
    int stickerPicks = 0;
    /**
     * Counts undo taps; every third tap triggers an interstitial attempt and resets this counter
     * to 0.
     */
    int undoTaps = 0;
    /**
     * Request code shared by both permission request paths and checked in
     * onRequestPermissionsResult.
     */
    private int WRITE_PERMISSION_CODE = 1;
    final Context context = this;
    InterstitialAd mInterstitialAd;

    float maxResolution = 0;
    int currenteffect = 0;
    float degree = 45.0F;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 30 is handled; other results are passed to super and otherwise
        // ignored.
        if (requestCode == 30) {
            clearOwnPhotoCache();
        }
    }

    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, otherwise the framework
        // throws, so this call precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facechange_activity);


        //For Google Analytics

        analytics = GoogleAnalytics.getInstance(getApplicationContext());
        tracker = analytics.newTracker("YOUR_TRACKING_ID");
        tracker.setScreenName("FaceChange Screen");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("FaceChange Screen")
                .setAction("Viewers")
                .setLabel("submit")
                .build());


        saveFolder = new StringBuilder();
        // The folder path is the external storage root plus the app name, e.g.
        // "/storage/emulated/0/<app name>"; SaveBackground creates it on first save.
        saveFolder.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));

        rel = (RelativeLayout) findViewById(R.id.home);
        ownphoto = (RelativeLayout) findViewById(R.id.ownphoto);
        photoBg = (FrameLayout) findViewById(R.id.photoBg);
        frame = (Gallery) findViewById(R.id.ga);
        packs_ga = (Gallery) findViewById(R.id.packs_gallery);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
        // Pulls both galleries left by half the screen width, e.g. a 1080 px wide screen gives a
        // left margin of -540 px; other margins are kept.
        marginParams.setMargins(-(displayMetrics.widthPixels / 2), marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        ViewGroup.MarginLayoutParams marginParams1 = (ViewGroup.MarginLayoutParams) packs_ga.getLayoutParams();
        marginParams1.setMargins(-(displayMetrics.widthPixels / 2), marginParams1.topMargin, marginParams1.rightMargin, marginParams1.bottomMargin);
        frames = (Button) findViewById(R.id.btntatoo);
        save = (Button) findViewById(R.id.btnsave);
        transparency = (Button) findViewById(R.id.btntrans);
        share = (Button) findViewById(R.id.btnshare);
        changecolor = (Button) findViewById(R.id.btnchangecolor);
        undo = (Button) findViewById(R.id.btnundo);
        frame.setVisibility(View.GONE);
        packs_ga.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        maxResolution = width - 20;

        // The packs adapter builds its letter list and thumbnail ids itself, so no id list is
        // passed.
        packs_ga.setAdapter(new ImageAdapter(true, null));

        // Order matters: getImageOrientation and getResizedOriginalBitmap read ImagePath, and
        // getAspectRatio must fill imagwidth and imageheight before the bitmap is resized below.
        ImagePath = Main_Activity.selectedImagePath;
        Orientation = getImageOrientation(Main_Activity.selectedImagePath);
        getAspectRatio();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Loads a fresh ad whenever one is closed, so the next isLoaded check in undo or save can
        // succeed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is only made visible once an ad has actually loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // The base photo becomes child 0 of photoBg; UndoClass never removes child 0, so it stays
        // under every sticker.
        resizeimage = getResizedOriginalBitmap();
        view = new SandboxView(this, resizeimage);
        photoBg.addView(view);

        changecolor.setOnClickListener(new ChangeColors());
        frames.setOnClickListener(new FramesClass());
        frame.setOnItemClickListener(new FrameClasss());
        packs_ga.setOnItemClickListener(new ClassPack());
        share.setOnClickListener(new ShareClass());
        transparency.setOnClickListener(new TranspaClass());
        save.setOnClickListener(new SaveClass());
        undo.setOnClickListener(new UndoClass());

        // Reflection over R.drawable groups resources by their digit-stripped name; only names
        // that shrink to one character are kept, e.g. "b7" gives key "b" while "pack_3" is skipped
        // here.
        Field[] Fields = R.drawable.class.getDeclaredFields();
        IDsMap = new HashMap<String, List<Integer>>();
        for (Field F : Fields) {
            String name = F.getName().replaceAll("\\d", "");// Removes numbers
            if (name.length() != 1)
                continue;

            if (!IDsMap.containsKey(name))
                IDsMap.put(name, new ArrayList<Integer>());

            // Looks the id up again by name through Resources instead of reading the field value.
            IDsMap.get(name).add(getResources().getIdentifier(F.getName(), "drawable", context.getPackageName()));
        }
    }

    class UndoClass implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            undoTaps++;
            // Shows an interstitial on every third tap only if one is already loaded; the counter
            // resets either way.
            if (undoTaps == 3) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                undoTaps = 0;
            }
            // Removes the newest stacked view; with only the base photo left (one child) the tap
            // does nothing.
            if (photoBg.getChildCount() > 1)
                photoBg.removeViewAt(photoBg.getChildCount() - 1);
        }
    }
    /**
     * Reads the rotation from the EXIF tag of ImagePath rather than from its parameter.
     * ROTATE_90/180/270 map to 90, 180 and 270 degrees. Any other value, including flips or a
     * missing tag, yields 0, and an IOException also yields 0 after logging.
     */
    private float getImageOrientation(final String selectedImagePath) {
        float rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(ImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * First decodes bounds only, then picks a power-of-two sample size by halving the width while
     * half of it still exceeds imagwidth. For example, 4000 px wide with a 1080 px target halves
     * once to 2000 (1000 <= 1080 stops), giving sample size 2 and scaleX 1080/2000 = 0.54. The
     * sampled bitmap is then scaled to the exact target and rotated by Orientation in one
     * createBitmap call. Returns null on an IOException.
     */
    public Bitmap getResizedOriginalBitmap() {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(ImagePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int requiredHeight = imageheight;
            int requiredWidth = imagwidth;
            int sampleSize = 1;
            while (true) {
                if ((imageWidth / 2) <= requiredWidth) {
                    break;
                } else {
                    imageWidth /= 2;
                    imageHeight /= 2;
                    sampleSize *= 2;
                }
            }

            // Scales are computed from the halved dimensions, which match the size the sampled
            // decode returns; a target larger than the image gives a scale above 1 and upscales.
            float scaleX = requiredWidth / (float) imageWidth;
            float scaleY = requiredHeight / (float) imageHeight;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap sampledSrcBitmap;
            // Retry until the file can be opened
            while (true) {
                try {
                    FileInputStream decodeStream = new FileInputStream(ImagePath);
                    sampledSrcBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
                    decodeStream.close();
                    break;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            // Rotation is applied after scaling, so for 90 or 270 degrees the final bitmap has the
            // target width and height swapped.
            matrix.postRotate(Orientation);

            return Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap
                    .getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fits the image to the display by its aspect ratio using a bounds-only decode. Landscape
     * images take the display width, e.g. 4000x3000 (ratio 1.333) on a 1080 px wide screen gives
     * 1080x810. Others take the display height, e.g. 3000x4000 (ratio 0.75) on a 1920 px tall
     * screen gives 1440x1920.
     */
    private void getAspectRatio() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Main_Activity.selectedImagePath, options);

        WindowManager wm = getWindowManager();
        float imageResizeRatio = (float) options.outWidth / options.outHeight;
        float ImgreqWidth = 0, ImgreqHeight = 0;


        // A square image (ratio exactly 1.0) takes the else branch and is sized by display height.
        if (imageResizeRatio > 1.0) {
            ImgreqWidth = wm.getDefaultDisplay().getWidth();
            ImgreqHeight = ImgreqWidth / imageResizeRatio;


        } else {

            ImgreqHeight = wm.getDefaultDisplay().getHeight();
            ImgreqWidth = ImgreqHeight * imageResizeRatio;

        }

        imagwidth = (int) ImgreqWidth;
        imageheight = (int) ImgreqHeight;

    }

    /**
     * Drops ownphoto's lingering animated children and its drawing cache, then asks the VM to
     * collect garbage.
     */
    private void clearOwnPhotoCache() {
        ownphoto.clearDisappearingChildren();
        ownphoto.destroyDrawingCache();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every interstitial request goes through here, both at startup and after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Renders photoBg, trims fully transparent borders and writes a PNG named with the current
     * millis. Returns the full file path, or null when the file cannot be created.
     */
    public String SaveBackground() {
        photoBg.invalidate();
        photoBg.setDrawingCacheEnabled(true);
        photoBg.buildDrawingCache();

        // The cache bitmap is copied before the cache is disabled, since disabling it releases the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(photoBg.getDrawingCache());
        bitmap = CropBitmapTransparency(bitmap);
        photoBg.setDrawingCacheEnabled(false);

        final File file = new File(saveFolder.toString());

        // mkdir creates only the last path segment, so this relies on the storage root already
        // existing.
        if (!file.isDirectory()) {
            file.mkdir();
        }


        // The current millis keep names unique across saves, e.g. "Face_Change_1234567890123.png".
        String name = "Face_Change_" + System.currentTimeMillis() + ".png";

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(file, name));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // PNG keeps the alpha channel that CropBitmapTransparency relied on; the quality value 100
        // has no effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        StringBuilder savedPath = new StringBuilder();
        savedPath.append(saveFolder.toString()).append(File.separator).append(name);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Asks the media scanner to index the new file so other apps can list it; ScanClass
        // ignores the result.
        MediaScannerConnection.scanFile(this, new String[]{savedPath.toString()}, null,
                new ScanClass());

        return savedPath.toString();
    }

    /**
     * Finds the bounding box of every pixel with nonzero alpha and crops to it. For example,
     * visible pixels only at (10,5) and (20,8) give a crop starting at (10,5) that is 11 px wide
     * and 4 px tall. It makes one getPixel call per pixel.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        // Minimums start past the far edge and maximums at -1, so if no visible pixel updates
        // them, max stays below min and the check below catches it.
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB int is alpha, 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    class ScanClass implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }


    /**
     * Serves the same class for two galleries. In pack mode, count comes from the letter list
     * while images come from the "pack_" drawables, so position i shows the i-th "pack_" thumbnail
     * and selects the i-th letter. In item mode, both count and images come from the given id
     * list.
     */
    class ImageAdapter extends BaseAdapter {

        List<Integer> Ids;
        List<String> packs;
        boolean isPacks;

        public ImageAdapter(boolean isPacks, List<Integer> Ids) {
            this.isPacks = isPacks;

            this.Ids = Ids;

            // In item mode, packs stays null and Ids must be non-null, or getCount throws.
            if (!isPacks)
                return;

            Field[] Fields = R.drawable.class.getDeclaredFields();//Get the drawable resource ids
            packs = new ArrayList<>();
            this.Ids = new ArrayList<>();
            for (Field F : Fields) {
                String name = F.getName().replaceAll("\\d", "");// Removes numbers
                if (name.length() == 1) {
                    if (!packs.contains(name))
                        packs.add(name);
                } else if (name.contains("pack_")) {
                    int Id = getResources().getIdentifier(F.getName(),
                            "drawable", getPackageName());
                    this.Ids.add(Id);
                }
            }
        }
        public int getCount() {
            if (isPacks)
                return packs.size();

            return Ids.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new 200x200 px ImageView on every call without reusing convertView.
         */
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ImageView i = new ImageView(context);

            i.setImageResource(Ids.get(position));
            i.setLayoutParams(new Gallery.LayoutParams(200, 200));

            return i;
        }
    }

    private void showMoreApps() {
        Intent i = new Intent(FaceChange_Activity.this, MoreApps.class);
        startActivity(i);
    }

    class ClassPack implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                long id) {
            ImageAdapter ia = (ImageAdapter) packs_ga.getAdapter();
            packs_ga.setVisibility(View.GONE);

            // Turns the tapped position into its letter, then shows that letter's drawable ids
            // from IDsMap in the item gallery.
            frame.setAdapter(new ImageAdapter(false, IDsMap.get(ia.packs.get(position))));
            frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the chosen drawable at full resolution and stacks it as a new SandboxView on top of
     * photoBg, where undo can remove it, then hides the item gallery.
     */
    class FrameClasss implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                long id) {

            // images1 is only cleared here when set; nothing in this activity assigns it.
            if (images1 != null) {
                images1 = null;
                System.gc();
            }

            photoBg.refreshDrawableState();
            photoBg.addView(new SandboxView(FaceChange_Activity.this, BitmapFactory.decodeResource(getResources(), ((ImageAdapter) frame.getAdapter()).Ids.get(position)
            )));
            frame.setVisibility(View.GONE);

            stickerPicks++;
            if (stickerPicks == 4) {
                stickerPicks = 0;
            }


        }
    }

    /**
     * Flips the shared transs flag on each tap and shows a toast for the new state.
     */
    class TranspaClass implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (transs == false) {
                transs = true;
            } else {
                transs = false;
            }
            if (transs == true) {
                Toast.makeText(FaceChange_Activity.this, "Hold the picture to Lower Brightness", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FaceChange_Activity.this, "Hold the picture to Increase Brightness", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Resets transs and opens the packs gallery; the item gallery appears only after a pack is
     * picked.
     */
    class FramesClass implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            transs = false;
            packs_ga.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite the button name, this only opens MoreApps.
     */
    class ShareClass implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            showMoreApps();
        }
    }

    /**
     * Shares a store link as text. If an installed activity's package starts with the checked
     * prefix, the intent is pinned to it; otherwise a browser intent to the web sharer page is
     * used instead.
     */
    class ChangeColors implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            String urlToShare = "https://play.google.com/store/apps/details?id=com.belmetia.photoeditor";

            // FB intent
            Intent faceBookIntent = new Intent(Intent.ACTION_SEND);
            faceBookIntent.setType("text/plain");
            faceBookIntent.putExtra(Intent.EXTRA_TEXT,urlToShare);

            boolean facebookAppFound = false;
            // Only activities that can receive a plain-text ACTION_SEND are listed; flag 0 applies
            // no extra filtering.
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(faceBookIntent, 0);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    faceBookIntent.setPackage(info.activityInfo.packageName);
                    facebookAppFound = true;
                    break;
                }
            }
            // If nothing matched, the send intent is discarded and replaced, so the text extra is
            // carried in the URL query instead.
            if (!facebookAppFound) {
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
                faceBookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

            }
            startActivity(faceBookIntent);
        }
    }

    /**
     * Saving needs the write permission. With it granted, the image is saved, then either a loaded
     * interstitial or the share intent is launched, followed by MoreApps. Without it, only a
     * request is made, and the user must tap save again after granting.
     */
    class SaveClass implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(FaceChange_Activity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // A null path means the output file could not be opened, so no ad, toast or
                // activity follows.
                if (SaveBackground() == null) {
                    Toast.makeText(FaceChange_Activity.this, "Image Save Failed", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only one of the ad or the share intent is started, never both.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    shareLink();
                }

                Toast.makeText(FaceChange_Activity.this, "Image Save Sucessfull", Toast.LENGTH_LONG).show();
                Intent i = new Intent(FaceChange_Activity.this, MoreApps.class);
                startActivity(i);
            } else {
                // onRequestPermissionsResult only reports the outcome with a toast; it does not
                // retry the save.
                requestStoragePermission();
            }

        }
    }

    /**
     * Has the same matching and fallback logic as ChangeColors; it is called from SaveClass when
     * no interstitial is ready.
     */
    public void shareLink() {
        String urlToShare ="https://play.google.com/store/apps/details?id=com.belmetia.photoeditor";
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("text/plain");
        facebookIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);

        boolean isAppInstalled = false;
        List<ResolveInfo> resList = getPackageManager().queryIntentActivities(facebookIntent, 0);
        for (ResolveInfo res : resList) {
            String packageName = res.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.facebook.katana")) {
                facebookIntent.setPackage(res.activityInfo.packageName);
                isAppInstalled = true;
                break; // FB app found, break loop
            }
        }

        if (!isAppInstalled) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }


        startActivity(facebookIntent);
    }

    /**
     * If the system says a rationale should be shown, a dialog asks first and requests on OK,
     * while cancel just closes it. Otherwise the request is made directly. Both paths use
     * WRITE_PERMISSION_CODE.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("Permission needed to access photo")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(FaceChange_Activity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WRITE_PERMISSION_CODE) {
            // Only the first grant result is checked, since exactly one permission is requested;
            // an empty array, which happens when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(FaceChange_Activity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FaceChange_Activity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
