/*
 * Lets the user choose how many 飞券 to buy for one product, optionally apply a voucher, and place
 * an order, then opens the payment screen for the returned order id. The quantity is kept only as
 * text in freeChangeNumTv, and plus, minus, onActivityResult and submitOrderLogin each parse it
 * again. Each unit needs 20 元宝, less the amount of any selected voucher, with the result floored
 * at zero. The voucher comes back from VoucherActivity under request code 110. The progress dialog
 * opened before the request is queued is closed in both Volley callbacks.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.VoucherItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.SubmitOrderRes;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交订单页面
 */
public class SubmitOrderActivity extends BaseActivity {

	/**
	 * Intent extra keys that callers use to pass the goods id, goods type, price and store id; a
	 * missing extra falls back to zero.
	 */
	public static final String GOODSID_NAME = "goodsId";
	public static final String GOODSTYPE_NAME = "goodsType";
	public static final String USERADDR_NAME = "userAddr";
	public static final String PRICE_NAME = "price";
	private TextView priceTv, freeChangeNumTv, needYuanBaoTv, totalPriceTv,
			balanceTv, loginPhone, voucherText, voucherYuanBaoTv;
	private Button minus;
	/**
	 * Null means no voucher is chosen; only onActivityResult sets it. Its amount is subtracted
	 * from the 元宝 needed and added to the usable balance when the order is checked.
	 */
	private VoucherItem selectVoucherItem;
	
	public static final String STORE_ID = "storeId";

