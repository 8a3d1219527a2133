/*
 * Carries a carousel entry's id and image path, stripping a leading tilde from the path when it is
 * read.
 */
package com.syravan.lifeapp.home.bean;

/**
 * 首页轮播专用实体类
 *
 */

public class HomeLunbo {
	/**
	 * CarouselId : 67E49D7E-4150-46f3-A67A-501B4112ED6C
	 * ImgUrl : ~/AppUpLoads/Carousel/2/20170523172134_56c4bb1b3ac09a4eeca7970.jpg
	 */

	private String CarouselId;
	private String ImgUrl;

	public String getCarouselId() {
		return CarouselId;
	}

	public void setCarouselId(String CarouselId) {
		this.CarouselId = CarouselId;
	}

	public String getImgUrl() {
		if (ImgUrl != null && !ImgUrl.isEmpty()) {
			if ('~' == ImgUrl.toCharArray()[0]) {
				// Overwrites the field itself, so ~/a.jpg becomes /a.jpg once and stays that way
				// on later reads.
				ImgUrl = ImgUrl.substring(1, ImgUrl.length());
			}
		}
		return ImgUrl;
	}

	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}
}
