/*
 * Parcelable record of one stock in/out method option, with every field kept as a string. A Parcel
 * is read back by position, so writeToParcel and CREATOR.createFromParcel must handle the eight
 * fields in the same order. A new field has to go into the same place in both methods.
 */
package com.evsaria.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 出入库方式配置
 */
public class ComeOrOutStorehouseConfigure implements Parcelable {
	private String id;
	private String codeKey;
	private String codeValue;
	private String codeType;
	private String codeState;
	private String sort;
	private String isDefault;
	private String remark;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCodeKey() {
		return codeKey;
	}
	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}
	public String getCodeValue() {
		return codeValue;
	}
	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}
	public String getCodeType() {
		return codeType;
	}
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}
	public String getCodeState() {
		return codeState;
	}
	public void setCodeState(String codeState) {
		this.codeState = codeState;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it as null, so unset fields
		// survive the round trip unchanged.
		dest.writeString(id);
		dest.writeString(codeKey);
		dest.writeString(codeValue);
		dest.writeString(codeType);
		dest.writeString(codeState);
		dest.writeString(sort);
		dest.writeString(isDefault);
		dest.writeString(remark);
	}
	public static final Creator<ComeOrOutStorehouseConfigure> CREATOR = new Creator<ComeOrOutStorehouseConfigure>() {
		@Override
		public ComeOrOutStorehouseConfigure createFromParcel(Parcel source) {
			// Builds the object with the implicit no-argument constructor and the setters, reading
			// strings in exactly the order writeToParcel wrote them. A mismatch would shift values
			// into the wrong fields without any error.
			ComeOrOutStorehouseConfigure c = new ComeOrOutStorehouseConfigure();
			c.setId(source.readString());
			c.setCodeKey(source.readString());
			c.setCodeValue(source.readString());
			c.setCodeType(source.readString());
			c.setCodeState(source.readString());
			c.setSort(source.readString());
			c.setIsDefault(source.readString());
			c.setRemark(source.readString());
			return c;
		}
		@Override
		public ComeOrOutStorehouseConfigure[] newArray(int size) {
			// The framework calls this to allocate typed arrays when unparcelling a list or array
			// of these records.
			return new ComeOrOutStorehouseConfigure[size];
		}
	};
}
