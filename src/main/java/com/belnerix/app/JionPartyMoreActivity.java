/*
 * Lets the user search parties by name and send a bind request to one chosen result. partySearch
 * posts the typed key on a background thread, puts the parsed list into `parties` and the adapter,
 * then posts a message code to mHandler, which dismisses the shared progress dialog and shows the
 * outcome on the main thread. The adapter's band and tel buttons read the entry of `parties` at
 * the adapter's current position. Band calls partyBand, whose reply also comes back through
 * mHandler. Within this class `parties` is assigned only by the search thread, so a search has to
 * finish before either button has an entry to use.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.adapter.PartySearchListAdp;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JionPartyMoreActivity extends Activity{
    /**------------------调试专用----------------------*/
    private static final String TAG = "JionPartyMoreActivity";
    
    /**------------------URL----------------------*/
    private static final String SEARCH_URL = Constants.SERVER_PROJECT_URL + "/member/boundsuperiormanagecs/searchSuperior";
    private static final String BAND_URL = Constants.SERVER_PROJECT_URL + "/member/boundsuperiormanagecs/bandSuperior";
    
    /**------------------消息类型----------------------*/
    private static final int PARTY_SEARCH_OK  = 1000;
    private static final int PARTY_SEARCH_ERROR = 1001;
    private static final int PARTY_BAND_OK = 1002;
    private static final int PARTY_BAND_ERROR = 1003;
    private static final int PARTY_BAND_REP = 1004;
    private static final int MSG_RELOGIN  = 1005;
    private static final int PARTY_SEARCH_NO_DATA  = 1006;
    private static final int MSG_SORRY = 1007;

    /**------------------控件设置----------------------*/
    
    private GlobalApplication application;
    /**
     * Read once in onCreate and sent as the requester's id in partyBand, whereas each search reads
     * application.getPartyId() again when it runs.
     */
    private String partyId;
    /**
     * One dialog is shared by search and bind, and every non-default handler case dismisses it.
     */
    private ProgressDialog  dialog;
    private ListView partyListView;
    private PartySearchListAdp searchListAdp;
    private EditText partyKeyEdt;
    /**
     * Written on the search thread and read on the main thread by the click listeners; its indexes
     * match the adapter's rows because the same list is passed to searchListAdp.update.
     */
    ArrayList<PartyBase> parties;
    
    /**
     * Built with no Looper argument while the activity is being created, so it binds to the main
     * thread and handleMessage can touch views and the dialog.
     */
    private final Handler mHandler = new Handler ()
    {
        @Override
        public void handleMessage ( Message msg )
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARTY_SEARCH_OK:                
                    dialog.dismiss();
                    // Resets the selection to the first row of the new results, so a position left
                    // over from a longer earlier list is not used as an index into the new one.
                    searchListAdp.setCurrentPosition(0);
                    searchListAdp.notifyDataSetChanged();
                    break;
                case PARTY_SEARCH_ERROR:
                    dialog.dismiss();
                    break;
                case PARTY_SEARCH_NO_DATA:
                    dialog.dismiss();
                    // Still notifies the adapter so that the now empty list is what the screen
                    // shows.
                    searchListAdp.notifyDataSetChanged();
                    ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "没符合记录的园区", Toast.LENGTH_LONG);
                    break;
                case PARTY_BAND_OK:
                    dialog.dismiss();                   
                    // Uses the party name captured when the request was sent, so changing the
                    // selection while the request runs does not change the name shown and stored.
                    ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "申请已提交!等待"+ msg.obj +"审核", Toast.LENGTH_LONG);
                    // After a successful bind the chosen name is kept in the application object
                    // and the screen closes.
                    application.setArgumentOrg((String) msg.obj);
                    finish();
                    break;
                case PARTY_BAND_ERROR:
                    dialog.dismiss();                   
                    ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "申请提交失败!稍后再试!", Toast.LENGTH_LONG);
                    break;
                case PARTY_BAND_REP:
                    dialog.dismiss();                   
                    ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "申请已经提交!请等待审核", Toast.LENGTH_LONG);
                    break;
                case MSG_RELOGIN:
                    dialog.dismiss();
                    // Opens the login screen without finishing this one, so it remains underneath
                    // on the back stack.
                    Intent i = new Intent();              
                    i.setClass(JionPartyMoreActivity.this, UserLoginActivity.class);
                    startActivity(i);
                    ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "请重新登录!", Toast.LENGTH_LONG);
                    break;
                case MSG_SORRY:
                    dialog.dismiss();
                    ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "搜索无结果，请重新搜索!", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);                
        setContentView(R.layout.activity_jion_party_more);
        application = (GlobalApplication) getApplication();
        partyId = application.getPartyId();
        partyListView = (ListView) findViewById(R.id.party_listview);
        partyKeyEdt = (EditText) findViewById(R.id.party_key_edt);
        searchListAdp = new PartySearchListAdp(this, new ArrayList<PartyBase>(),partyListView);
        searchListAdp.setOnClickListenerBand(onClickListenerBand);
        searchListAdp.setOnClickListenerTel(onClickListenerTel);
        partyListView.setAdapter(searchListAdp);
        // The row that counts as chosen is the adapter's current position, set by the item click
        // below, and not the ListView's checked item.
        partyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dialog  = new ProgressDialog(this);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.setMessage("正在搜索...");
        
        partyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
                // The row position i is later used directly as an index into parties by both
                // button listeners.
                searchListAdp.setCurrentPosition(i);
                searchListAdp.notifyDataSetChanged();
            }
        });
    }

    /**
     * Closes the screen without sending any request.
     */
    public void revert (View view ){

        finish();
    }
    public void partySearch( View view )

    {
        // Trimming makes whitespace-only input count as empty, which shows a prompt and sends no
        // request.
        final String partyKey=partyKeyEdt.getText().toString().trim();
        if(partyKey.equals(""))
        {
            ToastUtil.showToast_S1L2(JionPartyMoreActivity.this, "请输入搜索名称", Toast.LENGTH_LONG);
        }else{
            dialog.setMessage("正在搜索...");
            dialog.show();
            Thread t = new Thread ( new Runnable () {
                public void run ()
                {
                    String msg = null;
                    try
                    {
                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
                        params.add ( new BasicNameValuePair ( "partyName", partyKey) ); 
                        // Besides the typed key, the request carries the current party id and the
                        // user's phone number under the key "name".
                        params.add(new BasicNameValuePair("partyId", application.getPartyId()));
                        params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
                        
                        LogUtil.wzWebLog(TAG, SEARCH_URL, params);
                        
                        String result = HttpUtil.postRequest (SEARCH_URL, params );
                        LogUtil.wzWebLog(TAG, SEARCH_URL, result);
                        
                        // The relogin check is a plain substring match on the raw reply, made
                        // before any parsing; in that case parties keeps its previous value (or
                        // becomes an empty list if it was still null) and the relogin message
                        // wins.
                        if ( result != null && result.contains ( "relogin" ) ){
                            msg = "relogin";
                        }
                        // parties is replaced when the server returns non-empty text that is not a
                        // relogin reply; a null or empty reply clears the list.
                        else if (result != null && !("".equals(result)))
                        {
                             parties = (ArrayList<PartyBase>) JSON.parseArray(result,PartyBase.class);                           
                        }
                        else
                        {
                            parties = new ArrayList<PartyBase>();
                        }
                        // Covers a null from parseArray, so update and isEmpty below never receive
                        // null.
                        if (parties == null)
                        {
                            parties = new ArrayList<PartyBase>();
                        }
                        // The adapter's data changes here on the worker thread, while the redraw
                        // happens later on the main thread when mHandler calls
                        // notifyDataSetChanged.
                        searchListAdp.update(parties);
                        // Empty results become "nodata" only when no relogin was detected; for
                        // example a relogin reply with an empty list still sends MSG_RELOGIN.
                        if (msg == null && parties.isEmpty())
                        {
                            msg = "nodata";
                        }
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace ();
                        // Any failure, including a network error, a parse error or the cast of the
                        // parsed list, ends as MSG_SORRY, and parties may keep the list from the
                        // previous search.
                        msg = "sorry";
                    }
                    finally
                    {
                        // Only one message is sent per search, chosen in priority order: relogin,
                        // then sorry (any exception), then no data, otherwise success, so the
                        // progress dialog is always dismissed.
                        if ( msg != null && msg.equals ( "relogin" ) )
                        {
                            mHandler.sendEmptyMessage ( MSG_RELOGIN );
                        }
                        else if ( msg != null && msg.equals ( "sorry" ) )
                        {
                            mHandler.sendEmptyMessage ( MSG_SORRY );
                        }
                        else if ( msg != null && msg.equals ( "nodata" ) )
                        {
                            mHandler.sendEmptyMessage ( PARTY_SEARCH_NO_DATA );
                        }
                        else
                        {
                            mHandler.sendEmptyMessage ( PARTY_SEARCH_OK );
                        }           
                    }
                }
            } );
            t.start ();
        }
    }
    
    private View.OnClickListener onClickListenerBand = new View.OnClickListener() {


        @Override
        public void onClick(View v) {                         
            // The chosen party's name is saved to the "SuperParkInfo" preferences under
            // "superName" immediately after the request thread is started, so it is stored
            // whatever the server later replies.
            partyBand(partyId, parties.get(searchListAdp.getCurrentPosition()).getPartyId());
            SharedPreferences pref = getSharedPreferences("SuperParkInfo",MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit ();                     
            editor.putString("superName", parties.get(searchListAdp.getCurrentPosition()).getPartyName());
            // commit writes synchronously on the main thread before the listener returns.
            editor.commit();
        }
    };
    
    private View.OnClickListener onClickListenerTel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL only opens the dialer with the selected party's mobile number filled in;
            // the user still has to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + parties.get(searchListAdp.getCurrentPosition()).getMobileNumber()));
            startActivity(intent);

        }
    };
    
    private void partyBand(final String partyId, final String parentPartyId){
        dialog.setMessage("正在提交申请");
        dialog.show();
        // Read here on the main thread, before the worker starts, and handed to the handler later
        // as msg.obj.
        final String bandName = parties.get(searchListAdp.getCurrentPosition()).getPartyName();
        Thread t = new Thread ( new Runnable () {

            @Override
            public void run() {
                String msg = null;
                try
                {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair> ();
                    params.add(new BasicNameValuePair("partyId", partyId));
                    params.add(new BasicNameValuePair("parentPartyId", parentPartyId));
                    // partyName is the application's own party name, while the selected result is
                    // identified only by parentPartyId.
                    params.add(new BasicNameValuePair("partyName", application.getPartyName()));
                    params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));                 
                    LogUtil.wzWebLog(TAG, BAND_URL, params);
                    String result = HttpUtil.postRequest ( BAND_URL, params );
                    LogUtil.wzWebLog(TAG, BAND_URL, result);
                    // The reply must be a JSON object with a string "msg": "ok" means success and
                    // "reiteration" means a request was already sent. Anything else leads to
                    // PARTY_BAND_ERROR, and so does a null reply, a missing key (getString throws)
                    // or any other exception.
                    if (result != null)
                    {                       
                        JSONObject jObject=new JSONObject(result);
                        msg=jObject.getString("msg");
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace ();                  
                }
                finally
                {
                    if (msg != null && msg.equals ( "ok" ) )
                    {
                        // obtainMessage attaches bandName as obj, which the PARTY_BAND_OK case
                        // shows in its toast and stores.
                        mHandler.obtainMessage ( PARTY_BAND_OK, bandName ).sendToTarget ();
                    }
                    else if ( msg != null && msg.equals ( "reiteration" ) ) {
                        mHandler.sendEmptyMessage ( PARTY_BAND_REP );
                    }
                    else
                    {
                        mHandler.sendEmptyMessage ( PARTY_BAND_ERROR );
                    }
                }

            }
        });
        t.start();
    }
}
