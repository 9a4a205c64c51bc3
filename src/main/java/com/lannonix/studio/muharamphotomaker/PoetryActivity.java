/*
 * Shows a grid of every Constant.imageGallery frame as a thumbnail sized to fit half the screen,
 * and returns the tapped position to the caller as the string extra "result" with RESULT_OK.
 * cacheImage decodes thumbnails lazily and keeps them in a map keyed by position. After a tap, the
 * screen closes once an AdMob interstitial has loaded and been shown, or has failed to load.
 */
package com.lannonix.studio.muharamphotomaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lannonix.studio.muharamphotomaker.constant.Constant;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;

public class PoetryActivity extends FragmentActivity {
	GridView gridView;
	String res="";
	public ImageAdapter1 galleryAdapter;
	/**
	 * Half the display size, the box that thumbnails are scaled to fit.
	 */
	private int screenWidth,screenHeight;
	private HashMap<Integer, Bitmap> cache=new HashMap<Integer, Bitmap>();
	/**
	 * Decoded thumbnails keyed by grid position; emptied when decoding runs out of memory.
	 */
	private HashMap<Integer, Bitmap> thumbnails=new HashMap<Integer, Bitmap>();
	private AdView adview;
	private int LIBRARY_PIC_REQUEST=2;
	private StartAppAd startAppAd;

	  /**
	   * Preloaded in onCreate, then replaced by a new instance on each grid tap.
	   */
	  private InterstitialAd interstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(PoetryActivity.this, getString(R.string.accountID), getString(R.string.appID));

		// The title feature is requested before setContentView, as Android requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_frames);
		initAds();

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adMobInter));


		// The first interstitial starts loading at once, and each close asks for another through
		// requestNewInterstitial.
		requestNewInterstitial();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();


			}
		});

		RelativeLayout adRelativeLayout = findViewById(R.id.AddRelativeLayout);
		LinearLayout adLayout = findViewById(R.id.adLayout);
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


		Bundle b = getIntent().getExtras();
		if (b != null) {
			b.getInt("Index");
		}

		gridView = findViewById(R.id.gridView);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 1080x1920 display gives a 540x960 box.
		screenWidth = metrics.widthPixels / 2;
		screenHeight = metrics.heightPixels / 2;
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				// BackChangerActivity turns this string back into the gallery index with
				// Integer.valueOf.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", position+"");
				setResult(RESULT_OK, returnIntent);

				// The result is set now; the activity finishes once the interstitial has loaded
				// and is shown, or has failed to load.
				showInterstitial();
			}      
		});
		galleryAdapter = new ImageAdapter1(this,screenWidth,screenHeight);
		gridView.setAdapter(galleryAdapter);

	}

	/**
	 * On a miss it decodes the resource, scales it with FIT into the half-screen box, stores it
	 * and asks the grid to refresh, so the next getView for that cell is served from the map.
	 */
	private Bitmap cacheImage(Integer position) {
		Bitmap captureBitmap = null;
		try
		{

			if(thumbnails.containsKey(position))
			{
				captureBitmap =thumbnails.get(position);
			}
			else
			{
				captureBitmap = BitmapFactory.decodeResource(getResources(),Constant.imageGallery[position],null);
				captureBitmap = Constant.createScaledBitmap(captureBitmap, ScalingUtilities.ScalingLogic.FIT, screenWidth, screenHeight);
				thumbnails.put(position, captureBitmap);
				galleryAdapter.notifyDataSetChanged();
			}

		}
		catch(OutOfMemoryError e)
		{
			// On OutOfMemoryError every cached thumbnail is dropped; the return is then null if
			// decoding failed, or the unscaled bitmap if scaling failed.
			thumbnails.clear();
		}
		return captureBitmap;
	}


	/**
	 * Adapter with one cell per gallery entry; each cell's image comes from cacheImage.
	 */
	public class ImageAdapter1 extends BaseAdapter {
		public Context context = getApplicationContext();
		private LayoutInflater layoutInflater;
		private int width, height;

		public ImageAdapter1(Context c) {
			context = c;
		}

		public ImageAdapter1(Context c, int width, int height) {
			context = c;
			this.width = width;
			this.height = height;
		}


		@Override
		public int getCount() {

			return Constant.imageGallery.length;

		}

		@Override
		public Object getItem(int position) {
			// Clicks use only the position, so items and ids are never read.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}




		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and fills its image from cacheImage(position).
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = layoutInflater.inflate(R.layout.poetry_gridview_adapter,
					null);

			ImageView imageView = v.findViewById(R.id.image);
			imageView.setImageBitmap(cacheImage(position));

			
			return v;
		}

	}

	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private void initAds() {
		startAppAd = new StartAppAd(this);
		startAppAd.onResume();
	}

	public void showInterstitial() {


		// A new interstitial is created on each tap. finish() is called from onAdLoaded, after
		// show(), or from onAdFailedToLoad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.adMobInter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// finish() runs right after show(); if the loaded callback comes but isLoaded() is
				// false, the screen stays open.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					finish();
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load still closes the screen, so the result set on the tap reaches the
				// caller.
				finish();
			}
			@Override
			public void onAdOpened() {
			}
		});
	}

	/**
	 * Loads a fresh request into whichever InterstitialAd the field holds at that moment.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().
				build();
		interstitialAd.loadAd(adRequest);
	}


}
