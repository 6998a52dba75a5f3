/*
 * Publishes an auction item, and first fills the form from GoodsData when a GID extra is passed.
 * The form's values live in fields. The three prices are typed in a shared bottom number panel,
 * the duration comes from a seek bar, the category from a picker, and the least-price and postage
 * flags from two toggles. checkInput validates them in a fixed order, builds inputParams and, once
 * logged in, shows a confirm dialog. Confirming uploads any images through MediaService first,
 * whose callback in UpdateUI calls submit. The GoodsService CMD_NEW callback then finishes with
 * RESULT_OK, while back navigation asks before discarding entered data.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import auction.com.yxgames.constant.AuctionBaseConst;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.constant.MediaConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.model.GoodsModel;
import auction.com.yxgames.service.GoodsService;
import auction.com.yxgames.service.MediaService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.GoodsEnum;
import auction.com.yxgames.util.AuthUtils;
import auction.com.yxgames.util.DateUtils;
import auction.com.yxgames.util.GeneralUtils;
import auction.com.yxgames.util.MediaUtils;
import auction.com.yxgames.view.MySeekBar;
import auction.com.yxgames.view.PickerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布拍卖
 * 
 */
public class NewAutionActivity extends AuctionBaseActivity {
	@ViewInject(R.id.input_title)
	EditText titleEdit;
	@ViewInject(R.id.about_word_total)
	TextView aboutWordNumTextView;
	@ViewInject(R.id.input_about)
	EditText aboutEdit;
	@ViewInject(R.id.input_images)
	LinearLayout imagesLinearLayout;
	@ViewInject(R.id.seekbar)
	MySeekBar seekBar;
	@ViewInject(R.id.seekbar_time)
	TextView timeTextView;
	@ViewInject(R.id.auction_time_unit)
	TextView timeUnitTextView;
	/**
	 * A TextView that only shows the start price typed into the bottom number panel; the value
	 * itself is kept in startPrice.
	 */
	@ViewInject(R.id.input_start_price)
	TextView startPriceEdit;
	@ViewInject(R.id.input_step)
	TextView stepEdit;
	@ViewInject(R.id.input_category)
	TextView categoryTextView;
	@ViewInject(R.id.category_select)
	RelativeLayout categoryLayout;
	@ViewInject(R.id.category_pick)
	PickerView categoryPickView;

	@ViewInject(R.id.least_price_image)
	ImageView leastPriceImageView;
	@ViewInject(R.id.postage_image)
	ImageView postageImageView;
	@ViewInject(R.id.activity_scrollview)
	ScrollView scrollView;
	// enter data
	@ViewInject(R.id.input_tip)
	TextView inputTip;
	/**
	 * Bottom panel holding inputNumber, shared by the start price, step and least price;
	 * currentInput records which of them it is filling.
	 */
	@ViewInject(R.id.bottom_input_layout)
	RelativeLayout inputLayout;
	@ViewInject(R.id.input_least_price)
	TextView leastPriceEdit;
	@ViewInject(R.id.input_number)
	EditText inputNumber;
	// data
	Map<String, String> inputParams;
	/**
	 * Paths of chosen images, or the goods' images when prefilled. updateImages rebuilds the grid
	 * from this list, and the big-image viewer's result replaces it whole.
	 */
	List<String> images = new ArrayList<String>();
	/**
	 * Stays 0 for a new item; a GID extra makes initViews prefill the form through intData.
	 */
	int gid = 0;

