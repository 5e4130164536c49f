/*
 * Holds per-access-mode backup switches for an index and maps each indexation access mode to the
 * label used as its backup folder name. A new instance enables backup for complete indexation
 * only, and incremental and unit start disabled.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;

import java.util.HashMap;
import java.util.Map;

public class Backup {
	public static final String ACCESSMODE_UNIT_LABEL = "unit";
	public static final String ACCESSMODE_INCREMENTAL_LABEL = "incremental";
	public static final String ACCESSMODE_COMPLETE_LABEL = "complete";

	/**
	 * Keyed by the IIndexController access-mode constants. The getter returns this live map, so
	 * changes made by callers alter this instance.
	 */
	protected Map<Integer,Boolean> mEnabled = null;
	
	public Backup(){
		mEnabled = new HashMap<Integer,Boolean>();
		// access modes: 0 = complete, 1 = incremental, 2 = unit
		mEnabled.put(IIndexController.ACCESS_MODE_INDEXATION_COMPLETE, true);
		mEnabled.put(IIndexController.ACCESS_MODE_INDEXATION_INCREMENTAL, false);
		mEnabled.put(IIndexController.ACCESS_MODE_INDEXATION_UNIT, false);
	}
	
	/**
	 * @return the mEnabled
	 */
	public Map<Integer, Boolean> getmEnabled() {
		return mEnabled;
	}

	/**
	 * @param mEnabled the mEnabled to set
	 */
	public void setmEnabled(Map<Integer, Boolean> mEnabled) {
		this.mEnabled = mEnabled;
	}

	/**
	 * Returns the label for a known mode, for example ACCESS_MODE_INDEXATION_UNIT gives "unit".
	 * Any other value gives an empty string.
	 */
	public static String getBackupAccessModeFolder(int accessMode) {
		String folderName = "";
		switch(accessMode){
			case IIndexController.ACCESS_MODE_INDEXATION_COMPLETE:
				folderName = Backup.ACCESSMODE_COMPLETE_LABEL;
				break;
			case IIndexController.ACCESS_MODE_INDEXATION_INCREMENTAL:
				folderName = Backup.ACCESSMODE_INCREMENTAL_LABEL;
				break;
			case IIndexController.ACCESS_MODE_INDEXATION_UNIT:
				folderName = Backup.ACCESSMODE_UNIT_LABEL;
				break;		
		}
		return folderName;
	}
}
