/*
 * Lets the user type or pick a hot keyword, sends a paged search request through Volley, and shows
 * the matching goods in a pull-to-load list. A search from the keyboard action or the search
 * button stores the keyword, resets the page to 1, clears the list and requests page 1. Each
 * further pull-to-load asks for the next page with the same stored keyword and appends to the
 * list. The text watcher switches between the hot-word panel and the result list. Clearing the
 * input cancels requests tagged with this activity.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.GoodsLvAdapter;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserPosition;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.CategoryFlag;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.SearchResultData;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索activity
 */
public class SearchActivity extends BaseActivity {

	/**
	 * Intent extra key read in onCreate. Callers put an int category flag under it; when it is
	 * absent the filter stays -1.
	 */
	public static final String FILTER_NAME = "search_filter";

    //FILTER常量 值
    private int categoryFilter = -1;

    private TextView searchBt, hot1, hot2, hot3, hot4, hot5, hot6;
	private TextView cancelBt;
	private LinearLayout searchHotLy;
	private EditText searchInput;
	private XListView searchListview;

    //搜索网络请求
    RequestQueue requestQueue;

    /**
     * Current result page. Each new search sets it back to 1 and each load-more adds one;
     * setupListview reads it to decide whether loading may continue.
     */
    private int page;
    /**
     * Keyword of the last submitted search. Later pages reuse it even if the input text has
     * changed since.
     */
    private String keyWords;

