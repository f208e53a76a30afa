/*
 * Collects search criteria on a form and hands them back to the calling activity as a SQL WHERE
 * fragment. The two date buttons open pickers that write zero-padded year-MM-dd text into the
 * start and end fields. Cancel closes the form with no result. OK reads every text field and both
 * radio groups, then builds one condition per filled-in input, joined with "and". It returns the
 * fragment under the extra "SQL" with RESULT_OK. When every field is empty and both groups show
 * 全部, the fragment returned is an empty string.
 */
package com.seltezo.agentandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Calendar;

/**
 * Holds no state of its own: every view is looked up in onCreate and captured by the final locals
 * that the click listeners close over.
 */
public class SetXsdgFindActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_xsdg_find);
        
        // Relaxes StrictMode's thread policy on API 14 and up, so disk or network work on the main
        // thread is not flagged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        }
        
        final EditText editTextBh=(EditText)findViewById(R.id.editTextBh);
        final EditText editTextRqS=(EditText)findViewById(R.id.editTextRqS);
        final EditText editTextRqE=(EditText)findViewById(R.id.editTextRqE);
        final EditText editTextWzmc=(EditText)findViewById(R.id.editTextWzmc);
        final EditText editTextFcdh=(EditText)findViewById(R.id.editTextFcdh);
        
        final RadioGroup groupFc=(RadioGroup)findViewById(R.id.radioGroupFc);
        final RadioGroup groupEnd=(RadioGroup)findViewById(R.id.radioGroupEnd);
        
        Button buttonRqS=(Button)findViewById(R.id.buttonRqS);
        buttonRqS.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The picker opens on the current day, because Calendar.getInstance() is taken at
				// the moment of each click.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						String strMonth;
						String strDay;
						// DatePicker reports month zero-based, so 1 is added; for example month 2
						// and day 5 become "03" and "05".
						if (month + 1 < 10) {
							strMonth = "0"+String.valueOf(month + 1);
						} else {
							strMonth = String.valueOf(month + 1);
						}
						if (dayOfMonth < 10) {
							strDay = "0"+String.valueOf(dayOfMonth);
						} else {
							strDay = String.valueOf(dayOfMonth);
						}
						// Padding keeps the text exactly ten characters wide, matching
						// substring(rqzd,1,10) below, so the string comparisons >= and <= order by
						// date.
						editTextRqS.setText(String.valueOf(year) + "-"
								+ strMonth + "-" + strDay);
					}
				};
				// Calendar.MONTH is also zero-based, so it passes to the dialog unchanged.
				DatePickerDialog dialog = new DatePickerDialog(
						SetXsdgFindActivity.this, dateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
				dialog.show();
			}});
        
        // Same as the start-date button, except the result goes into the end-date field.
        Button buttonRqE=(Button)findViewById(R.id.buttonRqE);
        buttonRqE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						String strMonth;
						String strDay;
						if (month + 1 < 10) {
							strMonth = "0"+String.valueOf(month + 1);
						} else {
							strMonth = String.valueOf(month + 1);
						}
						if (dayOfMonth < 10) {
							strDay = "0"+String.valueOf(dayOfMonth);
						} else {
							strDay = String.valueOf(dayOfMonth);
						}
						editTextRqE.setText(String.valueOf(year) + "-"
								+ strMonth + "-" + strDay);
					}
				};
				DatePickerDialog dialog = new DatePickerDialog(
						SetXsdgFindActivity.this, dateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
				dialog.show();
			}
		});

        Button buttonCancel=(Button)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        		SetXsdgFindActivity.this.finish();
			}
		});
        
        Button buttonOk=(Button)findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Single quotes are doubled so typed text stays inside the SQL literals
				String strBh=editTextBh.getText().toString().trim().replace("'", "''");
				String strRq_s=editTextRqS.getText().toString().trim().replace("'", "''");
				String strRq_e=editTextRqE.getText().toString().trim().replace("'", "''");
				String strWzmc=editTextWzmc.getText().toString().trim().replace("'", "''");
				String strFcdh=editTextFcdh.getText().toString().trim().replace("'", "''");
				// Only the text label of the checked button is used; the filters below compare
				// that label directly.
				int radioButtonFcId = groupFc.getCheckedRadioButtonId();
				RadioButton rbfc=(RadioButton)findViewById(radioButtonFcId);
				String strFc=rbfc.getText().toString().trim();
				
				int radioButtonEndId = groupEnd.getCheckedRadioButtonId();
				RadioButton rbend=(RadioButton)findViewById(radioButtonEndId);
				String strEnd=rbend.getText().toString().trim();
				
				// Each filter starts the clause with "where" if nothing precedes it, else appends
				// " and …"; for example bh "A1" plus wzmc "x" gives "where bh='A1' and wzmc like
				// '%x%'".
				String strSql="";
				
				if(!strBh.equals("")){
					if(strSql.equals("")){
						strSql="where bh='"+strBh+"'";
					}
					else{
						strSql+=" and bh='"+strBh+"'";
					}
				}
				
				if(!strFcdh.equals("")){
					if(strSql.equals("")){
						strSql="where fcdh='"+strFcdh+"'";
					}
					else{
						strSql+=" and fcdh='"+strFcdh+"'";
					}
				}
				
				// With both dates filled, the range is inclusive at each end; with only one date
				// filled, just that single bound is applied.
				if (!strRq_s.equals("")&&!strRq_e.equals("")) {
					if(strSql=="")
					{
						// substring(rqzd,1,10) uses SQL's 1-based indexing to take the first ten
						// characters of rqzd, compared as text against the picked dates.
						strSql=" where substring(rqzd,1,10)>='"+strRq_s+"' and substring(rqzd,1,10)<='"+strRq_e+"'";
					}
					else{
						strSql+=" and substring(rqzd,1,10)>='"+strRq_s+"' and substring(rqzd,1,10)<='"+strRq_e+"'";
					}
				}
				else {
					if(!strRq_s.equals(""))
					{
						if(strSql=="")
						{
							strSql=" where substring(rqzd,1,10)>='"+strRq_s+"'";
						}
						else{
							strSql+=" and substring(rqzd,1,10)>='"+strRq_s+"'";
						}
					}
					
					if(!strRq_e.equals(""))
					{
						if(strSql=="")
						{
							strSql=" where substring(rqzd,1,10)<='"+strRq_e+"'";
						}
						else{
							strSql+=" and substring(rqzd,1,10)<='"+strRq_e+"'";
						}
					}
				}
				
				if(!strWzmc.equals("")){
					if(strSql.equals("")){
						// The % on both sides makes this match any wzmc that contains the typed
						// text anywhere.
						strSql="where wzmc like '%"+strWzmc+"%'";
					}
					else{
						strSql+=" and wzmc like '%"+strWzmc+"%'";
					}
				}
				
				// The label 全部 means no filter; any other label text is used verbatim as the
				// flagend value.
				if(!strEnd.equals("全部")){
					if(strSql.equals("")){
						strSql="where flagend='"+strEnd+"'";
					}
					else{
						strSql+=" and flagend='"+strEnd+"'";
					}
				}
				
				// 是 selects rows whose rqfc is not empty; any other label besides 全部 selects rows
				// whose rqfc is empty.
				if(!strFc.equals("全部")){
					if(strSql.equals("")){
						if(strFc.equals("是")){
							strSql="where rqfc<>''";
						}
						else{
							strSql="where rqfc=''";
						}
					}
					else{
						if(strFc.equals("是")){
							strSql+=" and rqfc<>''";
						}
						else{
							strSql+=" and rqfc=''";
						}
					}
				}

				// The fragment is returned under the key "SQL"; when every input is empty, this is
				// an empty string.
				Intent data=new Intent();
				data.putExtra("SQL", strSql);
				SetXsdgFindActivity.this.setResult(RESULT_OK, data);
	            SetXsdgFindActivity.this.finish();
	           
			}
		});
}
}
