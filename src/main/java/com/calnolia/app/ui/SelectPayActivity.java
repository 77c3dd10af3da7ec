/*
 * Shows an order-payment screen. The name and price passed in the launching Intent are displayed,
 * and a single-choice list offers three payment options. initContentView reads the extras first,
 * then fills the title, price and pay-button text, then builds the list and wires the title bar.
 * The @Bind fields must already be bound when it runs, since it calls methods on them directly.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.calnolia.app.R;
import com.calnolia.base.bean.MData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPayActivity extends BaseActivity {
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_right_tv)
    TextView titleRight_tv;
    @Bind(R.id.vip_money)
    TextView vipMoney;
    @Bind(R.id.vip_info)
    TextView vipInfo;
    @Bind(R.id.pay_type)
    ListView payMehtod;
    @Bind(R.id.pay_btn)
    TextView payBtn;
    /**
     * Order details copied from the Intent extras in initContentView. money is shown both on its
     * own and inside the pay-button text.
     */
    String name;
    String money;
    int id;
    int duration;
    String service;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Missing int extras default to 0. Missing string extras come back null, which makes the
        // pay button end in "null".
        Intent intent = getIntent();
        duration = intent.getIntExtra("duration", 0);
        id = intent.getIntExtra("id", 0);
        name = intent.getStringExtra("name");
        money = intent.getStringExtra("money");
        service = intent.getStringExtra("service");
        titleText.setText("支付订单");
        vipMoney.setText(money);
        vipInfo.setText(name);
        // For example, a money extra of "30" gives a button text ending in "￥30".
        payBtn.setText("确认支付 ￥"+money);
        setListView();
        setListener();

    }

    private void setListener()
    {
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right title text but keeps its space in the title bar's layout.
        titleRight_tv.setVisibility(View.INVISIBLE);
        titleLeft.setOnClickListener(v -> finish());


    }
    private void setListView() {
        List<String> list = new ArrayList<>();
        list.add("余额");
        list.add("支付宝");
        list.add("微信支付");
        // Rows use the platform single-choice layout with a radio button each. Positions 0, 1 and
        // 2 in the click callback follow the order of the list above.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_single_choice,android.R.id.text1,list);
        payMehtod.setAdapter(arrayAdapter);
        payMehtod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected int getLayoutView() {
        // The layout must contain all seven bound ids, or binding fails for the missing one.
        return R.layout.activity_select_pay;
    }

    /**
     * The subscription delivers every posted MData event on the main thread, so the body may touch
     * views.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {

    }
}
