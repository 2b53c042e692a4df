/*
 * Turns a statistics object into flat lists of TableItem rows for a grid display. Each section is
 * added as three consecutive rows: a TableItemGridTitle holding the heading, a TableItemGridValue
 * of column labels, and a TableItemGridValue of values, so the label row and the value row line up
 * column by column by position. Most counts arrive as strings and are copied unchanged. The
 * vehicle counts and the evaluation score are instead built by parsing two strings with
 * Integer.parseInt and adding them. The four public builders differ in which sections they
 * include, and the franchisee builder reads an ExpandableListItem instead of a Singlestatistical.
 */
package com.belnerix.app.util;

import com.belnerix.app.model.Singlestatistical;
import com.belnerix.app.widget.ExpandableListItem;
import com.belnerix.app.widget.TableItem;
import com.belnerix.app.widget.TableItemGridTitle;
import com.belnerix.app.widget.TableItemGridValue;

import java.util.ArrayList;
import java.util.List;

public class TableDataUtil 
{
	/**
	 * Returns baseStr repeated size times, so getStr("-", 3) gives "---"; a size of zero or less
	 * skips the loop and yields an empty string.
	 */
	private static String getStr(String baseStr, int size){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i<size; i++){
			sb.append(baseStr);
		}
		return sb.toString();
	}
	
	/**显示货源、求车、车源及信用的统计数据**/
	public static List<TableItem> getGridDataList(Singlestatistical  sing_lestatistical)
	{
		// Rows are appended in display order: the cargo, find-car, vehicle and credit sections,
		// each as title, labels and values, which makes twelve rows on every path through the
		// method.
		List<TableItem> list = new ArrayList<TableItem>();

		//----------------------货源--------------------------------------------------------------------------------------------------
		
		// title
		List<String> datalist_good = new ArrayList<String>();
		datalist_good.add("发布货源(单位:个)");
		// A title row is a one-cell list, so the heading spans the section rather than sitting
		// above one column.
		list.add(new TableItemGridTitle(datalist_good));
		
		// item
		List<String> datalistitem = new ArrayList<String>();
		datalistitem.add("总数量");
		datalistitem.add("待交易");
		datalistitem.add("已取消");
		datalistitem.add("已失效");
		datalistitem.add("已交易");
		// Label rows use the same TableItemGridValue type as value rows; they are told apart only
		// by their position after a title.
		TableItemGridValue valueItem=new TableItemGridValue(datalistitem);
		list.add(valueItem);		
		

		//value
		List<String> datalistvalue = new ArrayList<String>();
		// The five cargo values are copied unchanged in the same order as the five labels above; a
		// null getter result becomes a null cell in the list.
		datalistvalue.add(sing_lestatistical.getCargoIssueAllNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueSendedNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueCancelNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueLoseNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueSuccessNum());
		TableItemGridValue valuevalue=new TableItemGridValue(datalistvalue);
		list.add(valuevalue);		
		
		//--------------------------求车-------------------------------------------------------------------------------------------
		
		// title
		List<String> datalist_cars = new ArrayList<String>();
		datalist_cars.add("发布求车(单位:个)");
		list.add(new TableItemGridTitle(datalist_cars));
		
        //item
		List<String> datalistitem_cars = new ArrayList<String>();
		datalistitem_cars.add("总数量");
		datalistitem_cars.add("发布中");
		datalistitem_cars.add("已取消");
		datalistitem_cars.add("已失效");
		datalistitem_cars.add("已交易");
		TableItemGridValue valueItem_cars=new TableItemGridValue(datalistitem_cars);
		list.add(valueItem_cars);	
		
		//value
		List<String> datalistvalue_cars = new ArrayList<String>();	
		// Find-car values follow the same five-column order as their labels, again copied without
		// parsing.
		datalistvalue_cars.add(sing_lestatistical.getCarFindIssueAllNum());
		datalistvalue_cars.add(sing_lestatistical.getCarFindIssueSendedNum());
		datalistvalue_cars.add(sing_lestatistical.getCarFindIssueCancelNum());
		datalistvalue_cars.add(sing_lestatistical.getCarFindIssueLoseNum());
		datalistvalue_cars.add(sing_lestatistical.getCarFindIssueSuccessNum());
		TableItemGridValue valuevalue_cars=new TableItemGridValue(datalistvalue_cars);
		list.add(valuevalue_cars);		
		
		//-------------------车源-------------------------------------------------------------------------------------------------------
		
		// title
		List<String> datalist_car = new ArrayList<String>();
		datalist_car.add("发布车源(单位:个)");
		list.add(new TableItemGridTitle(datalist_car));
		
       //item
		List<String> datalistitem_car = new ArrayList<String>();
		datalistitem_car.add("总数量");
		datalistitem_car.add("发布中");
		datalistitem_car.add("已取消");
		datalistitem_car.add("已失效");
		
		// The vehicle section has four labels, one fewer than the cargo and find-car sections,
		// matching the four sums built below.
		TableItemGridValue valueItem_car=new TableItemGridValue(datalistitem_car);
		list.add(valueItem_car);	
		
		//value
		List<String> datalistvalue_car = new ArrayList<String>();	
		// All eight strings must be non-null before any sum is computed; if even one is null, the
		// value row is still added but holds no cells while the label row holds four.
		if((sing_lestatistical.getCarIssueAllNum()!=null)&&(sing_lestatistical.getSpecialLineIssueAllNum()!=null)&&
		(sing_lestatistical.getCarIssueLoseNum()!=null)&&(sing_lestatistical.getSpecialLineIssueLoseNum()!=null)&&
		(sing_lestatistical.getCarIssueSendedNum()!=null)&&(sing_lestatistical.getSpecialLineIssueSendedNum()!=null)&&
		(sing_lestatistical.getCarIssueCancelNum()!=null)&&(sing_lestatistical.getSpecialLineIssueCanceNum()!=null))
		{
			// Each vehicle figure is the ordinary vehicle count plus the special-line count. For
			// example, "3" and "2" give "5". Integer.parseInt throws NumberFormatException if
			// either string is not a plain integer, and this method does not catch it.
			datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueAllNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueAllNum())));
		
			datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueSendedNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueSendedNum())));

		    // The order matches the labels (total, active, cancelled, expired), and the cancelled
		    // sum pairs getCarIssueCancelNum with getSpecialLineIssueCanceNum.
		    datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueCancelNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueCanceNum())));

		    datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueLoseNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueLoseNum())));
		}

		// The row is added whether it holds four sums or none, so the section always has its three
		// rows.
		TableItemGridValue valuevalue_car=new TableItemGridValue(datalistvalue_car);
		list.add(valuevalue_car);		
		
		//-------信用积分-------------------------------------------------------------------------------------------------
		List<String> datalist_credit= new ArrayList<String>();
		datalist_credit.add("信用情况(分)");
		list.add(new TableItemGridTitle(datalist_credit));
		
        //item
		List<String> datalistitem_credit = new ArrayList<String>();
		datalistitem_credit.add("认证积分");
		datalistitem_credit.add("评价积分");
		datalistitem_credit.add("安装gps");
		datalistitem_credit.add("货损保险");
		TableItemGridValue valueItem_credit=new TableItemGridValue(datalistitem_credit);
		list.add(valueItem_credit);	
		
		//value
		List<String> datalistvalue_credit = new ArrayList<String>();	
		// The first credit cell is the attestation score, copied unchanged.
		datalistvalue_credit.add(sing_lestatistical.getAttestationScore());
		
		// The evaluation cell adds the vehicle-side and cargo-side scores, so "10" and "5" give
		// "15". When either score is null, an empty string is added instead, so the value row
		// keeps four cells aligned with the four labels.
		if((sing_lestatistical.getCarEvaluateScore()!=null)&&(sing_lestatistical.getCargoEvaluateScore()!=null))
		{
			datalistvalue_credit.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarEvaluateScore())+Integer.parseInt(sing_lestatistical.getCargoEvaluateScore())));
		}
		else
		{
			datalistvalue_credit.add("");
		}
		
		// The GPS and insurance scores fill the last two columns unchanged.
		datalistvalue_credit.add(sing_lestatistical.getInstallGPSScore());
		datalistvalue_credit.add(sing_lestatistical.getInsuranceScore());

		TableItemGridValue valuevalue_credit=new TableItemGridValue(datalistvalue_credit);
		list.add(valuevalue_credit);		

		return list;
	}
	
	/**显示货源多个统计数据**/
	public static List<TableItem> getGridDataList_goods(Singlestatistical  sing_lestatistical)
	{
		// Holds the same cargo and credit sections as getGridDataList, without the find-car and
		// vehicle sections, giving six rows; only the credit heading text differs.
		List<TableItem> list = new ArrayList<TableItem>();

		//----------------------货源--------------------------------------------------------------------------------------------------
		
		// title
		List<String> datalist_good = new ArrayList<String>();
		datalist_good.add("发布货源(单位:个)");
		list.add(new TableItemGridTitle(datalist_good));
		
		// item
		List<String> datalistitem = new ArrayList<String>();
		datalistitem.add("总数量");
		datalistitem.add("待交易");
		datalistitem.add("已取消");
		datalistitem.add("已失效");
		datalistitem.add("已交易");
		TableItemGridValue valueItem=new TableItemGridValue(datalistitem);
		list.add(valueItem);	
		
		//value
		List<String> datalistvalue = new ArrayList<String>();
		// The cargo values are copied in label order exactly as in getGridDataList.
		datalistvalue.add(sing_lestatistical.getCargoIssueAllNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueSendedNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueCancelNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueLoseNum());
		datalistvalue.add(sing_lestatistical.getCargoIssueSuccessNum());
		TableItemGridValue valuevalue=new TableItemGridValue(datalistvalue);
		list.add(valuevalue);		
		
		//------------个人信誉---------------------------------------------------------------------------------------------
		List<String> datalist_credit= new ArrayList<String>();
		datalist_credit.add("信用情况(单位:分)");
		list.add(new TableItemGridTitle(datalist_credit));
		
        //item
		List<String> datalistitem_credit = new ArrayList<String>();
		datalistitem_credit.add("认证积分");
		datalistitem_credit.add("评价积分");
		datalistitem_credit.add("安装gps");
		datalistitem_credit.add("货损保险");
		TableItemGridValue valueItem_credit=new TableItemGridValue(datalistitem_credit);
		list.add(valueItem_credit);	
		
		//value
		List<String> datalistvalue_credit = new ArrayList<String>();	
		datalistvalue_credit.add(sing_lestatistical.getAttestationScore());
		
		// A missing evaluation score yields an empty cell rather than a dropped column, keeping
		// four credit cells.
		if((sing_lestatistical.getCarEvaluateScore()!=null)&&(sing_lestatistical.getCargoEvaluateScore()!=null))
		{
			datalistvalue_credit.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarEvaluateScore())+Integer.parseInt(sing_lestatistical.getCargoEvaluateScore())));
		}
		else
		{
			datalistvalue_credit.add("");
		}
		
		datalistvalue_credit.add(sing_lestatistical.getInstallGPSScore());
		datalistvalue_credit.add(sing_lestatistical.getInsuranceScore());

		TableItemGridValue valuevalue_credit=new TableItemGridValue(datalistvalue_credit);
		list.add(valuevalue_credit);		

		return list;
	}
	
	/**显示车源多个统计数据**/
	public static List<TableItem> getGridDataList_cars(Singlestatistical  sing_lestatistical)
	{
		// Holds only the vehicle and credit sections, giving six rows; the vehicle sums and their
		// all-or-nothing null check match getGridDataList.
		List<TableItem>  list=new ArrayList<TableItem>();
        List<String> datalist_credit= new ArrayList<String>();

		//-------------------车源-------------------------------------------------------------------------------------------------------
		
		// title
		List<String> datalist_car = new ArrayList<String>();
		datalist_car.add("发布车源(个)");
		list.add(new TableItemGridTitle(datalist_car));
		
       //item
		List<String> datalistitem_car = new ArrayList<String>();
		datalistitem_car.add("总数量");
		datalistitem_car.add("发布中");
		datalistitem_car.add("已取消");
		datalistitem_car.add("已失效");
		
		TableItemGridValue valueItem_car=new TableItemGridValue(datalistitem_car);
		list.add(valueItem_car);	
		
		//value
		List<String> datalistvalue_car = new ArrayList<String>();	
		// If any of the eight counts is null, the value row below ends up with no cells under four
		// labels.
		if((sing_lestatistical.getCarIssueAllNum()!=null)&&(sing_lestatistical.getSpecialLineIssueAllNum()!=null)&&
		(sing_lestatistical.getCarIssueLoseNum()!=null)&&(sing_lestatistical.getSpecialLineIssueLoseNum()!=null)&&
		(sing_lestatistical.getCarIssueSendedNum()!=null)&&(sing_lestatistical.getSpecialLineIssueSendedNum()!=null)&&
		(sing_lestatistical.getCarIssueCancelNum()!=null)&&(sing_lestatistical.getSpecialLineIssueCanceNum()!=null))
		{
			// Each cell is a vehicle count plus a special-line count, for example "1" and "4" give
			// "5"; a non-numeric string throws NumberFormatException out of this method.
			datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueAllNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueAllNum())));
		
			datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueSendedNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueSendedNum())));

		    datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueCancelNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueCanceNum())));

		    datalistvalue_car.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarIssueLoseNum())+Integer.parseInt(sing_lestatistical.getSpecialLineIssueLoseNum())));
		}

		TableItemGridValue valuevalue_car=new TableItemGridValue(datalistvalue_car);
		list.add(valuevalue_car);		
		
		//------------个人信誉----------------------------------------------------------------------------------------------------
		datalist_credit= new ArrayList<String>();
		datalist_credit.add("信用情况(分)");
		list.add(new TableItemGridTitle(datalist_credit));
		
        //item
		List<String> datalistitem_credit = new ArrayList<String>();
		datalistitem_credit.add("认证积分");
		datalistitem_credit.add("评价积分");
		datalistitem_credit.add("安装gps");
		datalistitem_credit.add("货损保险");
		TableItemGridValue valueItem_credit=new TableItemGridValue(datalistitem_credit);
		list.add(valueItem_credit);	
		
		//value
		List<String> datalistvalue_credit = new ArrayList<String>();	
		// The credit cells follow the same four-column order as in the other builders.
		datalistvalue_credit.add(sing_lestatistical.getAttestationScore());
		
		// The empty-string fallback keeps the credit value row at four cells.
		if((sing_lestatistical.getCarEvaluateScore()!=null)&&(sing_lestatistical.getCargoEvaluateScore()!=null))
		{
			datalistvalue_credit.add(String.valueOf(Integer.parseInt(sing_lestatistical.getCarEvaluateScore())+Integer.parseInt(sing_lestatistical.getCargoEvaluateScore())));
		}
		else
		{
			datalistvalue_credit.add("");
		}
		
		datalistvalue_credit.add(sing_lestatistical.getInstallGPSScore());
		datalistvalue_credit.add(sing_lestatistical.getInsuranceScore());

		TableItemGridValue valuevalue_credit=new TableItemGridValue(datalistvalue_credit);
		list.add(valuevalue_credit);		
		

		return list;
	}
	
	/**显示加盟商多个统计数据**/
	public static List<TableItem> getGridDataList_franchisees(ExpandableListItem object)
	{
		// Franchisee data is laid out differently: one title row carries three headings, and the
		// label and value rows each carry one column per heading.
		List<TableItem>  list=new ArrayList<TableItem>();
		
    // title(交易)
	List<String> datalist_good = new ArrayList<String>();
	datalist_good.add("发布货源(个)");
	datalist_good.add("发布求车(个)");		
	datalist_good.add("发布车源(个)");
	list.add(new TableItemGridTitle(datalist_good));

	// item
	List<String> datalistitem1 = new ArrayList<String>();
	// Labels pair with headings by position: traded cargo, traded find-car and total vehicles.
	datalistitem1.add("已交易");
	datalistitem1.add("已交易");
	datalistitem1.add("总数量");
	
	TableItemGridValue valueItem1=new TableItemGridValue(datalistitem1);
	list.add(valueItem1);
	
	// value
	List<String> datalistvalue = new ArrayList<String>();		
	
	// The traded cargo and traded find-car counts are copied unchanged into the first two cells.
	datalistvalue.add(object.getCargoIssueSuccessNum());
    datalistvalue.add(object.getCarFindIssueSuccessNum());
    
	// The vehicle total is the vehicle count plus the special-line count, so "4" and "6" give
	// "10". There is no empty-string fallback here, so a null in either count leaves the value row
	// with two cells under three labels.
	if((object.getCarIssueAllNum()!=null)&&(object.getSpecialLineIssueAllNum()!=null))
	{
		datalistvalue.add(String.valueOf(Integer.parseInt(object.getCarIssueAllNum())+Integer.parseInt(object.getSpecialLineIssueAllNum())));
	}
    

	// The trading value row is added however many cells it ended up with.
	TableItemGridValue valuevalue=new TableItemGridValue(datalistvalue);
	list.add(valuevalue);

	//title(信用积分)
	List<String> datalist_credit= new ArrayList<String>();
	datalist_credit.add("信用情况(分)");
	list.add(new TableItemGridTitle(datalist_credit));
	
    //item
	List<String> datalistitem2 = new ArrayList<String>();
	datalistitem2.add("认证积分");
	datalistitem2.add("评价积分");
	datalistitem2.add("安装gps");
	datalistitem2.add("货损保险");
	TableItemGridValue valueItem2=new TableItemGridValue(datalistitem2);
	list.add(valueItem2);	
	
	//value
	List<String> datalistvalue2 = new ArrayList<String>();	
	// The credit section mirrors the other builders: attestation, combined evaluation, GPS and
	// insurance.
	datalistvalue2.add(object.getAttestationScore());
	
	// Uses an empty cell when either evaluation score is null, and the sum of both parsed scores
	// otherwise.
	if((object.getCarEvaluateScore()!=null)&&(object.getCargoEvaluateScore()!=null))
	{
		datalistvalue2.add(String.valueOf(Integer.parseInt(object.getCarEvaluateScore())+Integer.parseInt(object.getCargoEvaluateScore())));
	}
	else
	{
		datalistvalue2.add("");
	}
	
	datalistvalue2.add(object.getInstallGPSScore());
	datalistvalue2.add(object.getInsuranceScore());

	TableItemGridValue valuevalue2=new TableItemGridValue(datalistvalue2);
	list.add(valuevalue2);		
	return list;
	}
}
