/*
 * Runs the photo editor: a frame bitmap from Constant.imageGallery fills both canvasImage and
 * bgImageView, and cropped user photos are added to canvasImage as DraggableBitmap overlays.
 * Camera shots (request 200) and results under request 201 are sent through CropRotateActivity
 * (request 202), whose output ImageLoader then loads asynchronously before it becomes an overlay.
 * The frame is swapped by a pick from PoetryActivity (request 4). Save copies canvasLayout's
 * drawing cache into final_bitmap and passes it to UtillSaveImage, but only after an overlay has
 * set savebool. mCurrentPhotoUri links the camera launch to its result and is kept in the
 * saved-state bundle.
 */
package com.lannonix.studio.muharamphotomaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannonix.studio.muharamphotomaker.constant.Constant;
import com.lannonix.studio.muharamphotomaker.constant.UtillSaveImage;
import com.lannonix.studio.muharamphotomaker.dragView.DraggableBitmap;
import com.lannonix.studio.muharamphotomaker.dragView.DraggableImageView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Editor screen: a frame picture fills the background and user photos are stacked on it as
 * draggable overlays. The view fields are static so showvisible and showInvisible can reach them
 * without an instance; they point at the views of the most recently created instance until it is
 * destroyed.
 */
public class BackChangerActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the copy of the canvas made by the last saveImage call; when it is non-null, onDestroy
     * shows it on both views.
     */
    public Bitmap final_bitmap;
    private ImageView cameraBtn, categoryBtn, phonegalleryBtn, saveBtn, clearBtn;
    private StartAppAd startAppAd;
    /**
     * Output Uri handed to the camera, read back when request 200 returns and stored under
     * "photoUri" in onSaveInstanceState.
     */
    private Uri mCurrentPhotoUri;
    private static DraggableImageView canvasImage;

    private boolean anyChange = false;
    private static RelativeLayout canvasLayout;
    /**
     * Becomes true once an overlay has been loaded; Save shows an error toast until then, and
     * Clear sets it back to false.
     */
    public boolean savebool = false;
    /**
     * Maps each nextKey to the value addOverlayBitmap returned for that overlay; Clear and
     * onDestroy replace it with an empty map.
     */
    private HashMap<Integer, Integer> replaceMap = new HashMap<>();
    /**
     * Display size in pixels, set in onCreate and used as the exact target size for frames picked
     * from the grid.
     */
    private static int screenWidth, screenHeight;
    private static ImageView bgImageView;
    private int nextKey = 0;
    /**
     * Current frame, kept so that Clear can restore it on both views.
     */
    private Bitmap frameBgBitmap;

    private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or Android throws, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera's output Uri is kept when the system recreates the screen meanwhile.
            mCurrentPhotoUri = savedInstanceState.getParcelable("photoUri");
        }

        // StartApp is initialised with the account and app ids before initAds below builds the
        // StartAppAd that the buttons use.
        StartAppSDK.init(BackChangerActivity.this, getString(R.string.accountID), getString(R.string.appID));


        setContentView(R.layout.back_changer);

        RelativeLayout adRelativeLayout = findViewById(R.id.AddRelativeLayout);
        LinearLayout adLayout = findViewById(R.id.adLayout);
        // The banner is built in code and always loaded; the container is shown only if isOnline
        // reports a network at this moment and is not rechecked later.
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        if (isOnline()) {
            adRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            adRelativeLayout.setVisibility(View.GONE);
        }

        initAds();
        // The display size is read once here into the static fields that later frame picks use.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        canvasImage = findViewById(R.id.canvasImage);
        bgImageView = findViewById(R.id.bgImageView);
        canvasLayout = findViewById(R.id.canvasLayout);
        // If no frame is decoded, frameBgBitmap stays null, the views keep whatever the layout
        // gave them, and Clear's confirm button does nothing.
        try {
            initialValue();
            if (frameBgBitmap != null) {
                // The starting frame is stretched 10 px past the screen in each direction without
                // filtering, e.g. 1080x1920 becomes 1090x1930. This scaled copy stays in
                // frameBgBitmap and is what Clear restores until a frame is picked from the grid.
                frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, metrics.widthPixels + 10, metrics.heightPixels + 10, false);
                canvasImage.setImageBitmap(frameBgBitmap);
                bgImageView.setImageBitmap(frameBgBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // canvasImage starts above bgImageView; showvisible, showInvisible and Save change this
        // order.
        canvasImage.bringToFront();
        cameraBtn = findViewById(R.id.cameraBtn);
        phonegalleryBtn = findViewById(R.id.phonegalleryBtn);
        categoryBtn = findViewById(R.id.categoryBtn);
        saveBtn = findViewById(R.id.saveBtn);
        clearBtn = findViewById(R.id.clearBtn);
        cameraBtn.setOnClickListener(this);
        phonegalleryBtn.setOnClickListener(this);
        categoryBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    /**
     * Picks a starting frame uniformly from indices 0 to 9, so Constant.imageGallery needs at
     * least ten entries; for example, nextInt returning 7 selects imageGallery[7].
     */
    private void initialValue() throws IOException {
        Random random = new Random();
        frameBgBitmap = BitmapFactory.decodeResource(getResources(),
                Constant.imageGallery[random.nextInt(10)]);
    }

    /**
     * Raises bgImageView above canvasImage and redraws the layout. The Context argument is not
     * read, and the static views are set only between onCreate and onDestroy.
     */
    public static void showvisible(Context mContext) {
        bgImageView.bringToFront();
        canvasLayout.invalidate();
    }

    /**
     * Reverses showvisible: canvasImage goes back on top and the layout is redrawn.
     */
    public static void showInvisible(Context mContext) {
        canvasImage.bringToFront();
        canvasLayout.invalidate();
    }


    @Override
    public void onClick(View view) {
        // Views are dispatched by id; any other id falls through to the default case and does
        // nothing.
        switch (view.getId()) {
            case R.id.saveBtn:
                // bgImageView is raised before the capture, so the cached layout is drawn in that
                // stacking order.
                if (savebool) {
                    bgImageView.bringToFront();
                    canvasLayout.invalidate();
                    saveImage();
                } else {
                    Toasty.error(BackChangerActivity.this, "First Set Image", Toast.LENGTH_SHORT).show();
                }


                // The StartApp ad is requested after every Save tap, whether or not an image was
                // saved; all four listener callbacks are empty.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adHidden(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }


                });

                break;
            case R.id.categoryBtn:

                // The frame-picker tap shows the StartApp ad too, then the picker is opened under
                // request code 4, which onActivityResult handles.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adHidden(Ad ad) {
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }


                });


                startActivityForResult(new Intent(BackChangerActivity.this,
                                PoetryActivity.class),
                        4);

                break;

            case R.id.clearBtn:
                // Clear opens the confirm dialog only when canvasImage.ActiveBitmap() returns 0;
                // any other value shows the error toast.
                if (canvasImage.ActiveBitmap() == 0) {
                    removeImage();
                } else {
                    Toasty.error(BackChangerActivity.this, "First Select Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.cameraBtn:
                // MenuActivityHelper.deleteFolder runs before every camera or gallery launch.
                MenuActivityHelper.deleteFolder(BackChangerActivity.this);
                dispatchTakePictureIntent();
                break;

            case R.id.phonegalleryBtn:
                MenuActivityHelper.deleteFolder(BackChangerActivity.this);
                MenuActivityHelper.callGalleryApp(BackChangerActivity.this);
                break;

            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK, so cancelled or failed results are dropped for all request
        // codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4: {

                    if (data != null) {
                        // The "result" extra is the tapped grid position written as a decimal
                        // string by PoetryActivity; for example "3" gives i = 3 and loads
                        // imageGallery[3].
                        int i = Integer.valueOf(data.getStringExtra("result"));
                        // Both views are emptied before the new frame is decoded, so the old frame
                        // is no longer on display.
                        canvasImage.setImageBitmap(null);
                        canvasImage.destroyDrawingCache();
                        bgImageView.setImageBitmap(null);
                        bgImageView.destroyDrawingCache();

                        // Frames picked from the grid are scaled exactly to the screen, with
                        // filtering, and kept in frameBgBitmap, so Clear restores this frame.
                        frameBgBitmap = Bitmap.createScaledBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                Constant.imageGallery[i]), screenWidth,
                                screenHeight, true);
                        canvasImage.setImageBitmap(frameBgBitmap);
                        bgImageView.setImageBitmap(frameBgBitmap);
                        // canvasImage goes back on top after a frame change, even if Save or
                        // showvisible had raised bgImageView.
                        canvasImage.bringToFront();
                        anyChange = true;
                    }

                }


                break;

                case 200:
                    //Camera calls
                    if (resultCode != RESULT_CANCELED) {
                        try {
                            if (mCurrentPhotoUri == null) {
                                throw new Exception();
                            }
                            // mCurrentPhotoUri is the output Uri handed to the camera in
                            // dispatchTakePictureIntent. If it is null, the error is logged and
                            // nothing is cropped.
                            Intent i = new Intent(this, CropRotateActivity.class);
                            i.setData(mCurrentPhotoUri);
                            startActivityForResult(i, 202);
                        } catch (Exception e) {
                            Log.v("", e.toString());

                        }
                    }
                    break;
                case 201:
                    //Gallery Calls
                    if (data != null) {
                        if (data.getData() != null) {
                            data.setClass(this, CropRotateActivity.class);
                            startActivityForResult(data, 202);
                        }
                    }
                    break;
                case 202:
                    //Crop Rotate Calls
                    String imgPath = MenuActivityHelper.getCropImgPath();
                    Uri imageUri = null;
                    if (imgPath != null) {
                        imageUri = Uri.parse("file:///" + imgPath);
                    }
                    if (imageUri != null) {

                        // Loading runs through the ImageLoader singleton, which must have been
                        // initialised first, as MyAplication.onCreate does; the overlay is added
                        // only in the completion callback.
                        ImageLoader.getInstance().loadImage(imageUri + "", new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure an error alert is shown and no overlay is added, so
                                // savebool keeps its value.
                                PhotoConstant.errorAlert(BackChangerActivity.this);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                // The loaded bitmap becomes a new overlay on canvasImage.
                                DraggableBitmap stamp = new DraggableBitmap(loadedImage);
                                // nextKey only ever grows, so each loaded image gets a fresh key.
                                // Clear empties the map but does not reset nextKey. Setting savebool
                                // enables Save.
                                if (!replaceMap.containsKey(nextKey)) {
                                    replaceMap.put(nextKey, canvasImage.addOverlayBitmap(stamp));
                                    nextKey = nextKey + 1;
                                    anyChange = true;
                                    savebool = true;
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {


                            }
                        });

                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Asks for confirmation, then drops every overlay and puts the stored frame back on both views.
     * Nothing changes if frameBgBitmap is null.
     */
    private void removeImage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Image!");
        builder.setMessage("Are you sure to want to remove selected image?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (frameBgBitmap != null) {
                    // Overlays are removed first, then both views go back to the stored frame.
                    canvasImage.removeAll();
                    bgImageView.setImageBitmap(null);
                    bgImageView.destroyDrawingCache();
                    canvasImage.setImageBitmap(frameBgBitmap);
                    bgImageView.setImageBitmap(frameBgBitmap);
                    replaceMap = new HashMap<>();
                    // Save refuses again until another photo has been loaded.
                    savebool = false;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Captures canvasLayout with its children in their current stacking order. The copy is made
     * before the cache is disabled, because disabling it discards the cached bitmap.
     */
    private void saveImage() {
        canvasLayout.setDrawingCacheEnabled(true);
        final_bitmap = Bitmap.createBitmap(canvasLayout
                .getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        // The toast reports the boolean that UtillSaveImage.saveReal returns.
        if (UtillSaveImage.saveReal(final_bitmap, BackChangerActivity.this)) {
            Toasty.success(this, "Image Saved Successfully..!", Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(this, "Image Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * send intent for invoking camera
     */
    private void dispatchTakePictureIntent() {
        // Goes on only if some app handles ACTION_IMAGE_CAPTURE; if none does, the tap has no
        // effect.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            // If the file cannot be created, photoFile stays null and no camera is started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                try {
                    // From API 23 the Uri comes from a second createImageFile call, exposed
                    // through the package's ".provider" FileProvider authority, so photoFile only
                    // gates this branch. Below API 23 photoFile's own file Uri is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCurrentPhotoUri = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName()
                                        + ".provider", createImageFile());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mCurrentPhotoUri);
                        startActivityForResult(intent, 200);
                    } else {
                        mCurrentPhotoUri = Uri.fromFile(photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mCurrentPhotoUri);
                        startActivityForResult(intent, 200);
                    }
                } catch (Exception ex) {
                    ex.toString();

                }
            }
        }
    }

    /**
     * The prefix is the local time to the second; createTempFile puts random digits between the
     * prefix and ".jpg", so two calls in the same second still give separate files. The files go
     * in the app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File image = File.createTempFile(timeStamp, ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return image;
    }

    /**
     * After an image was saved, the overlays are dropped and both views keep the saved picture.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (final_bitmap != null) {
            canvasImage.removeAll();
            bgImageView.setImageBitmap(null);
            bgImageView.destroyDrawingCache();
            canvasImage.setImageBitmap(final_bitmap);
            bgImageView.setImageBitmap(final_bitmap);
            replaceMap = new HashMap<>();
            System.gc();
        }
        // The static views let go of this screen, unless a newer editor has already taken them.
        if (canvasLayout == findViewById(R.id.canvasLayout)) {
            canvasImage = null;
            bgImageView = null;
            canvasLayout = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "photoUri" key that onCreate reads back after the screen is recreated.
        outState.putParcelable("photoUri", mCurrentPhotoUri);
    }

    /**
     * Returns true only if there is an active network that is connected or connecting; with no
     * active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Creates the StartAppAd that both buttons use and calls onResume on it at once; the onResume
     * lifecycle method calls it again.
     */
    private void initAds() {
        startAppAd = new StartAppAd(this);
        startAppAd.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // StartApp is told about the back press after the activity has handled it.
        startAppAd.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are passed on to the StartAppAd so it can track whether the screen is
        // showing.
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

}
