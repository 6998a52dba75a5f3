/*
 * Collects feedback or a report as text with optional images and sends it. Intent extras give the
 * target and type, and TYPE_SUGGEST switches the title, button and hint texts. updateImages
 * rebuilds the thumbnail grid from images. The add tile opens ChooseImageActivity and appends the
 * returned path, while tapping a thumbnail opens ShowBigImageActivity, whose returned list
 * replaces images. On submit, inputParams is filled. With images present, MediaService uploads
 * them first and the SERVICE_MEDIA callback calls submit. submit adds MediaService's images value
 * and sends through FeedbackService, and SERVICE_FEEDBACK finishes the screen.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.FeedbackConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.service.FeedbackService;
import auction.com.yxgames.service.MediaService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends AuctionBaseActivity {
	
	@ViewInject(R.id.report_content)
	EditText contentEditText;
	
	@ViewInject(R.id.btn_report)
	TextView submitButton;
	
	@ViewInject(R.id.feedback_title)
	TextView title;
	
	@ViewInject(R.id.input_images)
	LinearLayout imagesLinearLayout;
	
	@ViewInject(R.id.content_tip)
	TextView contentTip;
	
	List<String> images = new ArrayList<String>();
	
	int target;
	String type;
	
	Map<String, String> inputParams = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		
		// The intent must carry extras, or getExtras() returns null here.
		if(bundle.containsKey(FeedbackConst.PARAM_TARGET))
			target = bundle.getInt(FeedbackConst.PARAM_TARGET);
		
		if(bundle.containsKey(FeedbackConst.PARAM_TYPE))
			type= bundle.getString(FeedbackConst.PARAM_TYPE);
		
		// The type extra must be present, since a null type makes equals throw.
		if(type.equals(FeedbackConst.TYPE_SUGGEST))
		{
			title.setText(R.string.suggest_feedback);
			
			submitButton.setText(R.string.feedback_submit);
			
			contentTip.setText(R.string.feedback_content);
		}
		
		updateImages();
		
	}
	
	// rebuilds the image grid, with an "add" button after the images until the limit is reached
	private void updateImages()
	{
		imagesLinearLayout.removeAllViews();
		
		LinearLayout ll_horizontal = null;
		
		// One slot more than the images leaves room for the add tile. With 4 images and a per-row
		// count of 3, i runs 0 to 4, rows start at 0 and 3, slots 0 to 3 hold images and slot 4
		// holds the add tile.
		int size = images.size()+1;
		
		for (int i = 0; i < size; i++) {
			
			// Starts a new row at slot 0 and at every multiple of the per-row count.
			if(i % AuctionBaseConst.AUCTION_ADD_IMAGE_NUM_PER_ROW ==0)
			{
				
				ll_horizontal = new LinearLayout(this);
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				
				imagesLinearLayout.addView(ll_horizontal);
			}
			
			if(i < images.size())
			{
				ImageView imageView = new ImageView(this);
				setImageLayoutParams(imageView);
				
				// The tag is the image's index, which the viewer uses as its start position.
				imageView.setTag(i);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showBigImages((Integer)v.getTag());
					}
				});
				
				MediaUtils.displayImage(this, imageView, images.get(i), "goods");
				
				ll_horizontal.addView(imageView);
			}
			else
			{
				// Here i equals images.size(), so the add tile is left out once the image count
				// reaches the limit.
				if(i != AuctionBaseConst.AUCTION_ADD_IMAGE_LIMIT)
				{
					RelativeLayout relativeLayout = new RelativeLayout(this);
					setLayoutParams(relativeLayout);
					
					ll_horizontal.addView(relativeLayout);
					ImageView imageView = new ImageView(this);
					
					setAddImageButtonLayoutParams(imageView);
					
					imageView.setImageResource(R.drawable.add_image);
					
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							GeneralUtils.keyBoardHide(FeedbackActivity.this);
							Intent intent = new Intent(FeedbackActivity.this, ChooseImageActivity.class);
							// The result returns with the chosen path.
							startActivityForResult(intent, AuctionBaseConst.REQUEST_CHOOSE_IMAGE);
							// Zero animations let the chooser's own slide-in show without the
							// default transition.
							FeedbackActivity.this.overridePendingTransition(0, 0);
						}
					});
					
					
					relativeLayout.addView(imageView);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode)
		{
			switch (requestCode) {
			case AuctionBaseConst.REQUEST_CHOOSE_IMAGE:
				
				// ChooseImageActivity always returns the path extra with RESULT_OK, but it may be
				// empty, so empty paths are skipped.
				String realpath = data.getExtras().getString(AuctionBaseConst.RESULT_IMAGE_REALPATH);
				
				if(!GeneralUtils.isEmpty(realpath))
				{
					images.add(realpath);
					
					updateImages();
				}
				
				break;
			case AuctionBaseConst.REQUEST_CHECK_IMAGES:
				//修改了图片
				images = data.getStringArrayListExtra(MediaConst.PARAM_IMAGES);
				// The grid is rebuilt from the returned list, so images removed in the viewer
				// disappear here.
				updateImages();
				
				break;
			}
		}
	}
	
	@OnClick({R.id.btn_report,R.id.top_back})
	void onclick(View v)
	{
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_report:
			checkContent();
			
			break;

		default:
			break;
		}
	}
	
	private void checkContent()
	{
		String content = contentEditText.getText().toString();
		
		if(GeneralUtils.isEmpty(content))
			GeneralUtils.showErrorTip(this, R.string.error_comment_input_none);
		else
		{
			// The map is reused on each try; the puts overwrite the previous values for the same
			// keys.
			if(inputParams == null)
				inputParams = new HashMap<String, String>();
			
			inputParams.put(FeedbackConst.PARAM_CONTENT, content);
			inputParams.put(FeedbackConst.PARAM_TARGET, String.valueOf(target));
			inputParams.put(FeedbackConst.PARAM_TYPE, type);
			
			LogUtils.e(images.toString());
			// images are uploaded first; the feedback is sent once the upload reports back
			if(images.size() > 0)
			{
				MediaService.getInstance().uploadFeedbackImages(this, images);
			}
			else
				submit();
		}
	}
	
	private void submit() {
		// Also runs when there were no images, so MediaService is asked for its images value
		// either way.
		inputParams.put(FeedbackConst.PARAM_IMAGES, MediaService.getInstance().getImages());
		FeedbackService.getInstance().sendFeedback(this,inputParams);
	}

	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		
		case SERVICE_MEDIA:
			
			// Any media callback triggers the send, whatever cmd holds.
			submit();
			
			break;
		case SERVICE_FEEDBACK:
			finish();
			break;
		default:
			
			break;
		
		}
	}
	
	private void showBigImages(int tag)
	{
		Intent intent = new Intent(this, ShowBigImageActivity.class);
		intent.putExtra(MediaConst.PARAM_POSITION, tag);
		// images is always an ArrayList, both initially and from getStringArrayListExtra, so the
		// cast holds.
		intent.putStringArrayListExtra(MediaConst.PARAM_IMAGES, (ArrayList<String>) images);
		startActivityForResult(intent,AuctionBaseConst.REQUEST_CHECK_IMAGES);
		overridePendingTransition(R.anim.show_scale_from_middle, 0);
	}
}
