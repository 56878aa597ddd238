/*
 * Pays for one order, identified by the orderId extra. onCreate loads the order total, balance,
 * identity and signing parameters from toPayOrder.do. setOrderAndUserInfo then chooses
 * balance-only payment when the balance covers the total, or card payment for the shortfall.
 * submit checks the phone and identity, then doPay either calls doPayment.do with payType 2, or
 * records the trade through addCashSaveWithdraw.do. In the card case it builds and MD5-signs a
 * PayOrder, hands it to MobileSecurePayer, and reports the handler's result to doPayment.do with
 * payType 1. A successful doPayment.do call sets payRes to 1 and finishes with result 15; every
 * other exit through setMyResult gives -15.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.lianlian.BaseHelper;
import com.renvonor.jysstore.lianlian.Md5Algorithm;
import com.renvonor.jysstore.lianlian.MobileSecurePayer;
import com.renvonor.jysstore.lianlian.PayOrder;
import com.renvonor.jysstore.model.OandUInfo;
import com.renvonor.jysstore.model.OandUUser;
import com.renvonor.jysstore.model.OandUcash;
import com.renvonor.jysstore.model.OandUorder;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.LogUtil;
import com.renvonor.jysstore.util.StringUtils;

import java.text.SimpleDateFormat;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	/**
	 * Extra key used both for the identity number returned by IdentityActivity and, with value
	 * 999, for the request sent to it.
	 */
	public static final String IDENTITY = "identity";
	public static final String ORDERID_NAME = "orderId";
	public static final String ORDERPRICE_NAME = "orderPrice";
	public static final String USERNAME = "userName";
	private String userName;
	private String agreeNo;
	private String mTradeId;
	private String idCardNum;
	/**
	 * Stays -1 until a doPayment.do call succeeds; 1 is the only value setMyResult maps to result
	 * 15.
	 */
	private int payRes = -1;
	private int pay_type_flag = 0;
	/**
	 * -1 means the order info has not loaded, and submitTradeId refuses to pay in that state.
	 * Otherwise it holds the shortfall or the full total.
	 */
	private float needPayPrice = -1.0F;
	TextView needPriceTextView;
	TextView totalPrice;
	TextView orderNumber;
	TextView balance;
	LinearLayout needPayly;
	private OandUInfo mOandUInfo;
	private long orderId;
	private RequestQueue requestQueue;
	private EditText cardInput;

	/** 处理连连支付返回的结果 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			switch (msg.what) {
			case 1: {
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				// On code "0000" the outcome goes to the server. A result_pay of SUCCESS (any
				// case) sends recharge 1, and any other value sends 2.
				if ("0000".equals(retCode)) {
					String resulPay = objContent.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(resulPay)) {
						submitResult(mTradeId, 1);
					} else {
						submitResult(mTradeId, 2);
					}
				} else if ("2008".equals(retCode)) {
					// 支付结果处理中
					String resulPay = objContent.optString("result_pay");
					// For code "2008", only a PROCESSING result shows a dialog; nothing is sent to
					// the server for this code.
					if ("PROCESSING".equalsIgnoreCase(resulPay)) {
						BaseHelper.showDialog(PayActivity.this, "提示",
								objContent.optString("ret_msg") + "交易状态码：" + retCode,
								android.R.drawable.ic_dialog_alert);
					}
				} else {
					// Any other code only shows the message and code; the server is not told.
					BaseHelper.showDialog(PayActivity.this, "提示",
							retMsg + "，交易状态码:" + retCode,
							android.R.drawable.ic_dialog_alert);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_layout);
		initView();
		// A missing extra defaults to 0, which both getOrderAndUserInfo and doPay reject as a bad
		// order number.
		orderId = getIntent().getLongExtra(ORDERID_NAME, 0);
		initTempPayData();
		// Must be set before getOrderAndUserInfo, which queues its request on it.
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
		getOrderAndUserInfo();
	}

	private void initTempPayData() {
		agreeNo = "";
	}

	private void initView() {
		orderNumber = (TextView) findViewById(R.id.orderNum);
		totalPrice = (TextView) findViewById(R.id.total_price);
		needPriceTextView = (TextView) findViewById(R.id.need_price);
		balance = (TextView) findViewById(R.id.enable_balance);
		needPayly = (LinearLayout) findViewById(R.id.needpay_layout);
		cardInput = (EditText) findViewById(R.id.card_input);
	}

	private void getOrderAndUserInfo() {
		if (orderId == 0) {
			DialogHelper.showShortToast(PayActivity.this, "订单编号错误");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", String.valueOf(UserInfoCache.getToken()));
			map.put("orderId", String.valueOf(orderId));
			ContentRequest<OandUInfo> contentRequest = new ContentRequest<OandUInfo>(
					"https://www.store.example/appUser/order/toPayOrder.do", map, OandUInfo.class,
					new Response.Listener<OandUInfo>() {

						@Override
						public void onResponse(OandUInfo oandUInfo) {
							DialogHelper.closeCProgressDialog();
							setOrderAndUserInfo(oandUInfo);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogHelper.closeCProgressDialog();
							error.printStackTrace();
							DialogHelper.showShortToast(PayActivity.this,
									error.getMessage());
						}
					});
			DialogHelper.showCProgressDialog(PayActivity.this);
			requestQueue.add(contentRequest);
		}
	}

	private void setOrderAndUserInfo(OandUInfo oandUInfo) {
		this.mOandUInfo = oandUInfo;
		// mdk later becomes the key for Md5Algorithm.sign and partner the oid_partner field. If
		// either is empty, submitTradeId blocks card payment.
		mdk = mOandUInfo.getValue1();
		partner = mOandUInfo.getValue2();
		OandUorder oandUorder = oandUInfo.getOrder();
		OandUcash oandUcash = oandUInfo.getCash();
		orderNumber.setText(oandUorder.getOrderNo());
		float orderPrice = oandUorder.getTotamt();
		float mBalance = oandUcash.getBalance();
		totalPrice.setText(String.valueOf(orderPrice));
		balance.setText(String.valueOf(mBalance));
		// Example: a total of 100.5 and a balance of 30.2 give payType 1. The shortfall, computed
		// from the decimal strings, is 70.3, which is shown and charged to the card.
		if (mBalance < orderPrice) {
			payType = 1;
			needPayly.setVisibility(View.VISIBLE);
			needPayPrice = new BigDecimal(String.valueOf(orderPrice)).subtract(new BigDecimal(String.valueOf(mBalance))).floatValue();
			needPriceTextView.setText(String.valueOf(needPayPrice));
		} else {
			// An equal balance counts as enough, so the whole total is charged to the balance and
			// the card section is hidden.
			payType = 2;
			needPayly.setVisibility(View.GONE);
			needPayPrice = orderPrice;
		}
		
		OandUUser oandUUser = oandUInfo.getUser();
		// If these come back empty, submit sends the user to IdentityActivity before any payment.
		idCardNum = oandUUser.getCardId();
		userName = oandUUser.getRealname();
	}

	public void leftClick(View v) {
		// Back returns 15 only if a payment already succeeded; otherwise it returns -15.
		setMyResult(payRes);
	}

	private void setMyResult(int value) {
		if (value == 1) {
			setResult(15);
		} else {
			setResult(-15);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replaces the identity fields with what IdentityActivity returned; the user must tap
		// submit again to pay.
		if (requestCode == 100&&resultCode==RESULT_OK) {
			idCardNum = data.getStringExtra(IDENTITY);
			userName = data.getStringExtra(USERNAME);
		}
	}

	/**
	 * The checks run in order: info loaded, phone set, identity known. Only the first failing
	 * check acts, and payment starts only when all pass.
	 */
	public void submit(View v) {
		if (mOandUInfo == null) {
			DialogHelper.showShortToast(this, "支付信息获取失败");
		} else
		// 判断用户是否设置手机
		if (StringUtils.isEmpty(UserInfoCache.getPhone())) {
			DialogHelper.showLongToast(getApplicationContext(), "请先设置手机号");
			ActivityUtil
					.startActivity(PayActivity.this, ChangePhoneActivity.class);
		} else
		// 判断是否验证用户身份
		if (StringUtils.isEmpty(idCardNum)
				|| StringUtils.isEmpty(userName)) {
			DialogHelper.showLongToast(getApplicationContext(), "请先进行身份验证,验证后才能支付");
			Intent intent = new Intent(PayActivity.this,
					IdentityActivity.class);
			intent.putExtra(IDENTITY, 999);
			startActivityForResult(intent, 100);
		} else {
			// Each tap makes a fresh trade id. It is used as no_order for the payment SDK and as
			// orderNum in both server calls of the card path.
			mTradeId = UUID.randomUUID().toString();
			LogUtil.log.i(mTradeId);
			doPay(mTradeId, payType);
		}
	}

	private String mdk;
	private String partner;
	private int payType = -1;

	private void submitTradeId(final String tradeId) {
		// Only the length is checked: a 16-digit card passes, a 13-character entry fails.
		if (cardInput.getText().toString().trim().length() < 14) {
			Toast.makeText(this, "必须填入正确银行卡卡号!", Toast.LENGTH_LONG)
					.show();
		} else if (needPayPrice == -1) {
			DialogHelper.showShortToast(PayActivity.this, "支付价格出错");
		} else if (StringUtils.isEmpty(mdk)) {
			DialogHelper.showLongToast(PayActivity.this, "支付参数获取失败,暂不能支付");
		} else if (StringUtils.isEmpty(partner)) {
			DialogHelper.showLongToast(PayActivity.this, "支付参数获取失败,暂不能支付");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", String.valueOf(UserInfoCache.getToken()));
			// Sends the shortfall, not the order total, together with the new trade id.
			map.put("amount", String.valueOf(needPayPrice));
			map.put("orderNum", String.valueOf(tradeId));
			map.put("type", String.valueOf(0));
			SimpleRequest simpleRequest = new SimpleRequest(
					"https://www.store.example/appUser/order/addCashSaveWithdraw.do", map,
					new Response.Listener<BaseResponse>() {

						@Override
						public void onResponse(BaseResponse response) {
							DialogHelper.closeCProgressDialog();
							// The payment SDK starts only after the server has accepted the trade
							// record.
							lianlianPay(tradeId);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogHelper.closeCProgressDialog();
							String errorMes = error.getMessage();
							if (StringUtils.isEmpty(errorMes)) {
								errorMes = "申请支付失败";
							}
							DialogHelper.showLongToast(PayActivity.this, errorMes);
							error.printStackTrace();
						}
					});
			DialogHelper.showCProgressDialog(PayActivity.this);
			requestQueue.add(simpleRequest);
		}
	}

	private void doPay(String tradeId, int payType) {
		if (orderId == 0) {
			DialogHelper.showShortToast(PayActivity.this, "订单编号错误");
		} else if (payType == 2) {
			balancePay();
		} else if (payType == 1) {
			submitTradeId(tradeId);
		}
	}

	/**
	 * value is the recharge flag chosen in the handler: 1 for SUCCESS, 2 otherwise.
	 */
	private void submitResult(String tradeId, int value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("orderId", String.valueOf(orderId));
		// payType 1 marks the card path and adds the trade id and card number; balancePay sends 2
		// with the order id alone.
		map.put("payType", String.valueOf(1));
		map.put("orderNum", tradeId);
		map.put("bankNo", cardInput.getText().toString());
		map.put("recharge", String.valueOf(value));
		SimpleRequest simpleRequest = new SimpleRequest(
				"https://www.store.example/appUser/order/doPayment.do", map,
				new Response.Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(PayActivity.this, "支付成功");
						// Set before setMyResult so that finishing returns result 15.
						payRes = 1;
						setMyResult(payRes);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showLongToast(PayActivity.this,
								error.getMessage());
					}
				});
		DialogHelper.showCProgressDialog(PayActivity.this);
		requestQueue.add(simpleRequest);
	}

	private void balancePay() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("orderId", String.valueOf(orderId));
		map.put("payType", String.valueOf(2));
		SimpleRequest simpleRequest = new SimpleRequest(
				"https://www.store.example/appUser/order/doPayment.do", map,
				new Response.Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(PayActivity.this, "支付成功");
						payRes = 1;
						setMyResult(payRes);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showLongToast(PayActivity.this,
								error.getMessage());
					}
				});
		DialogHelper.showCProgressDialog(PayActivity.this);
		requestQueue.add(simpleRequest);
	}

	/**
	 * 连连支付
	 * 
	 * @param tradeId
	 *            支付订单的交易号
	 */
	private void lianlianPay(String tradeId) {
		LogUtil.log.i(this.needPayPrice + "--" + partner);

		PayOrder order = constructPreCardPayOrder(tradeId);

		String content4Pay = BaseHelper.toJSONString(order);
		MobileSecurePayer msp = new MobileSecurePayer();
		// The 1 here is the msg.what that the handler's case 1 handles.
		msp.pay(content4Pay, handler, 1, this, false);
	}

	/** 构造快捷支付参数 */
	private PayOrder constructPreCardPayOrder(String tradeId) {
		// Local time with no separators, year down to second, 14 digits.
		SimpleDateFormat mSimpleDF = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String sDate = mSimpleDF.format(date);
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(tradeId);
		order.setDt_order(sDate);
		OandUorder mOandUorder = mOandUInfo.getOrder();
		// name_goods stays unset when the order or its number is missing.
		if (mOandUorder != null) {
			if (!StringUtils.isEmpty(mOandUorder.getOrderNo())) {
				order.setName_goods(mOandUorder.getOrderNo());
			}
		}
		String notiUrl = API.getNotifyUrl(
				UserInfoCache.getToken(), cardInput.getText().toString());
		order.setNotify_url(notiUrl);
		order.setSign_type("MD5");
		order.setUser_id(String.valueOf(UserInfoCache.getToken()));
		order.setId_no(idCardNum);
		order.setAcct_name(userName);
		order.setMoney_order(String.valueOf(needPayPrice));
		order.setCard_no(cardInput.getText().toString());
		order.setNo_agree(agreeNo);
		order.setRisk_item(constructRiskItem());
		order.setOid_partner(partner);

		// The signature covers the sorted fields of the order as filled so far, so every field
		// must be set above this line. A field set after signing would not be covered by the
		// signature.
		String content = BaseHelper.sortParam(order);// 排序后的字符串
		String sign = Md5Algorithm.getInstance().sign(content, mdk);
		// 给订单设置签名
		order.setSign(sign);
		return order;

	}

	/** 构造风控参数 */
	private String constructRiskItem() {
		// The phone key is added only when a phone is known. A JSONException prints the trace and
		// returns the keys added before it.
		JSONObject mRiskItem = new JSONObject();
		try {
			String phone = UserInfoCache.getPhone();
			if (!StringUtils.isEmpty(phone)) {
				mRiskItem.put("user_info_bind_phone", phone);
			}
			mRiskItem.put("user_info_dt_register", "201503251110120");
			mRiskItem.put("frms_ware_category", "2009");
			mRiskItem.put("user_info_mercht_userno",
					String.valueOf(UserInfoCache.getToken()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRiskItem.toString();
	}
}
