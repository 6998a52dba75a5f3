/*
 * Base list adapter that keeps the row items in a list and binds each row through a holder.
 * getView inflates the subclass's layout on first use, lets ViewUtils inject the holder's
 * annotated views, and stores the holder in the view's tag. On every call it runs setLayoutParams
 * and then loadData with the item at that position. The setData and add methods replace or extend
 * the list, then call notifyDataSetChanged so the list view rebinds.
 */
package auction.com.yxgames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AuctionBaseAdapter<T> extends BaseAdapter {

	public LayoutInflater mInflater;

	public Context mContext;

	List<T> data = new ArrayList<T>();

	/**
	 * Index of the last item, refreshed by setData(List), setData(Set) and addSingleData but not
	 * by the limited setData variants or addData.
	 */
	int lastPosition;

	public int getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public AuctionBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so data must not be null.
	 */
	public void setData(List<T> data) {
		this.data = data;
		setLastPosition(data.size() - 1);
		notifyDataSetChanged();
	}

	public void setData(List<T> data, int end) {
		if (data != null) {
			// Keeps at most end items from the front: 10 items with end 4 leave 4, while end 20
			// leaves all 10.
			this.data = data.subList(0, Math.min(end, data.size()));
		} else {
			this.data = new ArrayList<T>();
		}
		notifyDataSetChanged();
	}

	public void setData(Set<T> data) {
		if (this.data == null) {
			this.data = new ArrayList<T>();
		}
		this.data.clear();

		for (T model : data) {
			this.data.add(model);
		}
		setLastPosition(this.data.size() - 1);
		notifyDataSetChanged();
	}

	public void setData(Set<T> data, int end) {
		if (this.data == null) {
			this.data = new ArrayList<T>();
		}
		this.data.clear();
		for (T model : data) {
			// Copies in the set's iteration order and stops once end items are kept; end 0 leaves
			// the list empty.
			if (this.data.size() >= end) {
				break;
			}
			this.data.add(model);
		}
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		if (this.data == null) {
			this.data = new ArrayList<T>();
		}
		this.data.addAll(data);

		notifyDataSetChanged();
	}

	public void addSingleData(T singleData) {
		if (this.data == null) {
			this.data = new ArrayList<T>();
		}
		this.data.add(singleData);

		setLastPosition(this.data.size() - 1);

		notifyDataSetChanged();
	}

	public void removeAllData() {
		this.data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		} else {
			return 0;
		}
	}

	@Override
	public T getItem(int position) {
		T item = null;
		try {
			if (this.data != null) {
				// An out-of-range position throws here and is swallowed, so the holder's loadData
				// receives null.
				item = this.data.get(position);
			}
		} catch (Exception e) {
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public abstract AuctionBaseHolder<T> getNewHolder();

	public abstract int getConvertViewId();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AuctionBaseHolder<T> holder;
		if (convertView == null) {
			convertView = mInflater.inflate(getConvertViewId(), null);
			holder = getNewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// Reused views skip inflation and injection; the holder still shows the previous row
			// until the rebinding below.
			holder = (AuctionBaseHolder<T>) convertView.getTag();
		}
		holder.setLayoutParams();
		holder.loadData(getItem(position), position);
		return convertView;
	}

}
