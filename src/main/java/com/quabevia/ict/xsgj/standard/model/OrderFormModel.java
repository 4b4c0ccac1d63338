package com.quabevia.ict.xsgj.standard.model;

/**
 * 客户订单信息model
 */
public class OrderFormModel {

	/**
	 * 系统中顾客名
	 */
	private String cust_name;
	
	/**
	 * 商品主键
	 */
	private String product_id;
	
	/**
	 * 商品规格主键
	 */
	private String product_standard_id;
	
	/**
	 * 签单时间
	 */
	private String oper_date;
	
	/**
	 * 签单量
	 */
	private String order_number;
	
	/**
	 * 金额
	 */
	private String pricesum;

	/**
	 * 系统中顾客名- getter
	 */
	public String getCust_name() {
		// Every field is a String, including the amount and the quantity. Callers must parse them
		// before doing arithmetic.
		return cust_name;
	}

	/**
	 * 系统中顾客名- setter
	 */
	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}
	
	/**
	 * 商品主键- getter
	 */
	public String getProduct_id() {
		// The product and spec keys are kept as Strings, not numbers.
		return product_id;
	}

	/**
	 * 商品主键- setter
	 */
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}	
	
	/**
	 * 商品规格主键- getter
	 */
	public String getProduct_standard_id() {
		return product_standard_id;
	}

	/**
	 * 商品规格主键- setter
	 */
	public void setProduct_standard_id(String product_standard_id) {
		this.product_standard_id = product_standard_id;
	}

	/**
	 * 签单时间- getter
	 */
	public String getOper_date() {
		return oper_date;
	}

	/**
	 * 签单时间- setter
	 */
	public void setOper_date(String oper_date) {
		this.oper_date = oper_date;
	}

	/**
	 * 签单量- getter
	 */
	public String getOrder_number() {
		return order_number;
	}

	/**
	 * 签单量- setter
	 */
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	/**
	 * 金额- getter
	 */
	public String getPricesum() {
		// The amount is returned as the raw string, with no currency or number check.
		return pricesum;
	}

	/**
	 * 金额- setter
	 */
	public void setPricesum(String pricesum) {
		this.pricesum = pricesum;
	}
}
