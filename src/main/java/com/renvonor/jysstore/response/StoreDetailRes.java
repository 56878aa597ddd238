/*
 * Holds one store's details (coordinates, average score, phone, name, image path, task count and
 * address), which setters fill and getters read back. Only getImage changes its value on the way
 * out; toString prints the raw stored image path.
 */
package com.renvonor.jysstore.response;

public class StoreDetailRes {
	private double lattd;
	private double lngtd;
	private float avgScore;
    private String tel;
    private String name;
    private String image;
    private int taskNum;
    private String address;
    
    public double getLattd() {
		return lattd;
	}

	public void setLattd(double lattd) {
		this.lattd = lattd;
	}

	public double getLngtd() {
		return lngtd;
	}

	public void setLngtd(double lngtd) {
		this.lngtd = lngtd;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		// A stored path such as "/a.jpg" comes back with the fixed host in front of it. Null stays
		// null rather than turning into the bare host.
		return image == null ? null : "http://www.shop.example" + image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "StoreDetailRes [lattd=" + lattd + ", lngtd=" + lngtd
				+ ", avgScore=" + avgScore + ", tel=" + tel + ", name=" + name
				+ ", image=" + image + ", taskNum=" + taskNum + ", address="
				+ address + "]";
	}
    
    
}
