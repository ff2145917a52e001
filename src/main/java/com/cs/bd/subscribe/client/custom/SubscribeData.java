/*
 * Carries the content and behaviour settings of a subscription screen as one serializable object,
 * with the offered plans held as a list of nested SubscribeItem rows. All fields are public, so
 * the getters and setters pass values straight through. The exception is setSubscribeItems, which
 * also points each non-null item's belong field back at this object. Items put in the list by
 * writing the field directly, or added to the list after the setter ran, keep whatever belong they
 * had. Because items refer to their parent, serializing either object writes the parent and every
 * linked item together.
 */
package com.cs.bd.subscribe.client.custom;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅界面展示数据
 */

public class SubscribeData implements Serializable {

	/**
	 * 产品标题
	 */
	public String title;
	/**
	 * 产品子标题
	 */
	public String subTitle;
	/**
	 * 展示的banner图
	 */
	public String banner;
	/**
	 * 说明文字
	 */
	public String description;
	/**
	 * 文字说明，说明App的功能
	 */
	public String moreText;
	/**
	 * 关闭按钮的位置
	 */
	public int closeButtonPosition;
	/**
	 * 按钮的效果
	 */
	public int defaultButtonEffect;
	/**
	 * 是否开启拦截返回键
	 */
	public boolean ifHijackReturnKey;
	/**
	 * 是否开启拦回Home键
	 */
	public boolean ifHijackHomeKey;
	/**
	 * 默认选中的订阅项目价格id
	 */
	public int defaultSelectPrice;
	/**
	 * 显示的视频url地址，来源：网络
	 */
	public String videoUrl;
	/**
	 * 显示的视频地址，来源：本地文件
	 */
	public String videoFilePath;
	/**
	 * 拦截返回建次数
	 */
	public int hijackReturnKey;
	/**
	 * 用户的付费属性
	 */
	public int userProperty;
	/**
	 * 按钮展示的文字内容
	 */
	public String buttonConfirmText;
	/**
	 * 是不是选用本地的数据
	 */
	public boolean localData;

	/**
	 * 订阅列表数据
	 */
	public List<SubscribeItem> subscribeItems;

	/**
	 * 此地方为传入自定义的参数，选传
	 */
	public String customParams;


	/*Public part*/
	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setButtonConfirmText(String buttonConfirmText) {
		this.buttonConfirmText = buttonConfirmText;
	}

	/**
	 * The int is stored as given; no range is checked here.
	 */
	public void setCloseButtonPosition(int closeButtonPosition) {
		this.closeButtonPosition = closeButtonPosition;
	}

	public void setCustomParams(String customParams) {
		this.customParams = customParams;
	}

	public void setDefaultButtonEffect(int defaultButtonEffect) {
		this.defaultButtonEffect = defaultButtonEffect;
	}

