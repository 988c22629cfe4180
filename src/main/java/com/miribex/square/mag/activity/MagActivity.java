/*
 * Builds a magazine-style collage from the photo URIs passed in the launching intent. onCreate
 * parses those URIs and bindListeners wires up the views and buttons. setupPuzzle then loads the
 * templates for that photo count, selects the first one, parses its PuzzleInfo.xml into a Puzzle,
 * and hands the scaled bitmaps and the puzzle to the MagView. Templates live in assets, in local
 * files, or online; an online one is downloaded as a zip, unzipped into a cache folder and has its
 * item resources fetched, and DownloadCallback then reports the result through the main-thread
 * handler. The template list is refreshed from a remote JSON listing cached in preferences per
 * photo count, and again on resume whenever the loader's id string changes.
 */
package com.miribex.square.mag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.util.FileUtils;
import com.melralin.stylefxcollageeditor.editor.effect.NetworkUtil;
import com.melralin.stylefxcollageeditor.mag.theme.PhotoBitmapLoader;
import com.miribex.libadphotoselect.photoselect.PhotoSelectUtil;
import com.miribex.square.R;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleInfoParser;
import com.miribex.square.support.puzzle.PuzzleItem;
import com.miribex.square.support.download.ResourceDownloader;
import com.miribex.square.support.download.fetch.ResourceFetcher;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.mag.res.mag.MagResAdapter;
import com.miribex.square.mag.res.mag.MagResLoader;
import com.miribex.square.mag.view.MagTextEditView;
import com.miribex.square.mag.view.MagToolView;
import com.miribex.square.mag.view.MagView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.aurona.lib.app.AppNameUtil;
import org.aurona.lib.share.ImageSaver;
import org.aurona.lib.share.SaveCallback;
import org.aurona.lib.io.FileLocation;
import org.aurona.lib.http.AsyncHttpRequest;
import org.aurona.lib.preference.PreferenceStore;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.zip.ZipUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class MagActivity extends Activity {
	private MagView magView;
	private List<MagRes> resList;
	private WBHorizontalListView resListView;
	private MagResAdapter resAdapter;

	/**
	 * Template whose puzzle is on screen; its selected flag is kept by the adapter through
	 * setSelectedPosition.
	 */
	private MagRes currentRes;

	/**
	 * Base location of currentRes. For asset templates it is a prefix joined directly to
	 * "PuzzleInfo.xml"; for file templates it is a directory joined with "/PuzzleInfo.xml".
	 */
	private String resAddr = "";
	/**
	 * Last parsed layout. It can be null when the parser returns null or throws, and it is still
	 * passed on to setPuzzle in that state.
	 */
	private Puzzle puzzle;
	// what 1: download finished, what 2: download failed
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			switch (msg.what) {
			case 1:
				// msg.obj carries the DownloadCallback cacheKey, "photoNum/timestamp_resId", so
				// this path is the template's unzipped folder under MAG_DIR.
				String filePath = MagPaths.MAG_DIR + msg.obj.toString();
				resAdapter.setDownloaded(index, filePath);
				break;
			case 2:
				// A failure only clears the downloading flag, which lets a later tap on the item
				// start the download again.
				resAdapter.setDownloading(index, false);
				break;
			}
		}
	};


	private FrameLayout toolContainer;
	private MagToolView toolView;
	MagTextEditView textEditView;
	private void bindListeners(){
		magView = findViewById(R.id.mag_view);
		resListView = findViewById(R.id.list);
		toolContainer = findViewById(R.id.fl_tool);
		magView.setOnMagContentChangeListener(new MagView.OnMagContentChangeListener() {
			@Override
			public void onContentSelected(boolean isTouched,int magIndex, Rect rect) {
				// An untouched report means the selection was cleared, so the tool bar is removed;
				// otherwise the bar is rebuilt for the touched region index.
				if(!isTouched){
					clearToolView();
				}else{
					showToolView(magIndex, rect);
				}
			}
			@Override
			public void onContentSwapped(int magIndex,int contentIndex) {

			}
			@Override
			public void onContentChanged() {

			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = magView.getResultBitmap();
				// a JPEG in the app's own folder of the public Pictures directory
				ImageSaver.save(MagActivity.this.getApplicationContext(), AppNameUtil.getAppName(getPackageName()), bitmap, "mag" + System.currentTimeMillis() + ".jpg", new SaveCallback() {
					@Override
					public void onSaveSuccess() {
						Toast.makeText(MagActivity.this, "saved", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSaveFail() {
						Toast.makeText(MagActivity.this, "save failed", Toast.LENGTH_SHORT).show();
					}
				}, Bitmap.CompressFormat.JPEG);

			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MagActivity.this.finish();
				// finish() does not end this method, so the adapter is still released after the
				// activity is asked to close.
				resetAdapter();
			}
		});
		findViewById(R.id.lib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoSelectUtil.init();
				if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
					Toast.makeText(MagActivity.this,"please open the network!",Toast.LENGTH_SHORT).show();
				}else{
						// The library screen receives the current photo count and the loader's id
						// string.
						Intent intent = new Intent(MagActivity.this,MagLibraryActivity.class);
						intent.putExtra("photo_num", photoUris.size());
						intent.putExtra("ids", photoIds);
						startActivity(intent);
				}

			}
		});
	}
	public void resetAdapter() {
		resAdapter.release();
	}
	/**
	 * Both paths are resolved to canonical form, collapsing ".." segments, and the file must begin
	 * with the directory plus a separator. For example, with base /x/mag, the path /x/mag2/a fails
	 * because it lacks the "/x/mag/" prefix, and the directory itself also fails. An IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	private MagResLoader resLoader;
	HashMap<Integer, Uri> uriMap;
    List<Uri> photoUris;
	public void setupPuzzle() {
		// The loader must yield at least one template, because resList.get(0) below throws on an
		// empty list.
		resLoader =  new MagResLoader(this,photoUris.size());
		resLoader.load();
		resList = resLoader.getResList();
		// Kept so onResume can tell whether the loader's template set changed.
		photoIds = resLoader.getIds();

		resAdapter = new MagResAdapter(this, resList);
		resListView.setAdapter(resAdapter);

		// Asynchronous; when the listing arrives, MagListCallback reloads the loader and swaps the
		// adapter's list.
		fetchMagazine(photoUris.size());

		currentRes = resList.get(0);
		currentRes.setIsSelected(true);
		resAddr = currentRes.getResAddr();
		try {

					// Asset templates read PuzzleInfo.xml through the AssetManager; every other
					// type reads it from the file system.
					if(currentRes.getResType()== WBRes.LocationType.ASSERT){
						InputStream puzzleInfoInput = getResources()
								.getAssets().open(resAddr + "PuzzleInfo.xml");
						puzzle = PuzzleInfoParser.parse(puzzleInfoInput);
						puzzleInfoInput.close();
						if(puzzle!=null){
							puzzle.setResAddr(resAddr);
							puzzle.setFileLocation(FileLocation.ASSERT);
						}
					}else{
						resAddr = currentRes.getResAddr();
						try {
							FileInputStream puzzleInfoInput = new FileInputStream(new File(resAddr+"/PuzzleInfo.xml"));
							puzzle = PuzzleInfoParser.parse(puzzleInfoInput);
							puzzleInfoInput.close();
							if(puzzle!=null){
								puzzle.setResAddr(resAddr);
								puzzle.setFileLocation(FileLocation.SDCARD);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A tap on the selected item does nothing. Asset and local templates load at once. Online
		// ones are refused while downloading, loaded if their content exists, or otherwise
		// downloaded.
		resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				MagRes res = resAdapter.getItem(position);
				if (res.getIsSelected())
					return;
				if(res.getResType()== WBRes.LocationType.ASSERT){
							try {
								resAdapter.setSelectedPosition(position);
								currentRes = res;
								resAddr = currentRes.getResAddr();
								InputStream puzzleInfoInput = getResources()
										.getAssets().open(resAddr + "PuzzleInfo.xml");
								puzzle = PuzzleInfoParser.parse(puzzleInfoInput);
								puzzleInfoInput.close();
								if(puzzle!=null){
									puzzle.setResAddr(resAddr);
									puzzle.setFileLocation(FileLocation.ASSERT);
								}
								magView.setPuzzle(puzzle);
							} catch (Exception e) {
								e.printStackTrace();
							}

				}else if(res.getResType()== WBRes.LocationType.ONLINE){
					if(res.getDownloading()){
						Toast.makeText(MagActivity.this,"the item is downloading",Toast.LENGTH_SHORT).show();
					}else{
						if (res.isContentExist()) {
							resAdapter.setSelectedPosition(position);
							currentRes = res;
							resAddr = currentRes.getResAddr();
							try {
								FileInputStream puzzleInfoInput = new FileInputStream(new File(resAddr + "/PuzzleInfo.xml"));
								puzzle = PuzzleInfoParser.parse(puzzleInfoInput);
								puzzleInfoInput.close();
								if(puzzle!=null){
									puzzle.setResAddr(resAddr);
									puzzle.setFileLocation(FileLocation.SDCARD);
								}
								magView.setPuzzle(puzzle);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// The flag is set before the path checks so the adapter shows
							// progress, and it is cleared again if a check rejects the item.
							resAdapter.setDownloading(position, true);
							// Online downloads are grouped in a folder named after the template's
							// photo count under MAG_DIR.
							final String folderPath = MagPaths.MAG_DIR+res.getPhotoNum();
							File mFile = new File(folderPath);
							if(!mFile.exists())
								mFile.mkdirs();
							// Timestamp plus resource id, e.g. "T_42", gives each download attempt
							// its own unzip folder.
							String cacheName = System.currentTimeMillis()+"_"+res.getResId();
							// Both the zip name and the cache folder name are built from template
							// data, so each must resolve strictly inside mFile, or the download is
							// abandoned.
							if(!isInsideDir(mFile, new File(mFile, res.getResName()))
									|| !isInsideDir(mFile, new File(mFile, cacheName))){
								resAdapter.setDownloading(position, false);
								return;
							}
							ResourceDownloader downloader = new ResourceDownloader();
							downloader.setDownloadInfo(res.getDataUrl(), mFile.getAbsolutePath() + "/" + res.getResName());
							// Paths are passed relative to MAG_DIR; DownloadCallback prepends
							// MAG_DIR itself.
							downloader.start(new DownloadCallback(position,res.getPhotoNum()+"/"+res.getResName(),res.getPhotoNum()+"/"+cacheName));
						}
					}



				}else{
					resAdapter.setSelectedPosition(position);
					currentRes = res;
					resAddr = currentRes.getResAddr();
					try {
						FileInputStream puzzleInfoInput = new FileInputStream(new File(resAddr + "/PuzzleInfo.xml"));
						puzzle = PuzzleInfoParser.parse(puzzleInfoInput);
						puzzleInfoInput.close();
						if(puzzle!=null){
							puzzle.setResAddr(resAddr);
							puzzle.setFileLocation(FileLocation.SDCARD);
						}
						magView.setPuzzle(puzzle);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		if(photoUris == null)
			return;
		// The result depends only on the photo count, e.g. 4 photos give 600.
		int size = getSizeForCount(800,photoUris.size());
		PhotoBitmapLoader.load(this, photoUris, size, new PhotoBitmapLoader.LoadCallback() {
			@Override
			public void onError() {

			}
			@Override
			public void onLoaded(List<Bitmap> bmps) {

				// This runs after the bitmaps load, and it applies whatever puzzle the field holds
				// at that moment, so a template chosen during loading is the one shown.
				magView.setPhotos(bmps,photoUris);
                magView.setPuzzle(puzzle);
			}

			@Override
			public void onStart() {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mag);
		// A missing value marks the first launch. The stored template folder is then deleted if it
		// is a directory, and the marker "1" is written so this runs once.
		String ret = PreferenceStore.get(this, "mag_prefs", "mag_is_new_user");
		if(ret==null){
			File f = new File(MagPaths.MAG_DIR);
			if(f.isDirectory())
				f.delete();
			PreferenceStore.put(this, "mag_prefs", "mag_is_new_user", "1");
		}
		final List<String> uris = getIntent().getStringArrayListExtra("uris");
		uriMap = new HashMap<Integer, Uri>();
		photoUris = new ArrayList<Uri>();
		// With no URIs, bindListeners and setupPuzzle are skipped, so resLoader stays null and
		// onResume returns early.
		if(uris==null||uris.size()<=0)
			return;
		for(int j =0;j<uris.size();j++) {
			// Both collections hold the same parsed URIs; the map is keyed by position.
			uriMap.put(j, Uri.parse(uris.get(j)));
			photoUris.add(Uri.parse(uris.get(j)));
		}
		bindListeners();
		setupPuzzle();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing to refresh until setupPuzzle has created the loader.
		if(resLoader == null)
			return;
		clearToolView();
		// The loader is reloaded every time the activity comes back, but the adapter is only
		// updated when the id string differs from the stored one.
		resLoader.load();
		resList = resLoader.getResList();
		if(photoIds.equals(resLoader.getIds()))
			return;
		photoIds = resLoader.getIds();
		resAdapter.setResList(resList);

	}


	public void fetchMagazine(int count) {
		// The network request is skipped when MagPaths reports cached data for this photo count.
		if(MagPaths.hasCachedData(this,count))
			return;
		String url = "http://s1.material.example/app/public/material/mag/getMagazine?photo_num=" + count;
		AsyncHttpRequest.get(url, new MagListCallback());
	}
	public class MagListCallback implements AsyncHttpRequest.Listener {
		@Override
		public void onSuccess(String result) {
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// Only status 1 is handled. mag_data is stored under the photo count, e.g. "4",
				// and the fetch time under "4_time". A missing key throws JSONException, which is
				// caught below.
				if(status==1){
					String magData = json.getString("mag_data");
					if(magData==null||magData.isEmpty())
						return;
					PreferenceStore.put(MagActivity.this, "mag_prefs", String.valueOf(photoUris.size()), magData);
					// commit() writes synchronously, so the timestamp is on disk before the loader
					// is reloaded.
					MagActivity.this.getSharedPreferences("mag_prefs", Context.MODE_PRIVATE).edit().putLong(String.valueOf(photoUris.size()) + "_time", System.currentTimeMillis()).commit();
					resLoader.load();
					resList = resLoader.getResList();
					photoIds = resLoader.getIds();
					resAdapter.setResList(resList);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Exception e) {

		}
	}

	/**
	 * One instance per started download. index is the adapter position, relativePath is the zip
	 * file and cacheKey is the unzip folder, both relative to MAG_DIR.
	 */
	public class DownloadCallback implements ResourceDownloader.DownloadListener {
		private String relativePath;
		private String cacheKey;
		private int index = 0;
		// counted down by each item's fetch thread
		private final AtomicInteger pending = new AtomicInteger();

		public DownloadCallback(int index,String relativePath, String cacheKey) {
			this.relativePath = relativePath;
			this.cacheKey = cacheKey;
			this.index = index;
		}

		@Override
		public void onFinished(Object param) {
			String zipPath = MagPaths.MAG_DIR+relativePath;
			String toPath = MagPaths.MAG_DIR+this.cacheKey;
			try {
				unzipFile(zipPath, toPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			deleteFile(zipPath);

			try {
                InputStream puzzleInfoInput;
                File file = new File(toPath+"/PuzzleInfo.xml");
                // A missing PuzzleInfo.xml, for example after a failed unzip caught above, is
                // reported as a failure with no cacheKey.
                if(!file.exists()){
                    File folder = new File(toPath);
                    folder.delete();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = index;
                    MagActivity.this.handler.sendMessage(msg);
                    return;
                }
                puzzleInfoInput =new FileInputStream(file);
				Puzzle localPuzzle = PuzzleInfoParser.parse(puzzleInfoInput);
				puzzleInfoInput.close();

				final int count = localPuzzle.getItems().size();
				// The counter is set before any fetch starts, so an early callback cannot reach
				// zero too soon. For example, with 3 items of which 1 is cached, it goes 3 to 2
				// directly, then 2 to 1 to 0 through fetches, and only the final decrement posts
				// success.
				pending.set(count);
				if(count>0){
					for(int i =0;i<count;i++){
						PuzzleItem item = localPuzzle.getItems().get(i);
							String baseUrl = item.getBaseUrl();
							String resUrl = item.getResUrl();
							String resName = item.getResName();
							boolean result = ResourceFetcher.isDownloaded(MagActivity.this,  baseUrl+ resUrl, resName);
							if(result){
								if(pending.decrementAndGet()==0){
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = index;
									msg.obj = cacheKey;
									MagActivity.this.handler.sendMessage(msg);
								}
							}else{
								ResourceFetcher fetcher = new ResourceFetcher();
								fetcher.fetch(MagActivity.this, baseUrl, new ResourceFetcher.FetchListener() {
									@Override
									public void onSuccess() {
										if(pending.decrementAndGet()==0){
											Message msg = new Message();
											msg.what = 1;
											msg.arg1 = index;
											msg.obj = cacheKey;
											MagActivity.this.handler.sendMessage(msg);
										}
									}

									@Override
									public void onFailed() {
										// A failed item fetch deletes the whole unzipped folder
										// and posts what 2 for this adapter position.
										FileUtils.deleteRecursively(new File(toPath));
										Message msg = new Message();
										msg.what = 2;
										msg.arg1 = index;
										msg.obj = cacheKey;
										MagActivity.this.handler.sendMessage(msg);
									}
								});
							}
					}
				}else{
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = index;
					msg.obj = cacheKey;
					MagActivity.this.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.deleteRecursively(new File(toPath));
				onFailed();
			}
		}

		@Override
		public void onProgress(Integer... pos) {

		}

		@Override
		public void onFailed() {
			// Removes the zip if it is still present, then posts what 2 without a cacheKey.
			String zipPath = MagPaths.MAG_DIR+relativePath;
			File file = new File(zipPath);
			if(file.exists()){
				file.delete();
			}
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = index;
			MagActivity.this.handler.sendMessage(msg);
		}

		public void unzipFile(String zipPath, String toPath) {
			ZipUtil.unzip(zipPath, toPath);
		}
		public void deleteFile(String path) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1001 with returned data is handled; a non-empty "uri" extra replaces the
		// photo in the selected region.
		if(requestCode==1001&&data!=null){
			String uri = data.getExtras().getString("uri");
			if(uri==null||uri.isEmpty())
				return;
			magView.setSelectedPhotoUri(Uri.parse(uri));
		}
	}

	/**
	 * Id string last read from the loader; it is compared in onResume and passed to the library
	 * screen.
	 */
	private String photoIds = "";
	/**
	 * Also drops the toolView reference, so the next showToolView always builds a new bar.
	 */
	void clearToolView(){
		toolContainer.removeAllViews();
		if(textEditView!=null){
			textEditView.release();
			textEditView = null;
		}
		if(toolView != null)
			toolView = null;
	}
	/**
	 * index is captured by the listener, so mirror and rotate act on the region that was touched
	 * when the bar was shown.
	 */
	public void showToolView(final int index, Rect rect){
		clearToolView();
		if(toolView == null){
			toolView = new MagToolView(this);
			toolContainer.addView(toolView);
		}
		toolView.setOnMagToolItemClickListener(new MagToolView.OnToolItemClickListener() {
			@Override
			public void onCancelClick() {

			}
			@Override
			public void onEditClick() {

			}
			@Override
			public void onMirrorClick() {
				magView.setMirror(index);
			}

			@Override
			public void onFilterClick() {
				// One of these fixed ids is picked uniformly with a fresh Random on each click.
				int[] filters = new int[]{97, 125, 501, 477, 469
						, 335, 336, 337, 530, 538, 439, 109, 462, 431, 449};
				magView.setFilters(filters[(new Random()).nextInt(filters.length)]);
			}
			@Override
			public void onRotateClick() {
				// Rotates the captured region by 90 on each click.
				magView.setRotate(90,index);
			}
			@Override
			public void onReplaceClick() {
				Intent i = new Intent(MagActivity.this, PhotoSelectorActivity.class);
				// Request code 1001 is matched in onActivityResult.
				startActivityForResult(i, 1001);
			}
		});
	}
	/**
	 * Returns the bitmap size passed to PhotoBitmapLoader: 1 photo gives 960, falling to 400 for
	 * 9, and any other count, including 0, gives 612. bmSize is not read.
	 */
	public int getSizeForCount(int bmSize,int photoNum){
		int size = 0;
		switch(photoNum) {
			case 1:
				size = 960;
				break;
			case 2:
				size = 800;
				break;
			case 3:
				size = 700;
				break;
			case 4:
				size = 600;
				break;
			case 5:
				size = 520;
				break;
			case 6:
				size = 460;
				break;
			case 7:
				size = 450;
				break;
			case 8:
				size = 430;
				break;
			case 9:
				size = 400;
				break;
			default :
				size = 612;
				break;
		}
		return size;
	}

}
