/*
 * Plain holder for a category and an id string, with getters, setters and a copy constructor.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

public class ConfigXml {
	public String mCategory;
	public String mId;

	public ConfigXml() {}

	/**
	 * Copies both fields from cXml, which must not be null.
	 */
	public ConfigXml(ConfigXml cXml) {
		mCategory = cXml.mCategory;
		mId = cXml.mId;
	}

	public String getCategory() {
		return mCategory;
	}
	public void setCategory(String category) {
		this.mCategory = category;
	}
	public String getMid() {
		return mId;
	}
	public void setMid(String mid) {
		this.mId = mid;
	}
}
