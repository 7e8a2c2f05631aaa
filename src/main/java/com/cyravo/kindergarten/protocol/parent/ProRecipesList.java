/*
 * Fetches recipes for one school and week and describes a nested reply: a list of days, each with
 * week and date strings and its own list of gifted items.
 */
package com.cyravo.kindergarten.protocol.parent;

import com.cyravo.kindergarten.network.BaseProtocol;

import java.util.List;

public class ProRecipesList extends BaseProtocol{

	public ProRecipesList(String week, String schoolid){
		req.getFlag = true;
		req.paraMap.put("week", week);
		req.paraMap.put("schoolid", schoolid);
		respType = ProRecipesListResp.class;
		path = "http://203.0.113.1:8080/api//recipes/recipesList";
	}
	
	public static class ProRecipesListResp extends BaseResponse{
		public List<DayRecipes> data;
	}
	
	public static class DayRecipes{
		public String week;
		public String date;
		public List<GiftedItem> gifted;
	}
	
	/**
	 * Each item holds schoolid as an int, even though the request sends schoolid as a string.
	 */
	public static class GiftedItem{
		public int id;
		public String title;
		public String img;
		public String content;
		public long time;
		public int schoolid;
	}
}
