/*
 * Builds a SQL WHERE fragment from a number, an optional date range and a three-way choice on
 * rqfk, and returns it to the activity that started this one for a result. Two buttons open date
 * pickers that write zero-padded year-month-day text into the start and end fields. OK reads all
 * inputs, appends one condition per filled input, and sends the text back under "SQL" with
 * RESULT_OK. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Calendar;

public class SetFcdgFindActivity extends Activity {

	private Handler mHandler;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_set_fcdg_find);
        
        // Relaxes the StrictMode thread policy on ICE_CREAM_SANDWICH and later; nothing else in
        // this screen depends on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {        
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }
        
        EditText editTextBh = (EditText) findViewById(R.id.editTextBh);
    	EditText editTextRqstart = (EditText) findViewById(R.id.editTextRqstart);
    	EditText editTextRqend = (EditText) findViewById(R.id.editTextRqend);
    	RadioGroup groupFk = (RadioGroup) findViewById(R.id.radioGroupFk);
    	
    	Button buttonRqstart = (Button) this.findViewById(R.id.buttonRqstart);
    	buttonRqstart.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			 // The picker opens on today's date taken from the device calendar.
    			 Calendar mycalendar=Calendar.getInstance();  
                 DatePickerDialog dialog = new DatePickerDialog(  
                     SetFcdgFindActivity.this,  
                     new OnDateSetListener() {  
                         public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {  
                            String strMonth;
                         	String strDay;
                         	// DatePicker months run from 0 to 11, so one is added. Month and day
                         	// are then padded to two digits; for example, month index 2 and day 7
                         	// give "03" and "07". This keeps the text ordering correctly as a
                         	// string in the comparisons built on OK.
                         	int imonth = month+1;
                            if(imonth<10){
                         		strMonth = "0" + String.valueOf(imonth);
                         	}
                         	else{
                         		strMonth = String.valueOf(imonth);
                         	}
                         	if(dayOfMonth<10){
                         		strDay  = "0" + String.valueOf(dayOfMonth);
                         	}
                         	else{
                         		strDay  = String.valueOf(dayOfMonth);
                         	}
                         	editTextRqstart.setText(String.valueOf(year) + "-" + strMonth + "-" + strDay); 
                         } },
                 mycalendar.get(Calendar.YEAR), // 传入年份  
                 mycalendar.get(Calendar.MONTH), // 传入月份  
                 mycalendar.get(Calendar.DAY_OF_MONTH) // 传入天数  
                 );  
                 dialog.show();  
            	          
	        }
        });
        
    	Button buttonRqend = (Button) this.findViewById(R.id.buttonRqend);
    	buttonRqend.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			 // Works like the start picker, but writes into the end field.
    			 Calendar mycalendar=Calendar.getInstance();  
                 DatePickerDialog dialog = new DatePickerDialog(  
                     SetFcdgFindActivity.this,  
                     new OnDateSetListener() {  
                         public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {  
                        	String strMonth;
                         	String strDay;
                         	int imonth = month+1;
                            if(imonth<10){
                         		strMonth = "0" + String.valueOf(imonth);
                         	}
                         	else{
                         		strMonth = String.valueOf(imonth);
                         	}
                         	if(dayOfMonth<10){
                         		strDay  = "0" + String.valueOf(dayOfMonth);
                         	}
                         	else{
                         		strDay  = String.valueOf(dayOfMonth);
                         	}
                         	editTextRqend.setText(String.valueOf(year) + "-" + strMonth + "-" + strDay); 
                           
                         } },  
                 mycalendar.get(Calendar.YEAR), // 传入年份  
                 mycalendar.get(Calendar.MONTH), // 传入月份  
                 mycalendar.get(Calendar.DAY_OF_MONTH) // 传入天数  
                 );  
                 dialog.show();  
            	          
	        }
        });
    	
    	Button buttonCancel = (Button) this.findViewById(R.id.buttonCancel);
    	buttonCancel.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			finish();            			
	        }
        }); 
    	
        Button buttonOk = (Button) this.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new OnClickListener() {
    		@Override
	        public void onClick(View v) {
    			
    			//单引号加倍，防止破坏查询语句
    			String strBh = editTextBh.getText().toString().trim().replace("'", "''");
            	// Trimming happens before doubling, so a value such as O'B becomes O''B inside the
            	// quotes.
            	String strRq_s = editTextRqstart.getText().toString().trim().replace("'", "''");
            	String strRq_e = editTextRqend.getText().toString().trim().replace("'", "''");
            	
            	//获取选择的radiobutton中的文字
            	int radioButtonFkId = groupFk.getCheckedRadioButtonId();
            	RadioButton rbfk = (RadioButton) findViewById(radioButtonFkId);
            	// The button's visible text, not its id, selects the rqfk condition below.
            	String strFk = rbfk.getText().toString().trim();
            	
            	
				// Each filled input adds one condition. The first condition starts with where and
				// later ones with and, appended in the order: number, dates, rqfk.
				String strSql =""; 
                if(!strBh.equals("")){
                	if(strSql.equals("")){
                		strSql = "where bh='"+ strBh +"'";
                	}
                	else{
                		strSql += " and bh='"+ strBh +"'";
                	}
                }

                // Two dates give a closed range on the first ten characters of rqzd, compared as
                // text. For example, number N with start S and end E yields where bh='N' and
                // substring(rqzd,1,10)>='S' and substring(rqzd,1,10)<='E'.
                if(!strRq_s.equals("") && !strRq_e.equals("")){
                	// The reference test works because strSql still points at the "" literal only
                	// when no number clause was added; appending a clause always produces a new
                	// string.
                	if(strSql==""){
                		strSql += " where substring(rqzd,1,10)>='" + strRq_s + "' and substring(rqzd,1,10)<='" + strRq_e + "'";
                	}
                	else{
                		strSql += " and substring(rqzd,1,10)>='" + strRq_s + "' and substring(rqzd,1,10)<='" + strRq_e + "'";
                	}
                }
                else if(!strRq_s.equals("")){
                	if(strSql==""){
                		strSql += " where substring(rqzd,1,10)>='" + strRq_s + "'";
                	}
                	else{
                		strSql += " and substring(rqzd,1,10)>='" + strRq_s + "'";
                	}
                }
                else if(!strRq_e.equals("")){
                	if(strSql==""){
                		strSql += " where substring(rqzd,1,10)<='" + strRq_e + "'";
                	}
                	else{
                		strSql += " and substring(rqzd,1,10)<='" + strRq_e + "'";
                	}
                }
			
		
				//按 rqfk 是否为空筛选
				if(!strFk.equals("全部")){
					if(strSql.equals("")){
						if(strFk.equals("是")){
							strSql = "where rqfk<>''";
						}
						else{
							strSql = "where rqfk=''";
						}
					}
					else{
						if(strFk.equals("是")){
							strSql += " and rqfk<>''";
						}
						else
						{
							strSql += " and rqfk=''";
						}
					}
				}
		
				//下面开始传递查询语句
            	Intent data = new Intent();
				// The fragment is empty when every field is blank and "全部" is chosen, so the
				// caller must accept an empty value under "SQL".
				data.putExtra("SQL", strSql);
				setResult(RESULT_OK, data); 
				finish();
    		}
        });
    	
    	
        
    }

	
	
	

	
}
