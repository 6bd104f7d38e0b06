// Stand-in for the Sina Weibo SDK: a Weibo user read from the users API JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String id;
	public String screen_name;
	public String profile_image_url;
	public String gender;

	/** Null when the text is not a user object. */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.id = o.optString("id");
			user.screen_name = o.optString("screen_name");
			user.profile_image_url = o.optString("profile_image_url");
			user.gender = o.optString("gender");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
