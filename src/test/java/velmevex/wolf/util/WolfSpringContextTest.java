package velmevex.wolf.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import velmevex.wolf.json.Json2ObjectUtilNew;

public class WolfSpringContextTest {
	public static class Person {
		private String name;
		private int age;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		private byte[] note;
		public byte[] getNote() { return note; }
		public void setNote(byte[] note) { this.note = note; }
	}

	@Test
	public void beanFromTheContextTurnsAFormIntoABean() {
		ParseFormToBean parser = (ParseFormToBean) WolfSpringContext.getBean("parseFormToBean");
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "Richard");
		form.put("age", "7");
		form.put("EncodingFilter.FILTERED", "true");
		Person p = (Person) parser.parseToBean(form, new Person());
		assertEquals("Richard", p.getName());
		assertEquals(7, p.getAge());
	}

	@Test
	public void numberedFieldsDropTheirLastCharacter() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name2", "Susan");
		assertEquals("Susan", ((Person) new ParseFormToBean().parseToBeanRemoveNum(form, new Person())).getName());
	}

	@Test
	public void theNamedFieldGetsTheBytesOfItsText() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "Richard");
		form.put("note", "货物易碎");
		Person p = (Person) new ParseFormToBean().parseToBeanDealStringToByte(form, new Person(), "note");
		assertEquals("货物易碎", new String(p.getNote()));
		assertEquals("Richard", p.getName());
	}

	@Test
	public void jsonArraysBecomeListsOfMaps() throws Exception {
		Map<String, Object> m = Json2ObjectUtilNew.fromJSONStr2Map("{\"H\":\"15\",\"person\":[{\"name\":\"Richard\",\"age\":7}]}");
		assertEquals("15", m.get("H"));
		assertEquals("Richard", ((List<Map<String, Object>>) m.get("person")).get(0).get("name"));
	}

	@Test
	public void getDecodeDecodesTwiceAndNullBecomesEmpty() {
		assertEquals("货 物", SysGlobalUtil.getDecode("%25E8%25B4%25A7%2520%25E7%2589%25A9"));
		assertEquals("", SysGlobalUtil.getDecode(null));
	}
}
