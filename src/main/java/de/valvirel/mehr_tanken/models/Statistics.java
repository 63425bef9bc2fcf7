/*
 * Parses chart statistics from a JSON array into Statistics objects. Each Statistics holds
 * per-fuel Data, each Data holds named ChartData series, and each series holds dated price points.
 * The chart type is set on each Statistics before its series are parsed, because
 * ChartData.setValues reads it to pick a date format. Parsing can return null as a whole or leave
 * gaps in the array, depending on which check fails.
 */
package de.valvirel.mehr_tanken.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics
{
	private ChartType chartType;
	private String title;
	private String text;
	private List<Data> data;
	public static Statistics[] mStatistics;

	/**
	 * parse Statistics from response json array
	 * 
	 * @return Statistics[] or null
	 */
	public static Statistics[] parseStatistics (JSONArray response) throws Exception
	{
		// The array is sized from the input, so an entry that is never filled stays null in the
		// result.
		int size = response.length ();
		Statistics[] statistics = new Statistics[size];
		// An empty response gives null, not an empty array.
		if (size == 0)
			return null;

		for(int i = 0; i < response.length (); i++) {
			Statistics stats = new Statistics ();
			// validate chart type
			JSONArray names = response.getJSONObject (i).getJSONObject ("data").names ();
			// Break stops the whole loop, so this entry and every later one stay null in the
			// returned array.
			if (names == null || names.length () == 0)
				break;

			String type = response.getJSONObject (i).getJSONObject ("data").getJSONObject (names.getString (0)).getString ("type");
			if (type == null || type.length () == 0)
				break;
			// The type is read from the first child of the "data" object only, and it sets the
			// chart type for all of this entry's fuels.
			if (type.equals ("weekView")) {
				stats.setChartType (ChartType.WEEKVIEW);
			} else if (type.equals ("dayView")) {
				stats.setChartType (ChartType.DAYVIEW);
			} else if (type.equals ("monthView")) {
				stats.setChartType (ChartType.MONTHVIEW);
			} else {
				// An unrecognised type discards everything, including entries that were already
				// parsed.
				return null;
			}

			// get json object of statistics
			JSONObject obj = response.getJSONObject (i);
			// init title + text
			if (obj.has ("title")) {
				stats.setTitle (obj.getString ("title"));
			}
			if (obj.has ("text")) {
				stats.setText (obj.getString ("text"));
			}

			// init data
			if (obj.has ("data")) {
				JSONObject jsonO = obj.getJSONObject ("data");
				if (jsonO.length () == 0)
					return null;

				List<Data> listData = new ArrayList<Data> ();
				for (int iData = 0; iData < jsonO.length (); iData++) {
					Data data = stats.new Data ();

					// determine chart data by fuel
					JSONObject jsonData;
					// The keys of "data" are read as integer fuel ids. Ids 1, 2 and 4 map to E10,
					// E5 and DIESEL.
					int fuelTypeId = jsonO.names ().getInt (iData);
					switch (fuelTypeId) {
					case 1:
						data.setFuelType (FuelType.E10);
						jsonData = jsonO.getJSONObject (String.valueOf (1));
						break;
					case 2:
						data.setFuelType (FuelType.E5);
						jsonData = jsonO.getJSONObject (String.valueOf (2));
						break;
					case 4:
						data.setFuelType (FuelType.DIESEL);
						jsonData = jsonO.getJSONObject (String.valueOf (4));
						break;
					default:
						// Any other fuel id gets an empty object, and the length check below then
						// skips it.
						jsonData = new JSONObject ();
					}

					// validate json data
					if (jsonData.length () == 0)
						continue;
					// set min/max axes; a failure on the y axis skips the x axis too
					try {
						if (jsonData.has ("y_max") && jsonData.has ("y_min")) {
							double maxValue = jsonData.getDouble ("y_max");
							double minValue = jsonData.getDouble ("y_min");
							data.setYMax (maxValue);
							data.setYMin (minValue);
						}
						if (jsonData.has ("x_max") && jsonData.has ("x_min")) {
							DateTimeFormatter dateFormater = ISODateTimeFormat.dateTimeNoMillis ();
							DateTime minDateTime = dateFormater.parseDateTime (jsonData.getString ("x_min"));
							DateTime maxDateTime = dateFormater.parseDateTime (jsonData.getString ("x_max"));
							data.setXMin (minDateTime);
							data.setXMax (maxDateTime);
						}
					} catch (Exception e) {
						// nothing
					}
					// get chart data values
					if (jsonData.has ("chartData")) {
						JSONArray chartData = jsonData.getJSONArray ("chartData");
						// An empty chartData array skips this fuel; later ones are still added.
						if (chartData.length () == 0)
							continue;
						List<Data.ChartData> listChartData = new ArrayList<Data.ChartData> ();

						for (int iChart = 0; iChart < chartData.length (); iChart++) {
							Data.ChartData chData = data.new ChartData ();
							JSONObject jsonChart = chartData.getJSONObject (iChart);

							if (jsonChart.has ("name")) {
								chData.setName (jsonChart.getString ("name"));
							}
							if (jsonChart.has ("values")) {
								chData.setValues (jsonChart.getJSONArray ("values"));
							}

							listChartData.add (chData);
						} // end loop over chartData

						data.setChartData (listChartData);
					}

					// A fuel without a "chartData" key is still added, with null chart data.
					listData.add (data);
				} // end iteration

				// add Data to Statistics
				stats.setData (listData);
			}
			// Entries are stored by input index, so they keep their positions relative to the JSON
			// array.
			statistics[i] = stats;
		}
		return statistics;
	}

	public enum ChartType
	{
		WEEKVIEW, DAYVIEW, MONTHVIEW
	}

	public enum FuelType
	{
		E10, E5, DIESEL
	}

	public class Data
	{
		private List<ChartData> chartData;
		private FuelType mFuelType;
		/**
		 * The axis bounds stay 0, or the dates stay null, when the matching JSON keys are missing
		 * or fail to parse.
		 */
		private double y_min = 0, y_max = 0;
		private DateTime x_max, x_min;

		private void setChartData (List<ChartData> chartData)
		{
			this.chartData = chartData;
		}

		private void setFuelType (FuelType mFuelType)
		{
			this.mFuelType = mFuelType;
		}

		public List<ChartData> getChartData ()
		{
			return chartData;
		}

		public FuelType getFuelType ()
		{
			return mFuelType;
		}

		public DateTime getXMax ()
		{
			return x_max;
		}

		public DateTime getXMin ()
		{
			return x_min;
		}

		public double getYMax ()
		{
			return y_min;
		}

		public double getYMin ()
		{
			return y_max;
		}

		public void setXMax (DateTime xMax)
		{
			x_max = xMax;
		}

		public void setXMin (DateTime xMin)
		{
			x_min = xMin;
		}

		/**
		 * setYMax stores into y_min, which getYMax reads back, so the value set here is the value
		 * returned.
		 */
		public void setYMax (double yMax)
		{
			y_min = yMax;
		}

		public void setYMin (double yMin)
		{
			y_max = yMin;
		}

		public class ChartData
		{
			private String name;
			private List<ChartValue> values;
			private Double y_max, y_min, PRICEPADDING = 0.09d;

			private void setName (String name)
			{
				this.name = name;
			}

			private void setPriceMax (Double priceMax)
			{
				y_min = priceMax + PRICEPADDING / 5;
			}

			private void setPriceMin (Double priceMin)
			{
				y_max = priceMin - PRICEPADDING;
			}

			/**
			 * Turns [dateString, price] pairs into a step-shaped series. Each new price is
			 * preceded by a point that carries the previous price up to the new date. For example,
			 * (t1, 1.50) and (t2, 1.55) give (t1+1ms, 1.50), (t2, 1.50) and (t2+1ms, 1.55).
			 */
			private void setValues (JSONArray jsonValues) throws Exception
			{
				SimpleDateFormat sdf = null;
				// chartType is the enclosing Statistics' field. An instance with no chart type set
				// would fail here, which parseStatistics avoids by setting the type first.
				if (chartType.equals (Statistics.ChartType.DAYVIEW)) {
					sdf = new SimpleDateFormat ("HH:mm", Locale.ENGLISH);
				} else if (chartType.equals (Statistics.ChartType.WEEKVIEW)) {
					sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
				} else if (chartType.equals (Statistics.ChartType.MONTHVIEW)) {
					sdf = new SimpleDateFormat ("yyyy-MM-dd", Locale.ENGLISH);
				} else {
					return;
				}

				values = new ArrayList<ChartValue> ();
				double value = 0;
				for (int i = 0; i < jsonValues.length (); i++) {
					JSONArray val = (JSONArray) jsonValues.get (i);

					// With DAYVIEW only hours and minutes are parsed, so every date falls on the
					// same base day.
					Date date =	sdf.parse(	(String) val.get (0) );
					if (value > 0)
						values.add (new ChartValue (date, value));
					// value starts at 0, so the first pair adds no carry-over point. Any later
					// pair whose previous price was 0 or less also adds none.
					value =	(Double) val.get (1);

					// add a small space behind the x value
					Calendar c = Calendar.getInstance ();
					c.setTime (date);
					c.add (Calendar.MILLISECOND, 1);
					date = c.getTime ();
					// The one-millisecond shift keeps the new price's point after the carry-over
					// point at the same instant.
					values.add (new ChartValue (date, value));
				}

				// The points are sorted by date; compareTo, which compares by price, is not used
				// here.
				Collections.sort (values, (chartValue, t1) -> chartValue.getDate ().compareTo (t1.getDate ()));
			}

			public String getName ()
			{
				return name;
			}

			public Double getPriceMax ()
			{
				return y_min;
			}

			public Double getPriceMin ()
			{
				return y_max;
			}

			public List<ChartValue> getValues ()
			{
				return values;
			}

			public class ChartValue implements Comparable<ChartValue>
			{
				private Date date;
				private Double price;

				public Date getDate ()
				{
					return date;
				}

				public Double getPrice ()
				{
					return price;
				}

				private ChartValue (Date date, Double value)
				{
					this.date = date;
					this.price = value;
				}

				/**
				 * Natural ordering is by price, unlike the date order that setValues sorts by.
				 */
				@Override
				public int compareTo (ChartValue val)
				{
					return price.compareTo (val.price);
				}
			}
		}
	}

	public ChartType getChartType ()
	{
		return chartType;
	}

	public List<Data> getData ()
	{
		return data;
	}

	public String getText ()
	{
		return text;
	}

	public String getTitle ()
	{
		return title;
	}

	public void setChartType (ChartType chartType)
	{
		this.chartType = chartType;
	}

	public void setData (List<Data> data)
	{
		this.data = data;
	}

	public void setText (String text)
	{
		this.text = text;
	}

	public void setTitle (String title)
	{
		this.title = title;
	}
}
