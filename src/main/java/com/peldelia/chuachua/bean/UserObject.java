/*
 * Serializable user profile of five public string fields, which AccountInfo saves and loads as one
 * serialized object. The constructors cover the empty default, explicit values, a copy of another
 * instance, and a JSON object. equals compares all five fields and treats two nulls as equal.
 */
package com.peldelia.chuachua.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserObject implements Serializable {
	public String nickname = "";
	public String wechat_id = "";
	public String sex = "";
	public String location = "";
	public String introduction = "";

	public UserObject() {
	}

	/**
	 * Stores the arguments as given, nulls included; besides direct assignment to the public
	 * fields, this is how a field can become null, which equals allows for.
	 */
	public UserObject(String nickname, String wechat_id, String sex, String location, String introduction) {
		this.nickname = nickname;
		this.wechat_id = wechat_id;
		this.sex = sex;
		this.location = location;
		this.introduction = introduction;
	}

	public UserObject(UserObject object) {
		nickname = object.nickname;
		wechat_id = object.wechat_id;
		sex = object.sex;
		location = object.location;
		introduction = object.introduction;
	}

	@SuppressWarnings("boxing")
	public UserObject(JSONObject user) {
		nickname = user.optString("nickname");
		wechat_id = user.optString("wechat_id");
		sex = user.optString("male");
		location = user.optString("location");
		introduction = user.optString("introduction");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UserObject))
			return false;

		UserObject that = (UserObject) o;

		if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null)
			return false;
		if (wechat_id != null ? !wechat_id.equals(that.wechat_id) : that.wechat_id != null)
			return false;
		if (sex != null ? !sex.equals(that.sex) : that.sex != null)
			return false;
		if (location != null ? !location.equals(that.location) : that.location != null)
			return false;
		return !(introduction != null ? !introduction.equals(that.introduction) : that.introduction != null);
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLocation() {
		return location;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getWechatId() {
		return wechat_id;
	}
}
