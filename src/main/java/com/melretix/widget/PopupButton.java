/*
 * Turns a button into a drop-down filter. Tapping it shows a full-screen popup under the button,
 * holding either one list of sort items or a parent list beside a child list, as chosen by the
 * popType XML attribute. Picking an item puts its text on the button, closes the popup and tells
 * the matching select listener. While the popup is open the button shows its select background and
 * press icon, and onDismiss restores the normal ones.
 */
package com.melretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.FilterChildItem;
import com.renvonor.jysstore.model.FilterParentItem;
import com.renvonor.jysstore.model.SortItem;

import java.util.ArrayList;
import java.util.List;

public class PopupButton extends Button implements PopupWindow.OnDismissListener {

	/**
	 * Values of the popType attribute; any other value, including the -1 default, builds no popup.
	 */
	private static final int SINGLE = 1;
	private static final int MULTI = 2;

	public interface OnSimpleSelectListener {
		void onSelect(SortItem data);
	}

	public interface OnMutiSelectListener {
		void onSelect(FilterChildItem data);
	}

	private PopupWindow popupWindow;

	private int normalBg;
	private int selectBg;

	private int normalIcon;
	private int pressIcon;

	private Context context;
	private int popType;

	private List<FilterParentItem> categoryPList;
	private List<FilterChildItem> categoryCList;
	private PopupParentAdapter categoryPAdapter;
	private PopupChildAdapter categoryCAdapter;

	private PopupSimpleAdapter filterAdapter;

	private OnSimpleSelectListener simpleSelectListener;
	private OnMutiSelectListener mutiSelectListener;
	private List<SortItem> singleFilterData;

	/**
	 * This constructor reads no attributes, so popType stays 0 and no popup or click handling is
	 * set up.
	 */
	public PopupButton(Context context) {
		super(context);
		this.context = context;
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(context, attrs);
		initBtn(context);
	}

