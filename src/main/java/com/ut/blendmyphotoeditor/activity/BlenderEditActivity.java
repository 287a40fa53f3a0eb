/*
 * Composes a photo blend: a background (drawable, picked color, camera or gallery shot) fills
 * canvasLayout, and photo layers stack in blendContainer. Each layer is a container holding a
 * hidden unblurred copy and a visible copy whose edges fade through applyBlurMask. Touching a
 * layer stores it in the static selectedView and selectedBitmap. The opacity bar, blur bar, delete
 * and flip buttons then act on that layer. Done captures canvasLayout into savedBitmap, opens
 * ImageEditActivity, and on its result adds the capture back as a new layer. A "tut" int in
 * default preferences steps from 0 to 4 as the user sets a background, adds a layer, touches it
 * and releases a bar.
 */
package com.ut.blendmyphotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.firebaseMlKit.vision.VisionHelper;
import com.ut.blendmyphotoeditor.touch.DragTouchListener;
import com.ut.blendmyphotoeditor.touch.TouchHelper;
import com.ut.blendmyphotoeditor.utils.BackgroundUtils;
import com.ut.blendmyphotoeditor.view.ImageResizer;

import app.ui.BackgroundCatFragment;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BlenderEditActivity extends AppCompatActivity {
  /**
   * One flag shared by all layers. When true, the next flip press turns the selected view to 180
   * degrees, and when false, to 360. It alternates on each press whichever layer is selected.
   */
  private boolean mirrored = true;
  /**
   * Stays null until the chained assignment in the seekPanelHidden initializer sets both flags to
   * true during static initialization.
   */
  public static Boolean backsPanelHidden;
  Uri captureUri;
  public static SharedPreferences defaultPrefs;
  private SeekBar.OnSeekBarChangeListener blurChangeListener;
  SeekBar.OnSeekBarChangeListener blurSeekListener;
  ImageView imageView;
  public static SeekBar opacitySeek;
  RecyclerView recyclerView;
  public static RelativeLayout backsPanel;
  static RelativeLayout tutorialLayout;
  static RelativeLayout tutorialHintLayout;
  public static RelativeLayout seekLayout;
  public static Button deleteButton;
  /**
   * Boxed flags that track whether the opacity/blur panel and the backgrounds panel are hidden.
   * The opacity button reads seekPanelHidden to decide whether to show or hide the panel.
   */
  public static Boolean seekPanelHidden = backsPanelHidden = true;
  public static SeekBar blurSeek;
  /**
   * Unblurred bitmap of the selected layer, taken from its hidden copy. Every blur is recomputed
   * from it, so moving the bar never blurs an already blurred image.
   */
  public static Bitmap selectedBitmap;
  /**
   * Visible, blurred ImageView of the last touched layer. It is null until a layer is touched and
   * again after delete. The opacity and blur listeners dereference it.
   */
  public static ImageView selectedView;
  static ImageView doneView;
  /**
   * Blur radius in pixels for the selected layer. It starts at 150 on a 300 maximum and is
   * replaced per layer by addBlendLayer and by the blur listener.
   */
  int blurRadius = 150;
  RelativeLayout sizingLayout;
  RelativeLayout canvasLayout;
  LinearLayout footerLayout;
  RelativeLayout blendContainer;
  RelativeLayout opacityButton;
  RelativeLayout addImageButton;
  RelativeLayout backgroundButton;
  RelativeLayout flipButton;
  /**
   * Entries 0 to 3 are action tiles (category, color, camera, gallery), and later entries are
   * drawable ids decoded as backgrounds.
   */
  ArrayList<Integer> backgroundIds;
  /**
   * Current background bitmap, already fitted to the display by scaleToFit.
   */
  Bitmap workBitmap;
    SharedPreferences firstRunPrefs;
    SharedPreferences.Editor prefsEditor;
    boolean firstRun;
  TextView titleText;
  static ImageView backView;
  /**
   * Capture of canvasLayout taken by the done button. onActivityResult adds it back as a layer
   * when the editor returns.
   */
  static Bitmap savedBitmap;
  Bitmap loadedBitmap;
  /**
   * Set in onCreate, so getInstance returns null before the first activity is created.
   */
  public static BlenderEditActivity instance;

    Random random = new Random();
 /**
  * Request codes: 0 is a camera layer, 1 a gallery layer, 3 a gallery background, 4 a camera
  * background and 5 the editor's return.
  */
 static final int GET_FROM_GALLERY = 1;
  /**
   * Initial color offered by the picker. As an ARGB int, -1 is opaque white. It is updated with
   * each confirmed pick.
   */
  int pickedColor = -1;
  SharedPreferences sharedPrefs;
    Button howToUseButton;

    boolean appInstalled = false;
    SharedPreferences appPrefs;
   /**
    * Id of the showcase sequence, drawn from the 15 values 65 to 79. It is redrawn before each
    * replay, so the sequence id changes between runs.
    */
   int randomCode;
    /**
     * cameraUri receives a camera background (code 4), and captureUri receives a camera layer
     * (code 0). selectedUri holds the last gallery background.
     */
    Uri cameraUri, selectedUri;
  /**
   * True for 2000 ms after a back press on an empty back stack. A second press in that window
   * exits.
   */
  boolean exitPending = false;

  static final int CAMERA_REQUEST = 0;

  static final int FROM_IMAGE_EDITOR = 5;

  /**
   * Feeds the horizontal background strip. Each item loads its resource id with Glide, and a click
   * acts on the item's position: 0 opens the category fragment, 1 a color picker, 2 the camera, 3
   * the gallery, and any other position decodes the drawable as the background.
   */
  public class BackgroundAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Integer> backgroundIds;

    public class BackgroundHolder extends RecyclerView.ViewHolder {
      ImageView imageView;

      public BackgroundHolder(View view) {
        super(view);
        this.imageView = (ImageView) view.findViewById(R.id.imageFrame);
      }
    }

    public BackgroundAdapter(Context context, ArrayList<Integer> backgroundIds) {
      this.context = context;
      this.backgroundIds = backgroundIds;
    }

    @Override
    public int getItemCount() {
      return this.backgroundIds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((BackgroundHolder) holder, position);
    }

    /**
     * The click handler keeps the position captured at bind time, so the action matches the tile
     * that was bound there.
     */
    public void bindItem(BackgroundHolder holder, final int position) {
      Glide.with(this.context).load(this.backgroundIds.get(position)).into(holder.imageView);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (position == 0) {
            showFragment(new BackgroundCatFragment(), "Category");
          } else if (position == 1) {
            // The picker opens on the last picked color. Cancel leaves the canvas unchanged.
            new AmbilWarnaDialog(BlenderEditActivity.this, pickedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
              @Override
              public void onCancel(AmbilWarnaDialog dialog) {
              }

              @Override
              @SuppressLint("WrongConstant")
              public void onOk(AmbilWarnaDialog dialog, int color) {
                canvasLayout.setBackgroundColor(color);
                pickedColor = color;
                // A plain color has no bitmap to size to, so the canvas fills its parent. The image
                // is cleared so the color shows.
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                par.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen._85sdp));
                canvasLayout.setLayoutParams(par);
                imageView.setImageBitmap(null);
                seekLayout.setVisibility(View.GONE);
                seekPanelHidden = true;
                backsPanel.setVisibility(View.GONE);
                backsPanelHidden = true;
                // "tut" moves from step 0 to step 1 on the first background of any kind. The
                // opacity button stays disabled until the tutorial overlay re-enables it.
                if (defaultPrefs.getInt("tut", 0) == 0) {
                  backsPanel.setVisibility(View.GONE);
                  backsPanelHidden = true;
                  opacityButton.setEnabled(false);
                  SharedPreferences.Editor edit = defaultPrefs.edit();
                  edit.putInt("tut", 1);
                  edit.commit();
                }
              }
            }).show();
          } else if (position == 2) {
            // Creates an empty MediaStore image row for the camera app to write into.
            // onActivityResult reads the result back from cameraUri under request code 4.
            ContentValues values = new ContentValues();
            values.put("title", "New Picture");
            values.put("description", "From your Camera");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.putExtra("output", cameraUri);
            // background taken with the camera
            startActivityForResult(cameraIntent, 4);
          } else if (position == 3) {
              // Removes three fixed files before picking: MUS.png, which loadGalleryBackground
              // writes, UPM.jpg and DCIM/share.png. Each goes through a plain delete, then a
              // delete by canonical path, then an app-private deleteFile by name, and finally
              // deleteMediaFile drops its MediaStore row. IOException from getCanonicalFile is
              // only logged.
              try
              {
                  String dir_path = Environment.getExternalStorageDirectory() + "/MUS.png";
                  Uri imageUrii =
                          Uri.parse("file://" + dir_path);
                  File textfile1 = new File(imageUrii.getPath());
                  textfile1.delete();
                  if (textfile1.exists())
                  {
                      textfile1.getCanonicalFile().delete();
                      if (textfile1.exists())
                      {
                          getApplicationContext().deleteFile(textfile1.getName());
                      }
                  }
                  deleteMediaFile(textfile1);

                  String dir_pathe = Environment.getExternalStorageDirectory() + "/UPM.jpg";
                  Uri imageUrie =
                          Uri.parse("file://" + dir_pathe);
                  File textfile3 = new File(imageUrie.getPath());
                  textfile3.delete();
                  if (textfile3.exists())
                  {
                      textfile3.getCanonicalFile().delete();
                      if (textfile3.exists())
                      {
                          getApplicationContext().deleteFile(textfile3.getName());
                      }
                  }
                  deleteMediaFile(textfile3);

                  String dir_p = "file:///sdcard/DCIM/share.png";
                  Uri imageUrit =
                          Uri.parse(dir_p);
                  File textf = new File(imageUrit.getPath());
                  textf.delete();
                  if (textf.exists())
                  {
                      textf.getCanonicalFile().delete();
                      if (textf.exists())
                      {
                          getApplicationContext().deleteFile(textf.getName());
                      }
                  }
                  deleteMediaFile(textf);


              } catch (IOException e) {
                  e.printStackTrace();
              }

            // The picker opens only when external storage is mounted, since the result is resized
            // into a file there.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
              Intent intent = new Intent();
              intent.setType("image/*");
              intent.setAction("android.intent.action.PICK");
              // background picked from the gallery
              startActivityForResult(Intent.createChooser(intent, "Select Picture"), 3);
            }
          } else {
            // Resource backgrounds are decoded, fitted to the display, and the canvas is sized to
            // the fitted bitmap with the same bottom margin used everywhere else in this class.
            workBitmap = BitmapFactory.decodeResource(getResources(), backgroundIds.get(position));
            workBitmap = scaleToFit(workBitmap);
            imageView.setImageBitmap(workBitmap);
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight());
            par.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen._85sdp));
            canvasLayout.setLayoutParams(par);
            // A color of 0 is fully transparent, so a previously picked color no longer shows
            // behind the bitmap.
            canvasLayout.setBackgroundColor(0);
            if (defaultPrefs.getInt("tut", 0) == 0) {
              backsPanel.setVisibility(View.GONE);
              backsPanelHidden = Boolean.valueOf(true);
              opacityButton.setEnabled(false);
              SharedPreferences.Editor edit = defaultPrefs.edit();
              edit.putInt("tut", 1);
              edit.commit();
            }
          }
        }
      });
    }

    public BackgroundHolder inflateHolder(ViewGroup parent, int viewType) {
      return new BackgroundHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_backgroung, parent, false));
    }
  }

  public static BlenderEditActivity getInstance() {
    return instance;
  }

  /**
   * Fits the bitmap to the display width or to the height left after sizingLayout, keeping its
   * aspect ratio. Smaller images are enlarged too, without filtering. Example on 1080x1920 with a
   * 200-high sizingLayout (limit 1080x1720): 2000x1500 is wider than the display, so it becomes
   * 1080x810. 600x1800 exceeds the height, so it becomes 573x1720. 500x500 becomes 1080x1080.
   * Before layout, sizingLayout reads 0 high, so the full display height is used.
   */
  public Bitmap scaleToFit(Bitmap bitmap) {
    final float imageWidth = (float) bitmap.getWidth();
    final float imageHeight = (float) bitmap.getHeight();
    final float aspectRatioH = imageWidth / imageHeight;
    final float aspectRatioW = imageHeight / imageWidth;
    final DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    final int deviceWidth = dm.widthPixels;
    final int deviceHeight = dm.heightPixels - sizingLayout.getHeight();
    float finalWidth = deviceWidth;
    float finalHeight = deviceHeight;
    // The height test with aspect ratios picks the width-bound case for images that fit in height
    // and are at most 1.5 times as tall as wide. Others are bound by the height.
    if (imageWidth > deviceWidth || (imageHeight <= deviceHeight && (aspectRatioH > 0.75f || aspectRatioW <= 1.5f))) {
      finalHeight = finalWidth * aspectRatioW;
    } else {
      finalWidth = finalHeight * aspectRatioH;
    }
    // The casts truncate, so 1720 * (600/1800) = 573.33 gives 573.
    return Bitmap.createScaledBitmap(bitmap, (int) finalWidth, (int) finalHeight, false);
  }

  /**
   * If a fragment of the same class is already on the back stack, it pops back to that entry.
   * Otherwise it adds the fragment, tagged and stacked under its class name, unless a fragment
   * with that tag is already attached. In every case the done and how-to buttons are hidden until
   * onBackPressed or clearFragments restores them.
   */
  public void showFragment(Fragment fragment, String title) {
    String backStateName = fragment.getClass().getName();
    FragmentManager fragmentManager = getSupportFragmentManager();
    if (!fragmentManager.popBackStackImmediate(backStateName, 0) && fragmentManager.findFragmentByTag(backStateName) == null) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(R.id.container, fragment, backStateName);
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      ft.addToBackStack(backStateName);
      ft.commit();
    }
    doneView.setVisibility(View.GONE);
      howToUseButton.setVisibility(View.GONE);
  }

  /**
   * Fades the bitmap's edges. A rectangle inset by level on each side is drawn blurred by level.
   * SRC_IN then keeps the source only where that mask has alpha, scaled by the mask's alpha.
   * Example: 600x400 with level 66 leaves the rectangle (66,66)-(534,334) solid and fades outward
   * to the borders. BlurMaskFilter requires a radius above 0, so level must be at least 1.
   */
  public Bitmap applyBlurMask(Bitmap src, int level) {
    Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
    Canvas temp = new Canvas(result);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setMaskFilter(new BlurMaskFilter((float) level, BlurMaskFilter.Blur.NORMAL));
    Path pathWhite = new Path();
    pathWhite.moveTo((float) level, (float) level);
    pathWhite.lineTo((float) (temp.getWidth() - level), (float) level);
    pathWhite.lineTo((float) (temp.getWidth() - level), (float) (temp.getHeight() - level));
    pathWhite.lineTo((float) level, (float) (temp.getHeight() - level));
    pathWhite.lineTo((float) level, (float) level);
    pathWhite.close();
    temp.drawPath(pathWhite, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    temp.drawBitmap(src, 0.0f, 0.0f, paint);
    return result;
  }

  /**
   * Decodes the image at the uri and adds it as a new layer. Read errors are only logged.
   */
  public void loadUriImage(Uri uri) {
    try {
      addBlendLayer(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * With two or more back stack entries, it resets the title and pops. With exactly one, it
   * restores the done and how-to buttons, then pops. With none, the first press shows a toast and
   * arms exitPending for 2000 ms, and only a second press inside that window reaches the default
   * back behavior.
   */
  @Override
  public void onBackPressed() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      titleText.setText("Photo Blender");
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      doneView.setVisibility(View.VISIBLE);
        howToUseButton.setVisibility(View.VISIBLE);
    } else if (exitPending) {
      super.onBackPressed();
      return;
    } else {
      exitPending = true;
      Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          exitPending = false;
        }
      }, 2000);
      return;
    }
    super.onBackPressed();
  }

  /**
   * Binds the views into fields, many of them static, before any listener or addBlendLayer runs,
   * since those read the statics directly. The first layer comes from the launching intent's
   * "PATH" extra. The tutorial showcase starts last, once its target views exist.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }
    setContentView(R.layout.activity_main);
    instance = this;
      firstRunPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
      prefsEditor = firstRunPrefs.edit();
      firstRun = firstRunPrefs.getBoolean("isFirst", true);

      // Draws the showcase id for this launch, 65 to 79.
      randomCode  = random.nextInt(15) + 65;
    this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    this.titleText = (TextView) findViewById(R.id.photoblender);
    this.opacityButton = (RelativeLayout) findViewById(R.id.rl_opacity);
    this.addImageButton = (RelativeLayout) findViewById(R.id.rl_add_image);
    this.backgroundButton = (RelativeLayout) findViewById(R.id.rl_background);
    this.flipButton = (RelativeLayout) findViewById(R.id.rl_flip);
    this.imageView = (ImageView) findViewById(R.id.image);
    this.imageView.setImageResource(R.drawable.b7);
    doneView = (ImageView) findViewById(R.id.done);
    backView = (ImageView) findViewById(R.id.back);
    deleteButton = (Button) findViewById(R.id.delete);
    this.sizingLayout = (RelativeLayout) findViewById(R.id.forcalrel);
    this.footerLayout = (LinearLayout) findViewById(R.id.footer);
    opacitySeek = (SeekBar) findViewById(R.id.seek);
    blurSeek = (SeekBar) findViewById(R.id.sideblur_seek);
    this.canvasLayout = (RelativeLayout) findViewById(R.id.rel);
    this.blendContainer = (RelativeLayout) findViewById(R.id.rel1);
    backsPanel = (RelativeLayout) findViewById(R.id.backs_rel);
    seekLayout = (RelativeLayout) findViewById(R.id.seek_rel);
    tutorialLayout = (RelativeLayout) findViewById(R.id.tutrel);
    tutorialHintLayout = (RelativeLayout) findViewById(R.id.tutrel1);
    this.footerLayout.setVisibility(View.INVISIBLE);
    // The opacity bar is inverted: the listener sets alpha to max minus progress. Progress 55
    // gives alpha 200, the value each new layer starts with. The 75 set here happens before the
    // listener is attached, so it changes no layer.
    opacitySeek.setMax(255);
    opacitySeek.setProgress(75);
    // Provisional range. addBlendLayer replaces the max and progress with values taken from each
    // layer's size.
    blurSeek.setMax(300);
    blurSeek.setProgress(this.blurRadius);

    this.footerLayout.setVisibility(View.VISIBLE);

    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      // The launcher shortcut is requested only once, guarded by the "isAppInstalled" flag in
      // default preferences.
      appInstalled = appPrefs.getBoolean("isAppInstalled", false);
      if (!appInstalled) {
          createShortcut();
          SharedPreferences.Editor editor = appPrefs.edit();
          editor.putBoolean("isAppInstalled", true);
          editor.commit();

      }

    // Must be set before addBlendLayer runs at the end of onCreate, which reads "tut" from it.
    defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    // Closes both panels, clears the leftover files, then offers camera or gallery in a dialog.
    // Each button dismisses the dialog after starting its request.
    this.addImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BlenderEditActivity.seekLayout.setVisibility(View.GONE);
        seekPanelHidden = Boolean.valueOf(true);
        backsPanel.setVisibility(View.GONE);
        backsPanelHidden = Boolean.valueOf(true);
        try {
            String dir_path = Environment.getExternalStorageDirectory() + "/MUS.png";
            Uri imageUri =
                    Uri.parse("file://" + dir_path);
            File textfile1 = new File(imageUri.getPath());
            textfile1.delete();
            if (textfile1.exists())
            {
                textfile1.getCanonicalFile().delete();
                if (textfile1.exists())
                {
                    getApplicationContext().deleteFile(textfile1.getName());
                }
            }
            deleteMediaFile(textfile1);

            String dir_pathe = Environment.getExternalStorageDirectory() + "/UPM.jpg";
            Uri imageUrie =
                    Uri.parse("file://" + dir_pathe);
            File textfile3 = new File(imageUrie.getPath());
            textfile3.delete();
            if (textfile3.exists())
            {
                textfile3.getCanonicalFile().delete();
                if (textfile3.exists())
                {
                    getApplicationContext().deleteFile(textfile3.getName());
                }
            }
            deleteMediaFile(textfile3);

            String dir_p = "file:///sdcard/DCIM/share.png";
            Uri imageUrit =
                    Uri.parse(dir_p);
            File textf = new File(imageUrit.getPath());
            textf.delete();
            if (textf.exists())
            {
                textf.getCanonicalFile().delete();
                if (textf.exists())
                {
                    getApplicationContext().deleteFile(textf.getName());
                }
            }
            deleteMediaFile(textf);


        } catch (IOException e) {
            e.printStackTrace();
        }


          final Dialog dialog = new Dialog(BlenderEditActivity.this);
          dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.gallery_dialog);
          RelativeLayout cameraButton =
                  (RelativeLayout) dialog.findViewById(R.id.btn_camera);
          cameraButton.setOnClickListener(new View.OnClickListener()
          {
              @Override
              public void onClick(View v)
              {

                  ContentValues values = new ContentValues();
                  values.put(MediaStore.Images.Media.TITLE, "New Picture");
                  values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                  // An empty MediaStore row receives the photo. The camera result under
                  // CAMERA_REQUEST reads it back through captureUri.
                  captureUri =  getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                  Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                  cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                  startActivityForResult(cameraIntent, CAMERA_REQUEST);
                  dialog.dismiss();
              }
          });

          RelativeLayout galleryButton =
                  (RelativeLayout) dialog.findViewById(R.id.btn_gallery);
          galleryButton.setOnClickListener(new View.OnClickListener()
          {

              @Override
              public void onClick(View v)
              {
                  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                      Intent intent = new Intent();
                      intent.setType("image/*");
                      intent.setAction(Intent.ACTION_PICK);
                      startActivityForResult(Intent.createChooser(intent, "Select Picture"), GET_FROM_GALLERY);
                  }

                  dialog.dismiss();
              }
          });


          dialog.show();

      }
    });
    // Toggles the backgrounds panel by its current visibility and always closes the opacity/blur
    // panel.
    this.backgroundButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (backsPanel.getVisibility() == View.GONE) {
          backsPanel.setVisibility(View.VISIBLE);
        } else {
          backsPanel.setVisibility(View.GONE);
       }
       seekLayout.setVisibility(View.GONE);
      }
    });
    // With no selected layer, the panel stays closed. Otherwise each press toggles it, and opening
    // it also closes the backgrounds panel.
    this.opacityButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectedView == null) {
          seekLayout.setVisibility(View.GONE);
        } else if (seekPanelHidden.booleanValue()) {
          seekLayout.setVisibility(View.VISIBLE);
          seekPanelHidden = Boolean.valueOf(false);
            backsPanel.setVisibility(View.GONE);
            backsPanelHidden = true;
        } else {
          seekLayout.setVisibility(View.GONE);
          seekPanelHidden = Boolean.valueOf(true);
        }
        defaultPrefs.getInt("tut", 0);
      }
    });
    // Changes the opacity of the selected layer. Releasing the bar at tutorial step 3 also
    // advances the tutorial, the same way the blur bar does.
    opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
          // Controls stay disabled until the overlay's first touch re-enables them.
          if (BlenderEditActivity.defaultPrefs.getInt("tut", 0) == 3) {
              BlenderEditActivity.deleteButton.setEnabled(false);
              BlenderEditActivity.doneView.setEnabled(false);
              BlenderEditActivity.tutorialLayout.setVisibility(View.VISIBLE);
              BlenderEditActivity.tutorialLayout.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                      addImageButton.setEnabled(true);
                      opacityButton.setEnabled(true);
                      deleteButton.setEnabled(true);
                      doneView.setEnabled(true);
                      tutorialLayout.setVisibility(View.GONE);
                      tutorialHintLayout.setVisibility(View.VISIBLE);
                      tutorialHintLayout.setOnTouchListener(new View.OnTouchListener() {
                          @Override
                          public boolean onTouch(View v, MotionEvent event) {
                              tutorialHintLayout.setVisibility(View.GONE);
                              return true;
                          }
                      });
                      return true;
                  }
              });

              SharedPreferences.Editor editor2 = BlenderEditActivity.defaultPrefs.edit();
              editor2.putInt("tut", 4);
              editor2.commit();
          }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: max 255 and progress 100 give alpha 155. selectedView must be set first, which
        // onTouched does before it moves this bar.
        int val = BlenderEditActivity.opacitySeek.getMax() - progress;
        if (Build.VERSION.SDK_INT <= 16) {
          BlenderEditActivity.selectedView.setAlpha(val);
        } else {
          BlenderEditActivity.selectedView.setImageAlpha(val);
        }
      }
    });
      // Recomputes the selected layer's blur from the unblurred selectedBitmap on each change. The
      // radius is stored in the view's contentDescription, so touching the layer later can restore
      // the bar to it. Progress 0 is sent as 1 because the blur mask needs a positive radius.
      blurChangeListener = new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              if (progress == 0) {
                  selectedView.setImageBitmap(applyBlurMask(selectedBitmap, 1));
                  selectedView.setContentDescription(String.valueOf(1));
                  blurRadius = 1;
              } else {
                  selectedView.setImageBitmap(applyBlurMask(selectedBitmap, progress));
                  selectedView.setContentDescription(String.valueOf(progress));
                  blurRadius = progress;
              }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
              // "tut" moves from step 3 to step 4 on releasing the blur or opacity bar. The
              // tutorial overlay shows, its first touch re-enables the controls and shows the hint
              // layout, and a touch on that layout hides it.
              if (BlenderEditActivity.defaultPrefs.getInt("tut", 0) == 3) {
                  opacityButton.setEnabled(false);
                  BlenderEditActivity.tutorialLayout.setVisibility(View.VISIBLE);
                  BlenderEditActivity.tutorialLayout.setOnTouchListener(new View.OnTouchListener()
                  {
                      @Override
                      public boolean onTouch(View v, MotionEvent event)
                      {
                          addImageButton.setEnabled(true);
                          opacityButton.setEnabled(true);
                          deleteButton.setEnabled(true);
                          doneView.setEnabled(true);
                          tutorialLayout.setVisibility(View.GONE);
                          tutorialHintLayout.setVisibility(View.VISIBLE);
                          tutorialHintLayout.setOnTouchListener(
                                  new View.OnTouchListener()
                                  {
                                      @Override
                                      public boolean onTouch(View v, MotionEvent event)
                                      {
                                          tutorialHintLayout.setVisibility(View.GONE);
                                          return true;
                                      }
                                  });
                          return true;
                      }
                  });

                  SharedPreferences.Editor editor2 = defaultPrefs.edit();
                  editor2.putInt("tut", 4);
                  editor2.commit();
              }
          }
      };
    // The adapter keeps its own reference to this list, so positions in the strip follow its
    // order.
    backgroundIds = BackgroundUtils.loadIds();
    setupBackgrounds(backgroundIds);
    // Both fields hold the same listener. addBlendLayer and onTouched detach it while changing the
    // bar's range and reattach blurSeekListener afterwards.
    blurSeek.setOnSeekBarChangeListener(this.blurSeekListener = this.blurChangeListener);
    // Empties the selected layer's container and removes its touch listener. The empty container
    // stays in blendContainer. Clearing selectedView keeps the opacity button from reopening the
    // panel.
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BlenderEditActivity.selectedView != null) {
          BlenderEditActivity.selectedView.setImageBitmap(null);
          RelativeLayout upper = (RelativeLayout) BlenderEditActivity.selectedView.getParent();
          upper.removeAllViews();
          upper.setOnTouchListener(null);
          selectedView = null;
          BlenderEditActivity.deleteButton.setVisibility(View.INVISIBLE);
          BlenderEditActivity.seekLayout.setVisibility(View.GONE);
          BlenderEditActivity.seekPanelHidden = Boolean.valueOf(true);
        }
      }
    });
    // Works only with a selected layer. It closes both panels first so they are not captured,
    // copies canvasLayout's drawing cache into savedBitmap, and then opens the editor.
    doneView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BlenderEditActivity.selectedView != null) {
          BlenderEditActivity.seekLayout.setVisibility(View.GONE);
          BlenderEditActivity.seekPanelHidden = Boolean.valueOf(true);
          BlenderEditActivity.backsPanel.setVisibility(View.GONE);
          BlenderEditActivity.backsPanelHidden = Boolean.valueOf(true);
            canvasLayout.setDrawingCacheEnabled(true);
            // createBitmap copies the cache before caching is switched off, because the cache
            // bitmap is released afterwards.
            savedBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
            canvasLayout.setDrawingCacheEnabled(false);
            // The capture is fitted to the display like a layer, and it is added back as a layer
            // on a FROM_IMAGE_EDITOR result.
            savedBitmap = scaleToFit(savedBitmap);
            openImageEditor();
        } else {
          Toast.makeText(BlenderEditActivity.this, "Please Select Image", Toast.LENGTH_SHORT).show();
        }
      }
    });
    try {
        // Only IOException is caught here. The extra must be present and readable for the first
        // layer to appear.
        String s = getIntent().getStringExtra("PATH");
        Uri uri = Uri.parse(s);
        loadedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
      addBlendLayer(loadedBitmap);
    } catch (IOException e) {
      e.printStackTrace();
    }
    this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      backgroundIds = BackgroundUtils.loadIds();
      TextView bannerLoadingTv = (TextView) findViewById(R.id.tv_banner_loading);
      FrameLayout adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
      // The banner goes into the ad container, with the loading text view passed along.
      MyApplications.getInstance().adManager.loadBanner(this, adContainerView, bannerLoadingTv);
      flipButton.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View view)
          {
              // Any flip press marks the tutorial as seen and refreshes firstRun from preferences.
              prefsEditor.putBoolean("isFirst", false).apply();
              firstRun = firstRunPrefs.getBoolean("isFirst", true);

              if (selectedView != null)
              {
                  if (mirrored)
                  {
                      // A rotation of 180 degrees about the Y axis mirrors the layer horizontally.
                      // 360 shows it unmirrored again.
                      selectedView.setRotationY(180f);
                      mirrored = false;
                  }
                  else
                  {
                      selectedView.setRotationY(360f);
                      mirrored = true;
                  }
              } else {
                  Toast.makeText(BlenderEditActivity.this, "Please touch on image", Toast.LENGTH_SHORT).show();

              }

          }

      });
      // Replays the tutorial. A new random id is drawn and "isFirst" is set back to true, so
      // showTutorial passes its firstRun check.
      howToUseButton = (Button) findViewById(R.id.howtouse);
      howToUseButton.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View view)
          {
              randomCode  = random.nextInt(15) + 65;

              prefsEditor.putBoolean("isFirst", true).apply();
              firstRun = firstRunPrefs.getBoolean("isFirst", true);
              showTutorial();

          }
      });
      showTutorial();
  }

  /**
   * Fits the bitmap, wraps it in a container and appends it to blendContainer. Child 0 is the
   * hidden unblurred copy and child 1 the visible blurred copy. onTouched reads both by these
   * indexes. The blur bar's max becomes a third of the shorter side and the radius half of that.
   * Example: 1080x810 gives max 270 and radius 135.
   */
  public void addBlendLayer(Bitmap bitmap) {
    bitmap = scaleToFit(bitmap);
    final RelativeLayout container = new RelativeLayout(getApplicationContext());
    ImageView ivSrc = new ImageView(getApplicationContext());
    ivSrc.setImageBitmap(bitmap);
    ivSrc.setVisibility(View.INVISIBLE);
    container.addView(ivSrc);
    final ImageView ivBlur = new ImageView(getApplicationContext());
    // Detached while the range and progress change. Otherwise setProgress would re-blur the
    // previously selected layer, or dereference a null selection when there is none.
    blurSeek.setOnSeekBarChangeListener(null);
    int bwidth = bitmap.getWidth();
    int bheight = bitmap.getHeight();
    int half;
    if (bheight < bwidth) {
        half = bheight / 3;
        blurSeek.setMax(half);
        half = half / 2;
        blurSeek.setProgress(blurRadius = half);
    } else {
        half = bwidth / 3;
        blurSeek.setMax(half);
        half = half / 2;
        blurSeek.setProgress(blurRadius = half);
    }
    ivBlur.setImageBitmap(applyBlurMask(bitmap, blurRadius));
    // The view records its radius here. onTouched parses it back to set the bar, so the text must
    // stay an integer.
    ivBlur.setContentDescription(String.valueOf(blurRadius));
    if (Build.VERSION.SDK_INT <= 16) {
      // Each layer starts at alpha 200, which the inverted opacity bar shows as progress 55.
      ivBlur.setAlpha(200);
    } else {
      ivBlur.setImageAlpha(200);
    }
    container.addView(ivBlur);
    blurSeek.setOnSeekBarChangeListener(this.blurSeekListener);
      container.setOnTouchListener(new DragTouchListener(this));
    container.setOnTouchListener(new TouchHelper(new TouchHelper.TouchCallback() {
      @Override
      public void onTouched() {
        // Selection takes the visible blurred child. The opacity bar is set to max minus its
        // alpha, so the bar reflects this layer before any further changes.
        selectedView = (ImageView) container.getChildAt(1);
        ImageView cpy = (ImageView) container.getChildAt(0);
        int val = BlenderEditActivity.opacitySeek.getMax();
        if (Build.VERSION.SDK_INT <= 16) {
          BlenderEditActivity.opacitySeek.setProgress(val - ((int) selectedView.getAlpha()));
        } else {
          BlenderEditActivity.opacitySeek.setProgress(val - selectedView.getImageAlpha());
        }
        BlenderEditActivity.selectedBitmap = ((BitmapDrawable) cpy.getDrawable()).getBitmap();
        // The bar's max follows this layer, as addBlendLayer set it: a third of the shorter side.
        // The listener is detached so the change re-blurs nothing.
        BlenderEditActivity.blurSeek.setOnSeekBarChangeListener(null);
        // Repeats addBlendLayer's rule for this layer: a third of the shorter side, so 1080x810
        // gives 270.
        BlenderEditActivity.blurSeek.setMax(Math.min(selectedBitmap.getWidth(), selectedBitmap.getHeight()) / 3);
        BlenderEditActivity.blurSeek.setOnSeekBarChangeListener(blurSeekListener);

        // The listener is attached again here, so restoring the stored radius re-blurs this layer
        // from its unblurred copy at that same radius.
        BlenderEditActivity.blurSeek.setProgress(Integer.parseInt((String) ivBlur.getContentDescription()));
        BlenderEditActivity.deleteButton.setVisibility(View.VISIBLE);
        BlenderEditActivity.seekLayout.setVisibility(View.VISIBLE);
        BlenderEditActivity.seekPanelHidden = Boolean.valueOf(false);
        BlenderEditActivity.backsPanel.setVisibility(View.GONE);
        BlenderEditActivity.backsPanelHidden = Boolean.valueOf(true);
          // "tut" moves from step 2 to step 3 when a layer is first touched after being added.
          if (BlenderEditActivity.defaultPrefs.getInt("tut", 0) == 2) {
              SharedPreferences.Editor editor2 = BlenderEditActivity.defaultPrefs.edit();
              editor2.putInt("tut", 3);
              editor2.commit();
          }
      }
    }));
    blendContainer.addView(container);
    // "tut" moves from step 1 to step 2 when a layer is added.
    if (defaultPrefs.getInt("tut", 0) == 1) {
      SharedPreferences.Editor edit = defaultPrefs.edit();
      edit.putInt("tut", 2);
      edit.commit();
    }
  }

  /**
   * Sets the bitmap as the background as given, without scaleToFit, and sizes the canvas to it.
   * The transparent color hides any picked color. It advances "tut" from 0 to 1 like the other
   * background paths.
   */
  public void setCanvasImage(Bitmap bitmap) {
    this.imageView.setImageBitmap(bitmap);
    RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
    par.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen._85sdp));
    canvasLayout.setLayoutParams(par);
    canvasLayout.setBackgroundColor(0);
    if (defaultPrefs.getInt("tut", 0) == 0) {
      backsPanel.setVisibility(View.GONE);
      backsPanelHidden = Boolean.valueOf(true);
      opacityButton.setEnabled(false);
      SharedPreferences.Editor edit = defaultPrefs.edit();
      edit.putInt("tut", 1);
      edit.commit();
    }
  }

  /**
   * Removes MediaStore image rows whose _data column equals the file's path. Any failure,
   * including no matching row being found, is only logged.
   */
  public void deleteMediaFile(File file) {
    try {
      this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setTitleText(String text) {
    this.titleText.setText(text);
  }

  /**
   * Shows the ids in a horizontal, non-reversed list backed by a new BackgroundAdapter.
   */
  public void setupBackgrounds(ArrayList<Integer> backgroundIds) {
    BackgroundAdapter adapter = new BackgroundAdapter(this, backgroundIds);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    this.recyclerView.setLayoutManager(linearLayoutManager);
    this.recyclerView.setAdapter(adapter);
  }

  /**
   * The intent carries no extras. The capture is held only in the static savedBitmap. The
   * interstitial is requested right after the editor starts.
   */
  public void openImageEditor() {
    try {
      Intent intent = new Intent(this, ImageEditActivity.class);
      intent.setAction("android.intent.action.MAIN");
      startActivityForResult(intent, FROM_IMAGE_EDITOR);
      MyApplications.getInstance().adManager.showInterstitial();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * Only RESULT_OK results are used. Layer images from the camera (0) or gallery (1) go either
     * to a square crop at a requested 500x500 or to a vision request, depending on visionEnabled.
     * Codes 3 and 4 replace the background. Code 5 adds the editor's capture as a layer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
          if (requestCode == CAMERA_REQUEST) {
              // When vision is enabled, visionPending is raised before the request starts.
              // onDestroy lowers it again.
              if (!MyApplications.getInstance().visionEnabled) {
                  CropImage.activity(captureUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).setRequestedSize(500, 500).start(this);
              } else {
                  MyApplications.getInstance().visionPending = true;
                  VisionHelper.VisionRequest visionRequest = VisionHelper.newRequest();
                  visionRequest.setUri(captureUri).prepare().start(this);
              }
          } else if (requestCode == GET_FROM_GALLERY) {
              if (!MyApplications.getInstance().visionEnabled) {
                  Uri image = data.getData();
                  CropImage.activity(image).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).setRequestedSize(500, 500).start(this);
              } else {
                  MyApplications.getInstance().visionPending = true;
                  VisionHelper.VisionRequest visionRequest = VisionHelper.newRequest();
                  visionRequest.setUri(data.getData()).prepare().start(this);
              }
          } else if (requestCode == 3) {
              loadGalleryBackground(resultCode, data);
          } else if (requestCode == 4) {
              try {
                  applyBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), cameraUri));
              } catch (IOException e) {
                  e.printStackTrace();
              }
          } else if (requestCode == FROM_IMAGE_EDITOR) {
              try {
                  // Adds savedBitmap as a new layer. Exceptions are caught, so a failure leaves
                  // the canvas unchanged.
                  addBlendLayer(savedBitmap);
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
        }

        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // This is handled outside the RESULT_OK block because the crop screen reports its own
            // result codes. That includes its error code, which the block above would skip.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The cropped file's uri is decoded and added as a layer. The error branch reads the
            // error without acting on it.
            if (resultCode == RESULT_OK) {
                Uri imageUri = result.getUri();
                try {
                    addBlendLayer(MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Resolves the picked uri to a file path and resizes that file into MUS.png at the display
     * width. It decodes MUS.png, fits it, and uses it as the background with the canvas sized to
     * it. If resizing throws, a toast appears and the background is left unchanged. It must run
     * before anything else reads MUS.png, since the add-image paths delete that file.
     */
    private void loadGalleryBackground(int resultCode, Intent data) {
        selectedUri = data.getData();
        String realPath = getPathFromUri(selectedUri);
        String dir_path = Environment.getExternalStorageDirectory() + "/MUS.png";
        try
        {
            int desireWidth;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            desireWidth = displayMetrics.heightPixels;

            // Only this assignment matters: the width, not the height, is passed as the target
            // size.
            desireWidth = displayMetrics.widthPixels;
            ImageResizer.resize(realPath, dir_path, desireWidth);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
            return;
        }

        workBitmap = BitmapFactory.decodeFile(dir_path);
        workBitmap = scaleToFit(workBitmap);
        imageView.setImageBitmap(workBitmap);
        canvasLayout.setBackgroundColor(0);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight());
        par.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen._85sdp));
        canvasLayout.setLayoutParams(par);
        seekLayout.setVisibility(View.GONE);
        seekPanelHidden = Boolean.valueOf(true);
        backsPanel.setVisibility(View.GONE);
        backsPanelHidden = Boolean.valueOf(true);
        // At tutorial step 0, only add image stays enabled, which steers the user to adding a
        // layer next. "tut" becomes 1.
        if (defaultPrefs.getInt("tut", 0) == 0) {
            backsPanel.setVisibility(View.GONE);
            backsPanelHidden = Boolean.valueOf(true);
            addImageButton.setEnabled(true);
            opacityButton.setEnabled(false);
            deleteButton.setEnabled(false);
            doneView.setEnabled(false);
            SharedPreferences.Editor edit = defaultPrefs.edit();
            edit.putInt("tut", 1);
            edit.commit();
        }
    }

    /**
     * If the resolver returns no cursor, the uri's own path is used. Otherwise it reads the DATA
     * column of the first row and closes the cursor.
     */
    private String getPathFromUri( Uri contentUri) {
        Cursor cursor = null;
        String res = "";
        cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            res = cursor.getString(idx);
            cursor.close();
        }
        return res;
    }

    /**
     * Same background setup as loadGalleryBackground, for the camera shot read from cameraUri.
     */
    private void applyBitmap(Bitmap bitmap) {
        workBitmap = scaleToFit(bitmap);
        imageView.setImageBitmap(workBitmap);
        canvasLayout.setBackgroundColor(0);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(workBitmap.getWidth(), workBitmap.getHeight());
        par.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen._85sdp));
        canvasLayout.setLayoutParams(par);
        seekLayout.setVisibility(View.GONE);
        seekPanelHidden = Boolean.valueOf(true);
        backsPanel.setVisibility(View.GONE);
        backsPanelHidden = Boolean.valueOf(true);
        if (defaultPrefs.getInt("tut", 0) == 0) {
            backsPanel.setVisibility(View.GONE);
            backsPanelHidden = Boolean.valueOf(true);
            addImageButton.setEnabled(true);
            opacityButton.setEnabled(false);
            deleteButton.setEnabled(false);
            doneView.setEnabled(false);
            SharedPreferences.Editor edit = defaultPrefs.edit();
            edit.putInt("tut", 1);
            edit.commit();
        }
    }


    @Override
  protected void onDestroy() {
    // Clears the flag raised when a vision request starts, so it does not outlive this screen.
    MyApplications.getInstance().visionPending = false;
    super.onDestroy();
  }


   @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends the launcher's install-shortcut broadcast with the app name and launcher icon.
     * "duplicate" set to false asks the launcher not to add a second copy.
     */
    public void createShortcut() {

        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutintent.putExtra("duplicate", false);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        sendBroadcast(shortcutintent);

    }

    /**
     * Requests one pop for each back stack entry but the last. Pops run asynchronously, so the
     * count stays fixed during the loop: 3 entries give 2 pops and leave 1. The buttons and title
     * are reset as onBackPressed would.
     */
    public  void clearFragments() {
       FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; i++) {
            fragmentManager.popBackStack();
        }
        doneView.setVisibility(View.VISIBLE);
        howToUseButton.setVisibility(View.VISIBLE);
        setTitleText("Photo Blender");
    }

    /**
     * Runs only while firstRun is true. It steps through four controls (background, add image,
     * blend and flip) under the current randomCode id. Afterwards it stores "isFirst" as false, so
     * later calls show nothing until the how-to button resets it.
     */
    public void showTutorial() {
        if (firstRun){
            ShowcaseConfig tutorialOptions = new ShowcaseConfig();

           // The alpha byte 0x80 makes the black overlay about half transparent.
           tutorialOptions.setMaskColor(Color.parseColor("#80000000"));                // overlay color
           tutorialOptions.setDelay(500L);

            MaterialShowcaseSequence showcaseView = new MaterialShowcaseSequence(this, String.valueOf(randomCode));

            showcaseView.setConfig(tutorialOptions);
            showcaseView.addSequenceItem(findViewById(R.id.backs), "Background", "Tap here for new backgrounds.", "Next");
            showcaseView.addSequenceItem(findViewById(R.id.camgal), "Add Image", "Add multiple images from here.", "Next");
            showcaseView.addSequenceItem(findViewById(R.id.opacity), "Blend", "Customize blend effects.", "Next");
            showcaseView.addSequenceItem(findViewById(R.id.flip), "Flip", "You can flip selected images.", "Ok");
            showcaseView.start();
          prefsEditor.putBoolean("isFirst", false).apply();
          firstRun = firstRunPrefs.getBoolean("isFirst", true);
      }
  }


}
