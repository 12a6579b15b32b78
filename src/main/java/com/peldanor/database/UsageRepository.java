/*
 * Reads and writes usage rows in the two tables that DatabaseHelper creates. Each query or update
 * method opens the shared writable database at its start and closes it in a finally block, so the
 * single database field is only meant to be live within one call and calls should not overlap.
 * Daily rows are found by their date_of_month text. copyToMonthlyTable archives them into the
 * monthly table, and getMonthlyUsage merges both tables and hands the rows to aggregateByMonth,
 * which sums them into a SpeedSamples with three slots per month. Most errors are caught and
 * logged, so callers get empty lists, zeros or null rather than exceptions.
 */
package com.peldanor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendezo.SpeedSamples;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsageRepository{

	private  Context context;
	/**
	 * Replaced by openDatabase and closed by closeDatabase; every method shares this one handle.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper helper;

	public UsageRepository(Context context){
		this.context=context;
		helper=new DatabaseHelper(this.context);		
	}
	
	/**
	 * getWritableDatabase creates the schema through DatabaseHelper.onCreate the first time the
	 * database file is opened.
	 */
	public void openDatabase() {
		try {
			database=helper.getWritableDatabase();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	public void closeDatabase() {
		try {
			database.close();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}	

	/**
	 * Overwrites the three usage columns of every row whose date_of_month equals date; if no row
	 * matches, nothing is written, so the date must be inserted first.
	 */
	public void updateDailyUsage(String date,String mobiledata,String wifidata,String netdata){
		
		openDatabase();
		try{			
			ContentValues cv=new ContentValues();
			cv.put("Mobile_data_used", mobiledata);
			cv.put("Wifi_data_used", wifidata);
			cv.put("total_data_used", netdata);			
			database.update("DataUses", cv, "date_of_month = ?", new String[]{date});
		}catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
	}
	
	 /**
	  * Adds a row without checking for an existing one, so two calls for the same date leave two
	  * rows: the per-date getters then return the later row, while getMonthlyUsage adds both.
	  */
	 public void insertDailyUsage(String date,String mobiledata,String wifidata,String netdata){
		
		openDatabase();
		try{
			ContentValues cv=new ContentValues();
			cv.put("date_of_month", date);
			cv.put("Mobile_data_used", mobiledata);
			cv.put("Wifi_data_used", wifidata);
			cv.put("total_data_used", netdata);			
			database.insert("DataUses", null, cv);
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
	}
	
	/**
	 * Returns true whether or not the delete succeeded, because an SQLException is only printed.
	 */
	public boolean clearDailyUsage(Context context){
		openDatabase();
		try{
			database.execSQL("delete from DataUses");
		}catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			closeDatabase();
		}
		return true;
	}
	
	/**
	 * Column 1 of select * is date_of_month, given the column order in DatabaseHelper's create
	 * statement; the list follows the order in which SQLite returns the rows.
	 */
	public List<String> getDates(){
		openDatabase();
		List<String> dates=new ArrayList<String>();
		
		try{
			Cursor row;
			row=database.rawQuery("select * from DataUses",null);
			// On an empty table moveToFirst fails, but getCount is then 0 and the loop never reads
			// the cursor.
			row.moveToFirst();
			for(int i=0;i<row.getCount();i++){
				dates.add(row.getString(1));
				row.moveToNext();
			}
			row.close();
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
		return dates;
	}
	
	/**
	 * Column 2 is Mobile_data_used; getDouble has SQLite convert the stored text, so "12.5"
	 * becomes 12.5. The list lines up index by index with getDates as long as the table is not
	 * changed between the calls.
	 */
	public List<Double> getMobileDataValues(){
		openDatabase();
		List<Double> values=new ArrayList<Double>();
		
		try{
			Cursor row;
			row=database.rawQuery("select * from DataUses",null);
			row.moveToFirst();
			for(int i=0;i<row.getCount();i++){
				values.add(row.getDouble(2));
				row.moveToNext();
			}
			row.close();
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
		return values;
	}
	
	/**
	 * Column 4 is total_data_used, read the same way as the mobile values.
	 */
	public List<Double> getTotalDataValues(){
		openDatabase();
		List<Double> values=new ArrayList<Double>();
		
		try{
			Cursor row;
			row=database.rawQuery("select * from DataUses",null);
			row.moveToFirst();
			for(int i=0;i<row.getCount();i++){
				values.add(row.getDouble(4));
				row.moveToNext();
			}
			row.close();
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
		return values;
	}
	
	/**
	 * Column 3 is Wifi_data_used, read the same way as the mobile values.
	 */
	public List<Double> getWifiDataValues(){
		openDatabase();
		List<Double> values=new ArrayList<Double>();
		
		try{
			Cursor row;
			row=database.rawQuery("select * from DataUses",null);
			row.moveToFirst();
			for(int i=0;i<row.getCount();i++){
				values.add(row.getDouble(3));
				row.moveToNext();
			}
			row.close();
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
		return values;
	}
	
	/**
	 * Returns the wifi usage stored for the given date, or 0.0 if none.
	 */
	public Double getWifiForDate(String date){
		openDatabase();
		Cursor cursor;
		double wifi=0.0;
		try{
			cursor=database.rawQuery("SELECT * from DataUses WHERE date_of_month  = ?", new String[]{date});
			cursor.moveToFirst();
			// If several rows share the date, each pass overwrites wifi, so the last row returned
			// wins.
			for(int i=0;i<cursor.getCount();i++){
			      wifi=cursor.getDouble(3);
				  cursor.moveToNext();
			}
			cursor.close();
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
		return wifi;
	}
	
	
	/**
	 * Returns the mobile usage stored for the given date, or 0.0 if none.
	 */
	public Double getMobileForDate(String date){
		Cursor cursor;
		openDatabase();
		double mobile=0.0;
		try{
			cursor=database.rawQuery("SELECT * from DataUses WHERE date_of_month  = ?", new String[]{date});
			cursor.moveToFirst();
			// As in getWifiForDate, the last matching row wins; column 2 holds the mobile value.
			for(int i=0;i<cursor.getCount();i++){
			      mobile=cursor.getDouble(2);
				  cursor.moveToNext();
			}
			cursor.close();
		}
		catch(Exception e){
			Log.e("exception", e.getMessage());
		}
		finally{
			closeDatabase();
		}
		return mobile;
		
	}
	
	
	/**
	 * Combines the archived monthly rows with the current daily rows and
	 * sums them per month; returns null when there are no rows.
	 */
    public SpeedSamples getMonthlyUsage(){
    	openDatabase();
    	SpeedSamples sampleValues = null;
    	List<HashMap<String, String>> monthlyUsage=new ArrayList<HashMap<String, String>>();
   		try{
	    	Cursor usageCursor;
	    	Cursor dataUsesCursor;
	    	// Monthly rows are read by column name and daily rows further down by position; both
	    	// end up in maps with the keys month, mobile_data, wifi_data and total_data, which
	    	// aggregateByMonth expects.
	    	usageCursor=database.rawQuery("select * from Month_Data_Uses",null);
	    	usageCursor.moveToFirst();
	    	for(int i=0;i<usageCursor.getCount();i++){
			      HashMap<String, String> usage = new HashMap<String, String>();
			      usage.put("month", usageCursor.getString(usageCursor.getColumnIndex("month_name")));
			      usage.put("mobile_data", usageCursor.getString(usageCursor.getColumnIndex("mobile")));
			      usage.put("wifi_data", usageCursor.getString(usageCursor.getColumnIndex("wifi")));
			      usage.put("total_data", usageCursor.getString(usageCursor.getColumnIndex("total")));
			      monthlyUsage.add(usage);
				  usageCursor.moveToNext();
			}
			usageCursor.close();
	    	
	    	// Daily rows are appended after the archived ones, so a row that sits in both tables
	    	// after copyToMonthlyTable is summed once from each.
	    	dataUsesCursor=database.rawQuery("select * from DataUses",null);
	    	dataUsesCursor.moveToFirst();
	    	for(int i=0;i<dataUsesCursor.getCount();i++){
			      HashMap<String, String> usage = new HashMap<String, String>();
			      usage.put("month", dataUsesCursor.getString(1));
			      usage.put("mobile_data", dataUsesCursor.getString(2));
			      usage.put("wifi_data", dataUsesCursor.getString(3));
			      usage.put("total_data", dataUsesCursor.getString(4));
			      monthlyUsage.add(usage);
			      dataUsesCursor.moveToNext();
			} 	
			dataUsesCursor.close();
			
	    	// When both tables are empty, aggregateByMonth is not called and sampleValues stays
	    	// null.
	    	if (monthlyUsage.size()>0) {
				sampleValues=this.aggregateByMonth(monthlyUsage);
			}
	    	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

   		return sampleValues;
    	
    }
    
    /**
     * Sums mobile, wifi and total usage per month, using the month
     * abbreviation after the last space of each row's date.
     */
	private SpeedSamples aggregateByMonth(List<HashMap<String, String>> sampleData) {
		SpeedSamples sampleValues = new SpeedSamples();
		String current = "";
		String month="";
		try {
			for (int i = 0; i < sampleData.size(); i++) {
				HashMap<String, String> data=sampleData.get(i);
				month=data.get("month");

				// Takes the text after the last space, so "12 Mar" gives "Mar"; with no space,
				// lastIndexOf returns -1 and the whole string is used.
				current = month.substring(month.lastIndexOf(" ") + 1);
				// Each month owns three consecutive slots in the order mobile, wifi, total: Jan
				// uses slots one to three, Feb four to six, and so on up to Dec at thirty-four to
				// thirty-six. A suffix that matches no case adds nothing.
				switch (current) {
				case "Jan":
					sampleValues.setSampleOne(sampleValues.getSampleOne()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleTwo(sampleValues.getSampleTwo()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleThree(sampleValues.getSampleThree()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Feb":
					sampleValues.setSampleFour(sampleValues.getSampleFour()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleFive(sampleValues.getSampleFive()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleSix(sampleValues.getSampleSix()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Mar":
					sampleValues.setSampleSeven(sampleValues.getSampleSeven()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleEight(sampleValues.getSampleEight()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleNine(sampleValues.getSampleNine()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Apr":
					sampleValues.setSampleTen(sampleValues.getSampleTen()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleEleven(sampleValues.getSampleEleven()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleTwelve(sampleValues.getSampleTwelve()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "May":
					sampleValues.setSampleThirteen(sampleValues
							.getSampleThirteen()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleFourteen(sampleValues
							.getSampleFourteen()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleFifteen(sampleValues
							.getSampleFifteen()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Jun":
					sampleValues.setSampleSixteen(sampleValues
							.getSampleSixteen()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleSeventeen(sampleValues
							.getSampleSeventeen()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleEighteen(sampleValues
							.getSampleEighteen()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Jul":
					sampleValues.setSampleNineteen(sampleValues
							.getSampleNineteen()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleTwenty(sampleValues
							.getSampleTwenty()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleTwentyOne(sampleValues
							.getSampleTwentyOne()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Aug":
					sampleValues.setSampleTwentyTwo(sampleValues
							.getSampleTwentyTwo()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleTwentyThree(sampleValues
							.getSampleTwentyThree()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleTwentyFour(sampleValues
							.getSampleTwentyFour()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Sep":
					sampleValues.setSampleTwentyFive(sampleValues
							.getSampleTwentyFive()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleTwentySix(sampleValues
							.getSampleTwentySix()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleTwentySeven(sampleValues
							.getSampleTwentySeven()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Oct":
					sampleValues.setSampleTwentyEight(sampleValues
							.getSampleTwentyEight()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleTwentyNine(sampleValues
							.getSampleTwentyNine()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleThirty(sampleValues
							.getSampleThirty()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Nov":
					sampleValues.setSampleThirtyOne(sampleValues
							.getSampleThirtyOne()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleThirtyTwo(sampleValues
							.getSampleThirtyTwo()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleThirtyThree(sampleValues
							.getSampleThirtyThree()
							+ Double.parseDouble(data.get("total_data")));
					break;
				case "Dec":
					sampleValues.setSampleThirtyFour(sampleValues
							.getSampleThirtyFour()
							+ Double.parseDouble(data.get("mobile_data")));
					sampleValues.setSampleThirtyFive(sampleValues
							.getSampleThirtyFive()
							+ Double.parseDouble(data.get("wifi_data")));
					sampleValues.setSampleThirtySix(sampleValues
							.getSampleThirtySix()
							+ Double.parseDouble(data.get("total_data")));
					break;
				}

			}
		} catch (Exception e) {
		}

		// This point is also reached after an exception ends the loop early, such as a null month
		// or text that parseDouble rejects, so the sums then cover only the rows before the
		// failing one.
		return sampleValues;
	}
	
	/**
	 * Copies every daily row into the monthly table.
	 */
	public void copyToMonthlyTable() {
		// Daily rows are left in DataUses, and a second call copies the same rows into the monthly
		// table again.
		openDatabase();
		try {
			Cursor dailyUsage;
			dailyUsage = database.rawQuery(
					"select * from DataUses", null);

			dailyUsage.moveToFirst();
			for (int i = 0; i < dailyUsage.getCount(); i++) {

				ContentValues cv = new ContentValues();
				// The full date text goes into month_name, so aggregateByMonth later takes the
				// month from it in the same way as for daily rows.
				cv.put("month_name", dailyUsage.getString(1));
				cv.put("mobile", dailyUsage.getString(2));
				cv.put("wifi", dailyUsage.getString(3));
				cv.put("total", dailyUsage.getString(4));
				// The cursor moves on before the insert, but cv already holds the current row's
				// values, so this order does not change what is copied.
				dailyUsage.moveToNext();
				database.insert("Month_Data_Uses", null, cv);
			}
			dailyUsage.close();
		} catch (Exception e) {
			Log.e("this is error", "" + e.getMessage());
		} finally {
			closeDatabase();
		}



	}
}
