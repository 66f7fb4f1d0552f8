/*
 * Parses price statistics from a JSON array into objects a chart can use. Each statistic has a
 * chart type, an optional title and text, and one Data entry per fuel with axis ranges and named
 * price series. parseStatistics sets each statistic's chart type before reading its series,
 * because ChartData.setValues picks its date pattern from the enclosing statistic's type. Series
 * points are rebuilt as steps, so a price holds until the next change. The inner classes are not
 * static, so each Data and ChartData is created through its parent instance.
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

public class Statistics {

	private String title, text;
	private ChartType chartType;
	private List<Data> data;
	public static Statistics[] mStatistics;

	public enum ChartType {
		WEEKVIEW, DAYVIEW, MONTHVIEW
	}

	public enum FuelType {
		E10, E5, DIESEL
	}

	/**
	 * Returns null for an empty array, or for any statistic whose type is not weekView, dayView or
	 * monthView; statistics already parsed are then discarded as well. A statistic whose data
	 * object has no keys or whose type is empty stops the loop, leaving that slot and all later
	 * slots null. JSON errors outside the axis ranges are thrown to the caller.
	 */
	public static Statistics[] parseStatistics(JSONArray jStatistics)
			throws Exception {
		Statistics[] statistics = new Statistics[jStatistics.length()];

		if (statistics.length == 0) {
			return null;
		}

		for (int i = 0; i < jStatistics.length(); i++) {

			Statistics parsedStatistic = new Statistics();

			String type;
			JSONObject jData = jStatistics.getJSONObject(i).getJSONObject(
					"data");
			JSONArray jType = jData.names();

			if (jType == null || jType.length() == 0) {
				break;
			}

			// The chart type is taken from the first fuel entry's type field only; the type fields
			// of the other fuel entries are not read.
			type = jStatistics.getJSONObject(i).getJSONObject("data")
					.getJSONObject(jType.getString(0)).getString("type");

			if (type == null || type.length() == 0) {
				break;
			}

			if (type.equals("weekView")) {
				parsedStatistic.setChartType(ChartType.WEEKVIEW);
			} else if (type.equals("dayView")) {
				parsedStatistic.setChartType(ChartType.DAYVIEW);
			} else if (type.equals("monthView")) {
				parsedStatistic.setChartType(ChartType.MONTHVIEW);
			} else {
				return null;
			}

			// Title and text are optional and stay null when absent.
			JSONObject jCurrentStatistic = jStatistics.getJSONObject(i);

			if (jCurrentStatistic.has("title")) {
				parsedStatistic.setTitle(jCurrentStatistic.getString("title"));
			}

			if (jCurrentStatistic.has("text")) {
				parsedStatistic.setText(jCurrentStatistic.getString("text"));
			}

			if (jCurrentStatistic.has("data")) {
				JSONObject jCurrentStatisticData = jCurrentStatistic
						.getJSONObject("data");

				if (jCurrentStatisticData.length() == 0) {
					return null;
				}

				List<Data> dataList = new ArrayList<>();

				for (int k = 0; k < jCurrentStatisticData.length(); k++) {

					Data parsedFuel = parsedStatistic.new Data();
					JSONObject jFuel;
					// Keys are fuel codes read as numbers: 1 is E10, 2 is E5 and 4 is DIESEL. An
					// unknown number gets an empty object, and a key that is not numeric makes
					// getInt throw.
					int fuelType = jCurrentStatisticData.names().getInt(k);

					switch (fuelType) {
					case 1:
						parsedFuel.setFuelType(FuelType.E10);
						jFuel = jCurrentStatisticData.getJSONObject(String
								.valueOf(1));
						break;
					case 2:
						parsedFuel.setFuelType(FuelType.E5);
						jFuel = jCurrentStatisticData.getJSONObject(String
								.valueOf(2));
						break;
					case 4:
						parsedFuel.setFuelType(FuelType.DIESEL);
						jFuel = jCurrentStatisticData.getJSONObject(String
								.valueOf(4));
						break;
					default:
						jFuel = new JSONObject();
					}

					// An empty or unknown fuel entry ends the fuel loop, so it and the fuels after
					// it are left out; the fuels collected so far are still stored at the setData
					// call.
					if (jFuel.length() == 0) {
						break;
					} else {
						// The ranges are read together. If any value fails to parse, the rest of
						// this block is skipped, so a bad y range also leaves the x range unset,
						// while the series below is still read.
						try {
							if (jFuel.has("y_max") && jFuel.has("y_min")) {
								double y_max = jFuel.getDouble("y_max");
								double y_min = jFuel.getDouble("y_min");
								parsedFuel.setYMax(y_max);
								parsedFuel.setYMin(y_min);
							}

							if (jFuel.has("x_max") && jFuel.has("x_min")) {
								// The x bounds must be ISO date-times without milliseconds; any
								// other form throws here and is ignored by the catch below.
								DateTimeFormatter fmt = ISODateTimeFormat
										.dateTimeNoMillis();
								DateTime xmin = fmt.parseDateTime(jFuel
										.getString("x_min"));
								DateTime xmax = fmt.parseDateTime(jFuel
										.getString("x_max"));
								parsedFuel.setXMin(xmin);
								parsedFuel.setXMax(xmax);
							}
						} catch (Exception ex) {
							// unparsable ranges are ignored
						}

						if (jFuel.has("chartData")) {
							JSONArray jChartData = jFuel
									.getJSONArray("chartData");
							// An empty chartData array also ends the fuel loop, so this fuel and
							// the fuels after it are not added.
							if (jChartData.length() == 0) {
								break;
							} else {
								List<Data.ChartData> chartDataList = new ArrayList<Data.ChartData>();
								for (int j = 0; j < jChartData.length(); j++) {
									Data.ChartData parsedChartData = parsedFuel.new ChartData();
									final JSONObject jCurrentChartData = jChartData
											.getJSONObject(j);
									// Name and values are both optional; a series without values
									// keeps a null value list.
									if (jCurrentChartData.has("name")) {
										parsedChartData
												.setName(jCurrentChartData
														.getString("name"));
									}
									if (jCurrentChartData.has("values")) {
										parsedChartData
												.setValues(jCurrentChartData
														.getJSONArray("values"));
									}
									chartDataList.add(parsedChartData);
								}
								parsedFuel.setChartData(chartDataList);
							}
						}
					}
					dataList.add(parsedFuel);
				}
				parsedStatistic.setData(dataList);
			}
			statistics[i] = parsedStatistic;
		}
		return statistics;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public class Data {

		private FuelType mFuelType;
		/**
		 * Both y bounds stay 0 and both x bounds stay null when the JSON lacks them or they fail
		 * to parse.
		 */
		private double y_min = 0;
		private double y_max = 0;
		private DateTime x_max;
		private DateTime x_min;
		private List<ChartData> chartData;

		public FuelType getFuelType() {
			return mFuelType;
		}

		private void setFuelType(FuelType fuelType) {
			this.mFuelType = fuelType;
		}

		public double getYMax() {
			return y_min;
		}

		public void setYMax(double Y_MIN) {
			this.y_min = Y_MIN;
		}

		public double getYMin() {
			return y_max;
		}

		public void setYMin(double Y_MAX) {
			this.y_max = Y_MAX;
		}

		public DateTime getXMax() {
			return x_max;
		}

		public void setXMax(DateTime xMax) {
			this.x_max = xMax;
		}

		public DateTime getXMin() {
			return x_min;
		}

		public void setXMin(DateTime xMin) {
			this.x_min = xMin;
		}

		public List<ChartData> getChartData() {
			return chartData;
		}

		private void setChartData(List<ChartData> chartData) {
			this.chartData = chartData;
		}

		public class ChartData {

			private String name;
			private List<ChartValue> values;
			private Double PRICEPADDING = 0.09;
			private Double y_min;
			private Double y_max;

			public String getName() {
				return name;
			}

			private void setName(String name) {
				this.name = name;
			}

			public Double getPriceMax() {
				return y_min;
			}

			private void setPriceMax(Double it) {
				this.y_min = it + (PRICEPADDING / 5);
			}

			public Double getPriceMin() {
				return y_max;
			}

			private void setPriceMin(Double it) {
				this.y_max = it - PRICEPADDING;
			}

			public List<ChartValue> getValues() {
				return values;
			}

			/**
			 * Builds a step series from pairs of date text and price. Example with price 1.5 at
			 * t1, then 1.6 at t2: the first pair adds (t1+1ms, 1.5); the second adds (t2, 1.5) and
			 * (t2+1ms, 1.6). The line therefore stays flat until t2 and then jumps. Each price
			 * must be a JSON double; any other type fails the cast, and the exception propagates
			 * out of parseStatistics.
			 */
			private void setValues(final JSONArray values) throws Exception {

                // Zero means there is no earlier price, so nothing is repeated for the first pair;
                // a price of zero or less is never repeated either.
                Double previousPrice = 0.0;
                SimpleDateFormat format;

                // chartType belongs to the enclosing Statistics, so setChartType must run before
                // this method. Day view parses times as HH:mm, week view parses ISO date-times
                // with a zone, and month view parses plain dates.
                if (chartType.equals(ChartType.DAYVIEW)) {
                    format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                } else if (chartType.equals(ChartType.WEEKVIEW)) {
                    format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                } else if (chartType.equals(ChartType.MONTHVIEW)) {
                    format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                } else {
                    return;
                }

                this.values = new ArrayList<>();

                for (int i = 0; i < values.length(); i++) {

                    JSONArray a = (JSONArray)values.get(i);
                    Date d = format.parse((String)a.get(0));

                    // repeat the previous price at this date, so the price changes in a step
                    if(previousPrice > 0) {
                        this.values.add(new ChartValue(d, previousPrice));
                    }

                    double currentPrice = (Double)a.get(1);
                    previousPrice = currentPrice;

                    // The one-millisecond offset places the new price strictly after the repeated
                    // old price at the same date, so sorting by date keeps the pair in order.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    calendar.add(Calendar.MILLISECOND, 1); //make datapoint one millisecond further in time.
                    Date nextPrice = calendar.getTime();
                    this.values.add(new ChartValue(nextPrice, currentPrice));
                }

                // Sorts with an explicit date comparator, because ChartValue's natural order
                // compares prices.
                Collections.sort(this.values, (lhs, rhs) -> lhs.getDate().compareTo(rhs.getDate()));

            }

			public class ChartValue implements Comparable<ChartValue> {

				private Date date;
				private Double price;

				private ChartValue(Date date, Double price) {
					this.date = date;
					this.price = price;
				}

				public Double getPrice() {
					return price;
				}

				public Date getDate() {
					return date;
				}

				@Override
				public int compareTo(ChartValue compareDate) {
					// Orders by price, not by date; equal prices compare as 0.
					return price.compareTo(compareDate.price);
				}
			}
		}
	}
}
