/*
 * Maps the member table for the tests. Fields are wrapper types, so a new Member has a null id
 * until the engine assigns one on save.
 */
package org.zenleren;

/** Test POJO of the table member. */
public class Member {
	private Integer id;
	private String name;
	private Integer age;
	public Member() {
	}
	public Member(String name, Integer age) {
		this.name = name;
		this.age = age;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
}
