/*
 * Shows the goods of one category, passed in the launching Intent, in a pull-to-refresh grid, with
 * a sort menu and a search inside that category. Every fetch goes through GoodsService, and its
 * reply comes back in UpdateUI. UpdateUI redraws either the grid, from GoodsData's category list,
 * or the search panel, from its search list. The chosen sort is kept as the id of the tapped sort
 * view, and it picks the key sent on each grid fetch: "visit" for hot, "end" for ending, and "new"
 * otherwise. Pull-down asks with true and pull-up with false, and the category list stays cached
 * in GoodsData until finish clears it.
 */
package auction.com.yxgames.auction;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auction.com.yxgames.adapter.HomeAdapter;
import auction.com.yxgames.adapter.SearchAdapter;
import auction.com.yxgames.constant.GoodsConst;
import auction.com.yxgames.data.GoodsData;
import auction.com.yxgames.service.GoodsService;
import auction.com.yxgames.type.AuctionBaseEnum;
import auction.com.yxgames.type.GoodsEnum;
import auction.com.yxgames.util.GeneralUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class CategoryActivity extends AuctionBaseActivity implements View.OnTouchListener{
	
	@ViewInject(R.id.goods)
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView listGridView;
	/**
	 * Created on the first non-empty load and reused after that; until then it is null, which is
	 * how the pull-down handler knows whether a list has been shown yet.
	 */
	private HomeAdapter homeAdapter;
	
	@ViewInject(R.id.category_top_back)
	LinearLayout categoryLayout;
	@ViewInject(R.id.category_text)
	TextView categoryTextView;
	
	// 筛选
	@ViewInject(R.id.sort_btn)
	ImageView sortButton;
	@ViewInject(R.id.sort_des)
	TextView sortDes;
	@ViewInject(R.id.sort_new)
	TextView sortNew;
	@ViewInject(R.id.sort_hot)
	TextView sortHot;
	@ViewInject(R.id.sort_end)
	TextView sortEnd;
	@ViewInject(R.id.sort_items)
	LinearLayout sortView;
	/**
	 * View id of the chosen sort option (sort_new, sort_hot or sort_end), 0 until the user picks
	 * one; every fetch maps it to a sort key, and anything unmatched falls back to "new".
	 */
	int currentSelectSort = 0;
	
	@ViewInject(R.id.sort)
	LinearLayout sortLayout;
	
	/**
	 * Index of the last grid item after the previous load, reset to 0 on every fresh first-page
	 * fetch; showGoodsList reads it to decide whether to scroll.
	 */
	int lastMaxPosition = 0; 
	
	// 搜索
	@ViewInject(R.id.search_btn)
	ImageView searchBtn;
	@ViewInject(R.id.search_input)
	RelativeLayout searchInput;
	@ViewInject(R.id.search_word)
	EditText searchWord;
	@ViewInject(R.id.search_input_cancle)
	TextView searchInputCancle;
	@ViewInject(R.id.search_input_complete)
	TextView searchInputComplete;
	@ViewInject(R.id.lable_search_shape)
	View lableSearchShape;
	@ViewInject(R.id.lable_search_result)
	LinearLayout lableSearchResult;
	@ViewInject(R.id.search_result)
	LinearLayout searchResult;
	@ViewInject(R.id.search_result_list)
	ListView searchResultListView;
	@ViewInject(R.id.search_nothing_tip)
	TextView searchNothingTip;
	SearchAdapter searchAdapter;
	
	String category;
	
	/**
	 * Leaves at once, through the overridden finish, when there are no extras or the category key
	 * is empty or not in GoodsConst.category, so every later fetch has a known category.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		if (null == bundle) {
			finish();
			return;
		}

		category = bundle.getString(GoodsConst.CATEGORY);
		if (GeneralUtils.isEmpty(category) || !GoodsConst.category.containsKey(category)) {
			finish();
			return;
		}
		categoryTextView.setText(GoodsConst.category.get(category));
		
		listGridView = pullToRefreshGridView.getRefreshableView();
		// BOTH turns on pull-down and pull-up; only the bottom loading labels are replaced, the
		// top ones keep the library defaults.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_to_get_more));
		pullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.get_more_tip));
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {			
			// A pull-down refetch starts from the top, so lastMaxPosition is cleared once a list
			// exists and showGoodsList will not scroll; it passes true where pull-up passes false.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (null != homeAdapter) {
					lastMaxPosition = 0;
				}
				switch (currentSelectSort) {
				case R.id.sort_hot:
					GoodsService.getInstance().getGoodsList(CategoryActivity.this, "visit", category, true);
					break;
				case R.id.sort_end:
					GoodsService.getInstance().getGoodsList(CategoryActivity.this, "end", category, true);
					break;
				default:
					GoodsService.getInstance().getGoodsList(CategoryActivity.this, "new", category, true);
					break;
				}
			}
			// Asks again with the same sort key but false, and keeps lastMaxPosition so the grid
			// can scroll toward the newly added items.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				switch (currentSelectSort) {
				case R.id.sort_hot:
					GoodsService.getInstance().getGoodsList(CategoryActivity.this, "visit", category, false);
					break;
				case R.id.sort_end:
					GoodsService.getInstance().getGoodsList(CategoryActivity.this, "end", category, false);
					break;
				default:
					GoodsService.getInstance().getGoodsList(CategoryActivity.this, "new", category, false);
					break;
				}
			}
		});
		
		initGoodsList();
	}
	
	/**
	 * 排序
	 * */
	private void freshSortData(int id) {
		// Does nothing when the option already in use is tapped again; otherwise stores it, clears
		// lastMaxPosition and refetches with true. Example: currentSelectSort 0, tap sort_hot,
		// request with "visit"; tap sort_hot again, no request.
		if (currentSelectSort != id) {
			currentSelectSort = id;
			lastMaxPosition = 0;
			switch (id) {
			case R.id.sort_new:
				GoodsService.getInstance().getGoodsList(this, "new", category, true);
				break;
			case R.id.sort_hot:
				GoodsService.getInstance().getGoodsList(this, "visit", category, true);
				break;
			case R.id.sort_end:
				GoodsService.getInstance().getGoodsList(this, "end", category, true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Toggles the drop-down; on opening with no sort chosen yet, as GeneralUtils.isEmpty judges
	 * currentSelectSort, it highlights "new", matching the default fetch, without changing
	 * currentSelectSort.
	 */
	private void showSortView() {
		if (sortView.isShown()) { /// 隐藏
			hideSortView();
		} else {
			sortView.setVisibility(View.VISIBLE);
			sortButton.setImageDrawable(getResources().getDrawable(R.drawable.sort_up));
			if (GeneralUtils.isEmpty(currentSelectSort)) {
				changeSort(R.id.sort_new);
			}
		}
	}
	
	/**
	 * Grays all three options, then turns the chosen one red and sets its label; an id outside the
	 * three leaves all gray and the label unchanged. Only the look changes, not currentSelectSort.
	 */
	private void changeSort(int sort) {
		sortNew.setTextColor(this.getResources().getColor(R.color.color_auction_gray));
		sortHot.setTextColor(this.getResources().getColor(R.color.color_auction_gray));
		sortEnd.setTextColor(this.getResources().getColor(R.color.color_auction_gray));
		switch (sort) {
		case R.id.sort_new:
			sortDes.setText(R.string.sort_new);
			sortNew.setTextColor(this.getResources().getColor(R.color.color_red));
			break;
		case R.id.sort_hot:
			sortDes.setText(R.string.sort_hot);
			sortHot.setTextColor(this.getResources().getColor(R.color.color_red));
			break;
		case R.id.sort_end:
			sortDes.setText(R.string.sort_end);
			sortEnd.setTextColor(this.getResources().getColor(R.color.color_red));
			break;
		}
	}
	
	private void hideSortView() {
		sortView.setVisibility(View.GONE);
		sortButton.setImageDrawable(getResources().getDrawable(R.drawable.sort_down));
	}
	
	
	/**
	 * A non-empty cached list is shown without a request; an empty one triggers the first "new"
	 * fetch, whose reply arrives in UpdateUI.
	 */
	private void initGoodsList() {
		if (GoodsData.getInstance().getCategoryList().isEmpty()) {
			GoodsService.getInstance().getGoodsList(this, "new", category, true);
		} else {
			showGoodsList();
		}
	}
	
	/**
	 * An empty list leaves the grid and lastMaxPosition as they were.
	 */
	private void showGoodsList() {
		List<Integer> data = GoodsData.getInstance().getCategoryList();
		if (0 != data.size()) {
			// The adapter receives the list only here, so later loads appear only if GoodsData
			// keeps returning the same list object and updates it in place.
			if (null == homeAdapter) {
				homeAdapter = new HomeAdapter(this);
				homeAdapter.setData(data);
				listGridView.setAdapter(homeAdapter);
				
				listGridView.setOnTouchListener(this);
			} else {
				homeAdapter.notifyDataSetChanged();
			}
			
			// 使新刷新第一条数据显示在上方
			if (lastMaxPosition > 2) {
				// Scrolls 100 pixels over 1000 ms after a load-more. Example: first load of 10
				// items, lastMaxPosition 0, no scroll, then set to 9; pull-up brings 20 items, 9 >
				// 2 so it scrolls, then it becomes 19.
				listGridView.smoothScrollBy(100, 1000);
			}
			lastMaxPosition = data.size() - 1;
		}
	}
	
	/**
	 * A sort option tap highlights it, closes the menu and refetches only if it differs from the
	 * current sort; search_delete clears the word and the keyboard but keeps the search panel
	 * open.
	 */
	@OnClick({R.id.category_top_back, R.id.sort, R.id.sort_new, R.id.sort_hot, R.id.sort_end,
		R.id.search_input_cancle, R.id.search_input_complete, R.id.search_btn, R.id.search_delete, 
		R.id.lable_search_shape})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_top_back:
			this.finish();
			break;
		case R.id.search_input_complete:
			searchInputComplete();
			break;
		case R.id.search_input_cancle:
		case R.id.lable_search_shape:
			cancleSearch();
			break;
		case R.id.search_delete:
			searchWord.setText("");
			GeneralUtils.keyBoardHide(this);
			break;
		case R.id.search_btn:
			showSearchViews();
			break;
		case R.id.sort:
			showSortView();
			break;
		case R.id.sort_new:
		case R.id.sort_hot:
		case R.id.sort_end:
			changeSort(v.getId());
			hideSortView();
			freshSortData(v.getId());
			break;
		}
	}

	/**
	 * A size judged empty by GeneralUtils.isEmpty shows the nothing-found tip; otherwise the
	 * adapter, created once, is refilled and reattached together with its item click listener.
	 */
	private void showsearchResult() {
		List<Integer> list = GoodsData.getInstance().getSearchList();
		
		if (GeneralUtils.isEmpty(list.size())) {
			searchNothingTip.setVisibility(View.VISIBLE);
			searchResult.setVisibility(View.GONE);
		} else {
			searchNothingTip.setVisibility(View.GONE);
			searchResult.setVisibility(View.VISIBLE);
			
			if (null == searchAdapter) {
				searchAdapter = new SearchAdapter(this);
			}

			searchAdapter.setData(list);
			searchResultListView.setAdapter(searchAdapter);
			searchResultListView.setOnItemClickListener(searchListOnItemClickListener);
			searchAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 搜索
	 * */
	private void searchInputComplete() {
		// Shows the result label and swaps the complete button for cancel, then sends the word
		// with the current category; the answer comes back as CMD_SEARCH in UpdateUI.
		lableSearchShape.setVisibility(View.GONE);
		lableSearchResult.setVisibility(View.VISIBLE);
		
		searchInputCancle.setVisibility(View.VISIBLE);
		searchInputComplete.setVisibility(View.GONE);
		
		GoodsService.getInstance().searchGoods(this, searchWord.getText().toString(), category);
	}
	
	/**
	 * Clears the word and hides every search view, then brings back the search button, category
	 * header and sort bar that showSearchViews hid.
	 */
	private void cancleSearch() {
		searchWord.setText("");
		GeneralUtils.keyBoardHide(this);
		searchInput.setVisibility(View.GONE);
		lableSearchShape.setVisibility(View.GONE);
		searchInputCancle.setVisibility(View.GONE);
		searchInputComplete.setVisibility(View.GONE);
		
		GeneralUtils.keyBoardHide(CategoryActivity.this);
		
		lableSearchResult.setVisibility(View.GONE);
		searchResult.setVisibility(View.GONE);
		searchNothingTip.setVisibility(View.GONE);
		
		
		searchBtn.setVisibility(View.VISIBLE);
		
		categoryLayout.setVisibility(View.VISIBLE);
		sortLayout.setVisibility(View.VISIBLE);
	}
	AdapterView.OnItemClickListener searchListOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Search adapter items are goods ids, and the id is handed to DetailActivity under
			// GoodsConst.GID.
			int gid = (Integer) searchAdapter.getItem(position);
			Intent intent = new Intent(CategoryActivity.this, DetailActivity.class);
			intent.putExtra(GoodsConst.GID, gid);
			startActivity(intent);
		}
	};
	/**
	 * Replaces the category header and sort bar with the search input; the watcher then switches
	 * between cancel and complete as the word is typed.
	 */
	private void showSearchViews() {
		searchBtn.setVisibility(View.GONE);
		searchInput.setVisibility(View.VISIBLE);
		searchInputCancle.setVisibility(View.VISIBLE);

		lableSearchShape.setVisibility(View.VISIBLE);
		
		searchWord.addTextChangedListener(textWatcher);
		
		categoryLayout.setVisibility(View.GONE);
		sortLayout.setVisibility(View.GONE);
	}
	TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) { 
		}
	    public void afterTextChanged(Editable s) {
	        // Non-empty text offers complete, and empty text offers cancel.
	        if(!GeneralUtils.isEmpty(s.length())) {
	        	searchInputCancle.setVisibility(View.GONE);
	    		searchInputComplete.setVisibility(View.VISIBLE);
	        } else {
	        	searchInputCancle.setVisibility(View.VISIBLE);
	    		searchInputComplete.setVisibility(View.GONE);
	        }
	    }
	};
	
	
	/**
	 * Only goods replies are handled; a category list reply first stops the refresh spinner, then
	 * redraws the grid.
	 */
	@Override
	public void UpdateUI(AuctionBaseEnum service, Object cmd) {
		switch (service) {
		case SERVICE_GOODS:
			switch ((GoodsEnum) cmd) {
			case CMD_CATEGORY_LIST:
				pullToRefreshGridView.onRefreshComplete();
				showGoodsList();
				break;
			case CMD_SEARCH:
				showsearchResult();
				break;
			}
			break;
		}
	}

	/**
	 * Stops the spinner so a failed fetch does not leave the grid stuck in its loading state.
	 */
	@Override
	public void onRequestFail() {
		super.onRequestFail();
		pullToRefreshGridView.onRefreshComplete();
	}

	/**
	 * Clears the cached category list after closing, so the next opening fetches afresh instead of
	 * initGoodsList showing this category's goods.
	 */
	@Override
	public void finish() {
		super.finish();
		GoodsData.getInstance().clearCategoryList();
	}

	/**
	 * Returns false so touches still reach the grid for scrolling and item clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
