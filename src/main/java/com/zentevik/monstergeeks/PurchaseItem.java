/*
 * A fixed catalogue of purchasable items. Each item holds the id string Unity sends, a title, the
 * description passed to the payment SDK, and an integer price.
 */
package com.zentevik.monstergeeks;

public enum PurchaseItem {
	item0("4", "TOOL1", "宝石*250", 4), item1("3", "TOOL2", "宝石*650", 8), item2(
			"2", "TOOL3", "宝石*1500", 20), 
			item3("5", "TOOL4", "金币*50000", 4), item4(
			"1", "TOOL5", "金币*250000", 15), item5("0", "TOOL6", "金币*300000", 20);

	public String idContent;
	public String title;
	public String describe;
	public int truePrice;

	private PurchaseItem(String idContent, String title, String describe,
			int truePrice) {
		this.idContent = idContent;
		this.title = title;
		this.truePrice = truePrice;
		this.describe = describe;
	}

	/**
	 * A linear search over values(). For example, "5" returns item3 with price 4, and an id with
	 * no match returns null. idContent must be non-null, because equals is called on it.
	 */
	public static PurchaseItem getPurchaseItemById(String idContent) {

		for (PurchaseItem item : values()) {
			if (idContent.equals(item.idContent)) {
				return item;
			}
		}

		return null;
	}

}
