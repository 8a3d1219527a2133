/*
 * Plain data holder for a university together with a region and a building, kept as six String
 * fields, each with a getter and a setter, and with no validation or other logic.
 */
package com.syravan.lifeapp.bean;

public class University {
	private String UniversityName;
	/**
	 * Identifiers are Strings as well, so values are kept exactly as given, without numeric
	 * parsing.
	 */
	private String UniversityId;
	private String RegionName;
	private String RegionID;
	private String BuildingID;
	private String BuildingNo;
	
	public String getUniversityName() {
		return UniversityName;
	}
	public void setUniversityName(String universityName) {
		UniversityName = universityName;
	}
	public String getUniversityId() {
		return UniversityId;
	}
	public void setUniversityId(String universityId) {
		UniversityId = universityId;
	}
	public String getRegionName() {
		return RegionName;
	}
	public void setRegionName(String regionName) {
		RegionName = regionName;
	}
	public String getRegionID() {
		return RegionID;
	}
	public void setRegionID(String regionID) {
		RegionID = regionID;
	}
	public String getBuildingID() {
		return BuildingID;
	}
	public void setBuildingID(String buildingID) {
		BuildingID = buildingID;
	}
	public String getBuildingNo() {
		return BuildingNo;
	}
	public void setBuildingNo(String buildingNo) {
		BuildingNo = buildingNo;
	}

}
