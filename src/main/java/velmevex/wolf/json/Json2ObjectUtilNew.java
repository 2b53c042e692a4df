/*
 * Converts JSON text into plain Java collections: an object becomes a HashMap, and an array of
 * objects becomes a List of such maps. fromJSONStr2List parses the outer array and passes each
 * element, turned back into text, to fromJSONStr2Map. That method walks one object's keys and
 * recurses into objects found inside array values. The main method runs both on small samples.
 */
package velmevex.wolf.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         json字符串转换成Map及以Map为内容的List，
 *         值为json数组时递归转换为List。
 * 
 */
public class Json2ObjectUtilNew {

	public static List<Map<String, Object>> fromJSONStr2List(String jsonStr)
			throws JSONException {
		JSONArray jsonArr = new JSONArray(jsonStr);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONObject json2;
		for (int i = 0; i < jsonArr.length(); i++) {
			// getJSONObject throws JSONException when an element is not an object, so the outer
			// array may hold objects only.
			json2 = jsonArr.getJSONObject(i);
			list.add(fromJSONStr2Map(json2.toString()));
		}
		return list;
	}

	public static Map<String, Object> fromJSONStr2Map(String jsonStr)
			throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(jsonStr);
		String key;
		Object value;
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			key = it.next();
			value = json.get(key);
			// Only array values are unpacked. Objects inside the array become Maps through
			// recursion, and other items such as numbers or inner arrays are kept as the library
			// returns them. An object value that is not inside an array stays a JSONObject.
			if (value instanceof JSONArray) {// 类似json的{"person":[{"name":"Richard","age":7},{"name":"Susan","age":4}]}数据
				List list = new ArrayList();
				JSONArray jsonArr2 = (JSONArray) value;
				JSONObject json2;
				for (int i = 0; i < jsonArr2.length(); i++) {
					Object item = jsonArr2.get(i);
					if (item instanceof JSONObject) {
						json2 = (JSONObject) item;
						list.add(fromJSONStr2Map(json2.toString()));
					} else {
						list.add(item);
					}
				}
				map.put(key.toString(), list);
			} else {
				map.put(key.toString(), value);
			}
		}
		return map;
	}

	public static void main(String[] args) throws Exception {
		// test fromJSONStr2List
		List<Map<String, Object>> list = Json2ObjectUtilNew
				.fromJSONStr2List("[{\"name\":\"Richard\",\"age\":7},{\"name\":\"Susan\",\"age\":4}]");
		System.out.println(list.get(0).get("name"));

		// test fromJSONStr2Map
		Map<String, Object> map = Json2ObjectUtilNew
				.fromJSONStr2Map("{\"name\":\"Richard\",\"age\":7}");
		System.out.println(map.get("name"));
	}

}
