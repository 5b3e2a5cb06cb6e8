/*
 * Shows a native time, date or combined date-time picker from JavaScript and returns the chosen
 * value through the callback. show reads the mode, title and start time from the first argument,
 * builds a runnable for the chosen dialog, and posts it to the UI thread. Each listener writes the
 * picked fields into a shared Calendar and formats it with the same pattern.
 */
package com.draravex.qmyg.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.draravex.qmyg.utils.RUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class DateTimePickerPlugin extends CordovaPlugin {
	static String TAG = "SelectWidgetPlugin";
	
	@Override
	public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) {
		// The action name is ignored; every call goes to show.
		return show(data,callbackContext);
		
	}

	/**
	 * 控件的显示<br>
	 * 
	 * @param data 参数
	 * @param callbackContext 回调
	 * @return 显示是否成功
	 */
	public synchronized boolean show(final JSONArray data,final CallbackContext callbackContext) {
		final Activity  currentCtx = this.cordova.getActivity();
		final SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// These defaults apply when the argument object lacks a key.
		String pmode = "date";
		String ptitle = "选择时间";
		Calendar c= Calendar.getInstance();
		// Keys are read in order mode, title, datetime, so a failure on "mode" leaves all three
		// defaults and the current time in place.
		try{
			JSONObject obj= data.getJSONObject(0);
			pmode = obj.getString("mode");
			ptitle = obj.getString("title");
			String date_str = obj.getString("datetime");
			if (date_str != null){
				// The string must match "yyyy-MM-dd HH:mm:ss"; a parse failure is caught, and the
				// calendar keeps the current time.
				c.setTimeInMillis(format.parse(date_str).getTime());
			}
		}catch(Exception e){e.printStackTrace();}
		
		
		final String dialogTitle = ptitle;
		// The anonymous listeners need final references; they all change this one Calendar.
		final Calendar cal = c;


		Runnable runnable = null;
		// Modes are matched ignoring case; an unknown mode leaves runnable null, so no dialog
		// appears and no result is sent.
		if("time".equalsIgnoreCase(pmode)){
			runnable = new Runnable(){

				@Override
				public void run() {
					TimePickerDialog timeDialog = new TimePickerDialog(currentCtx, new TimePickerDialog.OnTimeSetListener(){
						
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
							cal.set(Calendar.MINUTE, minute);
							// The hour and minute are written onto the starting date, so the
							// result is still a full "yyyy-MM-dd HH:mm:ss" string.
							callbackContext.success( format.format(cal.getTime()));
						}
						
					}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
					timeDialog.setTitle(dialogTitle);
					timeDialog.show();
					
				}
				
			};


		}else if("date".equalsIgnoreCase(pmode)){
			runnable = new Runnable(){

				@Override
				public void run() {
				
					DatePickerDialog dateDialog = new DatePickerDialog(currentCtx, new DatePickerDialog.OnDateSetListener(){

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at zero, so the month is shifted and not
							// padded: monthOfYear 0 and day 5 give "year-1-5".
							String returnDate = new StringBuilder().append(year).append("-").append((monthOfYear + 1))
									.append("-").append(dayOfMonth).toString();
							cal.set(Calendar.YEAR, year);
							cal.set(Calendar.MONTH, monthOfYear);
							cal.set(Calendar.DATE, dayOfMonth);
							callbackContext.success( format.format(cal.getTime()));
								callbackContext.success(returnDate);
							
						
						}
						
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
					dateDialog.setTitle(dialogTitle);
					dateDialog.show();
					
				}
				
			};
			
		}else if("datetime".equalsIgnoreCase(pmode)){
			runnable = new Runnable(){

				@Override
				public void run() {
					Context con = DateTimePickerPlugin.this.cordova.getActivity();
					// The layout and view ids are looked up by resource name through RUtil, so
					// "datetime", "datepicker" and "timepicker" must exist in the app's resources.
					LinearLayout dateTimeLayout = (LinearLayout)currentCtx.getLayoutInflater().inflate(RUtil.layout(con,"datetime"), null);
					final DatePicker datePicker = (DatePicker)dateTimeLayout.findViewById(RUtil.id(con,"datepicker"));
					final TimePicker timePicker = (TimePicker)dateTimeLayout.findViewById(RUtil.id(con,"timepicker"));
					// The date listener does nothing; the values are read only when the positive
					// button is pressed.
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), new DatePicker.OnDateChangedListener(){

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
						}
						
					});
					timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
					timePicker.setIs24HourView(true);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(currentCtx);
					builder.setTitle(dialogTitle);
					builder.setView(dateTimeLayout);
					builder.setPositiveButton("设置", new DialogInterface.OnClickListener(){
						
				           public void onClick(DialogInterface dialog, int whichButton){
			                  // Sets year, month, day, hour and minute at once from both pickers,
			                  // leaving the calendar's seconds as they were.
			                  cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			                  String dateTime = format.format(cal.getTime());
			                  callbackContext.success(dateTime);
				           }
				        });
				        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				           // Cancelling sends no result to JavaScript.
				           public void onClick(DialogInterface dialog,int whichButton){}
				        });
					AlertDialog dialog = builder.create();
					dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
					dialog.show();
				}
				
			};
			
		}
		
		// Dialogs must be built on the UI thread, so the runnable is posted there instead of being
		// run directly.
		if (runnable != null)
			cordova.getActivity().runOnUiThread(runnable);

		// Returns true even when no dialog was shown.
		return true;
	}
	
}