	private RequestQueue requestQueue;
	private int mGoodsType; // 商品类别
	private float mPrice; // 商品价格
	private long mGoodsId; // 商品id
	private int mTotalPrice; // 总计价格
	private long storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitorder_layout);
		initView();
		// Zero defaults are caught later: submitOrderLogin rejects a zero goods id, and
		// selectVoucher rejects a zero store id.
		mGoodsId = getIntent().getLongExtra(GOODSID_NAME, 0);
		mGoodsType = getIntent().getIntExtra(GOODSTYPE_NAME, 0);
		storeId = getIntent().getLongExtra(STORE_ID, 0);
		// This must run after initView, because setPrice writes into the views that initView looks
		// up.
		setPrice();
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

	private void initView() {
		priceTv = (TextView) findViewById(R.id.submit_order_price);
		freeChangeNumTv = (TextView) findViewById(R.id.submit_order_num);
		needYuanBaoTv = (TextView) findViewById(R.id.submit_input_yuanbao);
		totalPriceTv = (TextView) findViewById(R.id.submit_order_totalprice);
		balanceTv = (TextView) findViewById(R.id.submit_order_balance);
		voucherYuanBaoTv = (TextView) findViewById(R.id.submit_voucher_yuanbao); 
		minus = (Button) findViewById(R.id.submit_order_minus);
		loginPhone = (TextView) findViewById(R.id.submitorder_loign_phone);
		voucherText = (TextView) findViewById(R.id.submitorder_voucher);
	}

	/**
	 * Resets the screen to one unit with minus disabled. The total then shows "￥1", and 1 × 20
	 * gives 20 元宝 needed.
	 */
	private void setPrice() {
		mPrice = getIntent().getFloatExtra(PRICE_NAME, 0);
		priceTv.setText(mPrice + "");
		freeChangeNumTv.setText(String.valueOf(1));
		minus.setEnabled(false);
		balanceTv.setText(UserInfoCache.getYuanBaoInt() + "");
		String freeChangeNumStr = freeChangeNumTv.getText().toString();
		totalPriceTv.setText("￥" + freeChangeNumStr);
		int freeChangeNum=Integer.parseInt(freeChangeNumStr);
		int needYuanBao=freeChangeNum*20;
		needYuanBaoTv.setText(needYuanBao + "");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The phone is read again on every resume instead of once in onCreate, so a number cached
		// while another screen was on top shows up when the user returns.
		if (!StringUtils.isEmpty(UserInfoCache.getPhone())){
			loginPhone.setText(UserInfoCache.getPhone());
		}
	}

	public void leftClick(View v) {
		finish();
	}

	/**
	 * Adds one unit and recomputes the 元宝 needed. With a voucher worth 30, two units give 40 − 30
	 * = 10, and one unit gives 20 − 30, which is floored to 0.
	 */
	public void plus(View v) {
		String freeChangeNumStr = freeChangeNumTv.getText().toString();
		if (StringUtils.isEmpty(freeChangeNumStr)) {
			Toast.makeText(this, "飞券数量有误！", Toast.LENGTH_SHORT).show();
			return;
		}
		int freeChangeNum = Integer.parseInt(freeChangeNumStr);
		freeChangeNum++;
		if (freeChangeNum>1){
			minus.setEnabled(true);
		}
		freeChangeNumTv.setText(String.valueOf(freeChangeNum));
		totalPriceTv.setText("￥" + freeChangeNum);
		int needYuanBao;
		//选了抵用券
		if (selectVoucherItem!=null){
			int amount=(int) selectVoucherItem.getAmount();
			needYuanBao=freeChangeNum*20-amount;
			if (needYuanBao<0){
				needYuanBao=0;
			}
		}else{ //未选抵用券
			needYuanBao=freeChangeNum*20;
		}
		needYuanBaoTv.setText(needYuanBao + "");
	}

	/**
	 * Takes away one unit. Minus is disabled whenever the count is at 1, so the zero branch is
	 * reached only if the button is pressed at 1; in that case it only disables the button and
	 * leaves the display unchanged.
	 */
	public void minus(View v) {
		String freeChangeNumStr = freeChangeNumTv.getText().toString();
		if (StringUtils.isEmpty(freeChangeNumStr)) {
			Toast.makeText(this, "飞券数量有误！", Toast.LENGTH_SHORT).show();
			return;
		}
		int freeChangeNum = Integer.parseInt(freeChangeNumStr);
		freeChangeNum--;
		if (freeChangeNum==0){
			minus.setEnabled(false);
		}else{
		freeChangeNumTv.setText(String.valueOf(freeChangeNum));
		totalPriceTv.setText("￥" + freeChangeNum);
		int needYuanBao;
		//选了抵用券
		if (selectVoucherItem!=null){
			int amount=(int) selectVoucherItem.getAmount();
			needYuanBao=freeChangeNum*20-amount;
			if (needYuanBao<0){
				needYuanBao=0;
			}
		}else{ //未选抵用券
			needYuanBao=freeChangeNum*20;
		}
		needYuanBaoTv.setText(needYuanBao+"" );
		// Going down to one unit disables minus again, so the count cannot drop below 1 through
		// this button.
		if (freeChangeNum<=1){
			minus.setEnabled(false);
		}
		}
	}

	// 飞券数量折算成所需元宝，每张20元宝
	private int freeChangeToYuanBao(String freeNum) {
		// Throws NumberFormatException for text that is not an integer; submitOrderLogin checks
		// for empty text before calling.
		int freeNumInt = Integer.parseInt(freeNum);
		return freeNumInt * 20;
	}

	/**
	 * Checks run in order: goods id, quantity, balance, then phone, and each failure shows a toast
	 * and returns. For the balance check, usable 元宝 is the cached balance plus the voucher amount.
	 * With a balance of 50, a voucher of 20 and 3 units, 70 ≥ 60, so the check passes.
	 */
	public void submitOrderLogin(View v) {
		if (mGoodsId==0){
			Toast.makeText(this, "商品编号错误", Toast.LENGTH_SHORT).show();
			return;
		}
		String freeChangeNumStr = freeChangeNumTv.getText().toString();
		if (StringUtils.isEmpty(freeChangeNumStr)) {
			Toast.makeText(this, "飞券数量错误", Toast.LENGTH_SHORT).show();
			return;
		}
		int isYuanBaoEnough;
		if (selectVoucherItem!=null){
			int amount=(int) selectVoucherItem.getAmount();
			isYuanBaoEnough=UserInfoCache.getYuanBaoInt()+amount;
		}else{
			isYuanBaoEnough=UserInfoCache.getYuanBaoInt();
		}
		if (isYuanBaoEnough<freeChangeToYuanBao(freeChangeNumStr)){
			Toast.makeText(this, "您的可用元宝不足", Toast.LENGTH_SHORT).show();
			return;
		}
		String mPhone = loginPhone.getText().toString();
		if (StringUtils.isEmpty(mPhone)) {
			Toast.makeText(this, "手机号获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> requestMap=new HashMap<String,String>();
		// Concatenating with "" turns each value into text; a null token would be sent as the
		// string "null".
		requestMap.put("token", UserInfoCache.getToken()+"");
		requestMap.put("prodId", mGoodsId+"");
		requestMap.put("prodNum", freeChangeNumStr);
		// couponId is sent only when a voucher is selected.
		if (selectVoucherItem!=null){
			requestMap.put("couponId", selectVoucherItem.getId()+"");
		}
		
		ContentRequest<SubmitOrderRes> contentRequest=new ContentRequest<SubmitOrderRes>("https://www.shop.example/appUser/order/createOrder.do", requestMap, SubmitOrderRes.class, new Response.Listener<SubmitOrderRes>() {

			@Override
			public void onResponse(SubmitOrderRes response) {
				DialogHelper.closeCProgressDialog();
				DialogHelper.showShortToast(getApplicationContext(), "订单提交成功");
				goPayActivity(response.getId(), response.getTotamt());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Falls back to a default message when the Volley error carries none.
				DialogHelper.closeCProgressDialog();
				String message = volleyError.getMessage();
				if (StringUtils.isEmpty(message)) {
					message = "订单提交失败";
				}
				DialogHelper.showShortToast(SubmitOrderActivity.this, message);
			}
		});
		// The dialog is shown before the request is queued, so either callback finds it open when
		// closing it.
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(contentRequest);
	}

	/**
	 * A zero order id is treated as a failed order. Otherwise the payment screen opens and this
	 * screen finishes, so pressing back does not return to an order that was already submitted.
	 */
	private void goPayActivity(long orderId, float totamt) {
		if (orderId == 0) {
			DialogHelper.showShortToast(SubmitOrderActivity.this, "订单编号错误");
			return;
		}
		Intent intent= new Intent(SubmitOrderActivity.this,
				PayYBActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 110 is the request code used by selectVoucher. A null selectItem means the voucher was
		// cleared, so the voucher views are emptied and the cost goes back to quantity × 20.
		if (requestCode== 110 && resultCode == RESULT_OK){
			Serializable object=data.getSerializableExtra("selectItem");
			if (object==null){
				selectVoucherItem=null;
				voucherText.setText("");
				voucherYuanBaoTv.setText("");
				needYuanBaoTv.setText(freeChangeToYuanBao(freeChangeNumTv.getText().toString()) + "");
				return;
			}
			selectVoucherItem=(VoucherItem) object;
			voucherText.setText(selectVoucherItem.getName());
			voucherYuanBaoTv.setText(selectVoucherItem.getAmount()+"金元宝");
			String freeChangeNumStr = freeChangeNumTv.getText().toString();
			if (StringUtils.isEmpty(freeChangeNumStr)) {
				Toast.makeText(this, "飞券数量有误！", Toast.LENGTH_SHORT).show();
			} else{
				int freeChangeNum=Integer.parseInt(freeChangeNumStr);
				int amount=(int) selectVoucherItem.getAmount();
				int needYuanBao=freeChangeNum*20-amount;
				if (needYuanBao<0){
					needYuanBao=0;
				}
				needYuanBaoTv.setText(needYuanBao + "");
			}
		}
	}
	
	/**
	 * openType 1 and the store id are passed to the voucher list; the result arrives in
	 * onActivityResult.
	 */
	public void selectVoucher(View v){
		if (storeId==0){
			Toast.makeText(this, "店铺编号异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent= new Intent(SubmitOrderActivity.this,
				VoucherActivity.class);
		intent.putExtra("openType", 1);
		intent.putExtra("storeId", storeId);
		startActivityForResult(intent, 110);
	}
	
	public void changePhone(View v){
		// With no cached phone the user goes to set one; otherwise the existing number is verified
		// first.
		if (StringUtils.isEmpty(UserInfoCache.getPhone())){
			ActivityUtil.startActivity(this, ChangePhoneActivity.class);
		}else{
			ActivityUtil.startActivity(this, VerifyPhoneActivity.class);
		}
	}

}
