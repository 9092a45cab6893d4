/*
 * Keeps the signed-in Facebook profile and a JSON object of extra user fields in one shared
 * instance, and turns them into plain strings for callers. init takes the current profile and
 * starts tracking, and after that onCurrentProfileChanged replaces the stored profile whenever the
 * SDK reports a change. The name getters read the Profile, so init must run first. The id, email,
 * age and gender getters read the JSON given to setUserExtendedInfo and fall back to fixed strings
 * when it is absent or lacks the key.
 */
package com.jalnera.internal.facebook;

import android.util.Log;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CTFBUserProfileHandler extends ProfileTracker
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CTFBUserProfileHandler sInstance = null;

	/**
	 * Set by init and replaced by onCurrentProfileChanged; the name getters dereference it.
	 */
	private Profile mProfile ;
	/**
	 * Raw user fields read by key in the id, email, birthday and gender getters.
	 */
	private JSONObject userExtendedInfo;

	static CTFBUserProfileHandler getInstance(){
		if( sInstance == null){
			sInstance = new CTFBUserProfileHandler();
		}
		return sInstance;
	}

	void init() {
		mProfile = Profile.getCurrentProfile();
		startTracking();
	}

	void setUserExtendedInfo(JSONObject userInfo){
		userExtendedInfo = userInfo;
	}

	Profile getCurrentProfile(){
		return mProfile;
	}

	String getUserFbId(){
		// Stays "nil" when userExtendedInfo is null or has no "id" string, because the catch
		// swallows both failures.
		String fbId = "nil";
		try{
			fbId = userExtendedInfo.getString("id");
		}catch (Exception e) {}
		return fbId;
	}

	String getUserName(){
		return mProfile.getName();
	}

	String getUserFullName(){
		return mProfile.getName();
	}

	public String getUserFirstName(){
		return mProfile.getFirstName();
	}

	public String getUserLastName(){
		return mProfile.getLastName();
	}

	String getUserEmail(){
		String email = "<unknown>";
		try{
			email = userExtendedInfo.getString("email");
		}catch (Exception e) {}
		return email;
	}

	// Returns the user's age in years derived from the birthday, or "0" if unavailable
	String getUserAge(){
		String userAge = "0";
		try{
			String dateString = userExtendedInfo.getString("birthday");
			// The birthday must be month/day/year with slashes; if parsing fails, the exception is
			// caught and the age stays "0".
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date dateOfBirth = sdf.parse(dateString);
			Date today = new Date();

			Calendar dateOfBirthCalendar = getCalendar(dateOfBirth);
			Calendar todayCalendar = getCalendar(today);

			int age = todayCalendar.get(Calendar.YEAR) - dateOfBirthCalendar.get(Calendar.YEAR);

			// Take off a year when this year's birthday is still ahead: for someone born
			// 12/25/2000, on 06/01/2024 the difference is 2024-2000=24, and December comes after
			// June, so the result is 23.
			if (dateOfBirthCalendar.get(Calendar.MONTH) > todayCalendar.get(Calendar.MONTH)
					|| ((dateOfBirthCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)) && dateOfBirthCalendar.get(Calendar.DATE) > todayCalendar.get(Calendar.DATE))) {
				age--;
			}

			userAge = String.valueOf(age);
		}catch (Exception e) {}
		return userAge;
	}

	String getUserGender(){
		String gender = "<unknown>";
		try{
			gender = userExtendedInfo.getString("gender");
		}catch (Exception e) {}
		return gender;
	}

    /**
     * Puts a Date into a Calendar in the default time zone, so year, month and day can be compared
     * field by field.
     */
    private static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

	@Override
	public void stopTracking() {
		super.stopTracking();
	}

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile,
			Profile currentProfile) {
		Log.i(CTFBManager.TAG, "onCurrentProfileChanged");
		// Later name lookups read this new profile.
		mProfile = currentProfile;
	}

}