	/**
	 * Stores the id only; nothing here checks that it matches the priceId of any item in
	 * subscribeItems.
	 */
	public void setDefaultSelectPrice(int defaultSelectPrice) {
		this.defaultSelectPrice = defaultSelectPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Kept apart from ifHijackReturnKey; the two are set independently and neither setter checks
	 * the other.
	 */
	public void setHijackReturnKey(int hijackReturnKey) {
		this.hijackReturnKey = hijackReturnKey;
	}

	public void setIfHijackHomeKey(boolean ifHijackHomeKey) {
		this.ifHijackHomeKey = ifHijackHomeKey;
	}

	public void setIfHijackReturnKey(boolean ifHijackReturnKey) {
		this.ifHijackReturnKey = ifHijackReturnKey;
	}

	public void setMoreText(String moreText) {
		this.moreText = moreText;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setSubscribeItems(List<SubscribeItem> subscribeItems) {
		// A null list is stored as null, with nothing to link.
		if (subscribeItems != null) {
			for (SubscribeItem subscribeItem : subscribeItems) {
				// Null entries are skipped for linking but stay in the stored list.
				if (subscribeItem != null) {
					subscribeItem.setBelong(this);
				}
			}
		}
		// The caller's list itself is kept, not a copy, so later changes to it show up here
		// without setting belong on new items.
		this.subscribeItems = subscribeItems;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserProperty(int userProperty) {
		this.userProperty = userProperty;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	/**
	 * Independent of videoFilePath; neither setter clears the other, so both sources can be held
	 * at once.
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getBanner() {
		return banner;
	}

	public String getButtonConfirmText() {
		return buttonConfirmText;
	}

	public int getCloseButtonPosition() {
		return closeButtonPosition;
	}

	public String getCustomParams() {
		return customParams;
	}

	public int getDefaultButtonEffect() {
		return defaultButtonEffect;
	}

	public int getDefaultSelectPrice() {
		return defaultSelectPrice;
	}

	public String getDescription() {
		return description;
	}

	public int getHijackReturnKey() {
		return hijackReturnKey;
	}

	public String getMoreText() {
		return moreText;
	}

	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * Returns the stored list itself, so callers can change it in place.
	 */
	public List<SubscribeItem> getSubscribeItems() {
		return subscribeItems;
	}

	public String getTitle() {
		return title;
	}

	public int getUserProperty() {
		return userProperty;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isIfHijackHomeKey() {
		return ifHijackHomeKey;
	}

	public boolean isIfHijackReturnKey() {
		return ifHijackReturnKey;
	}

	public void setLocalData(boolean localData) {
		this.localData = localData;
	}

	public boolean isLocalData() {
		return localData;
	}
	/*public part end*/

	public static class SubscribeItem implements Serializable {
		/**
		 * 该款式适用的订阅类型
		 */
		public String skuType;
		/**
		 * 标签
		 */
		public String label;
		/**
		 * 产品id
		 */
		public String subscribeId;
		/**
		 * 价格在此产品服务中的id值
		 */
		public int priceId;
		/**
		 * 服务器区分开订阅产品的服务类型
		 */
		public int serviceType;
		/**
		 * 此订阅服务类型的标题
		 */
		public String itemTitle;
		/**
		 * 此订阅服务类型的子标题
		 */
		public String itemSubTitle;
		/**
		 * 此订阅服务类型的更多介绍文字
		 */
		public String itemMoreText;
		/**
		 * 上一级
		 */
		public SubscribeData belong;

		/*Public method*/
		public void setBelong(SubscribeData belong) {
			// Only sets the back-reference; the item is not added to the parent's subscribeItems
			// list.
			this.belong = belong;
		}

		/**
		 * Null unless setBelong ran, either directly or through SubscribeData.setSubscribeItems.
		 */
		public SubscribeData getBelong() {
			return belong;
		}

		public String getItemMoreText() {
			return itemMoreText;
		}

		public String getItemSubTitle() {
			return itemSubTitle;
		}

		public String getItemTitle() {
			return itemTitle;
		}

		public String getLabel() {
			return label;
		}

		public int getPriceId() {
			return priceId;
		}

		public int getServiceType() {
			return serviceType;
		}

		public String getSkuType() {
			return skuType;
		}

		public String getSubscribeId() {
			return subscribeId;
		}

		public void setItemMoreText(String itemMoreText) {
			this.itemMoreText = itemMoreText;
		}

		public void setItemSubTitle(String itemSubTitle) {
			this.itemSubTitle = itemSubTitle;
		}

		public void setItemTitle(String itemTitle) {
			this.itemTitle = itemTitle;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		/**
		 * Stored as given; nothing in this class compares it with the parent's defaultSelectPrice.
		 */
		public void setPriceId(int priceId) {
			this.priceId = priceId;
		}

		public void setServiceType(int serviceType) {
			this.serviceType = serviceType;
		}

		public void setSkuType(String skuType) {
			this.skuType = skuType;
		}

		public void setSubscribeId(String subscribeId) {
			this.subscribeId = subscribeId;
		}
		/*Public method end*/
	}

}
