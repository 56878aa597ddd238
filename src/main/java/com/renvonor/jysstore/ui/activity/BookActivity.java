/*
 * Books a reservation against an order id taken from the ORDERID_NAME intent extra. Three pickers
 * write their choices into text views: the number of people (1 to 15), the date as month-day, and
 * the time as hour:minute. submit later reads those values back from the views. submit checks the
 * order id, phone and family name, and adds an honorific chosen by the radio buttons. It then
 * posts everything to dobook.do and toasts the result according to the response flag.
 */
package com.renvonor.jysstore.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.dialog.NumPickDialog;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.ResponseCode;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BookActivity extends BaseActivity{
	
     public static final String ORDERID_NAME = "orderId";
     /**
      * Stays 0 when the extra is absent, and submit treats 0 as an invalid order.
      */
     private long orderId;
	 TextView pNum,date,time;
	 EditText familyName,phone,other;
	 RequestQueue requestQueue;
	 RadioButton female,man;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_layout);
		pNum = (TextView) findViewById(R.id.book_num);
		date = (TextView) findViewById(R.id.book_date);
		time = (TextView) findViewById(R.id.book_time);
		familyName = (EditText) findViewById(R.id.book_familyname);
		phone = (EditText) findViewById(R.id.book_phone);
		other = (EditText) findViewById(R.id.book_other);
		female = (RadioButton) findViewById(R.id.book_female);
		man = (RadioButton) findViewById(R.id.book_man);
		orderId = getIntent().getLongExtra(ORDERID_NAME, 0);
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

	public void leftClick(View view){
		finish();
	}
	
	public void setNum(View view){
		// The picker offers 1 to 15 people, and the chosen count is kept only as the text of pNum.
		NumPickDialog numPickDialog = NumPickDialog.newInstance("选择人数", 1, 15);
		numPickDialog.setNumPickerListener(new NumPickDialog.NumPickerListener() {
			@Override
			public void onConfirm(int num) {
				pNum.setText(num + "");
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		numPickDialog.show(getSupportFragmentManager(), "num");
	}
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so the 5th of March (monthOfYear 2) shows "3-5". No year
			// and no zero padding are written.
			date.setText((monthOfYear + 1) + "-" + dayOfMonth);
		}
	};
	
	public void setDate(View view){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The dialog opens on today's date.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
		datePickerDialog.show();
	}
	
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The time is written without padding, so 9:05 shows "9:5", and this text is sent as
			// it is.
			time.setText(hourOfDay + ":" + minute);
		}
	};
	
	public void setTime(View view){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// true selects the 24-hour picker, which matches the hourOfDay value written back.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, onTimeSetListener, hour, minute, true);
		timePickerDialog.show();
	}
	
	
	private String getName(String fName){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(fName);
		// Any state other than female checked, including neither button checked, gets the male
		// honorific.
		if(female.isChecked()){
			stringBuilder.append("女士");
		}else {
			stringBuilder.append("先生");
		}
		return stringBuilder.toString();
	}
	public void submit(View view){
		// Checks the order id, then the phone, then the family name; the first failure shows a
		// toast and returns.
		if(orderId == 0) {
			Toast.makeText(this, "订单编号有误", Toast.LENGTH_SHORT).show();
			return ;
		}
		String mPhone = phone.getText().toString();
		if(StringUtils.isEmpty(mPhone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return ;
		}
		String fName = familyName.getText().toString();
		if(StringUtils.isEmpty(fName)){
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		String mName = getName(fName);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("orderId", String.valueOf(orderId));
		// The people count, date and time are read back from their text views without checks, so
		// whatever they show at submit time is sent.
		map.put("peopleNum", pNum.getText().toString());
		map.put("date", date.getText().toString());
		map.put("time", time.getText().toString());
		map.put("name", mName);
		map.put("phone", mPhone);
		map.put("require",other.getText().toString());
		
	    SimpleRequest simpleRequest = new SimpleRequest("https://www.shop.example/appUser/book/dobook.do", map, new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse response) {
				// Only the flag decides which toast appears; the screen stays open either way.
				if(response.getFlag() == ResponseCode.SUCCESS){
					DialogHelper.showShortToast(getApplicationContext(), "预约成功！");
				}else {
					DialogHelper.showShortToast(getApplicationContext(), "预约失败！");
				}
			}
		} , new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				DialogHelper.showShortToast(getApplicationContext(), error.getMessage());
			}
		});
	    requestQueue.add(simpleRequest);
	}
	
}
