/*
 * Lets the user set a reward as an amount per person times a number of people, once in cash and
 * once in peaches, shows the running totals, checks them against the account balance and posts
 * them to the server. init wires the four input watchers, then loadData reads the "method" extra
 * and gets the article details from the intent or from the server. loadData also always requests
 * the balance into money and peach. On the preview button the totals are checked and posted to one
 * of two endpoints. A success opens Home_NewsPreviewActivity with request code 22, and a result
 * code of 22 coming back closes this screen too.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.StringRequest;
import com.bradano.yohoo.util.MyLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class Edit_Xuanshang_Activity extends BaseActivtiy {
    @ViewInject(id = R.id.common_stv_title)
    TextView common_stv_title;
    @ViewInject(id = R.id.common_righttv)
    TextView common_righttv;
    @ViewInject(click = "onclick", id = R.id.common_iv_logo)
    LinearLayout common_iv_logo;
    @ViewInject(id = R.id.text_money)
    TextView text_money;
    @ViewInject(id = R.id.text_peach)
    TextView text_peach;
    @ViewInject(id = R.id.editext_money)
    EditText editext_money;
    @ViewInject(id = R.id.editext_money_people)
    EditText editext_money_people;
    @ViewInject(id = R.id.editext_peach)
    EditText editext_peach;
    @ViewInject(id = R.id.editext_peach_people)
    EditText editext_peach_people;
    @ViewInject(id = R.id.editext_all_money)
    EditText editext_all_money;
    @ViewInject(id = R.id.editext_all_peach)
    EditText editext_all_peach;
    @ViewInject(click = "onclick", id = R.id.linelayout_chongshangjin)
    LinearLayout recharge;
    @ViewInject(click = "onclick", id = R.id.linelayout_chongtaozi)
    LinearLayout buypeach;
    @ViewInject(click = "onclick", id = R.id.yulan_btn)
    TextView yulan_btn;
    /**
     * Balance strings from the userinfo response. They start at "0", so if the preview button is
     * pressed before that response arrives, any nonzero total fails the balance check.
     */
    String money = "0", peach = "0";
    /**
     * Per-person amounts and people counts parsed by the text watchers; an empty field counts as
     * 0.
     */
    int int_money = 0, int_money_people = 0, int_peach = 0, int_peach_people = 0;
    /**
     * Article details sent on to the preview screen. They come either from the launching intent or
     * from loadXuanshangData.
     */
    private String share_url;
    private String id;
    private String method;
    private BaseApplication application;
    int iscollect;
    /**
     * Default image, kept only when neither the intent nor the preview response replaces it.
     */
    private String article_image = "http://app.example/Uploads/Banner/original_img/1449104468.png";
    private String article_title;
    private String article_content;
    /**
     * Used as the request-queue tag for every request this screen sends.
     */
    private String TAG = Edit_Xuanshang_Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_xuanshang);
        init();
    }

    @Override
    public void init() {
        application = (BaseApplication) getApplicationContext();
        common_righttv.setBackgroundColor(Color.TRANSPARENT);
        common_stv_title.setText(R.string.editxuanshang);
        initEditext();
        loadData();
    }

    @Override
    public void loadData() {
        // If the extra is absent, method stays null and control reaches the Check_preview branch
        // below.
        if (getIntent().getStringExtra("method") != null) {
            method = getIntent().getStringExtra("method");
        }
        if ("newspreview".equals(method)) {
            share_url = getIntent().getStringExtra("share_url");
            id = getIntent().getStringExtra("id");
            article_title = getIntent().getStringExtra("article_title");
            article_content = getIntent().getStringExtra("article_content");
            article_image = getIntent().getStringExtra("article_image");
            iscollect = getIntent().getIntExtra("iscollect", 0);
        } else if ("zaicixuanshang".equals(method)) {
            id = getIntent().getStringExtra("id");
        } else {
            // Check_preview is asynchronous, so the balance request below is sent without waiting
            // for the article details.
            Check_preview();
        }

        // The balance is fetched whatever the method is, because the preview button compares the
        // totals against it.
        String url = "https://app.example/User-userinfo.html?session_id=" + BaseApplication.session_id;
        MyLog.logUrl("：" + url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (StringRequest.CheckJson(Edit_Xuanshang_Activity.this, result)) {
                    try {
                        MyLog.logResponse(result);
                        // The "info" object is serialised back to a string and parsed again for
                        // each field. A missing field throws, is caught and logged, and
                        // money/peach keep their last values.
                        String infoResult = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
                        money = new JsonParser().parse(infoResult).getAsJsonObject().get("money").getAsString();
                        peach = new JsonParser().parse(infoResult).getAsJsonObject().get("peach").getAsString();
                        text_money.setText(money);
                        text_peach.setText(peach);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        application.addToRequestQueue(stringRequest, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Any activity started from here that returns 22, such as
        // the preview screen started with startActivityForResult, makes this screen pass 22 to its
        // own caller and close, so the chain unwinds together.
        if (resultCode == 22) {
            setResult(22);
            finish();
        }
    }

    /**
     * Asks the server whether preview data is ready. A status of 0 sends the same request again at
     * once, and any other status moves on to loadXuanshangData. A network error ends the sequence
     * with nothing loaded.
     */
    private void Check_preview() {
        String url = "https://app.example/Info-judge.html?session_id=" + BaseApplication.session_id;
        MyLog.logResponse("检测预览url：" + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.logResponse("检测预览：" + response);
                // The response is parsed without the CheckJson gate used by the other requests, so
                // a body that is not JSON or lacks "status" throws inside the listener.
                int status = new JsonParser().parse(response).getAsJsonObject().get("status").getAsInt();
                if (status == 0) {
                    Check_preview();
                } else {
                    Edit_Xuanshang_Activity.this.loadXuanshangData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        application.addToRequestQueue(request, TAG);
    }

    /**
     * Loads the article that the reward is for. It sets share_url by prefixing a host to the
     * returned relative "url" and sets id from "article_id". Title, content, image and iscollect
     * come from the nested "article" and "info" objects. A failure partway leaves the fields set
     * before it in place.
     */
    private void loadXuanshangData() {
        String url = "https://app.example/Info-preview.html?session_id=" + BaseApplication.session_id;
        MyLog.logUrl("预览：" + url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (StringRequest.CheckJson(Edit_Xuanshang_Activity.this, result)) {
                    MyLog.logUrl("asd" + result);
                    try {
                        MyLog.logResponse(result);

                        String infoResult = new JsonParser().parse(result).getAsJsonObject().get("info").getAsJsonObject().toString();
                        String url_id = new JsonParser().parse(infoResult).getAsJsonObject().get("url").getAsString();
                        share_url = "http://app.example" + url_id;
                        id = new JsonParser().parse(infoResult).getAsJsonObject().get("article_id").getAsString();
                        String article_result = new JsonParser().parse(infoResult).getAsJsonObject().get("article").toString();
                        article_title = new JsonParser().parse(article_result).getAsJsonObject().get("title").getAsString().trim();
                        article_content = new JsonParser().parse(article_result).getAsJsonObject().get("content").getAsString().trim();
                        //去掉空格
                        article_content = article_content.replaceAll("\\s*", "");
                        String image = new JsonParser().parse(article_result).getAsJsonObject().get("image").getAsJsonObject().toString();
                        article_image = new JsonParser().parse(image).getAsJsonObject().get("original_img").getAsString();

                        iscollect = new JsonParser().parse(infoResult).getAsJsonObject().get("iscollect").getAsInt();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        application.addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Adds one watcher per input field. Each watcher reparses its own field, then recomputes the
     * matching total from both stored factors, so editing either factor updates the total.
     */
    public void initEditext() {
        editext_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("")) {
                    // A blank field sets its factor to 0 rather than leaving the previous value,
                    // so clearing a field zeroes the total.
                    int_money = Integer.valueOf(s.toString().trim());
                } else {
                    int_money = 0;
                }
                MyLog.logUrl("--editext_money" + s.toString().trim());
                // The cast applies to int_money before the multiply, so the product is computed in
                // double and does not overflow int. The cash total is shown with two decimals,
                // e.g. 5 per person × 3 people gives "15.00".
                editext_all_money.setText(new BigDecimal(String.valueOf((double) int_money * int_money_people)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "");
                // A leading zero collapses the field to "0". Setting the text runs this watcher
                // again with "0", which zeroes the factor and the total, so typing "05" ends as
                // "0" with a total of 0.00, not 5.
                if (s.toString().length() >= 2 && s.toString().startsWith("0")) {
                    editext_money.setText("0");
                    editext_money.setSelection(1);
                }
            }
        });

        editext_money_people.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("")) {
                    int_money_people = Integer.valueOf(s.toString().trim());
                } else {
                    int_money_people = 0;
                }
                MyLog.logUrl("--editext_money_people" + s.toString().trim());
                // Same product as in the money watcher, recomputed here because a change in the
                // people count alters the same total.
                editext_all_money.setText(new BigDecimal(String.valueOf((double) int_money * int_money_people)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "");
                if (s.toString().length() >= 2 && s.toString().startsWith("0")) {
                    editext_money_people.setText("0");
                    editext_money_people.setSelection(1);
                }
            }
        });

        editext_peach.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("")) {
                    int_peach = Integer.valueOf(s.toString().trim());
                } else {
                    int_peach = 0;
                }
                MyLog.logUrl("--editext_peach" + s.toString().trim());
                // Peach totals use scale 0, so they show as whole numbers, e.g. 4 × 3 gives "12".
                editext_all_peach.setText(new BigDecimal(String.valueOf((double) int_peach * int_peach_people)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "");
                if (s.toString().length() >= 2 && s.toString().startsWith("0")) {
                    editext_peach.setText("0");
                    editext_peach.setSelection(1);
                }
            }
        });

        editext_peach_people.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("")) {
                    int_peach_people = Integer.valueOf(s.toString().trim());
                } else {
                    int_peach_people = 0;
                }
                MyLog.logUrl("--editext_peach_people" + s.toString().trim());
                // Recomputes the peach total from the stored per-person value and the new people
                // count.
                editext_all_peach.setText(new BigDecimal(String.valueOf((double) int_peach * int_peach_people)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "");
                if (s.toString().length() >= 2 && s.toString().startsWith("0")) {
                    editext_peach_people.setText("0");
                    editext_peach_people.setSelection(1);
                }
            }
        });

    }


    /**
     * Posts a new reward for the article with the current id. Blank fields are sent as "0". On
     * status "1" it opens the preview with the full article details, method "xuanshang" and both
     * totals, using request code 22 so onActivityResult can react to its result.
     */
    private void postXuanshangData() {
        String url = "https://app.example/Info-rewardedit.html";
        MyLog.logUrl("：" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                boolean checked = StringRequest.CheckJson(Edit_Xuanshang_Activity.this, result);
                try {
                    if (checked) {
                        MyLog.logResponse(result);
                        String status = new JsonParser().parse(result).getAsJsonObject().get("status").getAsString();
                        if (status.equals("1")) {
                            Intent intent = new Intent(Edit_Xuanshang_Activity.this, Home_NewsPreviewActivity.class);
                            intent.putExtra("share_url", share_url);
                            intent.putExtra("id", id);
                            intent.putExtra("article_title", article_title);
                            intent.putExtra("article_content", article_content);
                            intent.putExtra("article_image", article_image);
                            intent.putExtra("iscollect", iscollect);
                            intent.putExtra("method", "xuanshang");
                            // Read from the total fields at response time, so the values match
                            // what getParams sent unless the user edited them while the request
                            // was in flight.
                            intent.putExtra("peach", editext_all_peach.getText().toString().trim().equals("") ? "0" : editext_all_peach.getText().toString().trim());
                            intent.putExtra("money", editext_all_money.getText().toString().trim().equals("") ? "0" : editext_all_money.getText().toString().trim());
                            startActivityForResult(intent, 22);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("session_id", BaseApplication.session_id);
                map.put("id", id);
                map.put("peach", editext_all_peach.getText().toString().trim().equals("") ? "0" : editext_all_peach.getText().toString().trim());
                map.put("peachave", editext_peach.getText().toString().trim().equals("") ? "0" : editext_peach.getText().toString().trim());
                map.put("peachpeople", editext_peach_people.getText().toString().trim().equals("") ? "0" : editext_peach_people.getText().toString().trim());
                map.put("money", editext_all_money.getText().toString().trim().equals("") ? "0" : editext_all_money.getText().toString().trim());
                map.put("moneyave", editext_money.getText().toString().trim().equals("") ? "0" : editext_money.getText().toString().trim());
                map.put("moneypeople", editext_money_people.getText().toString().trim().equals("") ? "0" : editext_money_people.getText().toString().trim());
                return map;
            }
        };
        application.addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Sends the same six parameters as postXuanshangData to the endpoint used for a repeat reward.
     * On status "1" the preview gets only the id, method "zaicixuanshang" and the two totals,
     * because in this mode loadData reads only the id from the intent.
     */
    private void postZaiciXuanshangData() {
        String url = "https://app.example/Info-againrewardedit.html";
        MyLog.logUrl("：" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                boolean checked = StringRequest.CheckJson(Edit_Xuanshang_Activity.this, result);
                try {
                    if (checked) {
                        MyLog.logResponse(result);
                        String status = new JsonParser().parse(result).getAsJsonObject().get("status").getAsString();
                        if (status.equals("1")) {
                            Intent intent = new Intent(Edit_Xuanshang_Activity.this, Home_NewsPreviewActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("method", "zaicixuanshang");
                            intent.putExtra("peach", editext_all_peach.getText().toString().trim().equals("") ? "0" : editext_all_peach.getText().toString().trim());
                            intent.putExtra("money", editext_all_money.getText().toString().trim().equals("") ? "0" : editext_all_money.getText().toString().trim());
                            startActivityForResult(intent, 22);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("session_id", BaseApplication.session_id);
                map.put("id", id);
                map.put("peach", editext_all_peach.getText().toString().trim().equals("") ? "0" : editext_all_peach.getText().toString().trim());
                map.put("peachave", editext_peach.getText().toString().trim().equals("") ? "0" : editext_peach.getText().toString().trim());
                map.put("peachpeople", editext_peach_people.getText().toString().trim().equals("") ? "0" : editext_peach_people.getText().toString().trim());
                map.put("money", editext_all_money.getText().toString().trim().equals("") ? "0" : editext_all_money.getText().toString().trim());
                map.put("moneyave", editext_money.getText().toString().trim().equals("") ? "0" : editext_money.getText().toString().trim());
                map.put("moneypeople", editext_money_people.getText().toString().trim().equals("") ? "0" : editext_money_people.getText().toString().trim());
                return map;
            }
        };
        application.addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Back closes the screen, and the two recharge rows open their purchase screens without
     * waiting for a result. Because the balance is fetched only in loadData, a recharge is not
     * reflected in money/peach until this screen is created again.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_logo:
                finish();
                break;
            case R.id.linelayout_chongshangjin:
                Intent intent = new Intent(Edit_Xuanshang_Activity.this, Recharge_Activity.class);
                startActivity(intent);

                break;
            case R.id.linelayout_chongtaozi:
                Intent intent2 = new Intent(Edit_Xuanshang_Activity.this, Buy_PeachActivity.class);
                startActivity(intent2);
                break;
            case R.id.yulan_btn:
                // Both remaining balances are computed before any check. The checks then run in a
                // fixed order: both totals zero, then cash over balance, then peaches over
                // balance. For example, a balance of "10" against a cash total of "15.00" gives
                // moneyLeft = -5, which shows the cash toast.
                double moneyLeft = Double.valueOf(money) - Double.valueOf(editext_all_money.getText().toString());
                double peachLeft = Double.valueOf(peach) - Double.valueOf(editext_all_peach.getText().toString());
                if (Double.valueOf(editext_all_money.getText().toString()) == 0 && Double.valueOf(editext_all_peach.getText().toString()) == 0) {
                    Toast.makeText(Edit_Xuanshang_Activity.this, "现金和桃子不能都为0", Toast.LENGTH_SHORT).show();
                } else if (moneyLeft < 0) {
                    Toast.makeText(Edit_Xuanshang_Activity.this, "所需赏金大于可用赏金", Toast.LENGTH_SHORT).show();
                } else if (peachLeft < 0) {
                    Toast.makeText(Edit_Xuanshang_Activity.this, "所需桃子大于可用桃子", Toast.LENGTH_SHORT).show();
                } else {
                    // The method passed in at launch picks the endpoint: "zaicixuanshang" uses the
                    // repeat endpoint, and every other value, including null, uses the normal one.
                    if ("zaicixuanshang".equals(method)) {
                        postZaiciXuanshangData();
                    } else {
                        postXuanshangData();
                    }
                }
                break;
            default:
                break;
        }
    }
}
