/*
 * Shows the pictures of one chapter in a vertical, scrolling list under the chapter's title, all
 * built in code. The chapter's id, its book's id and its title come from the launching Intent. The
 * book's pictures come from AppContext.imageDatabaseAdapter, and their files are read from under
 * AppContext.path.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.model.Picture;

/**
 * The pictures of one chapter of a downloaded picture book (opened from the table of contents):
 * its title, then each picture saved for it under the download root.
 */
public class ImageGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing "id" or "bookId" extra reads as 0.
		int id = intent.getIntExtra("id", 0);
		int bookId = intent.getIntExtra("bookId", 0);

		LinearLayout pictures = new LinearLayout(this);
		pictures.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(intent.getStringExtra("title"));
		title.setTextSize(18);
		title.setPadding(16, 16, 16, 16);
		pictures.addView(title);
		// The query returns every picture of the book, so the loop skips any whose id differs from
		// the chapter's id; several pictures may share that id, and each gets its own ImageView.
		for (Picture picture : AppContext.imageDatabaseAdapter.query(bookId)) {
			if (picture.getId() != id) {
				continue;
			}
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			// The file path is the download root joined directly to the stored relative path.
			// BitmapFactory.decodeFile returns null for a missing or undecodable file, which
			// leaves that ImageView blank.
			image.setImageBitmap(BitmapFactory.decodeFile(AppContext.path + picture.getPath()));
			image.setContentDescription(picture.getName());
			pictures.addView(image, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// A ScrollView takes one child, so the title and the pictures sit inside the LinearLayout
		// that it scrolls.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(pictures);
		setContentView(scroll);
	}
}
