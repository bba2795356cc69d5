/*
 * Carries a response holding a code, a message and a nested Result, and makes the whole tree
 * passable between Android components through Parcel. Each Parcelable type writes its fields in
 * writeToParcel, and its CREATOR reads them back in exactly the same order, because a Parcel keeps
 * no field names. ShopListInfos writes its Result, Result writes a list of SetInfo, and each
 * SetInfo writes one AppCode, so a round trip recurses through all four levels. Adding a field
 * means adding it at the same position in both the writer and the matching CREATOR.
 */
package com.evsaria.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopListInfos implements Parcelable {

	public String code;
	public String msg;
	public Result result;

	/**
	 * Returns 0 because none of the fields are file descriptors; the nested types do the same.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(msg);
		// writeParcelable writes the class name of result ahead of its data, or a null marker if
		// result is null, so the reader gets back either null or a Result.
		dest.writeParcelable(result, flags);
	}

	public static class Result implements Parcelable {
		public String adminId;
		public String supplierId;
		public String isStore;
		public ArrayList<SetInfo> setInfo;

		/**
		 * Rebuilds a Result in the order that writeToParcel uses. That order is isStore first,
		 * then adminId, supplierId and the list, which differs from the order in which the fields
		 * are declared.
		 */
		public static final Creator<Result> CREATOR = new Creator<Result>() {

			@Override
			public Result[] newArray(int size) {
				return new Result[size];
			}

			@Override
			public Result createFromParcel(Parcel source) {
				Result result = new Result();
				result.isStore = source.readString();
				result.adminId = source.readString();
				result.supplierId = source.readString();
				// The SetInfo class loader lets the list reader resolve the SetInfo entries that
				// writeList stored as Parcelables. A list that was null when written comes back as
				// null.
				result.setInfo = source.readArrayList(SetInfo.class
						.getClassLoader());
				return result;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(isStore);
			dest.writeString(adminId);
			dest.writeString(supplierId);
			dest.writeList(setInfo);
		}

		public static class SetInfo implements Parcelable {

			public String restaurantId;
			public String managerId;
			public String restaurantName;
			public AppCode appCode;

			public static final Creator<SetInfo> CREATOR = new Creator<SetInfo>() {

				@Override
				public SetInfo[] newArray(int size) {
					return new SetInfo[size];
				}

				@Override
				public SetInfo createFromParcel(Parcel source) {
					SetInfo result = new SetInfo();
					result.restaurantId = source.readString();
					result.managerId = source.readString();
					result.restaurantName = source.readString();
					// The AppCode class loader resolves the class name that writeParcelable stored
					// for appCode; a null appCode reads back as null.
					result.appCode = source.readParcelable(AppCode.class.getClassLoader());
					return result;
				}
			};
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(restaurantId);
				dest.writeString(managerId);
				dest.writeString(restaurantName);
				dest.writeParcelable(appCode, flags);
			}
		}
	}
	
	/**
	 * Holds fourteen string values, read and written in the order shop through scan_dish. A new
	 * field must go at the same position in both createFromParcel and writeToParcel, or every
	 * later value shifts into the wrong field.
	 */
	public static class AppCode implements Parcelable {
		public String shop;
		/**
		 * 菜品
		 */
		public String dish;
		/**
		 * 口味
		 */
		public String taste;
		/**
		 * 菜品分类
		 */
		public String dishType;
		/**
		 * 终端
		 */
		public String terminal;
		/**
		 * 员工
		 */
		public String employee;
		/**
		 * 数据统计
		 */
		public String dataCount;
		/**
		 * 订单记录
		 */
		public String order_record;
		/**
		 * 营业统计
		 */
		public String business_count;
		/**
		 * 外带点餐
		 */
		public String take_detail;

		public String store;
		/**
		 * 厨房
		 */
		public String kitchen;
		/**
		 * 桌面
		 */
		public String desk;
		/**
		 * 整合点餐（扫码点餐）
		 */
		public String scan_dish;

		public static final Creator<AppCode> CREATOR = new Creator<AppCode>() {

			@Override
			public AppCode[] newArray(int size) {
				return new AppCode[size];
			}

			@Override
			public AppCode createFromParcel(Parcel source) {
				AppCode result = new AppCode();
				result.shop = source.readString();
				result.dish = source.readString();
				result.taste = source.readString();
				result.dishType = source.readString();
				result.terminal = source.readString();
				result.employee = source.readString();
				result.dataCount = source.readString();
				result.order_record = source.readString();
				result.business_count = source.readString();
				result.take_detail = source.readString();
				result.store = source.readString();
				result.kitchen = source.readString();
				result.desk = source.readString();
				result.scan_dish = source.readString();
				return result;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(shop);
			dest.writeString(dish);
			dest.writeString(taste);
			dest.writeString(dishType);
			dest.writeString(terminal);
			dest.writeString(employee);
			dest.writeString(dataCount);
			dest.writeString(order_record);
			dest.writeString(business_count);
			dest.writeString(take_detail);
			dest.writeString(store);
			dest.writeString(kitchen);
			dest.writeString(desk);
			dest.writeString(scan_dish);
		}
	}

	/**
	 * The top-level reader takes code, then msg, then the nested Result, matching this class's
	 * writeToParcel.
	 */
	public static final Creator<ShopListInfos> CREATOR = new Creator<ShopListInfos>() {

		@Override
		public ShopListInfos[] newArray(int size) {
			return new ShopListInfos[size];
		}

		@Override
		public ShopListInfos createFromParcel(Parcel source) {
			ShopListInfos result = new ShopListInfos();
			result.code = source.readString();
			result.msg = source.readString();
			result.result = source.readParcelable(Result.class.getClassLoader());
			return result;
		}
	};

}
