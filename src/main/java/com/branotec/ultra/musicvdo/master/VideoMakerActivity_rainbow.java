/*
 * Runs the slideshow editing screen for images chosen in ImagePickerActivity, and writes them out
 * as an MP4. The preview cycles through the images on a background thread, and the music panel
 * loads, plays and seeks a track through one MediaPlayer. The frame, filter, sticker, order and
 * duration panels set shared fields that VideoSaveTask reads later. VideoSaveTask draws each image
 * with the chosen filter and frame overlays, saves the numbered frames, and hands them with the
 * optional audio to VideoUtils. The static selectedImageUris and audioPath fields carry state
 * between this screen, the picker, the ringtone trimmer and the save task.
 */
package com.branotec.ultra.musicvdo.master;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.branotec.ultra.musicvdo.master.RingtoneCutter.RingEditActivity;
import com.branotec.ultra.musicvdo.master.customdrag.DynamicGridView;
import com.branotec.ultra.musicvdo.master.multiselect.ImagePickerActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.AdEventListener;
import unnamed.AdLoadRequest;
import unnamed.FrameGridAdapter;
import unnamed.FrameItem;
import unnamed.FullScreenAd;
import unnamed.PositionGridAdapter;
import unnamed.ProgressHud;
import unnamed.RingtoneInfo;
import unnamed.StickerGridAdapter;
import unnamed.StickerImageView;
import unnamed.StickerView;
import unnamed.VideoUtils;

/**
 * Handles every clickable view through the single onClick switch and the slide duration buttons
 * through onCheckedChanged. Panels are mostly opened by making one layout VISIBLE and setting the
 * others to GONE.
 */