	public PopupButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(context, attrs);
		initBtn(context);
	}

	/**
	 * Missing attributes leave -1, which setPress and setNormal treat as "leave unchanged".
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.popupbtn);
		// -1 means the attribute is not set.
		normalBg = ta.getResourceId(R.styleable.popupbtn_bgNormal, -1);
		selectBg = ta.getResourceId(R.styleable.popupbtn_bgSelect, -1);

		normalIcon = ta.getResourceId(R.styleable.popupbtn_iconNormal, -1);
		pressIcon = ta.getResourceId(R.styleable.popupbtn_iconPress, -1);

		popType = ta.getInt(R.styleable.popupbtn_popType, -1);
		ta.recycle();
	}

	private void initBtn(Context context) {
		setNormal();
		initPopView();
	}

	/**
	 * Setting popupWindow to null makes the next showPopWindow build a new window around the same
	 * content view.
	 */
	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Replaces the button's click listener; each tap shows the given view, reusing the window
	 * object while it still exists.
	 */
	public void setPopupView(final View view) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(view);
			}
		});
	}

	/**
	 * Runs from the constructor; the item-click listener fields are already assigned by then,
	 * because instance field initializers run before the constructor body.
	 */
	private void initPopView() {
		if (popType == SINGLE) {

			singleFilterData = new ArrayList<SortItem>();
			View popupView = LayoutInflater.from(context).inflate(
					R.layout.filter_popup, null);
			ListView lv = (ListView) popupView.findViewById(R.id.filter_listview);
			filterAdapter = new PopupSimpleAdapter(context, R.layout.popup_item,
					singleFilterData, R.drawable.popup_item_selector,
					R.drawable.popup_item_press);
			lv.setAdapter(filterAdapter);
			lv.setOnItemClickListener(simpleItemClickLis);

			setPopupView(popupView);
		} else if (popType == MULTI) {
			categoryPList = new ArrayList<FilterParentItem>();
			categoryCList = new ArrayList<FilterChildItem>();
			View popupView = LayoutInflater.from(context).inflate(
					R.layout.muti_filter_popup, null);
			ListView parentLV = (ListView) popupView.findViewById(R.id.parent_lv);
			ListView childLV = (ListView) popupView.findViewById(R.id.child_lv);

			categoryPAdapter = new PopupParentAdapter(context, R.layout.popup_item,
					categoryPList, R.drawable.popup_item_selector,
					R.drawable.popup_item_press);
			categoryCAdapter = new PopupChildAdapter(context, R.layout.popup_item,
					categoryCList, R.drawable.popup_item_selector,
					R.drawable.popup_item_press);
			parentLV.setAdapter(categoryPAdapter);
			childLV.setAdapter(categoryCAdapter);

			parentLV.setOnItemClickListener(multiParentItemClickLis);
			childLV.setOnItemClickListener(multiChildItemClickLis);

			setPopupView(popupView);
		}

	}

	/**
	 * 必须以FilterParentItem的形式传入
	 */
	public void setParentListData(List<FilterParentItem> datas) {
		// Only usable when popType is MULTI, since categoryPList and its adapter are created only
		// then; the list is filled in place because the adapter holds this same list.
		if (datas != null) {
			categoryPList.clear();
			categoryPList.addAll(datas);
			categoryPAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 必须以SortItem的形式传入
	 */
	public void setSingleListData(List<SortItem> datas) {
		// Only usable when popType is SINGLE; the shared list is refilled in place and its adapter
		// notified.
		if (datas != null) {
			singleFilterData.clear();
			singleFilterData.addAll(datas);
			filterAdapter.notifyDataSetChanged();
		}
	}

	private void showPopWindow(final View menuView) {
		// The window is created lazily and kept until it is closed through hidePopup or a tap on
		// the content view, both of which null it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);

			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			// A background drawable together with outside-touchable lets taps outside the popup
			// dismiss it, and any dismissal calls onDismiss.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(menuView);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);

			// A tap that lands on the content view itself rather than on a list row closes the
			// popup.
			menuView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
		}
		// The pressed look is applied before showing; onDismiss undoes it.
		setPress();
		popupWindow.showAsDropDown(this);
	}

	private void setPress() {
		if (selectBg != -1) {
			setBackgroundResource(selectBg);
		}
		if (pressIcon != -1) {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, pressIcon, 0);
		}
	}

	private void setNormal() {
		if (normalBg != -1) {
			setBackgroundResource(normalBg);
		}
		if (normalIcon != -1) {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, normalIcon, 0);
		}
	}

	@Override
	public void onDismiss() {
		setNormal();
	}

	// List view item click listeners

	AdapterView.OnItemClickListener simpleItemClickLis = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Records the tapped row so the adapter highlights it when it next draws.
			filterAdapter.setPressPosition(position);
			Adapter adapter = parent.getAdapter();
			Object item = adapter.getItem(position);

			if (item != null) {
				SortItem listItem = (SortItem) item;

				setText(listItem.getText());
				hidePopup();
				if (simpleSelectListener != null) {
					simpleSelectListener.onSelect(listItem);
				}

			}
		}
	};

	AdapterView.OnItemClickListener multiParentItemClickLis = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			categoryPAdapter.setPressPosition(position);
			Adapter adapter = parent.getAdapter();
			Object item = adapter.getItem(position);

			if (item != null) {
				// The child list is replaced with the tapped parent's children; picking a parent
				// with three children leaves exactly those three child rows.
				categoryCList.clear();
				FilterParentItem listItem = (FilterParentItem) item;
				categoryCList.addAll(listItem.getChilds());

				categoryPAdapter.notifyDataSetChanged();
				categoryCAdapter.notifyDataSetChanged();
				// The child highlight is cleared after the notify calls; the rows rebind on a
				// later layout pass, so no new child row shows as selected.
				categoryCAdapter.setPressPosition(-1);
			}
		}
	};

	AdapterView.OnItemClickListener multiChildItemClickLis = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			categoryCAdapter.setPressPosition(position);
			Adapter adapter = parent.getAdapter();
			Object item = adapter.getItem(position);

			if (item != null) {
				FilterChildItem listItem = (FilterChildItem) item;

				// Only a child pick sets the text and closes the popup; a parent pick keeps it
				// open.
				setText(listItem.getText());
				hidePopup();
				if (mutiSelectListener != null) {
					mutiSelectListener.onSelect(listItem);
				}

			}
		}
	};

	/**
	 * A listener given for the other popup type is dropped without notice.
	 */
	public void setOnSimpleSelectListener(OnSimpleSelectListener listener) {
		if (popType == SINGLE) {
			simpleSelectListener = listener;
		}
	}

	public void setOnMutiSelectListener(OnMutiSelectListener listener) {
		if (popType == MULTI) {
			mutiSelectListener = listener;
		}
	}

}
