package com.draravex.qmyg.bean;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.qmyg.utils.RUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册多选：先列出相册，进入相册勾选图片，确定后返回102并带回paths_photos
 * 
 * @类名 PhotoAlbumActivity
 */
public class PhotoAlbumActivity extends Activity {

	/** 相册名 -> 图片路径 */
	private LinkedHashMap<String, List<String>> albums = new LinkedHashMap<String, List<String>>();
	/** 已选图片 */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * True while a photo grid is shown. onBackPressed uses it to return to the album list instead
	 * of closing.
	 */
	private boolean inAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// The projection order fixes the column indexes below: 0 is the file path and 1 the album
		// name.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucket = cursor.getString(1);
				// LinkedHashMap keeps albums in the order they first appear in the cursor. A list
				// is created only when a photo is added, so no album is empty.
				if (!albums.containsKey(bucket)) {
					albums.put(bucket, new ArrayList<String>());
				}
				albums.get(bucket).add(cursor.getString(0));
			}
			cursor.close();
		}
		showAlbums();
	}

	/** 相册列表 */
	private void showAlbums() {
		inAlbum = false;
		setContentView(RUtil.layout(this, "activity_photoalbum"));
		final List<String> names = new ArrayList<String>(albums.keySet());
		GridView gridView = (GridView) findViewById(RUtil.id(this, "album_gridview"));
		gridView.setAdapter(new ArrayAdapter<String>(this, 0, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(RUtil.layout(PhotoAlbumActivity.this, "photoalbum_item"), parent, false);
				}
				List<String> photos = albums.get(getItem(position));
				ImageLoader.getInstance().displayImage("file://" + photos.get(0),
						(ImageView) convertView.findViewById(RUtil.id(PhotoAlbumActivity.this, "photoalbum_item_image")));
				((TextView) convertView.findViewById(RUtil.id(PhotoAlbumActivity.this, "photoalbum_item_name")))
						.setText(getItem(position) + "(" + photos.size() + ")");
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPhotos(albums.get(names.get(position)));
			}
		});
		findViewById(RUtil.id(this, "btn_cancle")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller gets RESULT_CANCELED.
				finish();
			}
		});
		// setContentView replaced the views, so the sure button must be bound again after every
		// layout switch.
		bindSure();
	}

	/** 相册内的图片，点击勾选或取消 */
	private void showPhotos(List<String> photos) {
		inAlbum = true;
		setContentView(RUtil.layout(this, "activity_photoalbum_gridview"));
		GridView gridView = (GridView) findViewById(RUtil.id(this, "photo_gridview"));
		gridView.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(RUtil.layout(PhotoAlbumActivity.this, "photoalbum_gridview_item"), parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position),
						(ImageView) convertView.findViewById(RUtil.id(PhotoAlbumActivity.this, "photo_img_view")));
				((CheckBox) convertView.findViewById(RUtil.id(PhotoAlbumActivity.this, "photo_select")))
						.setChecked(selected.contains(getItem(position)));
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) parent.getItemAtPosition(position);
				// remove returns false when the path was not selected, so one click toggles and no
				// path is added twice.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				((CheckBox) view.findViewById(RUtil.id(PhotoAlbumActivity.this, "photo_select"))).setChecked(selected.contains(path));
			}
		});
		bindSure();
	}

	/** 确定：返回已选图片 */
	private void bindSure() {
		findViewById(RUtil.id(this, "btn_sure")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the paths picked in every album visited, in click order, or an empty
				// list when nothing was picked.
				setResult(102, new Intent().putStringArrayListExtra("paths_photos", selected));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (inAlbum) {
			// Rebuilding the album list keeps the current selection.
			showAlbums();
		} else {
			super.onBackPressed();
		}
	}
}
