/*
 * Shows reward and spread statistics for the article whose id is in BaseApplication.article_id.
 * onCreateView inflates the layout, binds the views, and starts a POST carrying the stored session
 * id. The shared callback parses the JSON reply into fields and two date lists, then posts message
 * 1. The Handler then fills the texts, a pie chart of paid versus remaining money, and two line
 * charts. The "again" button sends a second request and shows its info text through message 2.
 */
package com.bradano.yohoo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.DataDetailActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonDataDate;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.SystemUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.bradano.yohoo.view.DialogCommonTip;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import okhttp3.Call;

public class DataDetailFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View view;
    private TextView tvSpread,tvCommit,tvReadNum,tvSpreadNum,tvPerson,tvMoney,tvGet,tvLeast,tvTime,tvAgain;
    private LineChartView chartRead,chartSpread;
    private PieChartView chartPie;
    private LineChartData lineData;
    private PieChartData pileData;
    /**
     * Raw strings from the last successful reply; the callback writes them and handler case 1
     * reads them.
     */
    private String freetotal,publish_count,personNum,moneyTotal,readNum,spreadNum,info;
    /**
     * The reply's moneytotal, shown as the paid-out slice of the pie.
     */
    private float moneyGet;
    /**
     * Total money minus moneyGet, the second pie slice; it is never negative only if the server
     * keeps moneytotal at or below money.
     */
    private float moneyLeast;
    /**
     * Per-date points for the two line charts; loadData replaces both lists with new empty ones,
     * so a reload does not append to old data.
     */
    private List<JsonDataDate> listClick,listForward;
    private SharedPreferenceUtil mUtil;
    /**
     * Seven points means the x range runs from 0 to 6, which matches the hard-coded right edge
     * used in both update methods.
     */
    private int numberOfPoints = 7;
    /**
     * Always two decimals, with at least one integer digit: 0.5 becomes "0.50" and 1234.567
     * becomes "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * Network callbacks only store data and send a message code; all view changes happen in
     * handleMessage on the thread that created this Handler.
     */
    private Handler handler;
    private DialogCommonTip mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragemnt_data_detail, container,false);
        mContext = getActivity();
        // Codes: 0 is a network error, 1 is fresh statistics ready to display, and 2 is the info
        // text from the repeat request.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Errors from loadData also arrive here before any dialog was ever
                        // created, so the null check is needed.
                        if (mDialog != null){
                            mDialog.dismiss();
                        }
                        ToastUtil.centralToast("亲,网络不给力哦~", mContext);
                        break;
                    case 1:
                        // Clearing the flag stops onResume from reloading again until another
                        // screen sets it.
                        DataDetailActivity.isChange = false;
                        tvSpread.setText(freetotal+"次");
                        tvCommit.setText(publish_count+"次");
                        // The charts are redrawn before the texts, and all of them read the fields
                        // and lists the callback filled just before sending 1.
                        updataPieChart();
                        updataReadChart();
                        updateChartSpread();
                        tvGet.setText(df.format(moneyGet));
                        tvLeast.setText(df.format(moneyLeast));
                        tvPerson.setText("悬赏总人次："+personNum+"人");
                        tvMoney.setText("悬赏总金额："+moneyTotal+"元");
                        tvReadNum.setText("推文阅读量："+readNum);
                        tvSpreadNum.setText("推文转发量："+spreadNum);
                        break;
                    case 2:
                        mDialog.dismiss();
                        ToastUtil.centralToast(info, mContext);
                        break;
                    default:
                        break;
                }
            }
        };
        initView();
        loadData();
        return view;
    }

    /**
     * The views must be bound here before loadData, because the handler writes into them once the
     * reply arrives.
     */
    private void initView() {
        tvSpread = (TextView) view.findViewById(R.id.data_detail_spread);
        tvCommit = (TextView) view.findViewById(R.id.data_detail_commit);
        tvReadNum = (TextView) view.findViewById(R.id.data_detail_read);
        tvSpreadNum = (TextView) view.findViewById(R.id.data_detail_transmit);
        tvPerson = (TextView) view.findViewById(R.id.data_detail_person);
        tvMoney = (TextView) view.findViewById(R.id.data_detail_money);
        tvGet = (TextView) view.findViewById(R.id.data_detail_total);
        tvLeast = (TextView) view.findViewById(R.id.data_detail_receive);
        tvTime = (TextView) view.findViewById(R.id.data_detail_time);
        tvAgain = (TextView) view.findViewById(R.id.data_detail_again);
        chartRead = (LineChartView) view.findViewById(R.id.data_detail_chartview1);
        chartSpread = (LineChartView) view.findViewById(R.id.data_detail_chartview2);
        chartPie = (PieChartView) view.findViewById(R.id.data_detail_chartview3);
        // The timestamp is taken when the view is created; a reload in onResume does not update
        // it.
        String time = "更新时间   "+ SystemUtil.getSystemTime();
        tvTime.setText(time);
        tvAgain.setOnClickListener(this);
        // With automatic viewport calculation off, the library keeps the viewports set by hand
        // below instead of fitting them to the data.
        chartRead.setViewportCalculationEnabled(false);
        chartSpread.setViewportCalculationEnabled(false);
        resetViewport();
    }

    /**
     * Starts a fresh fetch, which completes asynchronously; until mCallBack receives a status of
     * "1", the views keep their earlier content.
     */
    private void loadData() {
        listClick = new ArrayList<>();
        listForward = new ArrayList<>();
        // mUtil is created here, so marketingAgain depends on loadData having run first to read
        // the session id.
        mUtil = new SharedPreferenceUtil(mContext);
        final String article_id = BaseApplication.article_id;
        OkHttpUtils
                .post()
                .url("http://api.example/Usernew-rewarddetail.html")
                .addParams("session_id",mUtil.getContent("session_id"))
                .addParams("id",article_id)
                .build()
                .execute(mCallBack);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the activity's flag says the data changed and a previous load already
        // delivered click points.
        if (DataDetailActivity.isChange && listClick.size() != 0){
            loadData();
        }
    }

    /**
     * Plots click_num against the index of each entry and labels each x position with that entry's
     * date.
     */
    private void updataReadChart() {
        int numValues = listClick.size();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        int i;
        for (i = 0; i < numValues; ++i) {
            values.add(new PointValue(i, listClick.get(i).click_num));
            axisValues.add(new AxisValue(i).setLabel(listClick.get(i).date));
        }
        Line line = new Line(values);
        line.setColor(Color.parseColor("#FE825F"));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        /* 创建数据 */
        lineData = new LineChartData(lines);
        /* 创建X轴 */
        Axis axisX = new Axis(axisValues).setHasLines(true);
        /* 设置到lineData里 */
        lineData.setAxisXBottom(axisX);
        /* chart里显示 */
        chartRead.setLineChartData(lineData);
        chartRead.setViewportCalculationEnabled(false);
        // The y range is the largest click count, for example [3, 9, 5] gives a top of 9. An empty
        // list or all zeros falls back to 20, so the viewport never has zero height.
        int max = 0;
        for (i=0;i<listClick.size();i++){
            if (max <= listClick.get(i).click_num){
                max = listClick.get(i).click_num;
            }
        }
        if (max == 0){
            max = 20;
        }
        // The arguments are left, top, right, bottom. Only x from 0 to 6, about seven days, is
        // visible at first, and horizontal zoom lets the user reach later points.
        Viewport v = new Viewport(0,max,6,0);
        chartRead.setMaximumViewport(v);
        chartRead.setCurrentViewport(v);
        chartRead.setValueSelectionEnabled(true);
        chartRead.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Same construction as updataReadChart, but for forward_num. It also overwrites the shared
     * lineData field, while each chart keeps the data object it was given.
     */
    private void updateChartSpread() {
        int numValues = listForward.size();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        int i;
        for (i = 0; i < numValues; ++i) {
            values.add(new PointValue(i, listForward.get(i).forward_num));
            axisValues.add(new AxisValue(i).setLabel(listForward.get(i).date));
        }
        Line line = new Line(values);
        line.setColor(Color.parseColor("#FE825F"));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        /* 创建数据 */
        lineData = new LineChartData(lines);
        /* 创建X轴 */
        Axis axisX = new Axis(axisValues).setHasLines(true);
        /* 设置到lineData里 */
        lineData.setAxisXBottom(axisX);
        /* chart里显示 */
        chartSpread.setLineChartData(lineData);
        chartSpread.setViewportCalculationEnabled(false);
        // Example: forward counts [0, 0] leave max at 0, so the top becomes 20 and the flat line
        // still has room above it.
        int max = 0;
        for (i = 0; i< listForward.size(); i++){
            if (max<= listForward.get(i).forward_num){
                max = listForward.get(i).forward_num;
            }
        }
        if (max == 0){
            max = 20;
        }
        Viewport v = new Viewport(0,max,6,0);
        chartSpread.setMaximumViewport(v);
        chartSpread.setCurrentViewport(v);
        chartSpread.setValueSelectionEnabled(true);
        chartSpread.setZoomType(ZoomType.HORIZONTAL);
    }
    /**
     * Sets a default read-chart frame before any data exists: y from 0 to 100 and x from 0 to
     * numberOfPoints minus 1. The viewport is copied from the current maximum, so other fields
     * keep their values.
     */
    private void resetViewport() {
        Viewport v = new Viewport(chartRead.getMaximumViewport());
        v.bottom = 0;
        v.top = 100;
        v.left = 0;
        v.right = numberOfPoints - 1;
        chartRead.setMaximumViewport(v);
        chartRead.setCurrentViewport(v);
        /* 缩放属性设置 */
        chartRead.setZoomEnabled(false);
    }
    /**
     * Shared by every loadData call; it runs for each reply and fills the fields the handler later
     * reads.
     */
    private StringCallback mCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onResponse(String response, int i) {
            // A status other than "1" sends no message at all, so the screen stays as it was and
            // no toast appears.
            String state = new JsonParser().parse(response).getAsJsonObject().get("status").getAsString();
            if (state.equals("1")){
                // Each field re-parses the whole response string; a missing key makes get return
                // null, and the chained call then throws.
                freetotal = new JsonParser().parse(response).getAsJsonObject().get("freetotal").getAsString();
                publish_count = new JsonParser().parse(response).getAsJsonObject().get("publish_count").getAsString();
                moneyGet = new JsonParser().parse(response).getAsJsonObject().get("moneytotal").getAsFloat();
                float money = new JsonParser().parse(response).getAsJsonObject().get("money").getAsFloat();
                // Example: money 100 and moneytotal 35.5 give moneyLeast 64.5, shown as "64.50"
                // and drawn as the larger slice.
                moneyLeast = money - moneyGet;
                personNum = new JsonParser().parse(response).getAsJsonObject().get("moneypeople").getAsString();
                // The same "money" value is read a second time, as text, for the total-amount
                // label.
                moneyTotal = new JsonParser().parse(response).getAsJsonObject().get("money").getAsString();
                readNum = new JsonParser().parse(response).getAsJsonObject().get("clicktotal").getAsString();
                spreadNum = new JsonParser().parse(response).getAsJsonObject().get("forwardtotal").getAsString();
                JsonArray array_click = new JsonParser().parse(response).getAsJsonObject().get("clickdata").getAsJsonArray();
                // Entries are appended in reply order, and that order becomes the x index, so the
                // server's date order sets the left-to-right order.
                for (int j=0;j<array_click.size();j++){
                    JsonDataDate date = new JsonDataDate();
                    date.date = array_click.get(j).getAsJsonObject().get("date").getAsString();
                    date.click_num = array_click.get(j).getAsJsonObject().get("click_num").getAsInt();
                    listClick.add(date);
                }
                JsonArray array_forward = new JsonParser().parse(response).getAsJsonObject().get("forwarddata").getAsJsonArray();
                for (int i1=0;i1<array_forward.size();i1++){
                    JsonDataDate date = new JsonDataDate();
                    date.date = array_forward.get(i1).getAsJsonObject().get("date").getAsString();
                    date.forward_num = array_forward.get(i1).getAsJsonObject().get("forward_num").getAsInt();
                    listForward.add(date);
                }
                // Sent only after both lists and all fields are set, so case 1 never sees a
                // half-filled state.
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Slice sizes are relative: values 35.5 and 64.5 fill about 36% and 64% of the ring. The
     * center circle turns the pie into a donut.
     */
    private void updataPieChart() {
        List<SliceValue> values = new ArrayList<>();
        SliceValue sliceValue_1 = new SliceValue(moneyGet, Color.parseColor("#3E569C"));
        SliceValue sliceValue_2 = new SliceValue(moneyLeast, Color.parseColor("#FC895D"));
        values.add(sliceValue_1);
        values.add(sliceValue_2);
        pileData = new PieChartData(values);
        pileData.setHasLabels(false);
        pileData.setHasLabelsOnlyForSelected(true);
        pileData.setHasLabelsOutside(false);
        pileData.setHasCenterCircle(true);
        chartPie.setPieChartData(pileData);
    }

    @Override
    public void onClick(View v) {
        // Only the "again" text view registers this listener, in initView.
        switch (v.getId()){
            case R.id.data_detail_again:
                marketingAgain();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog stays visible until the handler receives 0 or 2, which dismiss it.
     */
    private void marketingAgain() {
        mDialog = new DialogCommonTip(mContext, "发布中...");
        mDialog.show();
        OkHttpUtils
                .post()
                .url("http://api.example/Usernew-twicemarket.html")
                .addParams("session_id",mUtil.getContent("session_id"))
                .addParams("article_id",BaseApplication.article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // The info text is shown whatever its content, because no status field is
                        // checked for this request.
                        info = new JsonParser().parse(response).getAsJsonObject().get("info").getAsString();
                        handler.sendEmptyMessage(2);
                    }
                });
    }
}
