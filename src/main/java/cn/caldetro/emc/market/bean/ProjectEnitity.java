/*
 * Serializable project entry that pairs a name and a numeric id with a selected flag, which is
 * given at construction and changed through setIsSelected.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

//项目类
public class ProjectEnitity implements Serializable {
	/**
	 * The false initializer is overwritten by the only constructor, so the flag always starts at
	 * the value passed in.
	 */
	private boolean mIsSelected = false;
	private String mProjectName;
	private int mProjectId;
	
	public ProjectEnitity( String pProjectNmae, int pProjectId, boolean pIsSelected ) {
		mProjectName = pProjectNmae;
		mProjectId = pProjectId;
		mIsSelected = pIsSelected;
	}
	public void setIsSelected(  boolean pIsSelected ) {
		mIsSelected = pIsSelected;		
	}
	public boolean getIsSelected() {
		return mIsSelected;
	}
	
	public String getProjectName() {
		return mProjectName;
	}
	public void setProjectName(String pProjectName) {
		mProjectName = pProjectName;
	}
	public int getProjectId() {
		return mProjectId;
	}
	public void setProjectId(int pProjectId) {
		mProjectId = pProjectId;
	}
	
}
