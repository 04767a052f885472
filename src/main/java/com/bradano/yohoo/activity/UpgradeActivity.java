/*
 * Lets the user pick a monthly, quarterly or yearly membership upgrade and passes the choice to
 * the payment screen. initData reads the current and original prices for each tier from the
 * launching intent's extras and makes the monthly tier the default. Each tier button copies its
 * price, original price, type code and its own label into Money, money_pre, serviceType and day.
 * It then restyles the three buttons so only the chosen one is highlighted, and shows the original
 * price only when it differs from the current one. The confirm button forwards those four fields
 * as extras to Account_PaymentActivity.
 */
package com.bradano.yohoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.base.BaseApplication;

/**
 * 功能:会员升级
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvBack;
    private TextView tvTitle;
    //月度会员
    private TextView tvMonth;
    private TextView tvQuarter;
    private TextView tvYear;
    //当前升级费用
    private TextView tvMoney;
    /**
     * Shows the original price in brackets and is hidden when it equals the current price.
     */
    private TextView tvMoneyPre;
    //提交按钮
    private TextView tvConfirm;
    //接口返回的会员价格
    private String month_num;
    private String quarter_num;
    private String year_num;
    //接口返回该升级的会员的原价
    private String month_pre;
    private String quarter_pre;
    private String year_pre;
    //当前的服务类型抛送給下个界面
    private String serviceType;
    //传给支付页的参数
    private String Money;//（当前的升级费用（包括原价和按照会员顺延的价格））
    private String money_pre;//（当前按钮对应的会员原价）
    private String day;//（当前按钮文字）

    /**
     * initView must run before initData, because initData writes into tvTitle and tvMoney.
     * addActivity registers this screen with the application object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_upgrade);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.toolbar_back);
        tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvMonth = (TextView) findViewById(R.id.upgrade_month);
        tvQuarter = (TextView) findViewById(R.id.upgrade_quarter);
        tvYear = (TextView) findViewById(R.id.upgrade_year);
        tvMoney = (TextView) findViewById(R.id.upgrade_money);
        tvMoneyPre = (TextView) findViewById(R.id.upgrade_money_pre);
        tvConfirm = (TextView) findViewById(R.id.upgrade_confirm);
        tvBack.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvQuarter.setOnClickListener(this);
        tvYear.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("会员升级");
        // getExtras() returns null when the intent carries no extras, so the launching screen must
        // supply all six prices. The click handlers also call equals on month_num, quarter_num and
        // year_num, so those must not be null.
        month_num = getIntent().getExtras().getString("month_num");
        quarter_num = getIntent().getExtras().getString("quarter_num");
        year_num = getIntent().getExtras().getString("year_num");
        month_pre = getIntent().getExtras().getString("month_num_pre");
        quarter_pre = getIntent().getExtras().getString("quarter_num_pre");
        year_pre = getIntent().getExtras().getString("year_num_pre");
        //默认按钮逻辑
        Money = month_num;
        money_pre = month_pre;
        serviceType = "1";
        tvMoney.setText(Money);
        // day is read back from tvMoney just after it received Money, so until a tier is tapped it
        // holds the monthly price text.
        day = tvMoney.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            // Each tier case sets the same four fields and restyles all three buttons: the chosen
            // one gets white text on shape_red_unpressed, the other two gray text on
            // shape_red_circle.
            case R.id.upgrade_month:
                Money = month_num;
                money_pre = month_pre;
                // serviceType is 1 for the month button, 2 for quarter and 3 for year, and it
                // reaches the payment screen as upgrade_type.
                serviceType = "1";
                day=tvMonth.getText().toString();
                tvMoney.setText(Money);
                tvMonth.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                tvMonth.setBackgroundResource(R.drawable.shape_red_unpressed);
                tvQuarter.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_gray));
                tvQuarter.setBackgroundResource(R.drawable.shape_red_circle);
                tvYear.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_gray));
                tvYear.setBackgroundResource(R.drawable.shape_red_circle);
                // The comparison is on strings, so "30" and "30.00" count as different. Example:
                // month_num "30" with month_pre "45" shows "(原价45)"; equal strings hide the label.
                if (month_num.equals(month_pre)) {
                    tvMoneyPre.setVisibility(View.GONE);
                } else {
                    tvMoneyPre.setVisibility(View.VISIBLE);
                    String result = "(原价" + month_pre + ")";
                    tvMoneyPre.setText(result);
                }
                break;
            case R.id.upgrade_quarter:
                Money = quarter_num;
                money_pre = quarter_pre;
                serviceType = "2";
                day=tvQuarter.getText().toString();
                tvMoney.setText(Money);
                tvMonth.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_gray));
                tvMonth.setBackgroundResource(R.drawable.shape_red_circle);
                tvQuarter.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                tvQuarter.setBackgroundResource(R.drawable.shape_red_unpressed);
                tvYear.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_gray));
                tvYear.setBackgroundResource(R.drawable.shape_red_circle);
                if (quarter_num.equals(quarter_pre)) {
                    tvMoneyPre.setVisibility(View.GONE);
                } else {
                    tvMoneyPre.setVisibility(View.VISIBLE);
                    String result = "(原价" + quarter_pre + ")";
                    tvMoneyPre.setText(result);
                }
                break;
            case R.id.upgrade_year:
                Money = year_num;
                money_pre = year_pre;
                serviceType = "3";
                day=tvYear.getText().toString();
                tvMoney.setText(Money);
                tvMonth.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_gray));
                tvMonth.setBackgroundResource(R.drawable.shape_red_circle);
                tvQuarter.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_gray));
                tvQuarter.setBackgroundResource(R.drawable.shape_red_circle);
                tvYear.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                tvYear.setBackgroundResource(R.drawable.shape_red_unpressed);
                if (year_num.equals(year_pre)) {
                    tvMoneyPre.setVisibility(View.GONE);
                } else {
                    tvMoneyPre.setVisibility(View.VISIBLE);
                    String result = "(原价" + year_pre + ")";
                    tvMoneyPre.setText(result);
                }
                break;
            case R.id.upgrade_confirm:
                // The payment screen gets whatever the last tap or initData left in the four
                // fields; they are not checked here.
                Intent intent = new Intent(mContext, Account_PaymentActivity.class);
                intent.putExtra("money_pay", Money);
                intent.putExtra("upgrade_day", day);
                intent.putExtra("money_pay_pre", money_pre);
                intent.putExtra("upgrade_type", serviceType);
                startActivity(intent);
                break;
        }
    }
}
