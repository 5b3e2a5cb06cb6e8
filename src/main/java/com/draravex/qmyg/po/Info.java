/*
 * Holds activity map points, each with coordinates, a phone, a title and address ids, in one
 * shared static list. The static initializer seeds the list with four sample points. getInfos then
 * replaces the list's contents with entries parsed from a JSON reply and returns that same list
 * object, so any caller holding the list sees the newest parse.
 */
package com.draravex.qmyg.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;

	/**
	 * Returned by getInfos as the same object rather than a copy, so its contents change under
	 * every holder whenever getInfos runs.
	 */
	public static List<Info> infos = new ArrayList<Info>();

	//纬度
	private double latitude;
	//经度
	private double longitude;
	//电话
	private String phone;
	//标题
	private String title;
	//ID
	private String id;
	
	private String addr_id;
	
	private String addr_name;

	static {

        // These sample points have empty id and address fields, and they stay in the list only
        // until getInfos first runs.
        infos.add(new Info(38.475324, 106.227620, "13800000000", "义工联合会","","",""));
        infos.add(new Info(38.475324, 106.226886, "13800000000", "耕耘小区-西门","","",""));
        infos.add(new Info(38.475018, 106.226907, "13800000000", "玉龙超市","","",""));
        infos.add(new Info(38.476229, 106.227073, "13800000000", "耕耘商店","","",""));
    }
	
	
	
	/**
	 * The shared list is cleared before parsing, so a reply that is not valid JSON or lacks a
	 * "result" array leaves it empty. Each element of "result" becomes one Info: activityTitle
	 * goes to title, activityid to id, addressid to addr_id, latitude and longitude to the
	 * coordinates, lxfs to phone and address to addr_name. A missing or mistyped key throws, which
	 * ends the loop, and the entries already added stay in the list. For example, three good
	 * elements followed by a bad one return a list of three.
	 */
	public static List<Info> getInfos(String activitiesJson) {
		
		try {
			infos.clear();
			JSONObject jsonObject = new JSONObject(activitiesJson);
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for(int i = 0; i < jsonArray.length(); i ++) {
				
				Info info = new Info();
				
				info.setTitle(jsonArray.getJSONObject(i).getString("activityTitle"));
				info.setId(jsonArray.getJSONObject(i).getString("activityid"));
				info.setAddr_id(jsonArray.getJSONObject(i).getString("addressid"));
				info.setLatitude(jsonArray.getJSONObject(i).getDouble("latitude"));
				info.setLongitude(jsonArray.getJSONObject(i).getDouble("longitude"));
				info.setPhone(jsonArray.getJSONObject(i).getString("lxfs"));
				info.setAddr_name(jsonArray.getJSONObject(i).getString("address"));
				
				infos.add(info);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	public Info() {
	}

	public Info(double latitude, double longitude, String phone, String title, String id, String addr_id, String addr_name) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.phone = phone;
		this.title = title;
		this.id = id;
		this.addr_id = addr_id;
		this.addr_name = addr_name;
	}

	
	
	public String getAddr_id() {
		return addr_id;
	}

	public String getAddr_name() {
		return addr_name;
	}

	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public double getLatitude() {
		return latitude;
	}

	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	
	public double getLongitude() {
		return longitude;
	}

	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	
	public String getPhone() {
		return phone;
	}

	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	public String getTitle() {
		return title;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
