/*
 * Shows a screen with one code field. joinNow reads the entered text and shows a toast asking for
 * a recommendation code when the field is empty.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.util.StringUtils;

public class TaskStoreActivity extends BaseActivity {

    private EditText codeEt;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_taskstore_layout);
       initView();
    }

    private void initView() {
        codeEt=(EditText) findViewById(R.id.taskstore_edit_code);
    }

    public void leftClick(View v){
        finish();
    }
    
    public void joinNow(View v){
    	// Reads the EditText found in initView, so onCreate must have run first; an empty entry
    	// shows a toast.
    	String codeStr=codeEt.getText().toString();
    	if (StringUtils.isEmpty(codeStr)){
    		Toast.makeText(this, "请输入推荐码!", Toast.LENGTH_SHORT).show();
    	}
    }
}