    /**
     * Backing list shared with goodsLvAdapter. It is changed in place and then followed by
     * notifyDataSetChanged.
     */
    List<GoodsItem> dataItems;
    GoodsLvAdapter goodsLvAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);

        initSearchInput();
		initCancelButton();
		initListview();
		initSearchHotLy();

        // Every search request and the cancelAll in setupListViewToDefault go through this queue.
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());

        //搜索过滤参数
        categoryFilter = getIntent().getIntExtra(FILTER_NAME, -1);
	}
	
	/**
	 * Initialize the search and cancel buttons
	 */
	private void initCancelButton() {
		this.searchBt = (TextView) findViewById(R.id.search_search_bt);
		this.searchBt.setOnClickListener(clickListener);
		
		this.cancelBt = (TextView) findViewById(R.id.search_cancel_bt);
		this.cancelBt.setOnClickListener(clickListener);
	}
	
	/**
	 * Initialize the listview stuff
	 */
	private void initListview() {
		searchListview = (XListView) findViewById(R.id.search_listview);
        // Pull-to-load stays off until a page of results arrives and setupListview turns it on.
        searchListview.setPullLoadEnable(false);

        dataItems = new ArrayList<GoodsItem>();
        goodsLvAdapter = new GoodsLvAdapter(this, dataItems);
        searchListview.setAdapter(goodsLvAdapter);
		searchListview.setOnItemClickListener(itemClickListener);
        searchListview.setXListViewListener(listViewListener);
	}
	
	/**
	 * Initialize the search hot kws stuff
	 */
	private void initSearchHotLy() {
		this.searchHotLy = (LinearLayout) findViewById(R.id.search_hot_ly);
		
		this.hot1 = (TextView) findViewById(R.id.search_hot_1);
		this.hot2 = (TextView) findViewById(R.id.search_hot_2);
		this.hot3 = (TextView) findViewById(R.id.search_hot_3);
		this.hot4 = (TextView) findViewById(R.id.search_hot_4);
		this.hot5 = (TextView) findViewById(R.id.search_hot_5);
		this.hot6 = (TextView) findViewById(R.id.search_hot_6);
		
		this.hot1.setOnClickListener(clickListener);
		this.hot2.setOnClickListener(clickListener);
		this.hot3.setOnClickListener(clickListener);
		this.hot4.setOnClickListener(clickListener);
		this.hot5.setOnClickListener(clickListener);
		this.hot6.setOnClickListener(clickListener);
	}

	/**
	 * Initialize the search input stuff
	 */
	private void initSearchInput() {
		this.searchInput = (EditText) findViewById(R.id.search_input);
		this.searchInput.addTextChangedListener(textWatcher);
		this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action is handled; other actions return false and fall through
				// to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String strToSearch = searchInput.getText().toString();
					if (StringUtils.isEmpty(strToSearch)) {
						showNote();
					} else {
						goSearch(strToSearch);
					}
					handled = true;
				}
				return handled;
			}
		});
	}

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The page advances before the request. If the new value is above 3, loading is
            // switched off at once: for example, the load that makes it 4 is sent but offers no
            // further pull.
            page += 1;
            getData(page);
            if (page > 3) {
                searchListview.setPullLoadEnable(false);
            }
        }
    };

	/**
	 * 搜索网络请求
	 */
	private void getData(final int page) {
        // Reads the stored keyword, not the input box, so load-more keeps searching the submitted
        // term.
        String kw = keyWords;
        if (StringUtils.isEmpty(kw)) {
            showNote();
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("keyword", kw);
        map.put("city", String.valueOf(CityCache.getAreaId()));

        //附近检索位置处理
        if (categoryFilter == CategoryFlag.NEARBY) {
            // Coordinates are sent only when both are nonzero; otherwise the nearby search goes
            // out without a location.
            if ((UserPosition.getLongitude() != 0) && (UserPosition.getLatitude() != 0)) {
                map.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                map.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }

        // Only a real category value is sent as a filter; -1 and NEARBY add no category parameter.
        if (categoryFilter != -1 && categoryFilter != CategoryFlag.NEARBY) {
            map.put("category", String.valueOf(categoryFilter));
        }

        ContentRequest<SearchResultData> contentRequest = new ContentRequest<SearchResultData>(API.getSearchResult(page), map, SearchResultData.class, new Response.Listener<SearchResultData>() {
            @Override
            public void onResponse(SearchResultData searchResultData) {
                // Only page 1 opens the progress dialog, so only page 1 closes it.
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }

                searchListview.stopLoadMore();
                List<GoodsItem> goodsList = searchResultData.getProducts();

                // Results are appended, so pages accumulate. The list is emptied only by
                // setupListViewToDefault.
                if (goodsList != null && goodsList.size() > 0) {
                    // Called before appending; it decides from this page's size and the page field
                    // whether another page may be pulled.
                    setupListview(goodsList.size());
                    dataItems.addAll(goodsList);
                    goodsLvAdapter.notifyDataSetChanged();
                } else {
                    DialogHelper.showShortToast(SearchActivity.this, "暂无搜索数据！");
                    searchListview.setPullLoadEnable(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }

                searchListview.stopLoadMore();
                // After an error, load-more stays off until a later page-1 success turns it back
                // on.
                searchListview.setPullLoadEnable(false);
                volleyError.printStackTrace();
                DialogHelper.showShortToast(SearchActivity.this, "数据获取异常！");
            }
        });

        if (page == 1) {
            DialogHelper.showCProgressDialog(this);
        }
        // The tag lets setupListViewToDefault drop this request with cancelAll(this) when a new
        // search or empty input starts over.
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
	}

    /**
     * With a full page of API.DEFAULT_ITEM_NUM items, pages 1 and 2 turn loading on. Any shorter
     * page turns it off as the last one. On page 3 or later, an already enabled state is left as
     * it is.
     */
    private void setupListview(int num) {
        if (page < 3) {
            searchListview.setPullLoadEnable(true);
        }

        if (num < API.DEFAULT_ITEM_NUM) {
            searchListview.setPullLoadEnable(false);
        }
    }

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is taken from the list's own adapter at the clicked position, and a null
			// item is ignored.
			Object object = parent.getAdapter().getItem(position);
			if (object != null) {
                GoodsItem goodsItem = (GoodsItem)object;
                goDetail(goodsItem);
			}
		}
	};
	
	private void goDetail(GoodsItem goodsItem) {
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("goodsId", goodsItem.getProdId());
		intent.putExtra("category", goodsItem.getCategory());
		intent.putExtra("storeId", goodsItem.getStoreId());
		startActivity(intent);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// One listener serves every button here and dispatches on the view id.
			int viewId = view.getId();
			if (viewId == R.id.search_hot_1) {
				setSearchEdit(hot1);
				
			} else if (viewId == R.id.search_hot_2) {
				setSearchEdit(hot2);
				
			} else if (viewId == R.id.search_hot_3) {
				setSearchEdit(hot3);
				
			} else if (viewId == R.id.search_hot_4) {
				setSearchEdit(hot4);
				
			} else if (viewId == R.id.search_hot_5) {
				setSearchEdit(hot5);
				
			} else if (viewId == R.id.search_hot_6) {
				setSearchEdit(hot6);
				
			} else if (viewId == R.id.search_cancel_bt) {
				// Emptying the text fires textWatcher, which clears the results, cancels pending
				// requests and shows the hot words again.
				searchInput.setText("");
				
			} else if (viewId == R.id.search_search_bt) {
				String inputKeywords = searchInput.getText().toString();
                if (StringUtils.notEmpty(inputKeywords)) {
                    goSearch(inputKeywords);
                } else {
                    showNote();
                }

			}
		}
	};
	
	/**
	 * Set the search edit text with the given text view's text
	 * 
	 * @param textView
	 */
	private void setSearchEdit(TextView textView) {
		// Copying a hot word into the input does not search. Clearing first fires the watcher with
		// empty text, which resets the list. setText then fires it with non-empty text, which
		// shows the result area. The cursor is placed at the end of the text.
		String str = textView.getText().toString();
		if (!StringUtils.isEmpty(str)) {
			searchInput.getText().clear();
			searchInput.setText(str);
			searchInput.setSelection(str.length());
		}
	}

    public void leftClick(View view) {
        finish();
    }

	private void showNote() {
		Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
	}

	private void goSearch(String keywords) {
		hideKeyboard();

        // Stored before the reset and request because getData reads this field.
        // setupListViewToDefault sets page to 1, so getData(page) asks for the first page.
        keyWords = keywords;
        setupListViewToDefault();
        getData(page);
    }

    /**
	 * hide the keyboard
	 */
	private void hideKeyboard() {
		((InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

    /**
     * 清空listview数据
     */
    private void setupListViewToDefault() {
        // Page 1 makes the next getData show the progress dialog and makes setupListview allow
        // loading.
        page = 1;
        // A page still loading for the old search must not land in the cleared list.
        requestQueue.cancelAll(this);
        // Skipped when the result list has not been created yet.
        if (dataItems != null) {
            dataItems.clear();
            goodsLvAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * 隐藏搜索热词显示搜索结果
	 */
	private void hideHotLyAndShowSearch() {
		searchHotLy.setVisibility(View.GONE);
		searchListview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示搜索热词隐藏搜索结果
	 */
	private void showHotLayout() {
		searchHotLy.setVisibility(View.VISIBLE);
		searchListview.setVisibility(View.GONE);
	}
	
	/**
	 * Text change listener
	 */
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void afterTextChanged(Editable s) {
			
			String inputContent = s.toString();
			// Empty input returns the screen to its start state. Any non-empty text shows the
			// result area, even before a search is sent.
			if (StringUtils.isEmpty(inputContent)) {
                setupListViewToDefault();
                showHotLayout();
			} else {
				hideHotLyAndShowSearch();
			}
			
		}
	};
}
