/*
 * Persists four chat preferences (notify, sound, vibrate, speaker) as "1"/"0" entries in the
 * FrmDBService config store, using the private fields as keys. It exposes them through a lazily
 * created, synchronized singleton. Getters treat an unset entry as enabled.
 */
package com.quaralia.easeim.utils;

import com.quaralia.frame.core.db.service.FrmDBService;

public class EaseSettingProvider {
    /**
     * These are config keys, not flag values; the getters and setters pass them straight to
     * FrmDBService.
     */
    private String isMsgNotifyAllowed = "isMsgNotifyAllowed";
    private String isMsgSoundAllowed = "isMsgSoundAllowed";
    private String isMsgVibrateAllowed = "isMsgVibrateAllowed";
    private String isSpeakerOpened = "isSpeakerOpened";
    private static EaseSettingProvider measesetting;
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized EaseSettingProvider getInstance()
    {
        if (null == measesetting)
        {
        	measesetting = new EaseSettingProvider();
        }
        return measesetting;
    }

    public boolean isMsgNotifyAllowed() {
        String res = FrmDBService.getConfigValue(isMsgNotifyAllowed);
        // For example, an entry that was never set gives "" and returns true, "0" returns false,
        // and any other text such as "true" also returns false.
        if(res.equals("")||res.equals("1")){
        	return true;
        }	
        return false;
    }

    public boolean isMsgSoundAllowed() {
    	String res = FrmDBService.getConfigValue(isMsgSoundAllowed);
        if(res.equals("")||res.equals("1")){
        	return true;
        }
        return false;
    }

    public boolean isMsgVibrateAllowed() {
    	String res = FrmDBService.getConfigValue(isMsgVibrateAllowed);
        if(res.equals("")||res.equals("1")){
        	return true;
        }
        return false;   
    }
    /**
     * Follows the same rule as the other getters, so the speaker also defaults to on.
     */
    public boolean isSpeakerOpened() {
    	String res = FrmDBService.getConfigValue(isSpeakerOpened);
        if(res.equals("")||res.equals("1")){
        	return true;
        }
        return false;
    }

    public void setIsMsgNotifyAllowed(boolean isMsgNotifyAllowed) {
        if (isMsgNotifyAllowed){
        	// Written as "1"/"0" to match what the getters test for.
        	FrmDBService.setConfigValue(this.isMsgNotifyAllowed,"1");
        }else{
        	FrmDBService.setConfigValue(this.isMsgNotifyAllowed,"0");
        }
    }

    public void setIsMsgSoundAllowed(boolean isChatSoundAllowed) {
        if (isChatSoundAllowed){
        	FrmDBService.setConfigValue(this.isMsgSoundAllowed,"1");
        }else{
        	FrmDBService.setConfigValue(this.isMsgSoundAllowed,"0");
        }
    }

  
    public void setIsSpeakerOpened(boolean isSpeakerOpened) {
        if (isSpeakerOpened){
        	FrmDBService.setConfigValue(this.isSpeakerOpened,"1");
        }else{
        	FrmDBService.setConfigValue(this.isSpeakerOpened,"0");
        }
    }

    public void setIsMsgVibrateAllowed(boolean isMsgVibrateAllowed) {
        if (isMsgVibrateAllowed){
        	FrmDBService.setConfigValue(this.isMsgVibrateAllowed,"1");
        }else{
        	FrmDBService.setConfigValue(this.isMsgVibrateAllowed,"0");
        }
    }

}