	/**
	 * View id of the layout whose number the bottom panel edits; showInputNum sets it and
	 * ensureNumberInput reads it to pick the target field.
	 */
	int currentInput = 0;
	int startPrice = 0;
	int step = 0;
	int leastPrice = 0;
	String category = "";
	/**
	 * With images, only the upload starts here, and submit runs later when the SERVICE_MEDIA
	 * callback reaches UpdateUI; without images the goods are sent at once.
	 */
	View.OnClickListener ensureSubmit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ensureDialog.dismiss();
			if (images.size() > 0) {
				MediaService.getInstance().uploadGoodsImages(
						NewAutionActivity.this, images);
			} else {
				submit();
			}
		}
	};
	/**
	 * Decides whether PARAM_LEAST_PRICE is sent; the leastPrice value is kept even while this is
	 * off.
	 */
	boolean haveLeastPrice = false;
	int postage = GoodsConst.POSTAGE_FALSE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_auction);
		// Must follow setContentView so the annotated fields resolve before initViews uses them.
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(GoodsConst.GID)) {
				gid = bundle.getInt(GoodsConst.GID);
			}
		}
		initViews();
	}

	private void initViews() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress,
					boolean fromUser) {
				// Scales the usable track (bar width minus thumb width) by progress/max,
				// multiplying before dividing to keep integer precision; width 600, thumb 40, max
				// 10, progress 5 gives 560*5/10 = 280.
				int val = (seek.getWidth() - seekBar.getMyThumb()
						.getMinimumWidth())
						* progress / seek.getMax();
				// getLeft stays 0 before layout, so the label falls back to stepping from its
				// current x.
				if (seek.getLeft() > 0) {
					timeTextView.setX(seek.getLeft() + val - 8);
				} else {
					// 如果seek的left读不出来，那么默认拿timeTextView位置加上75px，比较接近
					int x = (int) timeTextView.getX() + progress * 75;
					timeTextView.setX(x);
				}

				if (GeneralUtils.isEmpty(progress)) {
					timeTextView.setText(String.valueOf(progress));
				} else {
					// Progress is shifted by one into GoodsConst.time, so progress 1 reads the
					// first duration in hours.
					int hour = GoodsConst.time.get(progress - 1);
					setProgressDate(hour);
				}
			}
		});
		aboutEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				aboutWordNumTextView.setText(String.valueOf(aboutEdit.getText()
						.toString().length()));
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GeneralUtils.keyBoardHide(NewAutionActivity.this);
				return false;
			}
		});

		categoryPickView.setData(GoodsConst.category);
		if (!GeneralUtils.isEmpty(gid)) {
			// 填入已知信息
			intData();
		}
		updateImages();
	}

	/**
	 * Under HOUR_OF_DAY hours the label shows hours; otherwise it shows whole days by integer
	 * division, so a duration of twice HOUR_OF_DAY plus a few hours still shows 2.
	 */
	private void setProgressDate(int hour) {
		if (hour < GoodsConst.HOUR_OF_DAY) {
			timeTextView.setText(String.valueOf(hour));
			timeUnitTextView.setText(GoodsConst.UNIT_WORD_HOUR);
		} else {
			int day = hour / GoodsConst.HOUR_OF_DAY;
			timeTextView.setText(String.valueOf(day));
			timeUnitTextView.setText(GoodsConst.UNIT_WORD_DAY);
		}
	}

	/**
	 * Copies the stored goods into the form, and recovers the duration by converting the
	 * ctime-to-endTime distance from milliseconds to hours; 172800000 ms gives 48. That hour value
	 * is then looked up in GoodsConst.time.
	 */
	private void intData() {
		GoodsModel goodsModel = GoodsData.getInstance().getGoods(gid);
		titleEdit.setText(goodsModel.getTitle());
		aboutEdit.setText(goodsModel.getAbout());
		aboutWordNumTextView.setText(String.valueOf(aboutEdit.getText()
				.toString().length()));
		images.addAll(goodsModel.getImages());
		// 计算拍卖时长
		long timeDistance = DateUtils.getTimeDisstance(goodsModel.getCtime(),
				goodsModel.getEndTime());
		// 时长（小时）
		int hour = (int) timeDistance / 3600000;
		int index = GoodsConst.time.indexOf(hour);
		// Adds one because progress is offset from the list index; an hour missing from the list
		// gives indexOf -1 and so progress 0. Setting progress also fires the listener that
		// updates the duration label.
		seekBar.setProgress(index + 1);

		startPrice = (int) goodsModel.getStartPrice();
		startPriceEdit.setText(String.valueOf(startPrice));

		step = (int) goodsModel.getStep();
		stepEdit.setText(String.valueOf(step));
		category = goodsModel.getCategory();
		categoryTextView.setText(GoodsConst.category.get(category));
		// The least-price toggle and the postage check are switched on only when the stored values
		// are not empty by GeneralUtils.isEmpty.
		if (!GeneralUtils.isEmpty(goodsModel.getLeastPrice())) {
			haveLeastPrice = true;
			leastPriceImageView.setImageResource(R.drawable.least_price_checked);
			leastPrice = (int) goodsModel.getLeastPrice();
			leastPriceEdit.setText(String.valueOf(leastPrice));
		}
		if (!GeneralUtils.isEmpty(goodsModel.getPostage())) {
			postage = GoodsConst.POSTAGE_TRUE;
			postageImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.check_checked));
		}
	}

	/**
	 * Rebuilds the image grid from images, plus one extra slot for the add button. A new
	 * horizontal row starts whenever the slot index is a multiple of
	 * AUCTION_ADD_IMAGE_NUM_PER_ROW, so slot i lands in row i / per-row.
	 */
	private void updateImages() {
		imagesLinearLayout.removeAllViews();
		LinearLayout ll_horizontal = null;
		int size = images.size() + 1;
		for (int i = 0; i < size; i++) {
			// 换行
			if (i % AuctionBaseConst.AUCTION_ADD_IMAGE_NUM_PER_ROW == 0) {
				ll_horizontal = new LinearLayout(this);
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				imagesLinearLayout.addView(ll_horizontal);
			}
			// 已选图片
			if (i < images.size()) {
				ImageView imageView = new ImageView(this);
				setImageLayoutParams(imageView);
				// The index stored in the tag tells showBigImages which image to open first.
				imageView.setTag(i);
				// 增加点击查看大图
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBigImages((Integer) v.getTag());
					}
				});
				MediaUtils.displayImage(this, imageView, images.get(i), "goods");
				ll_horizontal.addView(imageView);
			} else {
				// 最后一个为上传图片按钮
				if (i != AuctionBaseConst.AUCTION_ADD_IMAGE_LIMIT) {
					RelativeLayout relativeLayout = new RelativeLayout(this);
					setLayoutParams(relativeLayout);
					ll_horizontal.addView(relativeLayout);
					ImageView imageView = new ImageView(this);
					setAddImageButtonLayoutParams(imageView);
					imageView.setImageResource(R.drawable.add_image);
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GeneralUtils.keyBoardHide(NewAutionActivity.this);
							startActivityForResult(new Intent(
									NewAutionActivity.this,
									ChooseImageActivity.class), AuctionBaseConst.REQUEST_CHOOSE_IMAGE);
							overridePendingTransition(0, 0);
						}
					});
					relativeLayout.addView(imageView);
					TextView textView = new TextView(this);
					textView.setText(R.string.auction_new_image);
					textView.setTextSize(getResources().getDimensionPixelSize(
							R.dimen.dimen_5));
					textView.setTextColor(getResources().getColor(
							R.color.color_auction_gray));
					setAddImageTextLayoutParams(textView);
					relativeLayout.addView(textView);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as backing out of a picker, leave the images
		// untouched.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// 选择图片
			case AuctionBaseConst.REQUEST_CHOOSE_IMAGE:
				String realpath = data.getExtras().getString(
						AuctionBaseConst.RESULT_IMAGE_REALPATH);
				if (!GeneralUtils.isEmpty(realpath)) {
					images.add(realpath);
					updateImages();
				}
				break;
			// bigImages
			case AuctionBaseConst.REQUEST_CHECK_IMAGES:
				// Replaces the whole list with the one the viewer sends back, so deletions made
				// there take effect here.
				images = data.getStringArrayListExtra(MediaConst.PARAM_IMAGES);
				LogUtils.e("onactivity result " + images.toString());
				updateImages();
				break;
			}
		}
	}

	/**
	 * SERVICE_MEDIA marks the finished upload, so the goods are sent now. The goods CMD_NEW reply
	 * shows a tip and finishes, reporting RESULT_OK through the overridden finish.
	 */
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_MEDIA:
			submit();
			break;
		case SERVICE_GOODS:
			switch ((GoodsEnum) cmd) {
			case CMD_NEW:
				GeneralUtils.showErrorTip(this,
						R.string.tip_new_auction_success);
				finish();
				break;
			}
			break;
		}
	}

	@OnClick({ R.id.top_back, R.id.category_select, R.id.category_layout,
			R.id.cancle, R.id.ensuer, R.id.auction_submit, R.id.input_ensure,
			R.id.start_price_layout, R.id.step_layout, R.id.least_price_layout,
			R.id.least_price_image, R.id.postage_image, R.id.input_title })
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			onBackPressed();
			break;
		case R.id.cancle:
			categoryLayout.setVisibility(View.GONE);
			break;
		case R.id.ensuer:
			categoryLayout.setVisibility(View.GONE);
			category = categoryPickView.getSelected();
			categoryTextView.setText(GoodsConst.category.get(category));
			break;
		case R.id.category_layout:
			categoryLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.auction_submit:
			checkInput();
			break;
		case R.id.input_ensure:
			ensureNumberInput();
			break;
		case R.id.start_price_layout:
			showInputNum(v.getId());
			break;
		case R.id.step_layout:
			showInputNum(v.getId());
			break;
		case R.id.least_price_layout:
			// The least-price value can only be edited while its toggle is on.
			if (haveLeastPrice) {
				showInputNum(v.getId());
			}
			break;
		case R.id.least_price_image:
			changeLeastPrice();
			break;
		case R.id.postage_image:
			changePostageState();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the panel and writes the typed number into the field chosen by currentInput. An empty
	 * entry counts as "0", which checkInput then treats as missing for the start price and step.
	 * The text is cleared so the next field opens blank.
	 */
	private void ensureNumberInput() {
		inputLayout.setVisibility(View.GONE);
		GeneralUtils.keyBoardHide(NewAutionActivity.this);
		String input = inputNumber.getText().toString();
		if (GeneralUtils.isEmpty(input)) {
			input = "0";
		}
		switch (currentInput) {
		case R.id.start_price_layout:
			startPrice = Integer.valueOf(input);
			startPriceEdit.setText(input);
			break;
		case R.id.step_layout:
			step = Integer.valueOf(input);
			stepEdit.setText(input);
			break;
		case R.id.least_price_layout:
			leastPrice = Integer.valueOf(input);
			leastPriceEdit.setText(input);
			break;
		default:
			break;
		}
		inputNumber.setText("");
	}

	/**
	 * Records the target before showing the panel, because ensureNumberInput reads currentInput to
	 * decide where the number goes.
	 */
	private void showInputNum(int id) {
		currentInput = id;
		inputLayout.setVisibility(View.VISIBLE);
		inputNumber.requestFocus();
		switch (id) {
		case R.id.start_price_layout:
			inputTip.setText(R.string.auction_new_start_price);
			break;
		case R.id.step_layout:
			inputTip.setText(R.string.auction_new_price_step);
			break;
		case R.id.least_price_layout:
			inputTip.setText(R.string.auction_new_least_price);
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on inputParams having been built by checkInput, and adds the image value MediaService
	 * holds after the upload.
	 */
	private void submit() {
		inputParams.put(GoodsConst.PARAM_IMAGES, MediaService.getInstance()
				.getImages());
		GoodsService.getInstance().addGoods(this, inputParams);
	}

	/**
	 * Checks, in order, the title, description, start price, step, duration, category and images,
	 * and shows a tip for the first one that fails. The duration is sent as days in a double, so
	 * half of HOUR_OF_DAY hours gives 0.5.
	 */
	private void checkInput() {
		String title = titleEdit.getText().toString();
		if (GeneralUtils.isEmpty(title)) {
			GeneralUtils.showErrorTip(this, R.string.error_title_empty);
		} else {
			String about = aboutEdit.getText().toString();
			if (GeneralUtils.isEmpty(about)) {
				GeneralUtils.showErrorTip(this, R.string.error_about_empty);
			} else {
				if (GeneralUtils.isEmpty(startPrice)) {
					GeneralUtils.showErrorTip(this, R.string.error_start_price);
				} else {
					if (GeneralUtils.isEmpty(step)) {
						GeneralUtils.showErrorTip(this, R.string.error_step);
					} else {
						int progress = seekBar.getProgress();
						if (GeneralUtils.isEmpty(progress)) {
							GeneralUtils.showErrorTip(this, R.string.error_time);
						} else {
							double time = GoodsConst.time.get(progress - 1) / (double) GoodsConst.HOUR_OF_DAY;
							if (GeneralUtils.isEmpty(category)) {
								GeneralUtils.showErrorTip(this,
										R.string.error_no_category);
							} else {
								if (GeneralUtils.isEmpty(images.size())) {
									GeneralUtils.showErrorTip(this,
											R.string.error_image_none);
								} else {
									// The map is kept across attempts, so a least price sent
									// earlier is removed when the toggle is now off.
									if (inputParams == null)
										inputParams = new HashMap<String, String>();
									inputParams.put(GoodsConst.PARAM_TITLE,
											title);
									inputParams.put(GoodsConst.PARAM_ABOUT,
											about);
									inputParams.put(
											GoodsConst.PARAM_START_PRICE,
											String.valueOf(startPrice));
									inputParams.put(GoodsConst.PARAM_STEP,
											String.valueOf(step));
									if (haveLeastPrice)
										inputParams
												.put(GoodsConst.PARAM_LEAST_PRICE,
														String.valueOf(leastPrice));
									else
										inputParams.remove(GoodsConst.PARAM_LEAST_PRICE);
									inputParams.put(
											GoodsConst.PARAM_POSTAGE,
											String.valueOf(postage));
									inputParams.put(GoodsConst.CATEGORY,
											category);
									inputParams.put(
											GoodsConst.PARAM_END_TIME,
											String.valueOf(time));
									// The confirm dialog, whose confirm button runs ensureSubmit,
									// opens only when AuthUtils.checkLogin passes.
									if (AuthUtils.checkLogin(this)) {
										ensureDialog(R.string.submit_tip,
												R.string.ensure_submit,
												R.string.edit_more,
												ensureSubmit, null);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false only when the title, description, start price, step and images are all empty;
	 * the category, duration and toggles are not counted.
	 */
	private boolean checkHaveInput() {
		String title = titleEdit.getText().toString();
		if (GeneralUtils.isEmpty(title)) {
			String about = aboutEdit.getText().toString();
			if (GeneralUtils.isEmpty(about)) {
				if (GeneralUtils.isEmpty(startPrice)) {
					if (GeneralUtils.isEmpty(step)) {
						if (GeneralUtils.isEmpty(images.size())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	private void changeLeastPrice() {
		if (haveLeastPrice) {
			haveLeastPrice = false;
			leastPriceImageView.setImageResource(R.drawable.least_price_common);
		} else {
			haveLeastPrice = true;
			leastPriceImageView
					.setImageResource(R.drawable.least_price_checked);
		}
	}

	private void changePostageState() {
		if (GoodsConst.POSTAGE_FALSE == postage) {
			postage = GoodsConst.POSTAGE_TRUE;
			postageImageView.setImageResource(R.drawable.check_checked);
		} else {
			postage = GoodsConst.POSTAGE_FALSE;
			postageImageView.setImageResource(R.drawable.check_common);
		}
	}

	/**
	 * Used as the dialog's leave button in onBackPressed, so leaving discards the form.
	 */
	View.OnClickListener leaveEdit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancleEdit();
		}
	};

	@Override
	public void onBackPressed() {
		if (checkHaveInput()) {
			ensureDialog(R.string.giveup_edit, R.string.stay, R.string.leave,
					null, leaveEdit);
		} else {
			cancleEdit();
		}
	}

	/**
	 * Calls super.finish directly, so the overridden finish cannot replace RESULT_CANCELED with
	 * RESULT_OK.
	 */
	private void cancleEdit() {
		setResult(RESULT_CANCELED);
		super.finish();
		overridePendingTransition(0, R.anim.hide_translate_from_top);
	}

	/**
	 * Every ordinary finish, including the one after a successful CMD_NEW, reports RESULT_OK to
	 * the caller.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
		overridePendingTransition(0, R.anim.hide_translate_from_top);
	}

	/**
	 * REQUEST_CHECK_IMAGES pairs with the bigImages case, which takes back the edited list.
	 */
	private void showBigImages(int tag) {
		Intent intent = new Intent(this, ShowBigImageActivity.class);
		intent.putExtra(MediaConst.PARAM_POSITION, tag);
		intent.putStringArrayListExtra(MediaConst.PARAM_IMAGES,
				(ArrayList<String>) images);
		startActivityForResult(intent, AuctionBaseConst.REQUEST_CHECK_IMAGES);
		overridePendingTransition(R.anim.show_scale_from_middle, 0);
	}
}
