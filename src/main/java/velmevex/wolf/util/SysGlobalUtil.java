/*
 * String helpers for request handling: a paging SQL builder, URL and ISO-8859-1 re-decoding of
 * single strings and whole parameter maps, number checks, and a fixed transform into a digit
 * string. Each map variant builds a new HashMap with string keys and runs the toString of every
 * value through the matching single-string decoder.
 */
package velmevex.wolf.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *
 * 字符工具类
 *
 */
public class SysGlobalUtil
{

	public static String getSql(String vcTable, String vcIDField,
			String vcWhere, String vcFieldList, String vcPageRow,
			String vcPageCode)
	{
		int iPageCode = Integer.parseInt(vcPageCode);
		String cSql = "select top " + vcPageRow + " " + vcFieldList
				+ " from " + vcTable + " where";
		if (iPageCode > 1)
		{
			String cTopRow = Integer.toString((iPageCode - 1)
					* Integer.parseInt(vcPageRow));
			// Paging skips by id. With vcPageRow 10 and vcPageCode 3, cTopRow is 20, and only rows
			// whose id is below the smallest of the top 20 ids in descending order are selected.
			cSql = cSql + "(" + vcIDField + "<(select min(" + vcIDField
					+ ") from (select top " + cTopRow + " " + vcIDField
					+ " from " + vcTable + " where 1=1 " + vcWhere
					+ " order by " + vcIDField + " desc) as t)) " + vcWhere
					+ " order by " + vcIDField + " desc";
		}
		else
		{
			// vcWhere comes directly after a condition in both branches, so a non-empty value must
			// start with a connective such as and.
			cSql = cSql + " 1=1 " + vcWhere + " order by " + vcIDField
					+ " desc";
		}
		return cSql;
	}

