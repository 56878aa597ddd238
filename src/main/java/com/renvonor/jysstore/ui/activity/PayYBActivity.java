/*
 * Fetches one order with the user's cash balance and an optional voucher, shows the amounts, and
 * pays the order from the balance. setOrderAndUserInfo stores the response and sets canPay, which
 * submit checks before balancePay posts the payment. Both requests go through the shared Volley
 * queue inside a progress dialog that each callback closes. The screen ends through setMyResult,
 * either after a successful payment or from leftClick.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.OandUInfo;
import com.renvonor.jysstore.model.OandUcash;
import com.renvonor.jysstore.model.OandUorder;
import com.renvonor.jysstore.model.VoucherItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PayYBActivity extends BaseActivity {
	
	/**
	 * Extra key for the order id, read as a long; a missing extra becomes 0, which the fetch
	 * rejects.
	 */
	public static final String ORDERID_NAME = "orderId";
	public static final String ORDERPRICE_NAME = "orderPrice";
	//支付结果 1成功 -1失败
	private int payRes = -1;
	
    TextView orderNumber,totalPrice,balance;
    private TextView worthPriceTv;//商品价值
    private TextView freeChangeNumTv;
    private TextView voucherPriceTv;
    VoucherItem voucherItem;
    //订单编号
    private long orderId;		
	//请求队列
	private RequestQueue requestQueue;
	/**
	 * Last fetched response; stays null when the order id was 0 or the fetch failed, and submit
	 * refuses to pay while it is null.
	 */
	private OandUInfo mOandUInfo;
	/**
	 * True only after a response that carried both the order and cash parts; a response missing
	 * either sets it back to false.
	 */
	private boolean canPay=false;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payyb_layout);
        Intent intent = this.getIntent();
        orderId = intent.getLongExtra(ORDERID_NAME, 0);
        initView();
    	requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
    	getOrderAndUserInfo();
    }
	
	//返回
	public void leftClick(View view){
		// Leaving here reports payRes, still -1 unless a payment succeeded, so the caller receives
		// result -15.
		setMyResult(payRes);
	}
	 
	private void initView() {
        orderNumber=(TextView)findViewById(R.id.orderNum);
        totalPrice=(TextView)findViewById(R.id.total_price);
        balance=(TextView)findViewById(R.id.enable_balance);
        freeChangeNumTv = (TextView) findViewById(R.id.freechange_num);
        worthPriceTv = (TextView) findViewById(R.id.pay_worth_price);
        voucherPriceTv = (TextView) findViewById(R.id.pay_voucher_price);
	}

	
	//获取订单信息和用户信息
	private void getOrderAndUserInfo() {
    	// An id of 0 means the extra was absent; no request is sent, so mOandUInfo stays null and
    	// submit later shows the payment-info error.
    	if (orderId==0) {
			DialogHelper.showShortToast(this, "订单编号错误");
			return;
		}
		//参数
		Map<String,String> map=new HashMap<String,String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("orderId", String.valueOf(orderId));
		//构造请求
		ContentRequest<OandUInfo> otmRequest=new ContentRequest<OandUInfo>
		("https://www.store.example/appUser/order/toPayOrder.do",map,OandUInfo.class
				,new Response.Listener<OandUInfo>() {

					@Override
					public void onResponse(OandUInfo oandUinfo) {
						DialogHelper.closeCProgressDialog();
						setOrderAndUserInfo(oandUinfo);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showShortToast(PayYBActivity.this, error.getMessage());
					}
				});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(otmRequest);
	}
    
	private void setOrderAndUserInfo(OandUInfo oandUinfo) {
		mOandUInfo=oandUinfo;
		OandUorder oandUorder = oandUinfo.getOrder();
		OandUcash oandUcash = oandUinfo.getCash();
		voucherItem = oandUinfo.getCoupon();
		// The voucher is optional, but without both the order and cash parts no amounts are shown
		// and payment is blocked.
		if (oandUorder!=null&&oandUcash!=null) {
	        orderNumber.setText(oandUorder.getOrderNo());
	        float order4pay = oandUorder.getIntegral();
	        float mBalance=oandUcash.getBalance();
	        int total;
	        if(voucherItem!=null){
	        	voucherPriceTv.setText(String.valueOf(voucherItem.getAmount()));
	        	// Payable total is the integral minus the voucher amount, truncated to int and
	        	// clamped at zero: 100 with a 30 voucher gives 70, with a 120 voucher gives -20
	        	// and then 0.
	        	total = (int) (order4pay - voucherItem.getAmount());
	        	if(total<0){
	        		total=0;
	        	}
	        }else{
	        	total = (int) order4pay;
	        }
	        totalPrice.setText(String.valueOf(total));
	        balance.setText(String.valueOf(mBalance));
	        // The order's total amount is shown twice, once with a fixed symbol prefix as the
	        // goods value and once as plain text in the free-change field.
	        float worth = oandUorder.getTotamt();
	        worthPriceTv.setText("\uffe5"+worth);
	        freeChangeNumTv.setText(String.valueOf(worth));
	        canPay=true;
		}else{
			Toast.makeText(this, "订单信息获取失败", Toast.LENGTH_SHORT).show();
			canPay=false;
		}
	}
	
	public void submit(View view) {
		// Checks run in order: no response at all, then an incomplete response, then a missing
		// phone number.
		if (mOandUInfo==null) {
			DialogHelper.showShortToast(this, "支付信息获取失败");
		}else if(!canPay){
			Toast.makeText(this, "订单信息获取失败,不能支付", Toast.LENGTH_SHORT).show();
		}else{
			String phone = UserInfoCache.getPhone();//用户手机号
			// A phone number is required before paying; without one the user is sent to
			// ChangePhoneActivity and this screen stays open without paying.
			if (StringUtils.isEmpty(phone)) {
				DialogHelper.showLongToast(getApplicationContext(), "请先设置手机号");
				ActivityUtil.startActivity(this,ChangePhoneActivity.class);
				return;
			}
			balancePay();//余额支付
		}
	}

	/**
	 * 余额支付 支持优惠券
	 */
	private void balancePay(){
		//参数
		Map<String,String> map=new HashMap<String,String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("orderId", String.valueOf(orderId));
		// Payment type is fixed at 2; only the token and order id identify what is paid, no amount
		// is sent.
		map.put("payType", String.valueOf(2));
		//构造请求
		SimpleRequest payRequest=new SimpleRequest
		("https://www.store.example/appUser/order/doPayment.do",map
				,new Response.Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(PayYBActivity.this, "兑换成功");
						// payRes is set before setMyResult so the activity returns result 15 and
						// closes.
						payRes = 1;
						setMyResult(payRes);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						String msg = error.getMessage();
						// Falls back to a fixed exchange-error text when the error carries no
						// message.
						if (StringUtils.isEmpty(msg)) {
							msg="兑换异常";
						}
						DialogHelper.showLongToast(PayYBActivity.this, msg);
						error.printStackTrace();
					}
				});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(payRequest);
	}
	
	/**
	 * Maps 1 to result code 15 and anything else to -15, then always closes the activity.
	 */
	private void setMyResult(int res) {
		if (res==1) {
			setResult(15);
		}else{
			setResult(-15);
		}
		this.finish();
	}
	
}
