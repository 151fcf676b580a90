/*
 * Stores login session values as strings in the private "BloodCell" preferences file; each setter
 * writes one key and commits at once.
 */
package com.lanrania.bloodcell;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Static, so each new instance reassigns the one handle that every instance shares; all of
     * them point at the same file.
     */
    public static SharedPreferences pref;


    public PreferenceUtils(Context context) {
        pref = context.getSharedPreferences("BloodCell", Context.MODE_PRIVATE);
    }


    public void setMobileNo(String mobileNo) {
        // commit writes before returning, so a read right after sees the new value.
        pref.edit().putString("MobileNo", mobileNo).commit();
    }

    public String getMobileNo() {
        // Missing text values read as "none"; the install count and donor id below read as "0".
        return pref.getString("MobileNo", "none");
    }


    public void setUniqueId(String unique_id) {
        pref.edit().putString("UniqueId", unique_id).commit();

    }

    public String getUniqueId() {
        return pref.getString("UniqueId", "none");
    }


    public void setName(String Name) {
        pref.edit().putString("Name", Name).commit();

    }

    public String getName() {
        return pref.getString("Name", "none");
    }

    public void setBloodGroup(String BloodGroup) {
        pref.edit().putString("BloodGroup", BloodGroup).commit();

    }

    public String getBloodGroup() {
        return pref.getString("BloodGroup", "none");
    }


    public void setInstallcount(String installcount) {
        pref.edit().putString("InstallCount", installcount).commit();

    }

    public String getInstallcount() {
        return pref.getString("InstallCount", "0");
    }

    public void setDonarId(String Id) {
        pref.edit().putString("DonarId", Id).commit();

    }

    public String getDonarId() {
        return pref.getString("DonarId", "0");
    }


    /**
     * Clears the session keys one commit at a time; InstallCount and DonarId are kept, and
     * "SessionId" has no setter in this class.
     */
    public void remove_data() {
        pref.edit().remove("MobileNo").commit();
        pref.edit().remove("SessionId").commit();
        pref.edit().remove("UniqueId").commit();
        pref.edit().remove("Name").commit();
        pref.edit().remove("BloodGroup").commit();
    }
}
