/*
 * Creates or edits a delivery address. onCreate fills the form from an optional UserGoodsAddr
 * passed under "addrToModify". selectProvince opens an AddressDialog, and its listener replaces
 * the three region models. submit checks the fields, builds a new UserGoodsAddr, and posts a form
 * map to addDeliveryAddr.do. On success it copies the returned id and hands the address back to
 * the caller through setMyResult. The region models and addrId are shared between these paths: the
 * models must all be set before submit sends anything, and addrId decides whether an "id"
 * parameter is added.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.AddressDialog;
import com.melretix.dialog.DialogHelper;
import com.melretix.wheel.widget.model.CityModel;
import com.melretix.wheel.widget.model.DistrictModel;
import com.melretix.wheel.widget.model.ProvinceModel;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.UserGoodsAddr;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.CreatAddressRes;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址
 *
 *
 */
public class AddrModifyActivity extends BaseActivity{

	
	/**
	 * Intent extra key under which setMyResult returns the saved UserGoodsAddr to the calling
	 * screen.
	 */
	public static final String ADDR_MODIFY = "addrModify";
	private EditText nameEd,phoneEd,detailAddrEd,zipcodeEd;
	/**
	 * -1 marks a new address. setAddrData replaces it with the passed address's id, and submit
	 * then adds an "id" parameter.
	 */
	private int addrId = -1;
	private TextView provinceTv;
	private RequestQueue requestQueue;
	private UserGoodsAddr userGoodsAddr;
	/**
	 * The three region models stay null until they are filled from the passed address or from the
	 * AddressDialog. submit refuses to send while any of them is null.
	 */
	private ProvinceModel provinceModel;
	private CityModel cityModel;
	private DistrictModel districtModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrmodify_layout);
		// initView must run before setTempData, because setAddrData writes into the views that
		// initView looks up.
		initView();
		setTempData();
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}
	
	/**
	 * 获得需要修改的地址
	 */
	private void setTempData(){
		// A missing extra gives null, which setAddrData ignores, so the form stays empty for a new
		// address.
		UserGoodsAddr tempGoodsAddr = (UserGoodsAddr) getIntent().getSerializableExtra("addrToModify");
		setAddrData(tempGoodsAddr);
	}
	
	private void initView(){
		nameEd = (EditText) findViewById(R.id.modify_name);
		phoneEd = (EditText) findViewById(R.id.modify_phone);
		provinceTv = (TextView) findViewById(R.id.modify_province);
		detailAddrEd = (EditText) findViewById(R.id.modify_detail);
		zipcodeEd = (EditText) findViewById(R.id.modify_zipcode);
	}
	/**
	 * 设置地址数据
	 * @param goodsAddr
	 */
	private void setAddrData(UserGoodsAddr goodsAddr){
		if(goodsAddr != null) {
			nameEd.setText(goodsAddr.getRecipient());
			phoneEd.setText(goodsAddr.getPhone());
			provinceTv.setText(goodsAddr.getProvName() + goodsAddr.getCityName() + goodsAddr.getAreaName());
			detailAddrEd.setText(goodsAddr.getAddress());
			zipcodeEd.setText(goodsAddr.getZip());
			addrId = goodsAddr.getId();
			// ProvinceModel takes the id and then the name, while CityModel and DistrictModel take
			// the name and then the id.
			provinceModel = new ProvinceModel(goodsAddr.getProvId(), goodsAddr.getProvName());
			cityModel = new CityModel(goodsAddr.getCityName(), goodsAddr.getCityId());
			districtModel = new DistrictModel(goodsAddr.getAreaName(), goodsAddr.getAreaId());
		}
	}
	
	
	
	public void leftClick(View view){
		finish();
	}
	
	public void selectProvince(View view){
		AddressDialog addressDialog = new AddressDialog(this);
		addressDialog.setOnAddressSelectListener(addressSelectListener);
		addressDialog.show();
	}
	
	AddressDialog.OnAddressSelectListener addressSelectListener = new AddressDialog.OnAddressSelectListener() {
		
		@Override
		public void onSelect(ProvinceModel province, CityModel city, DistrictModel district) {
			setProvinceAndCity(province, city, district);
		}
	};
	
	private void setProvinceAndCity(ProvinceModel province,CityModel city,DistrictModel district){
		provinceModel = province;
		cityModel = city;
		districtModel = district;
		// The names are joined with no separator, so province, city and district appear run
		// together in one text.
		provinceTv.setText(province.getName() + city.getName() + district.getName());
	}
	
	public void submit(View view){
		// The checks run in this order: name, phone, region, detail address, zip code. The first
		// failure shows its toast and returns without sending anything.
		String mName = nameEd.getText().toString();
		if(StringUtils.isEmpty(mName)){
			DialogHelper.showShortToast(this, "姓名不能为空");
			return ;
		}
		String mphone = phoneEd.getText().toString();
		if(StringUtils.isEmpty(mphone)){
			DialogHelper.showShortToast(this, "请输入手机号");
			return ;
		}
		if(provinceModel == null || cityModel == null || districtModel == null ){
			DialogHelper.showShortToast(this, "请选择省市区");
			return ;
		}
		String mdetailAddr = detailAddrEd.getText().toString();
		if(StringUtils.isEmpty(mdetailAddr)){
			DialogHelper.showShortToast(this, "请输入详细地址");
			return ;
		}
		
		String mZipCode = zipcodeEd.getText().toString();
		if(StringUtils.isEmpty(mZipCode)){
			DialogHelper.showShortToast(this, "请输入邮政编码");
			return ;
		}
		userGoodsAddr = new UserGoodsAddr();
		userGoodsAddr.setRecipient(mName);
		userGoodsAddr.setPhone(mphone);
		userGoodsAddr.setProvId(provinceModel.getId());
		userGoodsAddr.setProvName(provinceModel.getName());
		userGoodsAddr.setCityId(cityModel.getId());
		userGoodsAddr.setCityName(cityModel.getName());
		userGoodsAddr.setAreaId(districtModel.getId());
		userGoodsAddr.setAreaName(districtModel.getName());
		userGoodsAddr.setAddress(mdetailAddr);
		userGoodsAddr.setZip(mZipCode);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("recipient", userGoodsAddr.getRecipient());
		map.put("provId", String.valueOf(userGoodsAddr.getProvId()));
		map.put("cityId", String.valueOf(userGoodsAddr.getCityId()));
		map.put("areaId",String.valueOf( userGoodsAddr.getAreaId()));
		map.put("address", userGoodsAddr.getAddress());
		map.put("phone", userGoodsAddr.getPhone());
		map.put("zip", userGoodsAddr.getZip());
		// Every address saved here is sent marked as the default.
		map.put("isdefault", String.valueOf(1)); 
		if(addrId != -1){
			map.put("id",String.valueOf(addrId));
		}
		ContentRequest<CreatAddressRes> contentRequest = new ContentRequest<CreatAddressRes>("https://www.shop.example/appUser/addDeliveryAddr.do", map, CreatAddressRes.class,
										new Response.Listener<CreatAddressRes>() {
											@Override
											public void onResponse(CreatAddressRes response) {
												DialogHelper.closeCProgressDialog();
												DialogHelper.showShortToast(AddrModifyActivity.this, "添加成功");
												// The server's id is copied onto the local address
												// so the caller receives it along with the result.
												userGoodsAddr.setId(response.getId());
												setMyResult();
											}
										},new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												error.printStackTrace();
												DialogHelper.closeCProgressDialog();
												DialogHelper.showShortToast(AddrModifyActivity.this, error.getMessage());
											}
										});
		// The progress dialog opens before the request is queued, and both listeners close it.
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(contentRequest);
		
	}
	
	private void setMyResult(){
		// RESULT_OK and the address are set only when an address was built; the screen finishes
		// either way.
		if(userGoodsAddr != null){
			Intent intent = new Intent();
			intent.putExtra(ADDR_MODIFY, userGoodsAddr);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
}
