package org.zenleren;

import java.io.Serializable;

/** Test POJO of the table tag, which has no primary key. */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no id property, and EngineTest saves, updates and deletes a Tag by these fields
	 * alone.
	 */
	private String brand;
	private Integer weight;
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public Integer getWeight() {
		return weight;
	}
	public void setWeight(Integer weight) {
		this.weight = weight;
	}
}
