/*
 * Collects bank card details and posts them to the server to add a card. Row taps toggle the card
 * type and the agreement checkbox, which are kept in fields. ok_btn runs checkDataAndPost, which
 * checks the four text fields in order and then the agreement, and calls addBank only if all pass.
 * addBank sends a POST whose parameters are read from the views when Volley builds the body. It
 * then shows the server's info message and sets result 20 on status "1".
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_BankCardActivity extends BaseActivtiy {
	@ViewInject(id = R.id.img_cxk) ImageView img_cxk_view;
	@ViewInject(click = "onclick", id = R.id.linelayout_chuxuka) LinearLayout linelayout_chuxuka_view;
	@ViewInject(id = R.id.img_xyk) ImageView img_xyk_view;
	@ViewInject(click = "onclick", id = R.id.linelayout_xinyongka) LinearLayout linelayout_xinyongka_view;
	@ViewInject(id = R.id.img_xieyi) ImageView img_xieyi_view;
    @ViewInject(click = "onclick",id = R.id.linelayout_xieyi) LinearLayout linelayout_xieyi_view;
	@ViewInject(id = R.id.common_stv_title) TextView common_stv_title_view;
	@ViewInject(click = "onclick",id = R.id.common_iv_logo) LinearLayout common_iv_logo_view;
	@ViewInject(id = R.id.edit_yhmc) EditText edit_yhmc_view;
	@ViewInject(id = R.id.edit_yhzhh) EditText edit_yhzhh_view;
	@ViewInject(id = R.id.edit_zhhm) EditText edit_zhhm_view;
	@ViewInject(id = R.id.edit_khhmc) EditText edit_khhmc_view;
	@ViewInject(click = "onclick", id = R.id.ok_btn) Button ok_btn_view;
	/**
	 * This mirrors the checkbox image; it starts false and must be true before anything is posted.
	 */
	private boolean agree = false;
	/**
	 * Sent as is: "1" after tapping the first card row, "2" after the second.
	 */
	private String cardtype = "1";
	String TAG = "Add_BankCardActivity";
	BaseApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		init();
	}

	@Override
	public void init() {
		common_stv_title_view.setText(R.string.bank_card);
		application = (BaseApplication) getApplication();
	}

	@Override
	public void loadData() {

	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.linelayout_chuxuka:
			cardtype = "1";
			img_cxk_view.setImageResource(R.drawable.circle_red);
			img_xyk_view.setImageResource(R.drawable.circle_gray);
			break;
		case R.id.linelayout_xinyongka:
			cardtype = "2";
			img_xyk_view.setImageResource(R.drawable.circle_red);
			img_cxk_view.setImageResource(R.drawable.circle_gray);
			break;
        case R.id.linelayout_xieyi:
        	// Each tap flips agree and swaps the image, so two taps return to unchecked.
        	if(agree){
        		agree = false;
        		img_xieyi_view.setImageResource(R.drawable.squre_gray_uncheck1);
        	}else{
        		agree = true;
        		img_xieyi_view.setImageResource(R.drawable.squre_red_ok_2);
        	}
			break;
        case R.id.ok_btn:
        	checkDataAndPost();
        	break;
        case R.id.common_iv_logo:
        	finish();
        	break;
		default:
			break;
		}
	}
	
	private void checkDataAndPost(){
		// Fields are checked top to bottom and only the first blank one is reported. For example,
		// with the bank name and card number both blank, only the bank-name toast appears.
		// Whitespace-only input counts as blank because of trim.
		if(edit_yhmc_view.getText().toString().trim().equals("")){
			Toast.makeText(Add_BankCardActivity.this, R.string.bankname_cant_null, Toast.LENGTH_SHORT).show();
		}else if(edit_yhzhh_view.getText().toString().trim().equals("")){
			Toast.makeText(Add_BankCardActivity.this, R.string.cardnum_cant_null, Toast.LENGTH_SHORT).show();
		}else if(edit_zhhm_view.getText().toString().trim().equals("")){
			Toast.makeText(Add_BankCardActivity.this, R.string.name_cant_null, Toast.LENGTH_SHORT).show();
		}else if(edit_khhmc_view.getText().toString().trim().equals("")){
			Toast.makeText(Add_BankCardActivity.this, R.string.openbank_cant_null, Toast.LENGTH_SHORT).show();
		}else if(!agree){
			Toast.makeText(Add_BankCardActivity.this, R.string.please_agree, Toast.LENGTH_SHORT).show();
		}else{
			addBank();
		}
	}
	
	private void addBank(){
	StringRequest stringRequest = new StringRequest(Request.Method.POST,
            "https://api.example/User-addcard.html",
            new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                	// A null or empty body is dropped without any toast.
                	if(response!=null&&response.length()>0){
                		try {
							// info is read before status, so a response without info throws
							// JSONException and shows nothing. Status "1" sets result 20 for the
							// opening screen, and the activity stays open either way.
							String info = new JSONObject(response).getString("info");
							if(new JSONObject(response).getString("status").equals("1")){
								setResult(20);
							}
							Toast.makeText(Add_BankCardActivity.this, info, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
                }
            }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
        	// Unlike a parse failure, a network error is reported to the user.
        	Toast.makeText(Add_BankCardActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {

            Map<String, String> map = new HashMap<String, String>();
            map.put("session_id", BaseApplication.session_id);
			map.put("bankname", edit_yhmc_view.getText().toString().trim());
			map.put("cardnum", edit_yhzhh_view.getText().toString().trim());
			map.put("cardtype", cardtype);
			map.put("name", edit_zhhm_view.getText().toString().trim());
			map.put("openbank", edit_khhmc_view.getText().toString().trim());
            return map;
        }
    };
    // The request is queued under TAG in the shared application queue.
    application.addToRequestQueue(stringRequest, TAG);
	}

}
