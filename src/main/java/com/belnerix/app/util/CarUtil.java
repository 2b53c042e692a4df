/*
 * Converts between vehicle type names and 1-based positions in the R.array.carType resource, and
 * strips the 米 unit from length strings.
 */
package com.belnerix.app.util;

import android.content.Context;

import com.belnerix.app.R;

/**车型工具类
 * 
 */
public class CarUtil
{
	public static int getCarIntTypeByStr(Context mCnt,String type_name)
	{
		// A null, empty or unmatched name falls back to 1, the same value as a match on the first
		// entry.
		int car_type = 1;
		
		if (null != type_name 
				&& !type_name.equals(""))
		{
			String[] carType = mCnt.getResources().getStringArray(R.array.carType);
			if (null != carType)
			{
				for (int index = 0; index < carType.length; index++)
				{
					if (carType[index].equals(type_name))
					{
						car_type = index+1;
						break;
					}
				}
			}
		}	

		return car_type;
	}
	
	public static String getCarTypeNameByID(Context cnt, int car_type)
	{
		String type_name = "未知";
		
		
		String[] carType = cnt.getResources().getStringArray(R.array.carType);
		
		// Ids start at 1, so 3 reads carType[2]; 0 or an id beyond the array length gives 未知.
		if (null != carType
				&& car_type <= carType.length
				&& car_type != 0 )
		{
			type_name = carType[car_type-1];
		}
		
		return type_name;
	}
	
	/**格式化车长值**/
	public static String getCarLengthByStr(String s)
	{
		String vstr = "";
		
		if (s == null || s.equals(""))
		{
			return vstr;
		}
		
		// Every 米 is removed, so "4.2米" gives "4.2"; input without 米 yields an empty string.
		if (s.contains("米"))
		{
			try
			{
				vstr = s.replace("米", "");
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return vstr;
	}
}
