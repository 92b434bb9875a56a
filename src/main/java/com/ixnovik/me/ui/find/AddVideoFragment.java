/*
 * Switches a video card between four looks: an add placeholder, a loading spinner, an upload
 * progress ring, and a play tag. Callers drive it through the package methods, and onCreateView
 * must run first because every other method uses the views it looks up. isUploading is true from
 * beginUpload until onUploaded. While it is set, callback leaves the ring in place instead of
 * swapping in the play tag. The preview view is tagged with this fragment under R.id.count.
 */
package com.ixnovik.me.ui.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.download.ImageLoadedCallBack;
import com.ixnovik.me.view.CircleProgressBar;

public class AddVideoFragment extends SimpleFragment implements ImageLoadedCallBack
{
	TextView charmcount;
	String charmstr; 

	ImageView preview;
	ImageView portrait;
	TextView nickname;
	private ImageView videotag;
	private View progressbar;
	private View container;
	private View bottombar;

	private boolean isUploading = false;

	private CircleProgressBar circlebar;

	@Override
	int getFragLayoutId()
	{
		return R.layout.find_add_video;
	}

	@Override
	void onCreateView(View main)
	{
		charmstr = activity.getString(R.string.charmstr);
		nickname = (TextView) main.findViewById(R.id.nickname);
		portrait = (ImageView) main.findViewById(R.id.portrait);
		charmcount = (TextView) main.findViewById(R.id.find_charm);

		videotag = (ImageView) main.findViewById(R.id.find_video_tag);
		
		progressbar = main.findViewById(R.id.progressbar);
		
		preview = (ImageView) main.findViewById(R.id.find_video_preview);
		preview.setTag(R.id.count, this);
		
		container = main.findViewById(R.id.find_video_container);
		View tempbar = main.findViewById(R.id.find_video_gray_bottom);
		
		// bottombar and circlebar are assigned only when the layout contains those ids, so methods
		// that use them need a layout that has them.
		if (tempbar != null)
			bottombar = tempbar;
		
		tempbar = main.findViewById(R.id.circlebar);
		if (tempbar != null)
			circlebar = (CircleProgressBar)tempbar;
	}
	

	/**
	 * Hides the tag behind the ring; setUploadProgress then feeds the ring, and onUploaded
	 * restores the tag.
	 */
	void beginUpload()
	{
		isUploading = true;
		circlebar.setVisibility(View.VISIBLE);
		videotag.setVisibility(View.GONE);
	}


	void setUploadProgress(int progress)
	{
		circlebar.setProgress(progress);
	}	
	

	/**
	 * The tag becomes the play icon whatever the value of succes.
	 */
	void onUploaded(boolean succes)
	{
		isUploading = false;
		
		circlebar.setVisibility(View.GONE);
		videotag.setVisibility(View.VISIBLE);
		videotag.setImageResource(R.drawable.press_play);
	}


	/**
	 * Resets to the empty add state: no bottom bar, no spinner, the add icon, the full-container
	 * background and no preview bitmap.
	 */
	void remove()
	{
		bottombar.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		videotag.setVisibility(View.VISIBLE);
		container
				.setBackgroundResource(R.drawable.find_video_container_all);
		videotag.setImageResource(R.drawable.find_add);
		preview.setImageBitmap(null);
	}

	
	void showProgress()
	{
		videotag.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
	}

	
	void hideProgress()
	{
		progressbar.setVisibility(View.GONE);
		bottombar.setVisibility(View.VISIBLE);
		container.setBackgroundResource(R.drawable.find_video_container);
	}
	
	void onHadVideoCard(FindInfo findInfo)
	{
		videotag.setVisibility(View.GONE);
		bottombar.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		container.setBackgroundResource(R.drawable.find_video_container);
		showPortrait(findInfo);
	}


	void showPortrait(FindInfo findInfo)
	{
		nickname.setText(findInfo.nickname);
		activity.loadPortrait(portrait, findInfo.portrait);
	}


	void onVideoCardAdded(FindInfo findInfo)
	{
		videotag.setVisibility(View.GONE);
		bottombar.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		container.setBackgroundResource(R.drawable.find_video_container_all);
	}


	void showCharmValue(FindInfo findInfo)
	{
		// A charm of 12 shows as "12 " followed by charmstr.
		charmcount.setText(String.valueOf(findInfo.charm) + " " + charmstr);
	}


	@Override
	public void callback(View src)
	{
		// A load that completes during an upload would otherwise hide the ring under the play tag.
		if (!isUploading)
		{
			progressbar.setVisibility(View.GONE);
			videotag.setVisibility(View.VISIBLE);
			videotag.setImageResource(R.drawable.press_play);
		}
	}
}
