/*
 * Lets the user take a photo with the camera or pick an image through a content picker, optionally
 * crops it to a square, and returns the image's file path to the caller. A click launches the
 * camera or picker for a result. onActivityResult turns the returned uri into a real path and
 * checks that the file is non-empty. It then either starts a crop, which comes back through
 * onActivityResult a second time, or finishes. finish() hands realPath back with RESULT_OK, while
 * onBackPressed leaves through super.finish() without setting it. The camera uri survives
 * recreation through onSaveInstanceState.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class ChooseImageActivity extends AuctionBaseActivity {
	@ViewInject(R.id.get_picture)
	LinearLayout bottom;
	
	@ViewInject(R.id.lable_top)
	View top;
	
	Uri uri;
	String realPath = "";
	
	/**
	 * Comes from the NEED_CROP extra; when the extra is absent it stays false and the image is
	 * returned uncropped.
	 */
	boolean needCrop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_choose_image);
		
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		
		
		if (bundle != null && bundle.containsKey(MediaConst.NEED_CROP))
			needCrop = bundle.getBoolean(MediaConst.NEED_CROP);
		// A screen made anew while the camera was open gets back the camera file's uri.
		if (savedInstanceState != null)
			uri = savedInstanceState.getParcelable("uri");
		
		bottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_translate_from_bottom));
		top.setAnimation(AnimationUtils.loadAnimation(this, R.anim.show_alpha));
	}
	
	@OnClick({R.id.lable_top,R.id.choose_photo,R.id.take_photo,R.id.cancle})
	void onclick(View v)
	{
		switch (v.getId()) {
		case R.id.lable_top:
		case R.id.cancle:
		
			onBackPressed();
			
			break;
		case R.id.take_photo:
		
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			
			// the camera writes the photo to a fixed file on external storage
			uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
					+ File.separator + "yxpm.jpg"));
			
			intent.putExtra("output", uri);
			
			startActivityForResult(intent, AuctionBaseConst.RESULT_OPEN_CAMERA);
		
			break;
	
		case R.id.choose_photo:
		{
			Intent getImage = new Intent("android.intent.action.GET_CONTENT");
			getImage.addCategory("android.intent.category.OPENABLE");
			getImage.setType("image/*");
			// Both request codes fall into the default branch of onActivityResult, so picker
			// results are handled the same way on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				startActivityForResult(getImage, AuctionBaseConst.RESULT_CODE_KITKAT); 
			}
			else
			{
				startActivityForResult(getImage, AuctionBaseConst.RESULT_CODE_PIC);
			}
		}	break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode)
		{
			// With null data, or camera data without a uri, uri keeps the camera file chosen before
			// the camera was launched.
			if(data!=null){

				// A crop result carries its output uri separately from getData, so it is read with
				// Crop.getOutput.
				if (Crop.REQUEST_CROP == requestCode) {
					uri = Crop.getOutput(data);
				}
				else if (requestCode != AuctionBaseConst.RESULT_OPEN_CAMERA || data.getData() != null)
					uri = data.getData();
			}
			
			if(uri != null)
			{
				realPath = MediaUtils.getRealPath(this, uri);
				
				// A uri that MediaUtils cannot resolve to a path ends the screen with no result.
				if(realPath == null)
				{
					onBackPressed();
					return ;
				}
				
				File f = new File(realPath);
				// File.length() is 0 for a missing file as well as an empty one, so both cases
				// show the error tip.
				if(f.length()<=0)
				{
					GeneralUtils.showErrorTip(this, R.string.error_file_not_exist);
					onBackPressed();
					return ;
				}
			}
			
			
			// A crop result ends the flow. A picker or camera result either starts the crop, which
			// re-enters this method with REQUEST_CROP, or finishes at once.
			switch (requestCode) {
			case Crop.REQUEST_CROP:
				finish();
				
				break;

			default:
				if (needCrop) {
					beginCrop(uri);
					
				}
				else
					finish();
				break;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uri", uri);
	}
	
	private void beginCrop(Uri source) {
	    // Every crop writes to the same cache file, overwriting the previous one.
	    Uri outputUri = Uri.fromFile(new File(getCacheDir(),"jpg"));
	    new Crop(source).output(outputUri).asSquare().start(this);
	}
	
	@Override
	public void finish() {
		// realPath is still "" if no uri was ever resolved, so callers must check for an empty
		// path.
		setResult(RESULT_OK, getIntent().putExtra(AuctionBaseConst.RESULT_IMAGE_REALPATH, realPath));
		super.finish();
	}
	
	// leaves without returning a result
	@Override
	public void onBackPressed() {
		super.finish();
		// Closes with a fade-out instead of the default transition.
		overridePendingTransition(0, R.anim.hide_alpha);
	}
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
	}
}
