/*
 * Shows the signed-in user's shipping orders in a pull-to-refresh list. From the list the user can
 * confirm loading or delivery, rate an order, cancel one or open its details. getOrderData and
 * changeOrderStatus run their server calls on new threads and post one result to mHandler, as what
 * 100 or what 101. On the main thread the handler merges each page into cargoOrders, the list the
 * adapter displays. The shared fields type, actionType, orderType and pageIndex decide what is
 * requested and whether a returned page is kept. A fresh query sets pageIndex to 1 first, while
 * pull-up reuses it to fetch the next page.
 */
package com.belnerix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.adapter.OrderGoodsAdp;
import com.belnerix.app.model.CargoAndCarFindOrder;
import com.belnerix.app.model.CargoOrder;
import com.belnerix.app.util.DensityUtil;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class OrderGoodsActivity extends BaseActivity {
    /**
     * List endpoint, posted with the user name, the party id, paging, actionType and orderType.
     */
    private final String ACTION_LIST_GOODS = Constants.SERVER_PROJECT_URL
            + "/transaction/tradingbillscargocs/searchCargoAndCarFindOrderList2";// 订单列表(托运、承运)
    /**
     * Status-change endpoint; a response body containing "ok" is treated as success.
     */
    private final String ACTION_CHANGE_BILLSTATUS = Constants.SERVER_PROJECT_URL
            + "/transaction/tradingbillscargocs/changeOrderStatus";// 修改运输订单状态(托运、承运)
    private PullToRefreshListView orderListView;
    /**
     * Sent as pageSize on every list request.
     */
    private int pageSize = 5;
    /**
     * Next page to request, starting at 1; the handler increments it only after accepting a page
     * for the current filters.
     */
    private int pageIndex = 1;
    /**
     * Also echoed back in Message.arg1 so the handler can tell whether a response still matches
     * the selected tab.
     */
    private int actionType = 0;//1:未成交；2：运输中；3：待评价； 默认（0）所有的
    private OrderGoodsAdp orderGoodsAdp;
    private String name;
    private String partyId;
    /**
     * Chooses firstOwnerPartyId or secondOwnerPartyId in requests, the counter suffix (1 or 2) in
     * setTextNum, the confirm text and the rating role.
     */
    private int type = 0;//0托运 1：承运
    private GlobalApplication application;
    private TextView msg0, msg1, msg2, msg3;
    /**
     * Request code for RemarkActivity; onActivityResult only calls super, so the returned result
     * is not read here.
     */
    private final static int pingjiaResultCode = 2006;
    /**
     * Passed to the adapter at creation; this class changes it only on the main thread and calls
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<CargoOrder> cargoOrders;
    private RadioGroup radioGroup;
    private RadioGroup order_good_car_rgp;//货、车两个
    /**
     * Either "cargo" or "carfind", set by getOrderByType; it is sent with each list request and
     * echoed in the message data for the staleness check.
     */
    private String orderType = "cargo";
    private TextView orderTitleTv;

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, which lets handleMessage touch views and the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // obj is null when the request failed, the body was rejected or parsing threw; the
                // dialog and the pull indicator are still cleared below.
                case 100:
                    dialog.dismiss();
                    if (msg.obj != null) {
                        List<CargoOrder> obj = (List<CargoOrder>) msg.obj;
                        // arg1 and the data's orderType carry the filters the request was sent
                        // with. If a filter has changed since, the page is dropped; the new
                        // filter's own request fills the list.
                        if (msg.arg1 == actionType && orderType.equals(msg.getData().getString("orderType"))) {
                            // Page 1 replaces the list and later pages append. For example, after
                            // pages 1 and 2 pageIndex is 3, and a pull-up requests page 3 and
                            // appends it.
                            if (pageIndex == 1) {
                                cargoOrders.clear();
                                cargoOrders.addAll(obj);
                            } else {
                                cargoOrders.addAll(obj);
                                if (obj.size() == 0) {
                                    Toast.makeText(OrderGoodsActivity.this, "没有更多了!", Toast.LENGTH_SHORT).show();
                                }
                            }
                            pageIndex += 1;
                        }
                    }
                    // Runs after any response, accepted, dropped or failed, so the empty toast
                    // also appears when a failed first page leaves the list empty.
                    if (cargoOrders.size() == 0) {
                        Toast.makeText(OrderGoodsActivity.this, "暂无数据!", Toast.LENGTH_SHORT).show();
                    }

                    // Passes type to the adapter again because the radio group may have changed it
                    // since the adapter was created.
                    orderGoodsAdp.setOrderType(type);
                    orderGoodsAdp.notifyDataSetChanged();

                    // Ends whichever pull, down or up, started the request.
                    orderListView.onRefreshComplete();
                    break;
                // Result of changeOrderStatus: arg1 is 1 only when the server answered with "ok".
                case 101:
                    int code = msg.arg1;
                    if (code == 1) {
                        // Re-renders the badges from the counters that changeOrderStatus
                        // decremented, then reloads page 1. The dialog stays up until the what-100
                        // reply dismisses it.
                        setTextNum();
                        pageIndex = 1;
                        getOrderData(actionType + "");
                        showText("操作成功!");
                    } else {
                        dialog.dismiss();
                        showText("操作失败!");
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods);

        // Session data is read once here; name and partyId go into every request this activity
        // sends.
        application = (GlobalApplication) getApplication();
        name = application.getUserPhoneNum();
        partyId = application.getPartyId();
        // Missing extra means shipper view (0).
        type = getIntent().getIntExtra("type", 0);
        findView();
        setTitleState();
        // The list and adapter exist before the first getOrderData call, so the handler always has
        // cargoOrders to fill.
        cargoOrders = new ArrayList<CargoOrder>();
        orderGoodsAdp = new OrderGoodsAdp(OrderGoodsActivity.this, cargoOrders);
        orderGoodsAdp.setOrderType(type);
        orderListView.setAdapter(orderGoodsAdp);

        // Pull-down restarts at page 1; pull-up asks for pageIndex as the handler left it, which
        // is the next unseen page.
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                pageIndex = 1;
                getOrderData(actionType + "");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                getOrderData(actionType + "");
            }
        });
        // Literal "0" matches actionType's initial value, so the handler's arg1 check accepts this
        // first page.
        getOrderData("0");
        // Shown after the thread starts; case 100 of the handler dismisses it when the reply
        // arrives.
        dialog.setMessage("正在加载订单...");
        dialog.show();
        // Confirm button: for a shipper, bill status 0 or 1 asks about loading and 3 asks about
        // delivery, and any other status keeps the loading text. A carrier always gets the
        // delivery text. Only the positive button calls changeOrderStatus; the negative one just
        // closes the dialog.
        orderGoodsAdp.setOnSureBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CargoOrder cargoOrder = (CargoOrder) v.getTag();
                String msg = "确认已装货完毕!";
                if (type == 0) {
                    if ("0".equals(cargoOrder.getBillStatus()) || "1".equals(cargoOrder.getBillStatus())) {
                        msg = "确认已装货完毕!";
                    } else if ("3".equals(cargoOrder.getBillStatus())) {
                        msg = "确认货物已送达!";
                    }
                } else {
                    msg = "确认货物已送达!";
                }

                new AlertDialog.Builder(OrderGoodsActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle("操作确认").setMessage(msg)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        changeOrderStatus(cargoOrder);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create().show();

            }
        });

        // Builds the RemarkActivity extras. goodsID is always put first; a billId starting with
        // "CG" puts it again, while any other billId, null included, adds transID as well.
        orderGoodsAdp.setPingjiaListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CargoOrder cargoOrder = (CargoOrder) v.getTag();
                String billId = cargoOrder.getBillId();
                Intent intent = new Intent();
                intent.putExtra("goodsID", cargoOrder.getCgdrId());
                if (billId != null && billId.startsWith("CG")) {
                    intent.putExtra("goodsID", cargoOrder.getCgdrId());
                } else {
                    intent.putExtra("transID", cargoOrder.getCfdrId());
                }

                // The shipper rates the second owner as "jia", and the carrier rates the first
                // owner as "yi".
                if (type == 0) { // 托运
                    intent.putExtra("beRemarkID", cargoOrder.getSecondOwnerPartyId());
                    intent.putExtra("userType", "jia");
                } else {
                    intent.putExtra("beRemarkID", cargoOrder.getFirstOwnerPartyId());
                    intent.putExtra("userType", "yi");
                }
                intent.putExtra("billId", billId);
                // new_rmkstatus is 2 for the shipper and 1 for the carrier when evaluationStatus is
                // "0", and 3 for any other value, null included.
                if ("0".equals(cargoOrder.getEvaluationStatus())) {
                    intent.putExtra("new_rmkstatus", type == 0 ? 2 : 1);
                } else {
                    intent.putExtra("new_rmkstatus", 3);
                }
                intent.setClass(OrderGoodsActivity.this, RemarkActivity.class);
                startActivityForResult(intent, pingjiaResultCode);
            }
        });
        // Opens the cancel screen with the tapped order and the current role.
        orderGoodsAdp.setCancleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CargoOrder cargoOrder = (CargoOrder) v.getTag();
                Intent intent = new Intent();
                intent.setClass(OrderGoodsActivity.this, OrderCancleActivity.class);
                intent.putExtra("order", cargoOrder);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 列表第一项为下拉刷新的头部
                position = position - 1;
                // Header offset: with 3 orders, list positions 1 to 3 map to indexes 0 to 2, and a
                // position of 4 or more maps past the end and is ignored.
                if (position <= cargoOrders.size() - 1) {
                    Intent i = new Intent();
                    CargoOrder cargoOrder = cargoOrders.get(position);
                    i.putExtra("billId", cargoOrder.getBillId());
                    i.putExtra("content", cargoOrder.getCargoName());
                    i.putExtra("transFee", cargoOrder.getPrice());
                    i.putExtra("insureFee", cargoOrder.getInsureFee());
                    i.putExtra("order", cargoOrder);
                    // The rated object is cfdrId when it is non-empty, otherwise cgdrId.
                    if (cargoOrder.getCfdrId() != null && !"".equals(cargoOrder.getCfdrId())) {
                        i.putExtra("appriseObjID", cargoOrder.getCfdrId());
                    } else {
                        i.putExtra("appriseObjID", cargoOrder.getCgdrId());
                    }
                    i.putExtra("jiaYi", type == 0 ? "jia" : "yi");
                    i.setClass(OrderGoodsActivity.this, OrderDetailV2.class);
                    // Request code 3001 for shipper and 3002 for carrier; the refresh comes from
                    // onRestart rather than onActivityResult.
                    startActivityForResult(i, type == 0 ? 3001 : 3002);
                }
            }
        });
        // Runs after findView, so the badge views exist.
        setTextNum();
    }

    private void showText(String msg) {
        Toast.makeText(OrderGoodsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * orderListView must be assigned before initIndicator, which configures its loading labels.
     */
    private void findView() {
        orderListView = (PullToRefreshListView) findViewById(R.id.orderList);
        initIndicator();
        msg0 = (TextView) findViewById(R.id.msg0);
        msg1 = (TextView) findViewById(R.id.msg1);
        msg2 = (TextView) findViewById(R.id.msg2);
        msg3 = (TextView) findViewById(R.id.msg3);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_order);
        order_good_car_rgp = (RadioGroup) findViewById(R.id.order_good_car_rgp);
        orderTitleTv = (TextView) findViewById(R.id.orderTitleTv);
    }

    // partyType 为 6 或 9 时不显示货、车两个选项
    private void setTitleState() {
        String partyType = application.getPartyType();
        // The list fills its parent below a 95dp top margin; a 60dp bottom margin is added only
        // when the goods/car group is visible, leaving room for it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, DensityUtil.dip2px(this, 95), 0, 0);
        // radioGroup is hidden for every party type.
        radioGroup.setVisibility(View.GONE);
        if ("6".equals(partyType) || "9".equals(partyType)) {
            order_good_car_rgp.setVisibility(View.GONE);
        } else {
            order_good_car_rgp.setVisibility(View.VISIBLE);
            params.setMargins(0, DensityUtil.dip2px(this, 95), 0, DensityUtil.dip2px(this, 60));
        }
        // partyType 为 1 或 2 时按 type 显示托运订单或承运订单标题
        if ("1".equals(partyType) || "2".equals(partyType)) {
            if (type == 0) {
                orderTitleTv.setText("托运订单");
            } else {
                orderTitleTv.setText("承运订单");
            }
        }
        orderListView.setLayoutParams(params);
        // Picking goods or cars changes type, refreshes the badges and reloads page 1 under the
        // current actionType.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.orderGoodsRbtn:
                        type = 0;
                        setTextNum();
                        pageIndex = 1;
                        dialog.show();
                        getOrderData(actionType + "");
                        break;
                    case R.id.orderCarsRbtn:
                        type = 1;
                        setTextNum();
                        pageIndex = 1;
                        dialog.show();
                        getOrderData(actionType + "");
                        break;

                    default:
                        type = 0;
                        setTextNum();
                        break;
                }

            }
        });
    }

    /**
     * getLoadingLayoutProxy(true, false) targets the pull-down header labels and (false, true) the
     * pull-up footer labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = orderListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = orderListView.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多..");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * The actionType parameter shadows the field: it is sent as a string and parsed back with
     * Integer.valueOf in the finally block, so callers pass an int as text. pageIndex and type are
     * read when the thread runs, not when it is started.
     */
    private void getOrderData(final String actionType) {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                List<CargoOrder> orderBeans = null;
                // Captured once so the orderType sent and the one echoed to the handler are the
                // same, even if the user switches tabs mid-request.
                String sentOrderType = orderType;
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("name", name));
                    if (type == 0) {
                        params.add(new BasicNameValuePair("firstOwnerPartyId", partyId));
                    } else {
                        params.add(new BasicNameValuePair("secondOwnerPartyId", partyId));
                    }
                    params.add(new BasicNameValuePair("pageSize", pageSize + ""));
                    params.add(new BasicNameValuePair("currentPage", pageIndex + ""));
                    params.add(new BasicNameValuePair("actionType", actionType));
                    params.add(new BasicNameValuePair("orderType", sentOrderType));

                    Log.i("getOrderData", "params:" + params);
                    String result = HttpUtil.postRequest(ACTION_LIST_GOODS,
                            params);
                    Log.i("getOrderData", "result:" + result);
                    // Bodies containing "sorry", "relogin" or "Exception" are treated as failures,
                    // and orderBeans stays null.
                    if (result != null && !result.contains("sorry")
                            && !result.contains("relogin")
                            && !result.contains("Exception")) {
                        CargoAndCarFindOrder cargoAndCarFindOrder = JSON.parseObject(result, CargoAndCarFindOrder.class);
                        if (cargoAndCarFindOrder != null) {
                            // Cargo orders come first with car-find orders appended; if the cargo
                            // list is null the car-find list is used alone, and it may itself be
                            // null.
                            orderBeans = cargoAndCarFindOrder.getCargolist();
                            if (orderBeans != null) {
                                orderBeans.addAll(cargoAndCarFindOrder.getCarfindlist());
                            } else {
                                orderBeans = cargoAndCarFindOrder.getCarfindlist();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Exactly one message is posted per request, whether it succeeds or throws, so
                    // the dialog and the pull indicator are always cleared.
                    android.os.Message message = new android.os.Message();
                    message.what = 100;
                    message.arg1 = Integer.valueOf(actionType);
                    message.getData().putString("orderType", sentOrderType);
                    message.obj = orderBeans;
                    mHandler.sendMessage(message);
                }
            }
        });
        t.start();
    }

    /**
     * Buttons 1 to 4 set actionType to 0 to 3, the goods and car buttons set orderType, and other
     * ids change neither. The list is emptied at once and page 1 of the new filter is requested.
     * Replies still in flight for the old filter fail the handler's check and are dropped.
     */
    public void getOrderByType(View view) {

        dialog.setMessage("正在加载订单...");
        dialog.show();
        switch (view.getId()) {
            case R.id.radiobtn_1:
                actionType = 0;
                break;
            case R.id.radiobtn_2:
                actionType = 1;// 未成交
                break;
            case R.id.radiobtn_3:
                actionType = 2;// 运输中
                break;
            case R.id.radiobtn_4:
                actionType = 3;// 待评价
                break;
            case R.id.radiobtn_good:
                orderType = "cargo";
                break;
            case R.id.radiobtn_car:
                orderType = "carfind";
                break;
        }
        cargoOrders.clear();
        orderGoodsAdp.notifyDataSetChanged();
        pageIndex = 1;
        getOrderData(actionType + "");
    }

    /**
     * Status changes are sent from a new thread, and the outcome goes to the handler as what 101.
     */
    private void changeOrderStatus(final CargoOrder cargoOrder) {
        dialog.setMessage("正在提交...");
        dialog.show();
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                int code = 0;
                try {
                    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("name", name));
                    // Bill status 0 or 1 reports loading done (actionType 1); every other status
                    // reports receipt (actionType 2).
                    if ("0".equals(cargoOrder.getBillStatus()) || "1".equals(cargoOrder.getBillStatus())) {
                        params.add(new BasicNameValuePair("actionType", "1"));//状态   1 装货完成 2收货完成
                    } else {
                        params.add(new BasicNameValuePair("actionType", "2"));//状态   1 装货完成 2收货完成
                    }
                    params.add(new BasicNameValuePair("billId", cargoOrder.getBillId()));
                    // The order's own type picks the table: 0 means cargo and any other value
                    // means carfind.
                    if (cargoOrder.getType() == 0) {
                        params.add(new BasicNameValuePair("tabName", "cargo"));
                    } else {
                        params.add(new BasicNameValuePair("tabName", "carfind"));
                    }
                    // Maps 0 or 1 to 2, 2 to 3, 3 to 4 and 5 to 6; any other status is sent
                    // unchanged. For example, status "3" sends actionType 2 with newStatus 4.
                    String newStatue = cargoOrder.getBillStatus();
                    if ("0".equals(cargoOrder.getBillStatus()) || "1".equals(cargoOrder.getBillStatus())) {
                        newStatue = "2";
                    } else if ("2".equals(cargoOrder.getBillStatus())) {
                        newStatue = "3";
                    } else if ("3".equals(cargoOrder.getBillStatus())) {
                        newStatue = "4";
                    } else if ("5".equals(cargoOrder.getBillStatus())) {
                        newStatue = "6";
                    }
                    params.add(new BasicNameValuePair("newStatus", newStatue));//针对tabName中的模块，将状态修改为newStatus。

                    Log.i("changeOrderStatus", "params:" + params);
                    String result = HttpUtil.postRequest(ACTION_CHANGE_BILLSTATUS,
                            params);
                    Log.i("changeOrderStatus", "result:" + result);
                    // code is set before the counters change, so an exception while updating them
                    // still reports success to the handler.
                    if (result != null && result.contains("ok")) {
                        code = 1;
                        // Status 1 lowers TradingBillCount1 and status 3 lowers AffirmCount1
                        // (shipper counters); separately, status 0 lowers TradingBillCount2 and
                        // status 2 lowers AffirmCount2 (carrier counters).
                        if ("1".equals(cargoOrder.getBillStatus())) {
                            application.getUndoMap()
                                    .put("TradingBillCount1", (Integer) application.getUndoMap().get("TradingBillCount1") - 1);
                        } else if ("3".equals(cargoOrder.getBillStatus())) {
                            application.getUndoMap()
                                    .put("AffirmCount1", (Integer) application.getUndoMap().get("AffirmCount1") - 1);
                        }
                        if ("0".equals(cargoOrder.getBillStatus())) {
                            application.getUndoMap()
                                    .put("TradingBillCount2", (Integer) application.getUndoMap().get("TradingBillCount2") - 1);
                        } else if ("2".equals(cargoOrder.getBillStatus())) {
                            application.getUndoMap()
                                    .put("AffirmCount2", (Integer) application.getUndoMap().get("AffirmCount2") - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    android.os.Message message = new android.os.Message();
                    message.what = 101;
                    message.arg1 = code;
                    mHandler.sendMessage(message);
                }
            }
        });
        t.start();
    }

    /**
     * Shows a badge only for counts above zero, using the suffix-1 keys for the shipper and the
     * suffix-2 keys for the carrier. Each key must hold an Integer, since a null value fails when
     * unboxed. A null map leaves the badges as they are.
     */
    private void setTextNum() {
        if (application.getUndoMap() != null) {
            if (type == 0) {
                if ((Integer) application.getUndoMap()
                        .get("TradingBillCount1") > 0) {
                    msg1.setText("" + application.getUndoMap().get("TradingBillCount1"));
                    msg1.setVisibility(View.VISIBLE);
                } else {
                    msg1.setVisibility(View.GONE);
                }
                if ((Integer) application.getUndoMap().get("AffirmCount1") > 0) {
                    msg2.setText("" + application.getUndoMap().get("AffirmCount1"));
                    msg2.setVisibility(View.VISIBLE);
                } else {
                    msg2.setVisibility(View.GONE);
                }
                if ((Integer) application.getUndoMap().get("EstimateCount1") > 0) {
                    msg3.setText("" + application.getUndoMap().get("EstimateCount1"));
                    msg3.setVisibility(View.VISIBLE);
                } else {
                    msg3.setVisibility(View.GONE);
                }
            } else {
                if ((Integer) application.getUndoMap()
                        .get("TradingBillCount2") > 0) {
                    msg1.setText("" + application.getUndoMap().get("TradingBillCount2"));
                    msg1.setVisibility(View.VISIBLE);
                } else {
                    msg1.setVisibility(View.GONE);
                }
                if ((Integer) application.getUndoMap().get("AffirmCount2") > 0) {
                    msg2.setText("" + application.getUndoMap().get("AffirmCount2"));
                    msg2.setVisibility(View.VISIBLE);
                } else {
                    msg2.setVisibility(View.GONE);
                }
                if ((Integer) application.getUndoMap().get("EstimateCount2") > 0) {
                    msg3.setText("" + application.getUndoMap().get("EstimateCount2"));
                    msg3.setVisibility(View.VISIBLE);
                } else {
                    msg3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns from the detail and rating screens are not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs when the stopped activity comes back to the foreground, for example after a detail,
     * rating or cancel screen, and reloads the badges and page 1 of the current filter.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setTextNum();
        dialog.show();
        pageIndex = 1;
        getOrderData(actionType + "");
    }

}
