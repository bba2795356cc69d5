/*
 * Models one group inside a package dish: its id, its name, the selected and contained counts
 * (both kept as strings) and the dishes in it. toString turns the group into JSON text for callers
 * that need a string.
 */
package com.evsaria.entitys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageClassifyInfo implements Serializable {

	private String groupName;
	private String selectedNum;
	private String containNum;
	private String groupId;
	private ArrayList<DishInfo2> dishsgp;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getContainNum() {
		return containNum;
	}

	public void setContainNum(String containNum) {
		this.containNum = containNum;
	}

	public ArrayList<DishInfo2> getDishsgp() {
		return dishsgp;
	}

	public void setDishsgp(ArrayList<DishInfo2> dishsgp) {
		this.dishsgp = dishsgp;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(String selectedNum) {
		this.selectedNum = selectedNum;
	}

	/**
	 * Builds an object with groupName, selectedNum, containNum and a dishs array; groupId is not
	 * included. Each dish is turned into text by its own toString and parsed back, so that text
	 * must be a JSON object. dishsgp must be set before this runs, because the loop reads its
	 * size.
	 */
	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("groupName", this.getGroupName());
			jsonObject.put("selectedNum", this.getSelectedNum());
			jsonObject.put("containNum", this.getContainNum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < this.getDishsgp().size(); i++) {
			jsonArray.add(JSON.parseObject(this.getDishsgp().get(i).toString()));
		}
		try {
			jsonObject.put("dishs", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
