package com.samsung.android.app.floatingfeature;

import android.util.Log;

import com.samsung.android.feature.IFloatingFeature;

import java.lang.reflect.Method;

/**
 * Reaches the platform FloatingFeature through reflection, so this class loads even where that
 * class is absent; every getter then returns the matching NOTAG constant.
 */
public final class SFloatingFeature {
	private static final String TAG = "SFloatingFeature";
	
    public static final int     INT_NOTAG  = -1;						/**< Returned value when the requested tag is not available. */
    public static final String  STR_NOTAG  = "";						/**< Returned value when the requested tag is not available. */
    public static final boolean BOOL_NOTAG = false;						/**< Returned value when the requested tag is not available. */
	
	private static SFloatingFeature sInstance = null;
	
	private Class<?> mFloatingFeatureClass = null;
	private IFloatingFeature mTarget = null;
	
    /**
     * Created on the first call and reused afterwards, so the reflective lookup runs once and a
     * failed lookup is never retried.
     */
    public static SFloatingFeature getInstance() {
        if (sInstance == null) {
            sInstance = new SFloatingFeature();
        }
        return sInstance;
    }
	
    /**
     * Swallows everything so getInstance never throws; on failure mTarget stays null and
     * isSupported reports false.
     */
    private SFloatingFeature() {
        try {
            initSFloatingFeature();
        } catch (Exception e) {
		}
    }
	
    /**
     * True only when the reflective call returned an IFloatingFeature.
     */
    public boolean isSupported() {
        return (mTarget != null);
    }
	
	@SuppressWarnings("unchecked") 
    private void initSFloatingFeature() {
        try {
			// Throws ClassNotFoundException where the class does not exist; the catch below leaves
			// mTarget null.
			mFloatingFeatureClass = Class.forName("com.samsung.android.feature.FloatingFeature");
			Method method = mFloatingFeatureClass.getMethod("getInstance");
			// The receiver is null because getInstance is static.
			Object target = method.invoke(null);
			// A null or foreign object fails instanceof, so mTarget stays null rather than causing
			// a ClassCastException later.
			if (target instanceof IFloatingFeature == true) {
				mTarget = (IFloatingFeature)target;
			}
        } catch (Exception e) {
			Log.w(TAG, e.toString());
		}
    }
		
  	/**
  	* This method is used to check whether a specific feature item is set.
  	* It returns <b>false</b>, if this method is called when the target is not supported.
  	*
    * @param      name the name of the feature.
    * @return     the <b>Status</b> of the feature item as reported by the target;
    	<b>false</b> if this method is called when the target is not supported or the lookup fails.
  	*/
  	public boolean getEnableStatus (String name) {
  	    boolean ret = BOOL_NOTAG;
  	    if (mTarget != null) {
            try {
                ret = mTarget.getEnableStatus (name);
            } catch (Exception e) {
				Log.w(TAG, e.toString());
            }
  	    }
  	    return ret;
  	}
  	
    /**
    * This method is used to get the <b>Status</b> value of a specific feature item, with a default value.
    * @param      name the name of the feature.
    * @param      defValue the default <b>Status</b> value of the feature item.
    * @return     the <b>Status</b> value as reported by the target; <b>false</b> if this method is called when the target is not supported or the lookup fails.
    */
    public boolean getEnableStatus (String name, boolean defValue) {
        boolean ret = BOOL_NOTAG;
        if (mTarget != null) {
            try {
				// Without a target or on an exception the result is false, not defValue; a true
				// default is lost in that case.
				ret = mTarget.getEnableStatus(name, defValue);
            } catch (Exception e) {
				Log.w(TAG, e.toString());
            }
  	    }
  		return  ret;
  	}
  	 
    /**
    * This method is used to get the <b>Value</b> of a specific feature item.
    *
    * @return     the <b>Value</b> of a specific feature item. This method returns an empty string (RETURN empty string), 
	* if this method is called when the target is not supported.
    * @param      name the name of the feature.
    */
  	public String getString (String name) {
  	    String ret = STR_NOTAG;
  	    if (mTarget != null) {
            try {
				ret = mTarget.getString(name);        
  		    } catch (Exception e) {
				Log.w(TAG, e.toString());
		    }
      	}
  		return  ret;
  	}
  	 
    /**
    * This method is used to get the <b>Value</b> of a specific feature item, with a default value.
    *
    * @return     the <b>Value</b> of a specific feature item as reported by the target;\n<b>empty</b> if this method is called when the target is not supported (RETURN empty string). 
    * @param      name the name of the feature.
    * @param      defValue the default value of the feature item.
      */
    public String getString (String name, String defValue) {
        String ret = STR_NOTAG;
        if (mTarget != null) {
            try {
				// Without a target or on an exception the result is the empty string, not
				// defValue.
				ret = mTarget.getString(name, defValue);        
  		    } catch (Exception e){
				Log.w(TAG, e.toString());
		    }
  	    }
  		return  ret;
  	}
  	
    /**
    * This method is used to get the integer value of a specific feature item.
    * It returns <b>-1</b>, if this method is called when the target is not supported.
    *
    * @param      name the name of the feature.
    * @return     the integer value of a specific feature item as reported by the target;
                 <b>-1</b> if this method is called when the target is not supported or the lookup fails.
    */
    public int getInteger (String name) {
        int ret = INT_NOTAG;
        if (mTarget != null) {
            try {
                // A stored value of -1 is indistinguishable from INT_NOTAG.
                ret = mTarget.getInteger(name);
            } catch (Exception e){
				Log.w(TAG, e.toString());
            }
  	    }
        return ret;
    }
    
    /**
    * This method is used to get the integer value of a specific feature item, with a default value.
    *
    * @param      name the name of the feature.
    * @param      defValue the default value of the feature.
    * @return     the integer value of a specific feature item as reported by the target;
                 <b>-1</b> if this method is called when the target is not supported or the lookup fails.
  	*/	
  	public int getInteger (String name, int defValue) {
  	    int ret= INT_NOTAG;
        if (mTarget != null) {
            try {
                // Without a target or on an exception the result is -1, not defValue.
                ret = mTarget.getInteger(name, defValue);
      		}catch(Exception e) {
				Log.w(TAG, e.toString());
  		    }
        }
  		return ret;
    }
}
