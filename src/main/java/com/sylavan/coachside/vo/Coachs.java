package com.sylavan.coachside.vo;

/**
 * The logged-in coach, cached as JSON under "coachsinfo". type 1 books by time slot, type 0 by whole day.
 */
public class Coachs {
	private int id;
	private String carNum;
	private String name;
	private String path;
	private String phone;
	private String carBrand;
	private String trainType;
	private int headPort;
	private String trainSubject;
	private int type;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getTrainType() {
		return trainType;
	}
	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}
	public int getHeadPort() {
		return headPort;
	}
	public void setHeadPort(int headPort) {
		this.headPort = headPort;
	}
	public String getTrainSubject() {
		return trainSubject;
	}
	public void setTrainSubject(String trainSubject) {
		this.trainSubject = trainSubject;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
