/*
 * Shows a title bar and two buttons; pressing either button sets result code 20 before the screen
 * closes. One closes the screen straight away. The other also opens My_IncomeActivity, and that
 * activity stays in the foreground after this screen finishes. The back control closes without
 * setting a result.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;

import net.tsz.afinal.annotation.view.ViewInject;

public class Forward_Xuanshang_SuccessActivity extends BaseActivtiy {
    @ViewInject(click = "onclick", id = R.id.common_iv_logo)
    LinearLayout common_iv_logo_view;
    @ViewInject(id = R.id.common_stv_title)
    TextView common_stv_title_view;
    @ViewInject(id = R.id.common_righttv)
    TextView common_righttv_view;
    @ViewInject(click = "onclick", id = R.id.immediately_forward_btn)
    Button immediately_forward_btn_view;
    @ViewInject(click = "onclick", id = R.id.see_cash_btn)
    Button see_cash_btn_view;
    @ViewInject(id = R.id.common_left_picture)
    ImageView common_left_picture_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_xuanshang_success);
        init();
    }

    @Override
    public void init() {
        // Restyles the shared title bar: the right-hand text takes the red background and reward
        // label, the centre title is hidden, and the left picture is shown.
        common_righttv_view.setBackgroundResource(R.color.title_red);
        common_righttv_view.setText(R.string.xuanshang);
        common_stv_title_view.setVisibility(View.INVISIBLE);
        common_left_picture_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {

    }

    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_logo:
                finish();
                break;
            case R.id.immediately_forward_btn:
                // Result code 20 lets the caller tell a button press apart from the back control,
                // which returns no explicit result.
                setResult(20);
                finish();
                break;
            case R.id.see_cash_btn:
                setResult(20);
                // The income screen is started before finish, so after this activity closes it
                // becomes the screen shown.
                Intent intent = new Intent(this, My_IncomeActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
