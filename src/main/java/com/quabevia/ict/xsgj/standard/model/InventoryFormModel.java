/*
 * Holds one customer's inventory row: customer, product, product spec, order amount and two stock
 * amounts. All values are strings, including the quantities, so no parsing or number checking
 * happens here. Getters and setters pass values straight through without checks. Every field stays
 * null until its setter is called.
 */
package com.quabevia.ict.xsgj.standard.model;

/**
 * 客户进销存信息model
 */
public class InventoryFormModel {

	/**
	 * 系统中顾客名
	 */
	private String cust_name;
	
	/**
	 * 系统中商品名
	 */
	private String product_name;
	
	/**
	 * 系统中商品规格名
	 */
	private String product_standard_name;
	
	/**
	 * 签单量
	 */
	private String delive_number;
	
	/**
	 * 有库存量
	 */
	private String ykc_number;
	
	/**
	 * Stored and returned exactly as given, with no link enforced to ykc_number.
	 */
	private String kc_number;

	/**
	 * 系统中顾客名- getter
	 */
	public String getCust_name() {
		return cust_name;
	}

	/**
	 * 系统中顾客名- setter
	 */
	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}
	
	/**
	 * 系统中商品名- getter
	 */
	public String getProduct_name() {
		return product_name;
	}

	/**
	 * 系统中商品名- setter
	 */
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}	
	
	/**
	 * 系统中商品规格名- getter
	 */
	public String getProduct_standard_name() {
		return product_standard_name;
	}

	/**
	 * 系统中商品规格名- setter
	 */
	public void setProduct_standard_name(String product_standard_name) {
		this.product_standard_name = product_standard_name;
	}

	/**
	 * 签单量- getter
	 */
	public String getDelive_number() {
		return delive_number;
	}

	/**
	 * 签单量- setter
	 */
	public void setDelive_number(String delive_number) {
		this.delive_number = delive_number;
	}

	/**
	 * Returns the raw string, which may be null if it was never set.
	 */
	public String getYkc_number() {
		return ykc_number;
	}

	public void setYkc_number(String ykc_number) {
		this.ykc_number = ykc_number;
	}

	public String getKc_number() {
		return kc_number;
	}

	public void setKc_number(String kc_number) {
		this.kc_number = kc_number;
	}
}
