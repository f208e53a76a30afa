/*
 * Collects criteria for a grouped summary and returns them to the caller as a SQL WHERE fragment
 * plus a grouping field name. The date buttons and Cancel behave as on the similar search form. On
 * OK, the date range, wzmc text and the two radio groups become conditions joined with "and". The
 * spinner label is mapped to one of wzbh, year, month or day. Both values go back with RESULT_OK
 * under the keys "Sql" and "Field".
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Calendar;

public class SetXstjFindActivity extends Activity {

	/**
	 * Backs the grouping spinner with four fixed labels; their text must match the comparisons
	 * that set strField on OK.
	 */
	private ArrayAdapter<String> rbAdapter;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_xstj_find);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        }
        
        final EditText editTextBh=(EditText)findViewById(R.id.editTextBh);
        final EditText editTextRqstart=(EditText)findViewById(R.id.editTextRqstart);
        final EditText editTextRqend=(EditText)findViewById(R.id.editTextRqend);
        final EditText editTextWzmc=(EditText)findViewById(R.id.editTextWzmc);

        final RadioGroup groupFc=(RadioGroup)findViewById(R.id.radioGroupFc);
        final RadioGroup groupEnd=(RadioGroup)findViewById(R.id.radioGroupEnd);
        final Spinner spinnerTjrb=(Spinner)findViewById(R.id.spinnerTjrb);
        rbAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "日","月份","年度","货物" });
		rbAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTjrb.setAdapter(rbAdapter);
		// The listener does nothing; the spinner's choice is read only when OK is pressed, through
		// getSelectedItem.
		spinnerTjrb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        Button buttonRqstart=(Button)findViewById(R.id.buttonRqstart);
        buttonRqstart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						// DatePicker months are zero-based, so 1 is added; month and day are
						// padded to two digits, giving ten-character text such as year-03-05.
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
						// Ten characters wide to match substring(rqzd,1,10), so the text
						// comparisons on OK order by date.
						editTextRqstart.setText(String.valueOf(year) + "-"
								+ strMonth + "-" + strDay);
					}
				};
				DatePickerDialog dialog = new DatePickerDialog(
						SetXstjFindActivity.this, dateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
				dialog.show();
			}});
        
        Button buttonRqend=(Button)findViewById(R.id.buttonRqend);
        // Same as the start-date button, except the result goes into the end-date field.
        buttonRqend.setOnClickListener(new View.OnClickListener() {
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
						editTextRqend.setText(String.valueOf(year) + "-"
								+ strMonth + "-" + strDay);
					}
				};
				DatePickerDialog dialog = new DatePickerDialog(
						SetXstjFindActivity.this, dateListener,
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
        		// Closing without setResult gives the caller RESULT_CANCELED and no extras.
        		SetXstjFindActivity.this.finish();
			}
		});
        
        Button buttonOk=(Button)findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Single quotes are doubled so typed text stays inside the SQL literals
				String strRq_s=editTextRqstart.getText().toString().trim().replace("'", "''");
				String strRq_e=editTextRqend.getText().toString().trim().replace("'", "''");
				String strWzmc=editTextWzmc.getText().toString().trim().replace("'", "''");
				
				// A Spinner selects its first item by default, so a label is present even if the
				// user never touches it.
				String strTjrb=spinnerTjrb.getSelectedItem().toString().trim();
				
				int radioButtonFcId = groupFc.getCheckedRadioButtonId();
				RadioButton rbfc=(RadioButton)findViewById(radioButtonFcId);
				String strFc=rbfc.getText().toString().trim();
				
				int radioButtonEndId = groupEnd.getCheckedRadioButtonId();
				RadioButton rbend=(RadioButton)findViewById(radioButtonEndId);
				String strEnd=rbend.getText().toString().trim();
				
				String strSql="";
				
				// The date filter runs first here, so whenever a date is filled, the fragment
				// begins with " where".
				if (!strRq_s.equals("")&&!strRq_e.equals("")) {
					if(strSql=="")
					{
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
						strSql="where wzmc like '%"+strWzmc+"%'";
					}
					else{
						strSql+=" and wzmc like '%"+strWzmc+"%'";
					}
				}
				// Unlike the search form, the rqfc test comes before flagend, so the conditions
				// appear in a different order with the same meaning.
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
				// 全部 adds no condition; any other label is used verbatim as the flagend value.
				if(!strEnd.equals("全部")){
					if(strSql.equals("")){
						strSql="where flagend='"+strEnd+"'";
					}
					else{
						strSql+=" and flagend='"+strEnd+"'";
					}
				}
				// Starts as wzbh, so a label outside the four known ones still yields wzbh; for
				// example the label 年度 becomes "year".
				String strField="wzbh";
				if(strTjrb.equals("货物")){
					strField="wzbh";
				}
				else if(strTjrb.equals("年度")){
					strField="year";
				}
				else if(strTjrb.equals("月份")){
					strField="month";
				}
				else if(strTjrb.equals("日")){
					strField="day";
				}
				
				Intent data=new Intent();
				// Extra keys are case-sensitive: the caller must read "Sql" and "Field" here, not
				// "SQL" as with the search form.
				data.putExtra("Sql", strSql);
				data.putExtra("Field", strField);
				SetXstjFindActivity.this.setResult(RESULT_OK, data);
	            SetXstjFindActivity.this.finish();
	           
			}
		});
}
}
