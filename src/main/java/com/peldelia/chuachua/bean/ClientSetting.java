/*
 * Plain holder of four integer client settings, each with a getter and setter. Nothing here checks
 * or interprets the values, so any meaning beyond the field comments lies with the code that reads
 * them.
 */
package com.peldelia.chuachua.bean;

public class ClientSetting {
	private int compulsoryVersion;// 强制更新版本号
	private int openService;// 开发者服务开关
	private int openShareMoments;// 开启快速分享到朋友圈
	private int waterMark;// 0关闭水印功能、1开启水印功能

	public int getCompulsoryVersion() {
		return compulsoryVersion;
	}

	public int getOpenService() {
		return openService;
	}

	public int getOpenShareMoments() {
		return openShareMoments;
	}

	public int getWaterMark() {
		return waterMark;
	}

	public void setCompulsoryVersion(int compulsoryVersion) {
		this.compulsoryVersion = compulsoryVersion;
	}

	public void setOpenService(int openService) {
		this.openService = openService;
	}

	public void setOpenShareMoments(int openShareMoments) {
		this.openShareMoments = openShareMoments;
	}

	public void setWaterMark(int waterMark) {
		this.waterMark = waterMark;
	}

}
