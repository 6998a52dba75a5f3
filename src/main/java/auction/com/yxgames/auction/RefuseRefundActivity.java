/*
 * Collects a typed reason and optional images for refusing a refund on an order, then sends the
 * refusal. onCreate finds the order from the goods id in the extras and closes at once if either
 * is missing. The images field drives updateImages, and the image chooser and the full-screen
 * viewer change it through onActivityResult. Confirming the submit dialog either uploads the
 * images through MediaService or sends straight away; after an upload, UpdateUI's SERVICE_MEDIA
 * branch sends the refusal. The CMD_REFUSE_REFUND reply closes the screen with RESULT_OK.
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
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.data.OrderData;
import auction.com.yxgames.model.OrderModel;
import auction.com.yxgames.service.MediaService;
import auction.com.yxgames.service.OrderService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.OrderEnum;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RefuseRefundActivity extends AuctionBaseActivity{

	@ViewInject(R.id.feedback_title)TextView topTitle;
	@ViewInject(R.id.content_tip)TextView contentTip;
	@ViewInject(R.id.report_content)EditText contentEditText;
	@ViewInject(R.id.btn_report) TextView button;
	
	@ViewInject(R.id.input_images) LinearLayout imagesLinearLayout;
	
	/**
	 * Order whose refund is refused. It is guaranteed non-null after onCreate returns normally,
	 * and submit reads its oid.
	 */
	OrderModel orderModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		 ViewUtils.inject(this);
			
		 Bundle bundle = getIntent().getExtras();
         
    	// A missing bundle or goods id closes the screen through super.finish, which reports no
    	// RESULT_OK.
    	if(bundle == null || !bundle.containsKey(GoodsConst.GID)){
    		super.finish();
    		return;
    	}
    	
    	int gid =bundle.getInt(GoodsConst.GID);
    	
    	// When GeneralUtils.isEmpty rejects the id, no lookup happens and the null check below
    	// closes the screen.
    	if(!GeneralUtils.isEmpty(gid)){
    		orderModel = OrderData.getInstance().getOrder(gid);
    	}
		
    	if(orderModel == null){
    		super.finish();
    		return;
    	}
		
    	// Builds the starting grid before any image is chosen.
    	updateImages();
    	GoodsData.getInstance().getRefund(orderModel.getGid());
    	
		// The title and the prompt above the text box both show title_refuse_refund.
		topTitle.setText(R.string.title_refuse_refund);
		contentTip.setText(R.string.title_refuse_refund);
		
		button.setText(R.string.ensure);
	}

	/**
	 * The back arrow goes through onBackPressed, so leaving always asks for confirmation first.
	 */
	@OnClick({R.id.btn_report,R.id.top_back})
	void onclick( View v ){
		
		switch(v.getId()){
			case R.id.btn_report:
				ensureDialog(R.string.tip_submit_refuse_refund, R.string.ensure, R.string.cancle, submitRefuseRefundOnclick, null);
			break;
			case R.id.top_back:
				onBackPressed();
			break;
		}
	}
	
	 /**
	  * Confirm handler for the submit dialog. When images exist, the refusal is sent only after
	  * MediaService reports the upload back through UpdateUI; otherwise submit runs directly.
	  */
	 View.OnClickListener submitRefuseRefundOnclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
				if(images.size()>0){
					MediaService.getInstance().uploadGoodsImages(RefuseRefundActivity.this, images);
		        }else{
		        	submit();
		        }
				
			}
		};
	
	 /**
	  * Local paths of chosen images, in grid order. Thumbnail tags index into it, and
	  * showBigImages casts it to ArrayList, so it must stay one.
	  */
	 List<String> images = new ArrayList<String>();
  
	 
	 /**
	  * Clears and redraws the grid from images. One cell more than the image count is laid out,
	  * and every AUCTION_ADD_IMAGE_NUM_PER_ROW cells a fresh horizontal row is added; with 3 per
	  * row and 3 images, indices 0 and 3 start rows, so the add slot sits alone on the second row.
	  */
	 private void updateImages(){
	    	
	    	imagesLinearLayout.removeAllViews();

	    	int size = images.size()+1;
	    	LinearLayout ll_horizontal = null;
	    	
	    	for (int i = 0; i < size; i++) {
	    		
	    		 if(i%AuctionBaseConst.AUCTION_ADD_IMAGE_NUM_PER_ROW == 0){
	    			 ll_horizontal = new LinearLayout(this);
	 	    		ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
	 	    		imagesLinearLayout.addView(ll_horizontal);
	    		 }
	    		
	    		// Indices below the image count get thumbnails. The trailing index gets the add
	    		// slot unless it equals AUCTION_ADD_IMAGE_LIMIT, so a full set of images shows no
	    		// add slot.
	    		if(i<images.size()){
	    			 ImageView imageView = new ImageView(this);
		    		 setImageLayoutParams( imageView );
		    		 // The stored index is what showBigImages later opens at.
		    		 imageView.setTag(i);
		    		 imageView.setOnClickListener(new View.OnClickListener() {
		    				
		    				@Override
		    				public void onClick(View v) {
		    					showBigImages((Integer)v.getTag());
		    				}
		    			});
		    		 MediaUtils.displayImage(this, imageView, images.get(i), "goods");
			    		ll_horizontal.addView(imageView);
		    		}else if(i!=AuctionBaseConst.AUCTION_ADD_IMAGE_LIMIT){
		    			
		    			RelativeLayout relativeLayout = new RelativeLayout(this);
		    			 setLayoutParams( relativeLayout );
		    			 ll_horizontal.addView(relativeLayout);
		    			 
		    			 ImageView imageView = new ImageView(this);
		    			 setAddImageButtonLayoutParams( imageView );
		    			 imageView.setImageResource(R.drawable.add_image);
		  			
		    			 
		    			 //添加图片
		    			 relativeLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									 //隐藏键盘
							        GeneralUtils.keyBoardHide(RefuseRefundActivity.this);
							        
									Intent intent = new Intent(RefuseRefundActivity.this,ChooseImageActivity.class);
									// The picked path is handled in onActivityResult under
									// REQUEST_CHOOSE_IMAGE.
									startActivityForResult(intent, AuctionBaseConst.REQUEST_CHOOSE_IMAGE);
									
									overridePendingTransition(0, 0);
								}
							});
		    			 
		    			 relativeLayout.addView(imageView);
		    		}
	    		
			}
	    }

   private void showBigImages( int postion ){
    	
    	// Hands the viewer the position and the whole list. The list that comes back under
    	// REQUEST_CHECK_IMAGES becomes the new images.
    	Intent intent = new Intent(RefuseRefundActivity.this,ShowBigImageActivity.class);
		intent.putExtra(MediaConst.PARAM_POSITION, postion);
		intent.putStringArrayListExtra(MediaConst.PARAM_IMAGES, (ArrayList<String>)images);
		startActivityForResult(intent, AuctionBaseConst.REQUEST_CHECK_IMAGES);
		
		overridePendingTransition(R.anim.show_scale_from_middle, 0);
  }
    
    /**
     * 
     * submit refund refusal
     */
    private void submit(){
    	
    	String content = contentEditText.getText().toString();
    	
    	// Sends the order id, the typed reason, which is not checked and may be empty, and the
    	// images MediaService holds; no role is passed.
    	OrderService.getInstance().refuseRefund(this, orderModel.getOid(), content, MediaService.getInstance().getImages());
    }
    
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		// SERVICE_MEDIA marks the end of the upload and starts the refusal request. A successful
		// refusal closes quietly with RESULT_OK and no tip; other order commands are ignored.
		switch(service){
			case SERVICE_MEDIA:
				submit();
			break;
				
			case SERVICE_ORDER:
				switch(( OrderEnum )cmd){
					case CMD_REFUSE_REFUND:
						finish();
					break;
					
				}
			break;
			
			
		}
	}
	

	/**
	 * 
	 * give Up edit
	 */
	 void giveUpEdit(){
	    	// Closes through super.finish without setting RESULT_OK, so abandoning the refusal is
	    	// not reported as success.
	    	super.finish();
	    	
	    }
	 
	 /**
	     * on back pressed
	     */
	    @Override
		public void onBackPressed() {

	    	// Back is intercepted and replaced by a leave dialog; the screen closes only through
	    	// leaveOnclick.
	    	ensureDialog(R.string.tip_leave, R.string.btn_leave, R.string.btn_no_leave, leaveOnclick, null);
		}


		 View.OnClickListener leaveOnclick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ensureDialog.dismiss();
					giveUpEdit();
				}
			};
	
	 
		@Override
		 public void finish() {
		  // Marks a finished refusal for the caller. Exits that are not successes bypass this
		  // through super.finish.
		  setResult(RESULT_OK);
		  super.finish();
		 }
		
		 @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Results other than RESULT_OK change nothing.
				if (RESULT_OK == resultCode) {
					
					switch(requestCode){
						case AuctionBaseConst.REQUEST_CHOOSE_IMAGE:
							String realpath = data.getExtras().getString(AuctionBaseConst.RESULT_IMAGE_REALPATH);
							
							if(!GeneralUtils.isEmpty(realpath)){
								images.add(realpath);
								updateImages();
							}
						break;
						
						case AuctionBaseConst.REQUEST_CHECK_IMAGES:
							// The returned list replaces images whole before the grid is redrawn.
							images = data.getStringArrayListExtra(MediaConst.PARAM_IMAGES);
							LogUtils.e("onactivity result "+images.toString());
							updateImages();
						break;

					}
				}
			}
}
