/*
 * Drives one search-result tab button made of a wrapper layout, an icon and a title, all passed in
 * from outside. setSelected runs on the UI thread, switching the icon between two remote URLs and
 * swapping the title color and wrapper border. hide and show toggle the wrapper's visibility. The
 * icon URLs must be set through the setters before a selection change can show the intended icon.
 */
package crc.oneapp.ui.root.view.searchResults.tabButtons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import crc.oneapp.R;

public class ButtonLayoutSearchReport extends RelativeLayout {
	
	private Context mContext;
	private RelativeLayout mLayoutWrapper;
	private ImageView mImageView;
	private TextView mTitle;
	
	private String selectedIconUrl;
	private String unselectedIconUrl;
	
	public ButtonLayoutSearchReport(Context context, RelativeLayout layout, ImageView imageView, TextView title) {
		super(context);
		
		mImageView = imageView;
		mContext = context;
		mLayoutWrapper = layout;
		mTitle = title;
		
		init();
	}
	
	private void init() {
		// Runs inside the constructor, before either URL setter can be called, so this first load
		// reads a null URL field.
		setSelected(false);
	}
	
	public void setSelectedIconUrl(String selectedIconUrl) {
		this.selectedIconUrl = selectedIconUrl;
	}
	
	public void setUnselectedIconUrl(String unselectedIconUrl) {
		this.unselectedIconUrl = unselectedIconUrl;
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String iconUrl = selected ? selectedIconUrl : unselectedIconUrl;
				loadImage(iconUrl);
				updateLayout(selected);
			}
		});
	}
	
	private void loadImage(String iconUrl) {
		Glide.with(mContext).load(iconUrl).into(mImageView); // load image
	}
	
	private void updateLayout(boolean selected) {
		if (selected) {
			mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.search_route_button_text));
			mLayoutWrapper.setBackground(mContext.getDrawable(R.drawable.route_search_button_selected_border));
		} else {
			mTitle.setTextColor(Color.GRAY);
			mLayoutWrapper.setBackground(mContext.getDrawable(R.drawable.route_search_button_border));
		}
	}
	
	public void hide() {
		mLayoutWrapper.setVisibility(View.GONE);
	}
	
	public void show() {
		mLayoutWrapper.setVisibility(View.VISIBLE);
	}
	
}
