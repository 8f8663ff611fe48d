/*
 * Small static string helpers: blank checks, trimming to null, a width-style character count,
 * random UUIDs without dashes, and a numeric comparison of dotted version strings. isEmpty treats
 * whitespace-only text as empty, and isNotEmpty, JsonUtils and LocalUtils all rely on that rule.
 */
package com.zenrerio.padbot.util;

import java.util.UUID;

public class StringUtils {
    /**
     * checks if the string is null or blank
     * @param text
     * @return
     */
    public static boolean isEmpty(String text) {
        // trim() strips every char up to and including the space, so a string of only spaces and
        // tabs counts as empty.
        if (text == null || text.trim().length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * checks if the string is valid
     * @param text
     * @return
     */
    public static boolean isNotEmpty(String text) {
        return ! isEmpty(text);
    }

    public static String getTrimedString(String source){
    	String rtn = null;
    	// For example, "  ab " gives "ab", while null, "" and "   " all give null.
    	if(source != null && !"".equals(source.trim()))rtn = source.trim();
    	return rtn;
    }

	/**
	 * counts characters in the range 0-255 as one and all others as two
	 * @param str
	 * @return
	 */
    public static int getWordCount(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
			// The loop steps by char, so a character outside the Basic Multilingual Plane is
			// counted at both of its surrogate positions, 2 + 2 = 4; "a中" gives 1 + 2 = 3.
			int ascii = Character.codePointAt(str, i);
			if (ascii >= 0 && ascii <= 255)
				length++;
			else
				length += 2;
        }
        return length;
    }

    public static String getUUID(){
        String  uuid = UUID.randomUUID().toString();
        // Removing the four dashes leaves 32 hexadecimal characters.
        uuid=uuid.replaceAll("-", "");
        return uuid;
    }
    
    /** 
     * 比较版本号的大小
     * @param newVersion :1.0.0.1
     * @param oldVersion :1.0.0.0
     * @return     为true时表示newVersion大于或等于oldVersion
     */  
    public static boolean versionCompare(String newVersion, String oldVersion) {  
        try {
        	if (newVersion == null) {  
            	return false;  
            } 
        	
            // Spaces are stripped first, so "1. 2" is read as "1.2".
            newVersion = newVersion.replace(" ", "");  
            
            if("".equals(newVersion)){
            	return false;
            }
            
            
            // A missing or blank old version always counts as older.
            if (oldVersion == null) {  
            	return true;  
            }
            
            oldVersion = oldVersion.replace(" ", "");
            
            if("".equals(oldVersion)){
            	return true;
            }
            
            if (newVersion.equals(oldVersion)) {  
            	return true;  
            } 
            
            
                String[] oldVersionSplits = oldVersion.split("\\.");  
                String[] newVersionSplits = newVersion.split("\\.");
                
                // Only the segments present in both are compared, as integers, so "1.0.10" beats
                // "1.0.9" where a text comparison would not.
                int splitsLength = oldVersionSplits.length<newVersionSplits.length?oldVersionSplits.length:newVersionSplits.length;  
                
                int oldVersionSplit,newVersionSplit;
                
                for (int i = 0; i < splitsLength; i++) {  
                	  oldVersionSplit = Integer.parseInt(oldVersionSplits[i]);
                      newVersionSplit = Integer.parseInt(newVersionSplits[i]);
                      if (newVersionSplit > oldVersionSplit){
                    	  return true;
                      }
                      if (newVersionSplit < oldVersionSplit){
                    	  return false;  
                      }
                    
                }  
                
                if (newVersionSplits.length > oldVersionSplits.length) {  
                	return true;  
                }  
                return false;
        } catch (Exception e) {  
            // A non-numeric segment such as "1.0a" makes parseInt throw, and the method then
            // returns false.
            e.printStackTrace();
        } 
        return false;  
    }  
}
