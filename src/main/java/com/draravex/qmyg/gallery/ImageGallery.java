package com.draravex.qmyg.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.qmyg.plugins.GalleryPlugin;
import com.draravex.qmyg.utils.RUtil;
import com.draravex.qmyg.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 相片浏览：页面传来的图片地址以"@@@"分隔，逐张翻页显示
 * 
 * @类名 ImageGallery
 */
public class ImageGallery extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.layout(this, "gallery_main"));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		String extra = getIntent().getStringExtra(GalleryPlugin.MIST_PHOTO_EXTRA);
		// split takes a regex, but @ is not special, so "@@@" matches literally. Trailing empty
		// parts are dropped, so "a@@@b@@@" gives two images. A blank extra gives no images.
		final String[] images = StringUtils.isBlank(extra) ? new String[0] : extra.split("@@@");
		// Empty URIs and failed loads show placeholder drawables instead of a blank page, and
		// loaded images stay cached in memory for paging back.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(RUtil.drawable(this, "gallery_empty"))
				.showImageOnFail(RUtil.drawable(this, "gallery_error"))
				.cacheInMemory().build();
		final TextView txtcount = (TextView) findViewById(RUtil.id(this, "txtcount"));

		Gallery pager = (Gallery) findViewById(RUtil.id(this, "pager"));
		pager.setAdapter(new ArrayAdapter<String>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh page is inflated on every call, so each loading view belongs to one page
				// alone.
				View page = getLayoutInflater().inflate(RUtil.layout(ImageGallery.this, "gallery_imageshow"), parent, false);
				final View loading = page.findViewById(RUtil.id(ImageGallery.this, "loading"));
				ImageLoader.getInstance().displayImage(getItem(position),
						(ImageView) page.findViewById(RUtil.id(ImageGallery.this, "image")), options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The loading view is hidden on success and on failure alike.
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								loading.setVisibility(View.GONE);
							}
						});
				return page;
			}
		});
		pager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Shows a 1-based count, e.g. position 0 of 3 images reads "1/3".
				txtcount.setText((position + 1) + "/" + images.length);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(RUtil.id(this, "btnback")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
