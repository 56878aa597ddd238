/*
 * Describes one store (distance, name, id and products) and exposes it as a block of list rows.
 * Row 0 is a StoreInfo built from the store fields, and rows 1 to n are its products.
 * FoodMultiAdapter uses getItemsCount and getItem together to flatten several stores into one
 * list.
 */
package com.renvonor.jysstore.work.food.model;

import com.renvonor.jysstore.model.GoodsItem;

import java.util.List;

public class StoresData {
	private double distance;
	private String storeName;
	private int storeId;
	private List<GoodsItem> products;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public List<GoodsItem> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsItem> products) {
		this.products = products;
	}

	/**
	 * Each call at 0 builds a new StoreInfo. Position p of 1 or more maps to products index p-1,
	 * so with three products positions 1 to 3 read indices 0 to 2.
	 */
	public Object getItem(int pPosition) {
		if(pPosition==0) {
			return new StoreInfo(getDistance(), getStoreId(),getStoreName());
		}
		return products.get(pPosition - 1);
	}

	/**
	 * One more than the product count, for the header row; a store with no products still gives 1
	 * row.
	 */
	public int getItemsCount() {
		return products.size() + 1;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its StoresData. Its values are
	 * copied when it is built and do not follow later setter calls on the store.
	 */
	public class StoreInfo {
		private double mDistance;
		private int mStoreId;
		private String mStoreName;

		public StoreInfo(double cDistance, int cStoreId, String cName) {
			this.mDistance = cDistance;
			this.mStoreId = cStoreId;
			this.mStoreName = cName;
		}

		public double getmDistance() {
			return mDistance;
		}

		public void setmDistance(double mDistance) {
			this.mDistance = mDistance;
		}

		public String getmStoreName() {
			return mStoreName;
		}

		public void setmStoreName(String mStoreName) {
			this.mStoreName = mStoreName;
		}

		public int getmStoreId() {
			return mStoreId;
		}

		public void setmStoreId(int mStoreId) {
			this.mStoreId = mStoreId;
		}

	}
}