	/**
	 * 对字符串做两次utf-8的URL解码，null或空串返回空串
	 * @param vcStr 要解码的字符串
	 * @return
	 */
	public static String getDecode(String vcStr)
	{
		if (vcStr == null)
		{
			vcStr = "";
		}
		else if (vcStr.length() <= 0)
		{
			vcStr = "";
		}
		else
		{
			try
			{
				vcStr = URLDecoder.decode(vcStr,"utf-8");
				// Decoding runs twice, so %2541 first becomes %41 and then A; a plus sign also
				// turns into a space.
				vcStr=URLDecoder.decode(vcStr,"utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return vcStr;
	}

    /***
     * 判断是否为数字
     * @param str
     * @return
     */
	 public  boolean isNum(String str){
		 boolean flag=false;
		 if(str==null || "".equals(str))
		 {
			 return false;
		 }
		 // Accepts an optional minus sign and digits with an optional decimal point, such as -3,
		 // 4. or .5; a plus sign or an exponent does not match.
		 Pattern pattern = Pattern.compile("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
		 flag=pattern.matcher(str).matches();
		 return flag;
	 }

	 /***
	     * 判断是否为整数
	     * @param str
	     * @return
	     */
		 public  boolean isInt(String str){
			 boolean flag=false;
			 if(str==null){
				return	flag;
			 }
			 // Digits only: a sign, spaces or an empty string give false.
			 Pattern pattern = Pattern.compile("[0-9]+");
			 flag=pattern.matcher(str).matches();
			 return flag;
		 }
     /***
      * 过滤无用的参数
      * @param paramMap
      * @return
      */
     public static Map removeFilter(Map paramMap){
    	 // Removes the key from the caller's map in place and returns that same map.
    	 paramMap.remove("EncodingFilter.FILTERED");
    	 return paramMap;
     }
	 /***
	 * 加密算法
	 * @param vcOri
	 * @return
	 */
	public static String getEncrypt(String vcOri)
	{
		String lcEncryptTxt = "";
		if (vcOri == null)
		{
			vcOri = "";
		}
		String lc = vcOri.length() > 0 ? vcOri.substring(0, 1) : "";
		if (lc.length() < 1)
		{
			lc = "a";
		}
		int liValue1 = lc.charAt(0);
		// The first character seeds the padding, with a used for empty input. For the input ab the
		// seed is 97, 97 % 10 = 7 and 7 * 7 % 16 = 1, so liRand is 1.
		int liRand = liValue1 % 10 * (liValue1 % 10) % 16;
		liValue1 = vcOri.length() + 1;
		// Inputs shorter than 15 characters are padded to 15 with descending codes: for ab, i runs
		// from 3 to 15 and adds chars 197 down to 185. Longer inputs get no padding, and only
		// their first 15 characters are read.
		for (int i = liValue1; i <= 15; i++)
		{
			vcOri = vcOri + (char) (liRand + 199 - i);
		}

		for (int li = 1; li <= 15; li++)
		{
			switch (li)
			{
			case 1:
				liRand = 100;
				break;
			case 2:
				liRand = 111;
				break;
			case 3:
				liRand = 102;
				break;
			case 4:
				liRand = 77;
				break;
			case 5:
				liRand = 33;
				break;
			case 6:
				liRand = 255;
				break;
			case 7:
				liRand = 33;
				break;
			case 8:
				liRand = 48;
				break;
			case 9:
				liRand = 12;
				break;
			case 10:
				liRand = 19;
				break;
			case 11:
				liRand = 91;
				break;
			case 12:
				liRand = 66;
				break;
			case 13:
				liRand = 2;
				break;
			case 14:
				liRand = 128;
				break;
			default:
				liRand = 211;
			}

			// Each round pairs the character at position li-1 from the front with the one at
			// position 15-li, using that round's table value.
			liValue1 = (liRand + 12)
					* (liRand + 134 - vcOri.charAt(li - 1));
			int liValue2 = (liRand - 2)
					* (liRand + 11 - vcOri.charAt(15 - li));
			// Math.abs followed by % 1000 keeps three digits, left-padded with zeros, so the
			// result is always 45 digits long.
			liValue1 = Math.abs(liValue1 + liValue2) % 1000;
			lc = new Integer(liValue1).toString();
			lc = "000" + lc;
			lcEncryptTxt = lcEncryptTxt
					+ lc.substring(lc.length() - 3, lc.length());
		}
		// end for
		return lcEncryptTxt;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map getDecodeMap(Map paramMap)
	{

		Map m = new HashMap();

		Iterator keys = paramMap.keySet().iterator();

		while (keys.hasNext())
		{
			Object okey = keys.next();
			Object ovalue = paramMap.get(okey);

			String value = ovalue.toString();

			m.put(okey.toString(), getDecode(value.toString()));
		}

		return m;
	}

	/**
	 * iso解码
	 * @param vcStr --要解码的字符型
	 * @return
	 */
	public static String getIsoDecodeString(String vcStr)
	{
		if (vcStr == null)
		{
			vcStr = "";
		}
		else if (vcStr.length() <= 0)
		{
			vcStr = "";
		}
		else
		{
			try
			{
				// Reads the string's chars back as ISO-8859-1 bytes and decodes those bytes as
				// UTF-8. This repairs text whose UTF-8 bytes were read as one char per byte.
				vcStr = new String(vcStr.getBytes("iso-8859-1"), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return vcStr;
	}
    /**
     * Map内容iso解码为UTF-8
     * @param paramMap --要解码的内容
     * @return
     */
	public static Map getIsoDecodeMap(Map paramMap)
	{
		Map m = new HashMap();
		Object okey = null;
		Iterator keys = paramMap.keySet().iterator();
		while (keys.hasNext())
		{
			okey = keys.next();
			Object ovalue = paramMap.get(okey);
			String value = ovalue.toString();
			m.put(okey.toString(), getIsoDecodeString(value));
		}
		return m;
	}
    /**
     * iso解码，使用平台默认字符集
     * @param vcStr
     * @return
     */
	public static String getIsoDecodeStr(String vcStr)
	{
		if (vcStr == null)
		{
			vcStr = "";
		}
		else if (vcStr.length() <= 0)
		{
			vcStr = "";
		}
		else
		{
			try
			{
				// Same re-decoding, but the bytes are decoded with the platform default charset.
				vcStr = new String(vcStr.getBytes("iso-8859-1"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return vcStr;
	}
    /**
     * Map内容iso解码，使用平台默认字符集
     * @param paramMap
     * @return
     */
	public static Map getIsoSelfAdaptDecodeMap(Map paramMap)
	{

		Map m = new HashMap();
		Object okey = null;
		Iterator keys = paramMap.keySet().iterator();
		while (keys.hasNext())
		{
			okey = keys.next();
			Object ovalue = paramMap.get(okey);
			String value = ovalue.toString();
			m.put(okey.toString(), getIsoDecodeStr(value));
		}

		return m;

	}
}
