/*
 * Carries a carousel entry's image path and link path, both returned as stored, with none of the
 * tilde stripping HomeLunbo does; LinkUrl has no setter here.
 */
package com.syravan.lifeapp.home.bean;

/**
 * 首页轮播专用实体类
 *
 */

public class LoopEntity {
	/**
	 * CarouselId : 67E49D7E-4150-46f3-A67A-501B4112ED6C
	 * ImgUrl : ~/AppUpLoads/Carousel/2/20170523172134_56c4bb1b3ac09a4eeca7970.jpg
	 * LinkUrl: "~/Modules/Home/EnterpriseV1.aspx?id=Project&type=1967f40a-06dc-4ea9-a901-889ef6fd3109"
	 */

	private String ImgUrl;
	private String LinkUrl;

	public String getLinkUrl() {
		return LinkUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}
}
