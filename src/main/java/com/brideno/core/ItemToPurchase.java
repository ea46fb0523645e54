package com.brideno.core;

import com.brideno.refactor.billing.BillingHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemToPurchase {
	
	private String itemType,
				   itemId;
	
	public ItemToPurchase(){
		
	}
	
	public ItemToPurchase (String type, String id){
		
		itemType = type;
		itemId = id;
	}
	
	public void setItemType (String type){
		
		itemType = type;
	}
	
	public void setItemId (String id){
		
		itemId = id;
	}
	
	public String getItemType(){
		
		return itemType;
	}
	
	public String getItemId(){
		
		return itemId;
	}
	
	//does this product contain the item?
	//for tabs with product id -1111 check for email capture or subscription type
	public Boolean parentProductAvailableForPurchase(){
		
		//approach should be similar to parentProducts
		//checks for a product either including the item
		//or, for item id -1111, being of type email-capture/subscription
		
		for (Product product: BillingHandler.getInstance().getVidAppProducts().values()){
			// Only products whose ready-for-sale value is not "no", "never" or empty count as
			// sellable.
			if (!product.getReadyForSale().equals("no") && !product.getReadyForSale().equals("") &&
				!product.getReadyForSale().equals("never")) {
				// Item id -1111 matches any email-capture or subscription product, whatever items
				// it includes.
				if (product.includesItem(itemType, itemId)
					|| (itemId.equals("-1111")
					&& product.getProductType().matches("email-capture|subscription"))) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	//return array of all the parent products of an item
	//sorted by price tier
	//for tabs with product id -1111 check for email-capture or subscription type
	public Product[] parentProducts(){
		List<Product> parent = new ArrayList<Product>();

		for (Product product : BillingHandler.getInstance().getVidAppProducts().values()){
			if (!product.getReadyForSale().equals("no") && !product.getReadyForSale().equals("") &&
				!product.getReadyForSale().equals("never") && !parent.contains(product.getProductId())){
				// For the Pivotshare data source every sellable product is a parent, without
				// checking the item.
				if(LVATabUtilities.getDataSource().equals("Pivotshare")) {
					parent.add(product);
				}  else {
					if (product.includesItem(itemType, itemId)
							|| (itemId.equals("-1111") && product.getProductType().matches("email-capture|subscription"))) {
						parent.add(product);
					}
				}
			}
		}

		// Ascending by numeric price tier, so the lowest tier comes first.
		Collections.sort(parent, new Comparator<Product>() {
			@Override
			public int compare(Product o1, Product o2) {
				int a, b;
				try {
					a = Integer.parseInt(o1.getPriceTier());
					b = Integer.parseInt(o2.getPriceTier());
				}
				catch(NumberFormatException e){
					return 1;  //o1 is bigger
				}

				//o1 is bigger if a > b
				//o1 is smaller otherwise
				return (a > b ? 1 : -1);

			}
		});
		
		return parent.toArray(new Product[parent.size()]);
	}

	/**
	 * For type "video" the itemId must exist in the video map, otherwise in the tab map.
	 */
	public String getTitle() {
		if(itemType.equals("video")) {
			return LVATabUtilities.vidAppVideos.get(itemId).getTitle();
		} else {
			return LVATabUtilities.vidAppTabs.get(itemId).getName();
		}
	}

	/**
	 * Only videos carry a product id; any other type always gives "".
	 */
	public String getProductId() {
		if(itemType.equals("video")) {
			return LVATabUtilities.vidAppVideos.get(itemId).getProductId();
		} else {
			return "";
		}
	}
}