public class VideoMakerActivity_rainbow extends AppCompatActivity implements
		View.OnClickListener, OnTouchListener,
		RadioGroup.OnCheckedChangeListener {
	private ImageView previewImage,musicButton,themeButton,filterButton,timeButton,editButton,playButton,stickerButton;
	private LinearLayout musicPlayerLayout,allFilterLayout,allStickerLayout,allFrameLayout,musicBarLayout;
	LinearLayout slideImageLayout,musicSeekBarLayout;
	private FrameLayout frameLayout;
	private TextView audioPathTitle,durationText;
	private SegmentedGroup radioGroup;
	private SeekBar audioSeekBar;
	SeekBar secondSeekBar;
	private ImageView playAudioButton;
	ImageView forwardButton,addImageButton;
	private Button addAudioButton;
	/**
	 * Holds the latest slideshow worker so that startSlideshow can interrupt it and join it before
	 * starting another.
	 */
	private Thread slideshowThread;
	/**
	 * Written on the UI thread and read in the worker's loop condition; volatile makes a stop on
	 * one thread visible to the other.
	 */
	private volatile boolean isSlideshowRunning = true;
	private GridView stickerGrid,frameGrid,filterGrid;
	private FrameLayout stickerLayout;
	private ImageView stickerImage1,stickerImage2,stickerImage3,stickerImage4,stickerImage5,goBackButton,backButton;
	private ImageView allFrameImage,allFrameColorImage;
	private RelativeLayout frameSavedLayout;
	
	/**
	 * Ids of every sticker added to frameLayout, in order of adding; hideStickerViews looks each
	 * one up again by id.
	 */
	private ArrayList<Integer> stickerViewIds = new ArrayList<Integer>();
	private ArrayList<Integer> savedItemIds = new ArrayList<Integer>();
	private DynamicGridView positionGrid;
	private LinearLayout imagePositionLayout;
	private FrameLayout canvasLayout;
	
	/**
	 * Static, so it outlives the activity; onCreate points it at the picker's list, drag
	 * reordering swaps its entries, and VideoSaveTask reads it to decode images in order.
	 */
	public static ArrayList<Uri> selectedImageUris = new ArrayList<Uri>();
	/**
	 * Static path of the chosen track; null means no audio. It is set from the picker result and
	 * cleared on remove, back, add-image, load failure and after saving.
	 */
	public static String audioPath;
	public static boolean flag = false;
	/**
	 * Used both as the startActivityForResult code for the audio picker and as the runtime
	 * permission request code.
	 */
	private final int pickAudioRequestCode = 1;
	/**
	 * Index of the image shown next; the slideshow thread increments it and the UI runnable reads
	 * it.
	 */
	private int currentImageIndex;
	/**
	 * Seconds per image, 1 to 5 from the segmented buttons; used both by the preview sleep and by
	 * VideoUtils when the video is built.
	 */
	int slideDuration = 2;
	
	/*-----Music Variable-----*/

	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Track length and current position in milliseconds, taken from the MediaPlayer.
	 */
	private int audioDuration;
	private int audioPosition;
	/**
	 * Created when the activity object is built, so its queue is the main thread's; progress
	 * updates post here.
	 */
	private final Handler handler = new Handler();
	private Runnable progressRunnable;

	
	public int frameOffset = 0;
	public int frameIndex = 0;
	
	/*-----FrameVariable-----*/
	private boolean frameSelected;
	/**
	 * Position in themeItems picked in the theme grid; read by saveVideo only when frameSelected
	 * is true.
	 */
	private int selectedFrameIndex;
	private ArrayList<FrameItem> themeItems;
	
	/*-----Filter Variable-----*/
	private boolean filterSelected;
	/**
	 * Position in filterItems picked in the filter grid; read by saveVideo only when
	 * filterSelected is true.
	 */
	private int selectedFilterIndex;
	private ArrayList<FrameItem> filterItems;
	
	/*-----Sticker Variable-----*/
	private Integer selectedStickerRes;
	private StickerGridAdapter stickerAdapter;
	ArrayList<Integer> sticker1Ids,sticker2Ids,candyIds,anniversaryIds,teddyIds;
	private StickerImageView stickerView;
	private int stickerId;
	
	
	/**
	 * Tap count of the play button: an odd value starts the slideshow and an even one stops it.
	 * The worker subtracts one when the last image shows, so the next tap starts it again.
	 */
	int playToggleCount = 0;
	
	/*-----Ad--*/
	private FullScreenAd interstitialAd;

	ProgressHud adProgressDialog;
	ProgressDialog progressDialog;
	
	/**
	 * Taken from ImagePickerActivity.selectedImages when the activity object is built; the
	 * slideshow reads images from this list.
	 */
	ArrayList<Uri> pickedImageUris = ImagePickerActivity.selectedImages;
	private int lastSelectedIndex = -1;
	final Context context = this;
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	
	/**
	 * Sets up the fullscreen window, the ads and the views, shows the first picked image, and
	 * loads all sticker lists before the first sticker set is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call and the fullscreen
		// flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_maker);
		
		// The full-screen ad is only given a unit id, a request and a listener when
		// Const.adsEnabled is set; the listener shows it once it has loaded.
		interstitialAd = new FullScreenAd(this);
		if (Const.adsEnabled) {
			interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
			interstitialAd.loadAd(new AdLoadRequest.Builder().build());
			interstitialAd.setAdListener(new InterstitialAdHandler());
		}
		
		// The banner is loaded whatever Const.adsEnabled says.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		// Needs a non-empty picker list, because the preview below calls get(0).
		selectedImageUris = ImagePickerActivity.selectedImages;
		
		frameSelected = false;
		filterSelected = false;
		
		initViews();
		previewImage.setImageURI(selectedImageUris.get(0));
		// The id lists must be filled before showSticker1, which binds sticker1Ids to the sticker
		// grid.
		loadSticker1Ids();        // Start Sticker
		loadSticker2Ids();
		loadCandyIds();
		loadAnniversaryIds();
		loadTeddyIds();
		showSticker1();
	
	}
	
	
	/**
	 * Builds the theme choices in grid order; the position tapped in the grid indexes this list.
	 * Entry 0 pairs R.drawable.none with R.drawable.trans, and the nine others use the same
	 * drawable for both arguments.
	 */
	private ArrayList<FrameItem> buildFrameList() {
		ArrayList<FrameItem> items = new ArrayList<FrameItem>();
		FrameItem item1;
		item1 = new FrameItem(R.drawable.none, R.drawable.trans);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_1,R.drawable.frame_1);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_2,R.drawable.frame_2);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_3,R.drawable.frame_3);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_4,R.drawable.frame_4);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_5,R.drawable.frame_5);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_6,R.drawable.frame_6);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_7,R.drawable.frame_7);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_8,R.drawable.frame_8);
		items.add(item1);
		item1 = new FrameItem(R.drawable.frame_9,R.drawable.frame_9);
		items.add(item1);
		
		return items;
	}

	/**
	 * Builds the filter choices, eighteen entries in grid order, with the same layout as the frame
	 * list: entry 0 pairs none with trans and e1 to e17 follow.
	 */
	private ArrayList<FrameItem> buildFilterList() {
		ArrayList<FrameItem> items = new ArrayList<FrameItem>();
		FrameItem item1;
		item1 = new FrameItem(R.drawable.none,R.drawable.trans);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e1,R.drawable.e1);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e2,R.drawable.e2);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e3,R.drawable.e3);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e4,R.drawable.e4);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e5,R.drawable.e5);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e6,R.drawable.e6);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e7,R.drawable.e7);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e8,R.drawable.e8);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e9,R.drawable.e9);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e10,R.drawable.e10);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e11,R.drawable.e11);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e12,R.drawable.e12);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e13,R.drawable.e13);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e14,R.drawable.e14);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e15,R.drawable.e15);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e16,R.drawable.e16);
		items.add(item1);
		item1 = new FrameItem(R.drawable.e17,R.drawable.e17);
		items.add(item1);
		
		return items;
	}
	
	/**
	 * Runs on first start and again on return from RingEditActivity, so a track trimmed there is
	 * picked up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadRingtoneFromSdcard();
		// Asks the VM to collect garbage after the resume work; the runtime may ignore it.
		System.gc();
		
	}
	
	/**
	 * Loads the trimmed ringtone named by RingtoneInfo.savedName from the ringtones folder on
	 * external storage, without starting playback. When loading succeeds and audioPath is set, it
	 * shows the seek bar and hides the play button.
	 */
	private void loadRingtoneFromSdcard() {
		String s=String.valueOf(RingtoneInfo.savedName);
		// Cleared at once, so a later resume does not load the same file again.
		RingtoneInfo.savedName="";
		String p="/sdcard/media/audio/ringtones/"+s+".mp3";
		File file = new File(p);
        System.out.println("DD="+file);
		// If the file does not exist the screen is left unchanged.
		if(file.exists()==true){
			try {
	        	System.out.println("DD="+p);
	        	// Passes false so the track is loaded but not played; loadAudio's own catch shows
	        	// the failure toast.
	        	loadAudio(Uri.parse(p),false);
	        	if (audioPath != null) {
	        		musicSeekBarLayout.setVisibility(View.VISIBLE);
	        		playButton.setVisibility(View.INVISIBLE);
	        	}

	        } catch (Exception e) {
	        	Toast.makeText(getApplicationContext(), "try again..", Toast.LENGTH_SHORT).show();
	        }   
		}
	}
	
	/**
	 * Looks up all views, registers this activity as click listener for the toolbar and sticker
	 * tabs, and adds listeners for the add-image, audio play and forward buttons. The music panel
	 * and slide panel start hidden and the music bar starts visible.
	 */
	public void initViews() {
		forwardButton = (ImageView) findViewById(R.id.mforward);
		addImageButton = (ImageView) findViewById(R.id.addimage);
		musicButton = (ImageView) findViewById(R.id.imgMusic);
		themeButton = (ImageView) findViewById(R.id.imgTheme);
		filterButton = (ImageView) findViewById(R.id.imgFilter);
		timeButton = (ImageView) findViewById(R.id.imgTime);
		editButton = (ImageView) findViewById(R.id.imgEdit);
		playButton = (ImageView) findViewById(R.id.imgPlay);
		stickerButton = (ImageView) findViewById(R.id.imgSticker);
		goBackButton = (ImageView) findViewById(R.id.goback);
		goBackButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		allFrameImage=(ImageView) findViewById(R.id.imgAllFrame);
		allFrameColorImage=(ImageView) findViewById(R.id.imgAllFrameColor);
	
		previewImage = (ImageView) findViewById(R.id.imgPreview);
		playAudioButton = (ImageView) findViewById(R.id.imgPlayAudio);
		radioGroup = (SegmentedGroup) findViewById(R.id.radioGroup);
		frameLayout = (FrameLayout) findViewById(R.id.fram_layout);
		frameSavedLayout = (RelativeLayout) findViewById(R.id.frameSavedLayout);
		musicPlayerLayout = (LinearLayout) findViewById(R.id.llMusicPlayer);
		slideImageLayout = (LinearLayout) findViewById(R.id.llSlideImage);
		musicBarLayout = (LinearLayout) findViewById(R.id.musicbar);
		musicSeekBarLayout = (LinearLayout) findViewById(R.id.music_seek_bar);
		
		addAudioButton = (Button) findViewById(R.id.btnAddAudio);
		audioSeekBar = (SeekBar) findViewById(R.id.seekAudio);
		audioPathTitle = (TextView) findViewById(R.id.audiopathtitle);
		
		// These three visibility states are the starting layout; showMusicPlayer and
		// updateMusicBarVisibility change them later.
		musicPlayerLayout.setVisibility(View.GONE);
		slideImageLayout.setVisibility(View.GONE);
		musicBarLayout.setVisibility(View.VISIBLE);
		musicButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		previewImage.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		addAudioButton.setOnClickListener(this);
		frameLayout.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		
		/*-----STICKER START-----*/
	
			stickerLayout = (FrameLayout) findViewById(R.id.llSticker);
	
			
			stickerImage1=(ImageView) findViewById(R.id.iv_sticker1);
			stickerImage1.setOnClickListener(this);
			
			stickerImage2=(ImageView) findViewById(R.id.iv_sticker2);
			stickerImage2.setOnClickListener(this);
			
			stickerImage3=(ImageView) findViewById(R.id.iv_sticker3);
			stickerImage3.setOnClickListener(this);
			
			stickerImage4=(ImageView) findViewById(R.id.iv_sticker4);
			stickerImage4.setOnClickListener(this);
			
			stickerImage5=(ImageView) findViewById(R.id.iv_sticker5);
			stickerImage5.setOnClickListener(this);
			
		allStickerLayout = (LinearLayout) findViewById(R.id.llAllSticker);
		stickerGrid = (GridView) findViewById(R.id.GVSticker_1);
		
		/*-----STICKER END-----*/
		
		
		/*-----Filter Start-----*/
			allFilterLayout=(LinearLayout) findViewById(R.id.llAllFilter);
			filterGrid=(GridView) findViewById(R.id.GVFilter);
		/*-----Filter End-----*/
			
		/*-----Theme-----*/
			allFrameLayout = (LinearLayout) findViewById(R.id.llAllFrame);
			frameGrid = (GridView) findViewById(R.id.GVFrame);
		/*-----Theme End-----*/
		
		/*-----Position-----*/
			imagePositionLayout=(LinearLayout) findViewById(R.id.lllImagePosition);
			
		/*-----Position END-----*/
		
		
		
		
		addImageButton.setOnClickListener(new OnClickListener() {
			// Returns to the picker: playback is paused, the static audioPath is cleared so the
			// next editor session starts without a track, and this activity finishes.
			public void onClick(View v) {
				

				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}

				} catch (Exception e) {
				}
				
				audioPath = null;
				finish();				
			}
		});
		
		/*-----MUSIC PLAYER START-----*/
	
		playAudioButton.setOnClickListener(new OnClickListener() {
			// Toggles audio and slideshow together. A pause stops the slideshow loop and saves the
			// position on the seek bar; a play restarts the slideshow and the one-second progress
			// updates.
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					// The worker only checks this flag at the top of its loop, so the preview can
					// advance once more after the pause.
					isSlideshowRunning = false;
					playAudioButton.setImageResource(R.drawable.ic_movie_play);
					audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
					mediaPlayer.pause();
				} else {
					isSlideshowRunning = true;
					startSlideshow();
					mediaPlayer.start();
					playAudioButton
							.setImageResource(R.drawable.ic_movie_pause);
					updateAudioProgress();
				}
			}
		});
		/*-----MUSIC PLAYER END-----*/
		
		
		forwardButton.setOnClickListener(new OnClickListener() {
			// Pauses the music so it is not playing while frames are encoded, then starts the save
			// task. The empty String array becomes the task's params, which saveVideo ignores.
			public void onClick(View v) {
				
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}

				} catch (Exception e) {
				}
				
				new VideoSaveTask().execute(new String[0]);
			}
		});

		
	}
	
	/*-----Position Grid-----*/
	
		public void initPositionGrid(){
			// Binds the reorder grid to selectedImageUris and wires drag and long-press; it is
			// called each time the edit panel opens, so it builds a new adapter each time.
			positionGrid = (DynamicGridView) findViewById(R.id.DGVPosition);
			// The adapter gets the same list object, so the grid and the save order share one
			// list; the 2 is passed to the adapter unchanged.
			positionGrid.setAdapter(new PositionGridAdapter(this, selectedImageUris, 2));
			System.out.println("DD-"+selectedImageUris);
			System.out.println("DD-"+selectedImageUris.size());
			positionGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
			    @Override
			    public void onDragStarted(int itemID) {
			        Log.e("position", "drag started at position " + itemID);
			    }

			    @Override
			    public void onDragPositionsChanged(int originalPosition, int currentPosition) {
			        Log.d("drag position", String.format("drag item position changed from %d to %d", originalPosition, currentPosition));
			        // Edit mode ends after the first position change. The swap below exchanges the
			        // two entries rather than shifting the ones between them: a move from 0 to 2
			        // turns A,B,C into C,B,A.
			        if (positionGrid.isEditMode()) {
			        	positionGrid.stopEditMode();
			        }
			        //array list swap
			        Collections.swap(selectedImageUris, originalPosition, currentPosition);
			    }
			});
			
			
			positionGrid.setOnItemLongClickListener(new OnItemLongClickListener() {

			    @Override
			    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			        // A long press starts dragging from the pressed cell; returning true consumes
			        // the event so no click follows.
			        positionGrid.startEditMode(position);
			        return true;
			    }
			});
			
		}
		
	
	/**
	 * Opens the music panel and shows the music bar only when a track is loaded.
	 */
	public void showMusicPlayer() {
		musicPlayerLayout.setVisibility(View.VISIBLE);
		updateMusicBarVisibility();

	}
	
	public void showSlideImage() {

		slideImageLayout.setVisibility(View.VISIBLE);
		
	}
	
	
	/**
	 * Opens the filter panel and rebuilds its grid, list and listener on each call.
	 */
	public void showFilterPanel(){
		allFilterLayout.setVisibility(View.VISIBLE);
		setupFilterGrid();
		
	}

	/**
	 * Fills filterItems first because the click listener indexes it; a tap shows the chosen
	 * overlay over the preview, records the choice for saveVideo and closes the panel.
	 */
	private void setupFilterGrid() {
		/*-----Filter CODE START -----*/
		filterItems = buildFilterList();
		
		FrameGridAdapter adapter1 = new FrameGridAdapter(this, filterItems);
		filterGrid.setAdapter(adapter1);
		filterGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i, long l) {
				// Entry 0 uses R.drawable.trans, so picking it still sets filterSelected to true
				// and saveVideo still draws that overlay.
				allFrameColorImage.setImageResource(filterItems.get(i).getImageRes());
				
				selectedFilterIndex=i;
				filterSelected=true;
				
				allFilterLayout.setVisibility(View.GONE);
			}
		});
		/*-----Filter CODE END -----*/
	}
	

	/**
	 * Ties the music bar to audioPath: visible when a path is set, GONE when it is null.
	 */
	public void updateMusicBarVisibility() {
		if (audioPath != null) {
			musicBarLayout.setVisibility(View.VISIBLE);
		} else {
			musicBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the tapped view's id; each panel button also closes the others and hides
	 * sticker controls.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Starts a new picker on top of this activity; this screen is not finished here.
		case R.id.back:
			startActivity(new Intent(this, ImagePickerActivity.class));
			break;
			
		case R.id.btnAddAudio:
			// Acts as Remove when a track is loaded: it stops the slideshow and audio, releases
			// the player and resets the bar and labels. Otherwise it acts as Add and opens the
			// audio picker, asking for storage permission first if needed.
			if (audioPath != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						isSlideshowRunning = false;
						playAudioButton
								.setImageResource(R.drawable.ic_movie_play);
						audioSeekBar.setProgress(mediaPlayer
								.getCurrentPosition());
						mediaPlayer.pause();
					}
				} catch (Exception e) {
				}

				// Cleared before release so the save task and updateMusicBarVisibility treat the
				// session as having no audio.
				audioPath = null;
				try {
					// A release failure is ignored so the views below are still reset.
					mediaPlayer.release();
				} catch (Exception e) {
				}
				// The bar stays visible but its seek row is hidden and the play button returns,
				// putting the views back to their no-track state.
				musicBarLayout.setVisibility(View.VISIBLE);

				musicSeekBarLayout.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
				addAudioButton.setText("Add Audio");
				audioPathTitle.setText("");
			} else {
				// From API 23 the read permission must be granted at runtime before the picker
				// opens.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// If permission is granted the picker opens at once; if not, only the request
					// is made and the picker does not open on this tap.
					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						pickAudio();
					} else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, pickAudioRequestCode);
					}
				} else {
					pickAudio();
				}
			}
			break;

			
		// A tap on the canvas background hides the sticker controls and the saved items.
		case R.id.fram_layout:
			hideStickerViews();	
			hideSavedItems();
			break;
			
		case R.id.goback:
			imagePositionLayout.setVisibility(View.GONE);
			break;

		// Opens the reorder panel on top and closes the others; the grid is rebuilt from the
		// current selectedImageUris.
		case R.id.imgEdit:
			imagePositionLayout.setVisibility(View.VISIBLE);
			allFrameLayout.setVisibility(View.GONE);
			musicPlayerLayout.setVisibility(View.GONE);
			slideImageLayout.setVisibility(View.GONE);
			allFilterLayout.setVisibility(View.GONE);
			allStickerLayout.setVisibility(View.GONE);	
			// Rebinding here shows any earlier drags, because the swaps changed the same list.
			initPositionGrid();
			hideStickerViews();
			
			break;
			
		case R.id.imgFilter:
			showFilterPanel();
			imagePositionLayout.setVisibility(View.GONE);
			hideStickerViews();
			break;
			
			
		case R.id.imgMusic:
			musicButton.setVisibility(View.VISIBLE);
			allFrameLayout.setVisibility(View.GONE);
			imagePositionLayout.setVisibility(View.GONE);
			slideImageLayout.setVisibility(View.GONE);
			allFilterLayout.setVisibility(View.GONE);
			allStickerLayout.setVisibility(View.GONE);	
			// Resets the slideshow index while the music panel opens; startSlideshow itself copies
			// the index from GllobalItem.currentIndex.
			currentImageIndex = 0;
			showMusicPlayer();
			hideStickerViews();
			break;
			
		case R.id.imgPlay:
			allFrameLayout.setVisibility(View.GONE);
			musicPlayerLayout.setVisibility(View.GONE);
			slideImageLayout.setVisibility(View.GONE);
			allFilterLayout.setVisibility(View.GONE);
			allStickerLayout.setVisibility(View.GONE);	
			imagePositionLayout.setVisibility(View.GONE);
			
			// Parity picks the action: count 1 starts, 2 stops, 3 starts again.
			playToggleCount++;
			if (playToggleCount % 2 == 0) {
				// Stopping only clears the flag; the worker leaves after its current sleep.
				isSlideshowRunning = false;
				playButton.setImageResource(R.drawable.ic_movie_play);
			} else {
				isSlideshowRunning = true;
				startSlideshow();
				playButton.setImageResource(R.drawable.ic_movie_pause);
			}
			hideStickerViews();
			break;

		case R.id.imgSticker:
			allStickerLayout.setVisibility(View.VISIBLE);
			allFrameLayout.setVisibility(View.GONE);
			musicPlayerLayout.setVisibility(View.GONE);
			slideImageLayout.setVisibility(View.GONE);
			allFilterLayout.setVisibility(View.GONE);
			imagePositionLayout.setVisibility(View.GONE);
			hideStickerViews();
			break;
			
		case R.id.iv_sticker1:
			showSticker1();
			break;
			
		case R.id.iv_sticker2:
			showSticker2();
			
			break;
			
		case R.id.iv_sticker3:
			showCandyStickers();
			break;
		
		case R.id.iv_sticker4:
			showAnniversaryStickers();
			break;
			
		case R.id.iv_sticker5:
			showTeddyStickers();
			break;
				
			
		// Opens the theme grid, closing the other panels and rebuilding the frame list and its
		// listener each time.
		case R.id.imgTheme:
			allFrameLayout.setVisibility(View.VISIBLE);
			musicPlayerLayout.setVisibility(View.GONE);
			slideImageLayout.setVisibility(View.GONE);
			allFilterLayout.setVisibility(View.GONE);
			allStickerLayout.setVisibility(View.GONE);	
			imagePositionLayout.setVisibility(View.GONE);
			
	
			/*-----FRAME CODE START-----*/
				themeItems = buildFrameList();
				// themeItems is filled on the line above and the listener reads it, so the list
				// must be built before the adapter.
				FrameGridAdapter adapter = new FrameGridAdapter(this, themeItems);
	
				frameGrid.setAdapter(adapter);
				frameGrid.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int i,
							long l) {
						allFrameImage.setImageResource(themeItems.get(i).getImageRes());
						
						// Records the choice for saveVideo; entry 0 also sets frameSelected, so
						// its transparent image is still drawn.
						selectedFrameIndex=i;
						frameSelected=true;
						
						allFrameLayout.setVisibility(View.GONE);
					}
				});
			/*-----FRAME CODE END-----*/

			hideStickerViews();
			break;
			
		// Opens the duration panel, whose segmented buttons call onCheckedChanged.
		case R.id.imgTime:
			showSlideImage();
			hideStickerViews();
			allFrameLayout.setVisibility(View.GONE);
			musicPlayerLayout.setVisibility(View.GONE);
			allFilterLayout.setVisibility(View.GONE);
			allStickerLayout.setVisibility(View.GONE);
			imagePositionLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the system audio picker; the result arrives in onActivityResult under
	 * pickAudioRequestCode. Any current playback is paused and its button reset while the picker
	 * is shown.
	 */
	public void pickAudio() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, pickAudioRequestCode);
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playAudioButton.setImageResource(R.drawable.ic_movie_play);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Replaces mediaPlayer with a new player for uri and binds the audio views. The seek bar max
	 * is the track length in ms. Playback starts only when startPlaying is true; the onResume
	 * path passes false.
	 */
	public void loadAudio(Uri uri,boolean startPlaying) {
		try {
			// Releases the old player before replacing it, so only one MediaPlayer is held at a
			// time.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, uri);
			audioSeekBar = (SeekBar) findViewById(R.id.seekAudio);
			secondSeekBar = (SeekBar) findViewById(R.id.seekAudio2);
			audioPathTitle = (TextView) findViewById(R.id.audiopathtitle);
			durationText = (TextView) findViewById(R.id.txtDuration);

			// The seek bar works in milliseconds: a 185000 ms track gives a max of 185000, so
			// progress maps straight to seekTo.
			audioSeekBar.setMax(mediaPlayer.getDuration());
			audioDuration = mediaPlayer.getDuration();
			audioPosition = mediaPlayer.getCurrentPosition();
			addAudioButton.setText("Remove");

			if (startPlaying) {
				mediaPlayer.start();
				updateAudioProgress();
				addAudioButton.setText("Add Audio");
				audioPathTitle.setText("");
				
			}
				// The touch listener is set whether or not playback started; see seekIfPlaying for
				// which touches reach the seek bar.
				audioSeekBar.setOnTouchListener(new OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						return seekIfPlaying(v);
					}
				});
			

			// Shows only the last path part of the URI string: a uri ending in song.mp3 shows
			// song.mp3.
			audioPathTitle.setText(new File(uri.toString()).getName());
			musicBarLayout.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
			// create gives null for a file that the player cannot read.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!",
					Toast.LENGTH_SHORT).show();
			// Clears the static path so the save task builds a video without audio.
			audioPath=null;
			audioPathTitle.setText("");
		}
	}

	/**
	 * Only seeks during playback. It returns false then, so the seek bar still handles the touch
	 * and its thumb moves. It returns true when stopped, so the touch is consumed and the bar does
	 * not move.
	 */
	private boolean seekIfPlaying(final View v) {
		if (mediaPlayer.isPlaying()) {
			SeekBar sb = (SeekBar) v;

			mediaPlayer.seekTo(sb.getProgress());
			return false;
		}
		return true;

		}
	
	/**
	 * Moves the seek bar to the current position, then while playing posts a runnable one second
	 * later. That runnable calls this method again and refreshes the time label, so updates repeat
	 * once a second until playback stops.
	 */
	public void updateAudioProgress() {
		try{
			audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
		}catch(Exception e){}
		try {
			if (mediaPlayer.isPlaying()) {
				// A new runnable is made on each pass; the chain stops once isPlaying is false
				// because the else branch posts nothing.
				progressRunnable = new Runnable() {
					public void run() {
						updateAudioProgress();
						try {
							audioPosition = mediaPlayer.getCurrentPosition();
							// Seconds within the minute: for 75000 ms, 75 minus toSeconds(1
							// minute) = 15.
							long second = TimeUnit.MILLISECONDS.toSeconds(audioPosition)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(audioPosition));
							// Seconds below 10 get a leading zero: 65000 ms shows 01:05, 75000 ms
							// shows 01:15. The minutes always get a leading 0, so 12 minutes shows
							// 012.
							if (second < 10) {
								durationText.setText(""
										+ String.format(
												"0%d:0%d",
												TimeUnit.MILLISECONDS
														.toMinutes(audioPosition),
												second));

							} else {
								durationText.setText(""
										+ String.format(
												"0%d:%d",
												TimeUnit.MILLISECONDS
														.toMinutes(audioPosition), second));

							}

						} catch (Exception e) {
						}

					}
				};
				// The label is only refreshed by the posted runnable, so it lags the seek bar by
				// up to one second.
				handler.postDelayed(progressRunnable, 1000);

			} else {
				// Reached when playback stopped or ended, which also ends the repeat chain.
				mediaPlayer.pause();
			}
		} catch (Exception e) {
		}

	}

	/*-----------------END MUSIC ----------------*/
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Handles two result codes: 13 replaces the image list with the URIs in the intent, and
		// pickAudioRequestCode starts trimming the picked track.
		switch (requestCode) {
			case 13:
				if (resultCode == RESULT_OK) {
					// Replaces the static list only on RESULT_OK; the extra can be missing, so the
					// result may be null.
					selectedImageUris = imageReturnedIntent.getParcelableArrayListExtra("image_uris");
					if (selectedImageUris != null) {
						System.out.println("DD-"+selectedImageUris);
					}
				}
				break;
			// The picked track's path is stored, and RingEditActivity
			// is opened to trim it. The result comes back through onResume.
			case pickAudioRequestCode:
				if (resultCode == RESULT_OK) {
					try {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							playAudioButton.setImageResource(R.drawable.ic_movie_play);
						}

					} catch (Exception e) {
					}
					Log.d("Switch Audio Case", "Start");
					// Stores the file path behind the picked content URI, not the URI itself;
					// VideoUtils and later code read this path.
					audioPath = getRealPathFromUri(imageReturnedIntent.getData());
					Log.d("File Audio--" + audioPath, "Select File" + audioPath);
					Log.d("Activity Audio select", "Start");
					startActivity(new Intent(this, RingEditActivity.class));
					
					try {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							playAudioButton.setImageResource(R.drawable.ic_movie_play);
						}

					} catch (Exception e) {
					}
				}
				break;
		}
		// The base class is called for every code, including unhandled ones.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}
	

	/**
	 * Maps each segmented button to seconds per image: button1 gives 1 up to button5 giving 5. Any
	 * other id leaves the value unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.button1:
			slideDuration = 1;
			break;
		case R.id.button2:
			slideDuration = 2;
			break;
		case R.id.button3:
			slideDuration = 3;
			break;
		case R.id.button4:
			slideDuration = 4;
			break;
		case R.id.button5:
			slideDuration = 5;
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves a content URI to a file path by reading the DATA column of its first row.
	 * loadInBackground runs the query on the calling thread. The method needs a cursor with at
	 * least one row for the getString call.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = new CursorLoader(getApplicationContext(), contentUri, proj, null,	null, null)
				.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The return value is not checked; with an empty cursor the read below would fail.
		cursor.moveToFirst();
		String image_path = cursor.getString(column_index);
		cursor.close();
		return image_path;
	}

	/**
	 * Runs the slideshow on a background thread. It sleeps slideDuration seconds between images
	 * and posts each image change to the UI thread. The loop only checks isSlideshowRunning at the
	 * top, so a stop takes effect after the current sleep ends. A run still sleeping from before is
	 * ended first, so that one thread alone moves the index.
	 */
	public void startSlideshow() {
		Log.i("TIMER", "START");
		// Ending the earlier worker first means no two threads advance currentImageIndex at once;
		// join waits until its sleep is interrupted and it returns.
		if (slideshowThread != null) {
			slideshowThread.interrupt();
			try {
				slideshowThread.join();
			} catch (InterruptedException e) {
			}
		}

		// Resumes from the image last shown, which the UI runnable saves in
		// GllobalItem.currentIndex.
		currentImageIndex = GllobalItem.currentIndex;
		
		slideshowThread = new Thread() {
			@Override
			public void run() {
				while (isSlideshowRunning) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.v("Image Set", "Start");
							// Images come from pickedImageUris, while the end check below uses
							// ImagePickerActivity.selectedImages.size().
							previewImage.setImageURI(pickedImageUris.get(currentImageIndex));
							GllobalItem.currentIndex = currentImageIndex;
							// When the last image shows, the play icon returns and the toggle
							// count drops by one, so the next play tap is odd and starts again.
							// With 3 images this fires at index 2.
							if (currentImageIndex + 1 == ImagePickerActivity.selectedImages.size()) {
								Log.e("in run imageset", "in run imageset");
								playButton.setImageResource(R.drawable.ic_movie_play);
								playToggleCount--;
							}
						}
					});
					try {
						
						Log.w("In TRY METHOD", "TRY");
						// slideDuration is read on each pass, so a duration change applies from
						// the next image on.
						Thread.sleep(slideDuration * 1000);
						currentImageIndex++;
						// After the last image the loop ends and the saved index goes back to 0:
						// with 3 images, index 3 equals the size, so the next run starts from the
						// first image.
						if (currentImageIndex == ImagePickerActivity.selectedImages.size()) {
							isSlideshowRunning = false;
							GllobalItem.currentIndex = 0;
						}
						Log.d("Image Change", "value" + currentImageIndex);

					} catch (InterruptedException e) {
						Log.w("In CATCH METHOD", "CATCH");
						e.printStackTrace();
						return;
					}
				}
			}
		};
		slideshowThread.start();
	}
	
	
	/**
	 * Hides each view listed in savedItemIds inside frameLayout. Ids with no matching view are
	 * skipped, because findViewById gives null and instanceof is false for null.
	 */
	private void hideSavedItems() {

		for (int i = 0; i < savedItemIds.size(); i++) {
			// Looks only inside frameLayout, where the stickers are added.
			View view = frameLayout.findViewById(savedItemIds.get(i));
			if (view instanceof StickerImageView)
				((StickerImageView) view).setControlItemsHidden(true);
			if (view instanceof ImageView)
				view.setVisibility(View.GONE);
			
		}

	}
	
	/**
	 * Hides the controls of every sticker added so far, and sets each one that is an ImageView to
	 * GONE. Ids of views not yet in frameLayout are skipped.
	 */
	private void hideStickerViews() {

		for (int i = 0; i < stickerViewIds.size(); i++) {
			View view = frameLayout.findViewById(stickerViewIds.get(i));
			if (view instanceof StickerImageView)
				((StickerImageView) view).setControlItemsHidden(true);
			if (view instanceof ImageView)
				view.setVisibility(View.GONE);
			
		}

	}
	
	/**
	 * Builds the video off the UI thread: onPreExecute shows a spinner and captures the audio
	 * start, saveVideo writes frames and encodes, and onPostExecute passes the result to
	 * onSaveComplete.
	 */
	class VideoSaveTask extends AsyncTask {

		/**
		 * Number of the next frame file; it fills the %d of image_%d.jpg.
		 */
		int frameCounter;
		/**
		 * Whole seconds into the track where the audio starts, taken from the seek bar.
		 */
		private int audioStartSec;
		/**
		 * True until the first image has been written; it decides where numbering starts and
		 * whether the frame is written twice.
		 */
		boolean isFirstFrame;

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because execute received a String array, which became this varargs
			// array.
			return saveVideo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSaveComplete((String) result);
		}

		@Override
		protected void onPreExecute() {

			// Not cancelable, so the user cannot dismiss it while frames are written; onDestroy
			// dismisses it if the activity goes away.
			progressDialog = new ProgressDialog(VideoMakerActivity_rainbow.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait..");
			progressDialog.setMessage("Video Create....");
			progressDialog.show();

			if (audioPath != null) {
				// Read here because onPreExecute runs on the UI thread. The milliseconds become
				// whole seconds: 45300 gives 45.
				audioStartSec = audioSeekBar.getProgress() / 1000;
			}

			isFirstFrame = true;
		}

		/**
		 * For each image in selectedImageUris order: decode, scale to 640x640, draw the filter and
		 * then the frame over it, and save the numbered frame. It then names the output by the
		 * current time and encodes either with or without audio. It always returns null.
		 */
		protected String saveVideo(String... paths) {
			Bitmap bitmap, bitmap_filter, bitmap_final;
			
			for (int i = 0; i < selectedImageUris.size(); i++) {
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// The URI text is used as a file path, so it works only for entries that are plain
				// paths.
				bitmap = BitmapFactory.decodeFile(selectedImageUris.get(i).toString(), bitmapOptions);
				// false turns off bilinear filtering; the aspect ratio is not kept, so a 1280x720
				// image is squeezed to 640x640.
				bitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, false);
				
				// Filter first, frame second, so the frame is drawn on top of the filter. Without
				// a filter, bitmap_filter is null and the frame goes on the plain image.
				if(filterSelected){
					/*-----FILTER START-----*/
						Bitmap color = BitmapFactory.decodeResource(context.getResources(), filterItems.get(selectedFilterIndex).getImageRes());
						color = Bitmap.createScaledBitmap(color, 640, 640, false);
						bitmap_filter = overlayBitmaps(bitmap,color);
					/*-----FILTER END-----*/
				}else{
					bitmap_filter=null;
				}
				
				// Overlays come from the lists built when their panels opened, so a frameSelected
				// or filterSelected flag implies its list is already filled.
				if(frameSelected){
					/*-----FRAME START-----*/
						Bitmap frame = BitmapFactory.decodeResource(context.getResources(), themeItems.get(selectedFrameIndex).getImageRes());
						frame = Bitmap.createScaledBitmap(frame, 640, 640, false);
						if(bitmap_filter!=null){
							bitmap_final=overlayBitmaps(bitmap_filter, frame);
						}else{
							bitmap_final=overlayBitmaps(bitmap, frame);
						}
					/*-----FRAME END-----*/
				}else{
					if(bitmap_filter!=null){
						bitmap_final=bitmap_filter;
					}else{
						bitmap_final=bitmap;
					}
				}
				
				// Numbering starts at the first index, 0, and the first image takes two numbers:
				// with three images the files are 0 and 1 for image one, 2 for image two and 3 for
				// image three.
				if (isFirstFrame)
					frameCounter = i;
				
				VideoUtils.saveFrame(bitmap_final, frameCounter);
				frameCounter++;

				if (isFirstFrame) {
					// the first image is written twice
					VideoUtils.saveFrame(bitmap_final, frameCounter);
					frameCounter++;
				}

				isFirstFrame = false;
				
			}

			// Hour first, then date, so two saves in the same second get the same file name.
			String time = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());
			// The %d pattern must match the frame names written above so VideoUtils can read them
			// in order.
			String img = VideoUtils.rootPath + "/" + VideoUtils.appFolder + "/" + VideoUtils.imageFolder + "/image_%d.jpg";
			String video = VideoUtils.rootPath + "/" + VideoUtils.appFolder + "/" + VideoUtils.videoFolder+ "/Video_" + time+ ".mp4";

			System.out.println("DD-"+img);
			Log.e("img",img);
			System.out.println("DD-"+video);

			// The audio variant also gets the start second and the static track path;
			// slideDuration sets how long each frame lasts in both variants.
			if (audioPath != null) {
				VideoUtils.createVideoWithAudio(img, slideDuration, audioStartSec, audioPath, video);
				
			} else {
				VideoUtils.createVideo(img, slideDuration, video);
			}

			// The result is always null, so onSaveComplete receives null.
			return null;
		}

		/**
		 * Runs after the video is written. It deletes the temporary image folder, refreshes the
		 * video folder, and opens the gallery. audioPath is static and is cleared so the next
		 * session starts without a track.
		 */
		protected void onSaveComplete(String s) {
			super.onPostExecute(s);

			// The working dialog is replaced by a Done dialog; finish then ends the activity and
			// onDestroy dismisses it.
			progressDialog.dismiss();
			progressDialog = new ProgressDialog(VideoMakerActivity_rainbow.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait..");
			progressDialog.setMessage("Done..");
			progressDialog.show();

			File file = new File(VideoUtils.rootPath + "/" + VideoUtils.appFolder + "/" + VideoUtils.imageFolder);
			
			VideoUtils.deleteFolder(file);

			VideoUtils.refreshFolder(VideoUtils.appFolder + "/" + VideoUtils.videoFolder);

			Intent i = new Intent(VideoMakerActivity_rainbow.this,
					VideoGalleryActivity_rainbow.class);
			startActivity(i);
			finish();
			audioPath=null;
		}
	}
	
	/**
	 * Frees the player and closes any save dialog still showing when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null)
			mediaPlayer.release();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Clears the static track and pauses audio after the default back handling, so a later editor
	 * session starts without audio.
	 */
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		audioPath = null;
		try {
			if (mediaPlayer.isPlaying()) {	
				mediaPlayer.pause();
				playAudioButton.setImageResource(R.drawable.ic_movie_play);
			}

		} catch (Exception e) {
		}
	}
	

	
	/**
	 * Drags a view vertically by changing its top margin. The down event stores the distance
	 * between the finger and the margin, and each move puts the margin back at that distance. Left
	 * margin is not changed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			// Example: a down at raw Y 500 with topMargin 200 stores 300; a move to raw Y 560
			// gives topMargin 260, so the view keeps its offset under the finger.
			touchOffsetX = X - lParams.leftMargin;
			touchOffsetY = Y - lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			FrameLayout.LayoutParams 	layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

			layoutParams.topMargin = (Y - touchOffsetY);
			// A negative bottom margin lets the view move below its parent's bottom edge without
			// being squeezed.
			layoutParams.bottomMargin = -50;
			view.setLayoutParams(layoutParams);
			break;
		default:
			break;
		}
		canvasLayout.invalidate();
		return true;
	}
	
	/**
	 * Returns a new bitmap the size and config of the base: the base is drawn first and the
	 * overlay is drawn on top at the origin. An overlay larger than the base is clipped; saveVideo
	 * scales both to 640x640 so they line up.
	 */
	private Bitmap overlayBitmaps(Bitmap baseBitmap, Bitmap overlayBitmap) {
		Bitmap resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
				baseBitmap.getHeight(), baseBitmap.getConfig());
		Canvas canvas = new Canvas(resultBitmap);

		// Identity matrices and a null paint draw each bitmap unscaled at 0,0 with default
		// blending.
		canvas.drawBitmap(baseBitmap, new Matrix(), null);
		canvas.drawBitmap(overlayBitmap, new Matrix(), null);

		return resultBitmap;
	}
	
	/*-----Sticker CODE-----*/
		private int touchOffsetX, touchOffsetY;

		
		/**
		 * Fills the first sticker tab with fifty drawables in grid order; the grid position tapped
		 * indexes this list.
		 */
		private void loadSticker1Ids() {
			sticker1Ids = new ArrayList<Integer>();
			sticker1Ids.add(R.drawable.s1);
			sticker1Ids.add(R.drawable.s2);
			sticker1Ids.add(R.drawable.s3);
			sticker1Ids.add(R.drawable.s4);
			sticker1Ids.add(R.drawable.s5);
			sticker1Ids.add(R.drawable.s6);
			sticker1Ids.add(R.drawable.s7);
			sticker1Ids.add(R.drawable.s8);
			sticker1Ids.add(R.drawable.s9);
			sticker1Ids.add(R.drawable.s10);
			sticker1Ids.add(R.drawable.s11);
			sticker1Ids.add(R.drawable.s12);
			sticker1Ids.add(R.drawable.s13);
			sticker1Ids.add(R.drawable.s14);
			sticker1Ids.add(R.drawable.s15);
			sticker1Ids.add(R.drawable.s16);
			sticker1Ids.add(R.drawable.s17);
			sticker1Ids.add(R.drawable.s18);
			sticker1Ids.add(R.drawable.s19);
			sticker1Ids.add(R.drawable.s20);
			sticker1Ids.add(R.drawable.s21);
			sticker1Ids.add(R.drawable.s22);
			sticker1Ids.add(R.drawable.s23);
			sticker1Ids.add(R.drawable.s24);
			sticker1Ids.add(R.drawable.s25);
			sticker1Ids.add(R.drawable.s26);
			sticker1Ids.add(R.drawable.s27);
			sticker1Ids.add(R.drawable.s28);
			sticker1Ids.add(R.drawable.s29);
			sticker1Ids.add(R.drawable.s30);
			sticker1Ids.add(R.drawable.s31);
			sticker1Ids.add(R.drawable.s32);
			sticker1Ids.add(R.drawable.s33);
			sticker1Ids.add(R.drawable.s34);
			sticker1Ids.add(R.drawable.s35);
			sticker1Ids.add(R.drawable.s36);
			sticker1Ids.add(R.drawable.s37);
			sticker1Ids.add(R.drawable.s38);
			sticker1Ids.add(R.drawable.s39);
			sticker1Ids.add(R.drawable.s40);
			sticker1Ids.add(R.drawable.s41);
			sticker1Ids.add(R.drawable.s42);
			sticker1Ids.add(R.drawable.s43);
			sticker1Ids.add(R.drawable.s44);
			sticker1Ids.add(R.drawable.s45);
			sticker1Ids.add(R.drawable.s46);
			sticker1Ids.add(R.drawable.s47);
			sticker1Ids.add(R.drawable.s48);
			sticker1Ids.add(R.drawable.s49);
			sticker1Ids.add(R.drawable.s50);
		}

		private void loadSticker2Ids() {
			sticker2Ids = new ArrayList<Integer>();
			sticker2Ids.add(R.drawable.ss1);
			sticker2Ids.add(R.drawable.ss2);
			sticker2Ids.add(R.drawable.ss3);
			sticker2Ids.add(R.drawable.ss4);
			sticker2Ids.add(R.drawable.ss5);
			sticker2Ids.add(R.drawable.ss6);
			sticker2Ids.add(R.drawable.ss7);
			sticker2Ids.add(R.drawable.ss8);
			sticker2Ids.add(R.drawable.ss9);
			sticker2Ids.add(R.drawable.ss10);
			sticker2Ids.add(R.drawable.ss11);
			sticker2Ids.add(R.drawable.ss12);
			sticker2Ids.add(R.drawable.ss13);
			sticker2Ids.add(R.drawable.ss14);
			sticker2Ids.add(R.drawable.ss15);
			sticker2Ids.add(R.drawable.ss16);
			sticker2Ids.add(R.drawable.ss17);
			sticker2Ids.add(R.drawable.ss18);
			sticker2Ids.add(R.drawable.ss19);
			sticker2Ids.add(R.drawable.ss20);
			sticker2Ids.add(R.drawable.ss21);
			sticker2Ids.add(R.drawable.ss22);
			sticker2Ids.add(R.drawable.ss23);
			sticker2Ids.add(R.drawable.ss24);
			sticker2Ids.add(R.drawable.ss25);
			sticker2Ids.add(R.drawable.ss26);
			sticker2Ids.add(R.drawable.ss27);
			sticker2Ids.add(R.drawable.ss28);
			sticker2Ids.add(R.drawable.ss29);
			sticker2Ids.add(R.drawable.ss30);
			sticker2Ids.add(R.drawable.ss31);
			sticker2Ids.add(R.drawable.ss32);
			sticker2Ids.add(R.drawable.ss33);
			sticker2Ids.add(R.drawable.ss34);
			sticker2Ids.add(R.drawable.ss35);
			sticker2Ids.add(R.drawable.ss36);
			sticker2Ids.add(R.drawable.ss37);
			sticker2Ids.add(R.drawable.ss38);
			sticker2Ids.add(R.drawable.ss39);
			sticker2Ids.add(R.drawable.ss40);
			
		}

		private void loadCandyIds() {
			candyIds = new ArrayList<Integer>();
			candyIds.add(R.drawable.candy_01);
			candyIds.add(R.drawable.candy_02);
			candyIds.add(R.drawable.candy_03);
			candyIds.add(R.drawable.candy_04);
			candyIds.add(R.drawable.candy_05);
			candyIds.add(R.drawable.candy_06);
			candyIds.add(R.drawable.candy_07);
			candyIds.add(R.drawable.candy_08);
			candyIds.add(R.drawable.candy_09);
			candyIds.add(R.drawable.candy_10);
			candyIds.add(R.drawable.candy_11);
			candyIds.add(R.drawable.candy_12);
			candyIds.add(R.drawable.candy_13);
			candyIds.add(R.drawable.candy_14);
			candyIds.add(R.drawable.candy_15);
			candyIds.add(R.drawable.candy_16);
			candyIds.add(R.drawable.candy_17);
			candyIds.add(R.drawable.candy_18);
			candyIds.add(R.drawable.candy_19);
			candyIds.add(R.drawable.candy_20);
		}
		
		/**
		 * Fills the anniversary tab; the grid position indexes this list, so the position after
		 * s_anniversy38 maps to s_anniversy40.
		 */
		private void loadAnniversaryIds() {
			anniversaryIds = new ArrayList<Integer>();
			anniversaryIds.add(R.drawable.s_anniversy);
			anniversaryIds.add(R.drawable.s_anniversy1);
			anniversaryIds.add(R.drawable.s_anniversy2);
			anniversaryIds.add(R.drawable.s_anniversy3);
			anniversaryIds.add(R.drawable.s_anniversy4);
			anniversaryIds.add(R.drawable.s_anniversy5);
			anniversaryIds.add(R.drawable.s_anniversy6);
			anniversaryIds.add(R.drawable.s_anniversy7);
			anniversaryIds.add(R.drawable.s_anniversy8);
			anniversaryIds.add(R.drawable.s_anniversy9);
			anniversaryIds.add(R.drawable.s_anniversy10);
			anniversaryIds.add(R.drawable.s_anniversy11);
			anniversaryIds.add(R.drawable.s_anniversy12);
			anniversaryIds.add(R.drawable.s_anniversy13);
			anniversaryIds.add(R.drawable.s_anniversy14);
			anniversaryIds.add(R.drawable.s_anniversy15);
			anniversaryIds.add(R.drawable.s_anniversy16);
			anniversaryIds.add(R.drawable.s_anniversy17);
			anniversaryIds.add(R.drawable.s_anniversy18);
			anniversaryIds.add(R.drawable.s_anniversy19);
			anniversaryIds.add(R.drawable.s_anniversy20);
			anniversaryIds.add(R.drawable.s_anniversy21);
			anniversaryIds.add(R.drawable.s_anniversy22);
			anniversaryIds.add(R.drawable.s_anniversy23);
			anniversaryIds.add(R.drawable.s_anniversy24);
			anniversaryIds.add(R.drawable.s_anniversy25);
			anniversaryIds.add(R.drawable.s_anniversy26);
			anniversaryIds.add(R.drawable.s_anniversy27);
			anniversaryIds.add(R.drawable.s_anniversy28);
			anniversaryIds.add(R.drawable.s_anniversy29);
			anniversaryIds.add(R.drawable.s_anniversy30);
			anniversaryIds.add(R.drawable.s_anniversy31);
			anniversaryIds.add(R.drawable.s_anniversy32);
			anniversaryIds.add(R.drawable.s_anniversy33);
			anniversaryIds.add(R.drawable.s_anniversy34);
			anniversaryIds.add(R.drawable.s_anniversy35);
			anniversaryIds.add(R.drawable.s_anniversy36);
			anniversaryIds.add(R.drawable.s_anniversy37);
			anniversaryIds.add(R.drawable.s_anniversy38);
			anniversaryIds.add(R.drawable.s_anniversy40);
			anniversaryIds.add(R.drawable.s_anniversy41);
			anniversaryIds.add(R.drawable.s_anniversy42);
		}
		
		private void loadTeddyIds() {
			teddyIds = new ArrayList<Integer>();
			teddyIds.add(R.drawable.teddy_1);
			teddyIds.add(R.drawable.teddy_2);
			teddyIds.add(R.drawable.teddy_3);
			teddyIds.add(R.drawable.teddy_4);
			teddyIds.add(R.drawable.teddy_5);
			teddyIds.add(R.drawable.teddy_6);
			teddyIds.add(R.drawable.teddy_7);
			teddyIds.add(R.drawable.teddy_8);
			teddyIds.add(R.drawable.teddy_9);
			teddyIds.add(R.drawable.teddy_10);
			teddyIds.add(R.drawable.teddy_11);
			teddyIds.add(R.drawable.teddy_12);
			teddyIds.add(R.drawable.teddy_13);
			teddyIds.add(R.drawable.teddy_14);
			teddyIds.add(R.drawable.teddy_15);
			teddyIds.add(R.drawable.teddy_16);
			teddyIds.add(R.drawable.teddy_17);
			teddyIds.add(R.drawable.teddy_18);
			teddyIds.add(R.drawable.teddy_19);
			teddyIds.add(R.drawable.teddy_20);
			
		}	
		
		/**
		 * Binds the sticker grid to teddyIds and replaces its click listener. Each tap adds a new
		 * sticker to frameLayout and closes the sticker panel.
		 */
		private void showTeddyStickers(){
			stickerAdapter = new StickerGridAdapter(this,teddyIds);
			stickerGrid.setAdapter(stickerAdapter);
			stickerGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int i,
						long l) {
					// Each tap makes a new view; stickerCallback hides all sticker controls when
					// any sticker reports a touch.
					stickerView = new StickerImageView(VideoMakerActivity_rainbow.this,
							stickerCallback);
					selectedStickerRes =  teddyIds.get(i);
					stickerView.setImageResource(selectedStickerRes);
					
					Random randomGenerator = new Random();
					stickerId = randomGenerator.nextInt();

					// A negative random id is negated: -7 - (2 * -7) = 7.
					if (stickerId < 0)
						stickerId = stickerId - (2 * stickerId);

					stickerView.setId(stickerId);
					// The id is recorded so hideStickerViews can find this sticker later.
					stickerViewIds.add(stickerId);

					// A tap on the sticker shows its controls again after they were hidden.
					stickerView.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							((StickerImageView) view).setControlItemsHidden(false);
						}
					});
					
					// Runs before addView, so earlier stickers are hidden while the new one, not
					// yet in frameLayout, stays visible.
					hideStickerViews();
					frameLayout.addView(stickerView);
					allStickerLayout.setVisibility(View.GONE);
				}
			});
		
		}
		
		
		/**
		 * Same flow as the teddy tab, over anniversaryIds.
		 */
		private void showAnniversaryStickers(){
			stickerAdapter = new StickerGridAdapter(this,anniversaryIds);
			stickerGrid.setAdapter(stickerAdapter);
			stickerGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int i,
						long l) {
					stickerView = new StickerImageView(VideoMakerActivity_rainbow.this,
							stickerCallback);
					selectedStickerRes =  anniversaryIds.get(i);
					stickerView.setImageResource(selectedStickerRes);
					
					Random randomGenerator = new Random();
					stickerId = randomGenerator.nextInt();

					if (stickerId < 0)
						stickerId = stickerId - (2 * stickerId);

					stickerView.setId(stickerId);
					stickerViewIds.add(stickerId);

					stickerView.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							((StickerImageView) view).setControlItemsHidden(false);
						}
					});
					
					hideStickerViews();
					frameLayout.addView(stickerView);
					allStickerLayout.setVisibility(View.GONE);
				}
			});
		
		}
		
		/**
		 * Same flow as the teddy tab, over candyIds.
		 */
		private void showCandyStickers(){
			stickerAdapter = new StickerGridAdapter(this,candyIds);
			stickerGrid.setAdapter(stickerAdapter);
			stickerGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int i,
						long l) {
					stickerView = new StickerImageView(VideoMakerActivity_rainbow.this,
							stickerCallback);
					selectedStickerRes =  candyIds.get(i);
					stickerView.setImageResource(selectedStickerRes);
					
					Random randomGenerator = new Random();
					stickerId = randomGenerator.nextInt();

					if (stickerId < 0)
						stickerId = stickerId - (2 * stickerId);

					stickerView.setId(stickerId);
					stickerViewIds.add(stickerId);

					stickerView.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							((StickerImageView) view).setControlItemsHidden(false);
						}
					});
					
					hideStickerViews();
					frameLayout.addView(stickerView);
					allStickerLayout.setVisibility(View.GONE);
				}
			});
		
		}
		
		/**
		 * Same flow as the teddy tab, over sticker2Ids.
		 */
		private void showSticker2(){
			stickerAdapter = new StickerGridAdapter(this,sticker2Ids);
			stickerGrid.setAdapter(stickerAdapter);
			stickerGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int i,
						long l) {
					stickerView = new StickerImageView(VideoMakerActivity_rainbow.this,stickerCallback);
					selectedStickerRes =  sticker2Ids.get(i);
					stickerView.setImageResource(selectedStickerRes);
					
					Random randomGenerator = new Random();
					stickerId = randomGenerator.nextInt();

					if (stickerId < 0)
						stickerId = stickerId - (2 * stickerId);

					stickerView.setId(stickerId);
					stickerViewIds.add(stickerId);

					stickerView.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							((StickerImageView) view).setControlItemsHidden(false);
						}
					});
					
					hideStickerViews();
					frameLayout.addView(stickerView);
					allStickerLayout.setVisibility(View.GONE);
				}
			});
		
		}
		
		/**
		 * Same flow as the teddy tab, over sticker1Ids; onCreate calls it so the grid starts on
		 * this tab.
		 */
		private void showSticker1(){
			stickerAdapter = new StickerGridAdapter(this,sticker1Ids);
			stickerGrid.setAdapter(stickerAdapter);
			stickerGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int i,long l) {
					stickerView = new StickerImageView(VideoMakerActivity_rainbow.this,stickerCallback);
					selectedStickerRes =  sticker1Ids.get(i);
					stickerView.setImageResource(selectedStickerRes);
					
					Random randomGenerator = new Random();
					stickerId = randomGenerator.nextInt();

					if (stickerId < 0)
						stickerId = stickerId - (2 * stickerId);

					stickerView.setId(stickerId);
					stickerViewIds.add(stickerId);

					stickerView.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							((StickerImageView) view).setControlItemsHidden(false);
						}
					});
					
					hideStickerViews();
					frameLayout.addView(stickerView);
					allStickerLayout.setVisibility(View.GONE);
				}
			});
		
		}
		
		/**
		 * Passed to every new sticker; when a sticker reports a touch, the controls of all listed
		 * stickers are hidden.
		 */
		StickerView.ControlListener stickerCallback = new StickerView.ControlListener() {

			@Override
			public void onStickerTouched() {
				hideStickerViews();
			}
		};
	
	/*-----Sticker CODE END-----*/
	
	
	class InterstitialAdHandler extends AdEventListener {
		/**
		 * Shows a non-cancellable spinner as soon as the full-screen ad loads, and shows the ad
		 * one second later.
		 */
		@Override
		public void onAdLoaded() {
			adProgressDialog = ProgressHud
					.create(VideoMakerActivity_rainbow.this)
					.setStyle(
							ProgressHud.Style.SPIN_INDETERMINATE)
					.setLabel("Showing Ad").setCancellable(false);
			adProgressDialog.show();
			// A new Handler here uses the thread that delivered the callback; the delay gives the
			// spinner one second on screen before the ad.
			new Handler().postDelayed(new AdDelayRunnable(), 1000);
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdFailedToLoad(int i) {
		}

		@Override
		public void onAdLeftApplication() {
		}

		/**
		 * Closes the spinner and then shows the loaded full-screen ad; it reads the
		 * adProgressDialog set in onAdLoaded.
		 */
		class AdDelayRunnable implements Runnable {
			@Override
			public void run() {
				adProgressDialog.dismiss();
				interstitialAd.show();
			}
		}

	}
	
}
