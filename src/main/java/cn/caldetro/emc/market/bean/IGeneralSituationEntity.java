/*
 * Contract for a source of situation entries: it takes an Android Context in construct, exposes an
 * entry list and a header list, and gets or sets a time string.
 */
package cn.caldetro.emc.market.bean;

import android.content.Context;

import java.util.ArrayList;

public interface IGeneralSituationEntity {
	public void construct(Context context);	
	public ArrayList<GeneralSituationEntity> getGeneralSituationEntityList();	
	public ArrayList<GeneralSituationEntity> getSituationHeaderEntityList();
	public String getCurrentTimeMills() ;	
	public void setCurrentTimeMills(String currentTimeMills);
}
