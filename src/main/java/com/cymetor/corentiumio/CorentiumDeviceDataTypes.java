/*
 * Decodes and encodes the byte layouts a radon-measuring Bluetooth LE instrument exchanges: live
 * sensor characteristics, the device clock, advertised scan-response data, record notifications,
 * record-access indications, a 128-byte tag/value metadata image and stored multi-sensor data
 * sets. Multi-byte fields go to the shared builders with the higher-index byte passed first, the
 * same order the clock writer uses when it puts the high year byte at index 1. A data set is
 * filled from notifications, and verify must run to fix its sample count before per-sample
 * decoding through the sensor-data subclass, which reuses the scan-data conversion helpers. Most
 * parsers keep default field values on short input instead of throwing.
 */
package com.cymetor.corentiumio;

import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.Nullable;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts only as a namespace: every member is a static method or a static nested class.
 */
public class CorentiumDeviceDataTypes {
	
	/**
	 * Reads the packed build date from bytes 6 and 7 and returns null for fewer than eight bytes.
	 * The year field has four bits added to 2010, so sixteen years can be expressed. The month is
	 * shifted to GregorianCalendar's zero-based index. The calendar is lenient, so a day of 0
	 * rolls back to the last day of the previous month instead of throwing. The result is midnight
	 * in the default time zone.
	 */
	public static Date firmwareDateFromFirmwareMetaData(ArrayList<Byte> dat)
	{
		if (dat.size() < 8)
			return null;

		// packed build date: bits 0-3 year since 2010, bits 4-7 month, bits 8-15 day
		int rawDate = CorentiumDeviceDefines.BUILD_UINT16(dat.get(7).byteValue(), dat.get(6).byteValue());
		int year = (rawDate & 0xf) + 2010;
		int month = (rawDate >> 4) & 0xf;
		int day = (rawDate >> 8) & 0xff;
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, day);
		return cal.getTime();
	}

	/**
	 * Holds the latest raw readings of the instrument's live characteristics as unscaled integers;
	 * the static helpers below turn them into physical units.
	 */
	public static class CorentiumDeviceCurrentSensorDataPro {

		public CorentiumDeviceCurrentSensorDataPro(CorentiumDevice d) {
			updateDataFromDevice(d);
		}
		public CorentiumDeviceCurrentSensorDataPro() {

		}
		/**
		 * Reads the six characteristic values in a fixed order: hourly, long-term and one-day
		 * radon, temperature, humidity, then pressure. Pressure takes four bytes and the rest take
		 * two. Any exception, such as a null value or a short array, is printed and ends the
		 * update at that point. Fields read earlier then hold new values, while later ones keep
		 * what they had.
		 */
		public void updateDataFromDevice(CorentiumDevice d) {
			try {
				byte[] data = d.curRadonHourly.getValue();
				this.radonConcHourRAW = CorentiumDeviceDefines.BUILD_UINT16(data[1], data[0]);

				data = d.curRadonLongTerm.getValue();
				this.radonConcLongTermRAW  = CorentiumDeviceDefines.BUILD_UINT16(data[1], data[0]);

				data = d.curRadonOneDay.getValue();
				this.radonConcOneDayRAW  = CorentiumDeviceDefines.BUILD_UINT16(data[1], data[0]);

				data = d.curTemperature.getValue();
				this.temperatureRAW  = CorentiumDeviceDefines.BUILD_UINT16(data[1], data[0]);

				data = d.curHumidity.getValue();
				this.humidityRAW  = CorentiumDeviceDefines.BUILD_UINT16(data[1], data[0]);

				data = d.curPressure.getValue();
				this.pressureRAW  = CorentiumDeviceDefines.BUILD_UINT32(data[3], data[2], data[1], data[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	    /**
	     * Raw live temperature is in hundredths: 2150 gives 21.5.
	     */
	    public static float temperatureFromCurrentSensorData(int sensorData) 
	    {
	        return sensorData / 100.0f;
	    }
	    
	    /**
	     * Raw humidity is also in hundredths, so 4575 gives 45.75.
	     */
	    public static float humidityFromCurrentSensorData(int sensorData) 
	    {
	        return sensorData / 100.0f;
	    }
	    
	    /**
	     * Raw pressure is in tenths: 10132 gives 1013.2.
	     */
	    public static float pressureFromCurrentSensorData(long sensorData)
	    {
	        return sensorData / 10.0f;
	    }
	    
		/**
		 * Two-byte radon codes as read; the sample subclass decodes them through the piecewise
		 * radon helper in the scan-data class.
		 */
		public int radonConcHourRAW;
	    public int radonConcLongTermRAW;
	    public int radonConcOneDayRAW;
	    public int temperatureRAW;
	    public int humidityRAW;
	    public long pressureRAW;
	    public int dewPointRAW;
	
	}
	
	/**
	 * Mirrors the instrument's seven-byte clock: a two-byte year, then month 1-12, day, hour,
	 * minute and second. Fields keep the month zero-based so they can go straight into
	 * Calendar.set.
	 */
	public static class CorentiumDeviceDateTime
	{
		/**
		 * Values shorter than seven bytes leave every field untouched. One is subtracted from the
		 * month byte so the stored value is zero-based; a wire month of 1 becomes 0.
		 */
		public void updateFromCharacteristic(BluetoothGattCharacteristic c)
		{
			if (c.getValue().length >= 7) 
			{
				byte[] data = c.getValue();
				this.year = CorentiumDeviceDefines.BUILD_UINT16(data[1], data[0]);
				this.month = (int)data[2] - 1;
				this.day = (int)data[3];
				this.hours = (int)data[4];
				this.minutes = (int)data[5];
				this.seconds = (int)data[6];
			}
		}
		
		/**
		 * Builds a message from the current UTC time and hands it, with the device's GATT handle,
		 * to the device's writer; as a side effect this object's fields are overwritten with that
		 * time.
		 */
		public void writeCurrentDateToCharacteristic(BluetoothGattCharacteristic c, CorentiumDevice d)
		{
			byte[] data = getCurrentDateMessage();
			d.man.writeValueOfCharacteristic(c, d.mBtGatt, data);
		}
		
		/**
		 * Captures the current UTC wall clock into the fields and then serializes them. The year
		 * is split into a low byte at index 0 and a high byte at index 1, the reverse of the
		 * argument order updateFromCharacteristic passes to the builder. Reading the message back
		 * therefore yields the same fields.
		 */
		public byte[] getCurrentDateMessage()
		{
			Calendar cal = new GregorianCalendar();
			// Fields read after this come out in UTC rather than the default zone; date() later
			// reads them as GMT, which has the same zero offset.
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			this.year = cal.get(Calendar.YEAR);
			// The wire message uses 1-12, while this field keeps the zero-based value like
			// updateFromCharacteristic.
			this.month = cal.get(Calendar.MONTH);
			this.day = cal.get(Calendar.DATE);
			this.hours = cal.get(Calendar.HOUR_OF_DAY);
			this.minutes = cal.get(Calendar.MINUTE);
			this.seconds = cal.get(Calendar.SECOND);
			
			byte[] data = new byte[7];
			
			data[1] = (byte)((this.year >> 8) & 0xff);
			data[0] = (byte)(this.year  & 0xff);
			data[2] = (byte)(this.month + 1);
			data[3] = (byte)this.day;
			data[4] = (byte)this.hours;
			data[5] = (byte)this.minutes;
			data[6] = (byte)this.seconds;
			
			return data;
		}

		
		/**
		 * Package-visible clock fields. Month is zero-based; the other fields are as sent.
		 */
		int year;
		int month;
		int day;
		int hours;
		int minutes;
		int seconds;
		
		/**
		 * Turns the fields into an instant, reading them as GMT. Calendar.set keeps the
		 * milliseconds of the moment the calendar was created, so they are cleared to make two
		 * calls on the same fields return equal dates.
		 */
		public Date date()
		{
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("GMT"));
			// month is passed as stored and must hold a zero-based value here.
			cal.set(this.year, this.month, this.day, this.hours, this.minutes, this.seconds);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		/**
		 * Same fields and zone as date(), but returns the Calendar so callers can do field
		 * arithmetic in GMT.
		 */
		public Calendar calendar()
		{
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("GMT"));
			cal.set(this.year, this.month, this.day, this.hours, this.minutes, this.seconds);
			cal.set(Calendar.MILLISECOND, 0);
			return cal;		
		}
		
	}

	
	/**
	 * Decoded form of the 23-byte manufacturer data the instrument advertises. The fields keep raw
	 * wire values. The getters scale temperature, humidity, pressure and hourly radon, but the
	 * long-term and one-day radon getters return the raw code.
	 */
	public static class CorentiumDeviceScanData {
	
	
		public int getInstrumentFlags() 
	    {
	        return instrumentFlags;
	    }
	    public boolean isLocked()
	    {
	        // Bit 0x10 of the low flag byte marks a locked instrument; the cast keeps only the low
	        // byte of the two-byte flags.
	        return (((byte)(instrumentFlags)) & 0x10) == 0x10;
	    }
	
	    public long getFullSerialNo() 
	    {
	        return fullSerialNo;
	    }
	
	    public long getBaseRTC() 
	    {
	        return baseRTC;
	    }
	
	    public int getCurrentDataSetLength() 
	    {
	        return currentDataSetLength;
	    }
	
	
	    public int getRadonConcLongTerm() {
	        return radonConcLongTerm;
	    }
	
	    public float getRadonConcHour() {
	        // Hourly radon is decoded through the piecewise scheme, unlike the other two radon
	        // getters.
	        return getRadonLevelFromScanRspDataBq(radonConcHour);
	    }
	
	    public int getRadonConcOneDay() {
	        return radonConcOneDay;
	    }
	
	    public float getTemperature() 
	    {
	        return getTemperatureFromScanRspData(temperature);
	    }
	
	    public float getHumidity() 
	    {
	        return getHumidityFromScanRspData(humidity);
	    }
	
	    public float getPressure() {
	        return getPressureFromScanRspData(pressure) / 10.0f;
	    }
	
	    public byte getBatteryPercentage() 
	    {
	        return batteryPercentage;
	    }
	    public boolean hasError()
	    {
	        // Bit 0x01 of the low flag byte signals an instrument error.
	        return ((byte)(instrumentFlags) & 0x01) == 0x01;
	    }
	
	    /**
	     * Returns null for input under 23 bytes, so callers must handle null. Otherwise the fields
	     * come from fixed offsets: bytes 0-3 serial, 4-7 base clock, 8-9 data set length, 10-15
	     * the long-term, hourly and one-day radon codes, 16 temperature, 17 humidity, 18-19
	     * pressure, 20 battery and 21-22 flags. Bytes past index 22 are ignored.
	     */
	    public static CorentiumDeviceScanData parseScanResponseData(
	           byte[] manData) {
	        CorentiumDeviceScanData dat = null;
	
	        if (manData.length < 23) {
	            Log.d(TAGDSD, "Scan response data too short (" + manData.length
	                    + " bytes) !");
	        } else {
	            dat = new CorentiumDeviceScanData();
	            dat.fullSerialNo = CorentiumDeviceDefines.BUILD_UINT32((manData[3]), (manData[2]),
	                    (manData[1]), (manData[0]));
	
	            dat.baseRTC = CorentiumDeviceDefines.BUILD_UINT32((manData[7]), (manData[6]),
	                    (manData[5]), (manData[4]));
	            dat.currentDataSetLength = CorentiumDeviceDefines.BUILD_UINT16((manData[9]),
	                    (manData[8]));
	
	            dat.radonConcLongTerm = CorentiumDeviceDefines.BUILD_UINT16((manData[11]),
	                    (manData[10]));
	            dat.radonConcHour = CorentiumDeviceDefines.BUILD_UINT16((manData[13]), (manData[12]));
	            dat.radonConcOneDay = CorentiumDeviceDefines.BUILD_UINT16((manData[15]), (manData[14]));
	            // Temperature and humidity stay as signed single bytes here; their converters mask
	            // them back to 0-255.
	            dat.temperature = manData[16];
	            dat.humidity = manData[17];
	            dat.pressure = CorentiumDeviceDefines.BUILD_UINT16((manData[19]), (manData[18]));
	            dat.batteryPercentage = manData[20];
	            dat.instrumentFlags = CorentiumDeviceDefines.BUILD_UINT16((manData[22]), (manData[21]));
	        }
	        return dat;
	    }
	
	    /**
	     * Logs every field with its decoded value and raw hex; the base clock is shown as seconds
	     * counted from 1904 through getDateFromSeconds.
	     */
	    public void print() {
	        Log.d(TAGDSD, "Device Scan Data :");
	        Log.d(TAGDSD, String.format("Full Serial Number : %d(0x%x)",
	                this.fullSerialNo,
	                this.fullSerialNo));
	
	        Date baseTime = getDateFromSeconds(this.baseRTC);
	        Log.d(TAGDSD, "Base time : " + baseTime
	                + String.format(" (0x%x)", this.baseRTC));
	        Log.d(TAGDSD, "Data Set Length : " + this.currentDataSetLength
	                + " "
	                + baseTime
	                + String.format(" (0x%x)", this.currentDataSetLength));
	        Log.d(TAGDSD, "Radon Long Term Conc. : "
	                + getRadonLevelFromScanRspDataBq(this.radonConcLongTerm)
	                + String.format(" (0x%x)", this.radonConcLongTerm));
	        Log.d(TAGDSD, "Radon Last Hour Conc. : "
	                + getRadonLevelFromScanRspDataBq(this.radonConcHour)
	                + String.format(" (0x%x)", this.radonConcHour));
	        Log.d(TAGDSD, "Radon Last Day Conc. : "
	                + getRadonLevelFromScanRspDataBq(this.radonConcOneDay)
	                + String.format(" (0x%x)", this.radonConcOneDay));
	        Log.d(TAGDSD, "Temperature : "
	                + getTemperatureFromScanRspData(this.temperature)
	                + String.format(" (0x%x)", this.temperature));
	        Log.d(TAGDSD, "Humidity : "
	                + getHumidityFromScanRspData(this.humidity) + " %rH "
	                + String.format(" (0x%x)", this.humidity));
	        Log.d(TAGDSD, "Pressure : " + getPressureFromScanRspData(this.pressure)
	                + String.format(" (0x%x)", this.pressure));
	        Log.d(TAGDSD, "Battery Level : " + this.batteryPercentage + "%");
	        Log.d(TAGDSD, "Instrument Flags : "
	                + String.format("%04x", this.instrumentFlags));
	    }
	
	
	    /**
	     * Raw advertised values at the byte positions given in parseScanResponseData.
	     */
	    long fullSerialNo;
	    long baseRTC;
	
	    int currentDataSetLength;
	    int radonConcLongTerm;
	    int radonConcHour;
	    int radonConcOneDay;
	    byte temperature;
	    byte humidity;
	    int pressure;
	    byte batteryPercentage;
	    int instrumentFlags;
	    
	    public static final String TAGDSD = "CorentiumDeviceScanData";
	    
	    /**
	     * Converts a count of seconds since the start of 1904, UTC, into a Date. clear() drops the
	     * current time of day and milliseconds so the epoch is exactly midnight; 86400 gives
	     * exactly one day after it.
	     */
	    public static Date getDateFromSeconds(long secondsFrom1904) 
	    {
	   
	        GregorianCalendar startDate = new GregorianCalendar(
	                TimeZone.getTimeZone("UTC"));
	        startDate.clear();
	
	        startDate.set(1904, 0, 1);
	        long startMillis = startDate.getTimeInMillis();
	
	        Date thisDate = new Date(
	                ((long) secondsFrom1904) * (1000) + startMillis);
	
	        return thisDate;
	    }
	    
	    // Decodes the piecewise-compressed 16-bit radon value; 65532-65535 are passed through as markers
	    public static float getRadonLevelFromScanRspDataBq(int radonDat) 
	    {
	        // Decodes four linear segments of 16384 codes each. Codes below 16384 are taken as
	        // they are. The second segment steps by 2 from 16384, the third by 4 from 49152 and
	        // the fourth by 8 from 114688, so the segments join without gaps. For example, 20000
	        // lies in the second segment: 16384 + 2 × (20000 − 16384) = 23616. The 14-bit mask
	        // extracts that offset within the segment.
	        float radonLevel = 0;
	        if (radonDat < (1 << 14)) {
	            radonLevel = (float) radonDat;
	        } else if (radonDat < (2 << 14)) {
	            radonLevel = ((float) (1 << 14) + 2.0f * (float) (radonDat
	                    & ((1 << 14) - 1)));
	
	        } else if (radonDat < (3 << 14)) {
	            radonLevel = ((float) (3 << 14) + 4.0f * (float) (radonDat
	                    & ((1 << 14) - 1)));
	
	        } else if (radonDat < 65280) {
	            // The fourth segment stops below 65280, so its top code 65279 decodes to 114688 +
	            // 8 × 16127 = 243704.
	            radonLevel = ((float) (7 << 14) + 8.0f * (float) (radonDat
	                    & ((1 << 14) - 1)));
	
	        } else if (radonDat == 65532) {
	            // Codes 65280-65531 and anything above 65535 match no branch and return the
	            // initial 0.
	            radonLevel = 65532.0f;
	        } else if (radonDat == 65533) {
	
	            radonLevel = 65533.0f;
	        } else if (radonDat == 65534) {
	
	            radonLevel = 65534.0f;
	        } else if (radonDat == 65535) {
	
	            radonLevel = 65535.0f;
	        }
	
	        return radonLevel;
	    }
	
	    /**
	     * The byte is masked to 0-255 before scaling, so 125 gives 0.2 × 125 − 5 = 20.0, and the
	     * whole range runs from −5 to 46.
	     */
	    public static float getTemperatureFromScanRspData(byte tempDat) 
	    {
	        float tempLevel;
	        long templ = (tempDat & 0xff) & 0xffffffffl;
	        tempLevel = (0.2f * ((float) templ)) - 5.0f;
	
	        return tempLevel;
	    }
	    
	    /**
	     * Half-unit steps on the unsigned byte: 90 gives 45.0 and 255 gives 127.5.
	     */
	    public static float getHumidityFromScanRspData(byte humDat) 
	    {
	        float humLevel;
	        long huml = (humDat & 0xff) & 0xffffffffl;
	        humLevel = (0.5f * ((float) huml));
	
	        return humLevel;
	    }
	    
	    /**
	     * Only the low 16 bits count, in steps of 0.02: 50000 gives 1000.0.
	     */
	    public static float getPressureFromScanRspData(int presDat) 
	    {
	        float presLevel;
	        long presl = ((0xffff & presDat) & 0xffffffffl);
	        presLevel = (0.02f * presl);
	
	        return presLevel;
	    }
	    /**
	     * Data-set pressure is in tenths, like the live value: 10132 gives 1013.2.
	     */
	    public static float getPressureFromDataSetData(long presDat) 
	    {
	        float presLevel;
	        presLevel = (presDat / 10.0f);
	        return presLevel;
	    }
	
	    /**
	     * Data-set temperature and humidity are in hundredths: 2150 gives 21.5.
	     */
	    public static float getTemperatureFromDataSetData(int temp) 
	    {
	        float tempLevel;
	        tempLevel = ((float) temp / 100.0f);
	
	        return tempLevel;
	    }
	    public static float getHumidityFromDataSetData(int hum) 
	    {
	        float humLevel;
	        humLevel = ((float) hum / 100.0f);
	
	        return humLevel;
	    }
	
	}
	
	
	/**
	 * One record-stream notification. It starts with a flag byte, then a byte packing sensor index
	 * in the low nibble and sensor byte count in the high nibble, then a two-byte sequence number.
	 * Optional fields follow in a fixed order chosen by flag bits, and the sample bytes come last.
	 */
	public static class CorentiumASRNotification {

	    byte flags;
	    byte sensorIndex;
	    byte numSensorBytes;
	    int recordSequenceNumber;
	    int year;
	    byte month;
	    byte day;
	    byte hour;
	    byte minute;
	    byte seconds;
	    byte dataSetIndex;
	    long timeOffset;
	    int sensorStatus;
	    byte[] sensorSamples;
	    public final String TAG = "CorentiumASRNotific:";

	    /**
	     * The length the flags demand is checked before reading, so every optional read stays
	     * inside the array. A short packet only logs and leaves all fields at their defaults, with
	     * sensorSamples null.
	     */
	    public CorentiumASRNotification(byte[] data) {
	        int position = 0;
	
	        if (data.length < getRequiredLength(data)) {
	            Log.d(TAG, "Notification data too short (" + data.length
	                    + " bytes) !");
	            return;
	        }
	
	        this.flags = (byte) data[position++];
	        this.sensorIndex = (byte) (data[position] & 0xf);
	        // The shift acts on the sign-extended byte and the 0xf mask removes the extension:
	        // 0xA3 gives count 10 and index 3.
	        this.numSensorBytes = (byte) ((data[position++] >> 4) & 0xf);
	
	        this.recordSequenceNumber = CorentiumDeviceDefines.BUILD_UINT16(data[position + 1],
	                data[position]);
	        position += 2;
	
	        // Flag 0x01 adds a seven-byte base time: the year, then month 1-12 as sent, day, hour,
	        // minute and second.
	        if ((this.flags & 0x01) == 0x01) {
	            this.year = CorentiumDeviceDefines.BUILD_UINT16(data[position + 1],
	                    data[position]);
	            position += 2;
	
	            this.month = (byte) data[position++];
	            this.day = (byte) data[position++];
	            this.hour = (byte) data[position++];
	            this.minute = (byte) data[position++];
	            this.seconds = (byte) data[position++];
	
	        }
	        if ((this.flags & 0x02) == 0x02) {
	            // Flag 0x02 adds one data set index byte.
	            this.dataSetIndex = (byte) data[position++];
	        }
	        if ((this.flags & 0x04) == 0x04) {
	            // Flag 0x04 adds a four-byte time offset, later treated as seconds by the data
	            // set.
	            this.timeOffset = CorentiumDeviceDefines.BUILD_UINT32(data[position + 3],
	                    data[position + 2], data[position + 1],
	                    data[position]);
	            position += 4;
	        }
	        if ((this.flags & 0x08) == 0x08) {
	            // Flag 0x08 adds a two-byte sensor status.
	            this.sensorStatus = CorentiumDeviceDefines.BUILD_UINT16(data[position + 1],
	                    data[position]);
	            position += 2;
	        }
	        // When flag 0x10 is clear, every remaining byte, possibly none, becomes sample data;
	        // when it is set, sensorSamples stays null.
	        if ((this.flags & 0x10) == 0x10) {
	        } else {
	            byte[] newSensorArray = new byte[data.length - position];
	            System.arraycopy(data, position, newSensorArray, 0,
	                    data.length - position);
	            this.sensorSamples = newSensorArray;
	        }
	    }
	
	    /**
	     * Adds the size of each optional field the flag byte marks to the fixed four-byte header,
	     * using the sizes the constructor consumes. For example, flags 0x07 need 4 + 7 + 1 + 4 =
	     * 16 bytes. An empty array needs 4 and so fails the constructor's check.
	     */
	    private static int getRequiredLength(byte[] data) {
	        int length = 4;
	        if (data.length < 1) {
	            return length;
	        }
	        byte f = data[0];
	        if ((f & 0x01) == 0x01) {
	            length += 7;
	        }
	        if ((f & 0x02) == 0x02) {
	            length += 1;
	        }
	        if ((f & 0x04) == 0x04) {
	            length += 4;
	        }
	        if ((f & 0x08) == 0x08) {
	            length += 2;
	        }
	        return length;
	    }
	
	
	
	    /**
	     * Logs the header and each optional field the flags mark as present. The base time is
	     * rebuilt in GMT with the month made zero-based, and an exception there is logged rather
	     * than thrown.
	     */
	    public void print() {
	        Log.d(TAG, String.format("Flags : 0x%x", this.flags));
	        Log.d(TAG, String.format("Sensor Index : %d(0x%x)", this.sensorIndex,
	                this.sensorIndex));
	        Log.d(TAG, String.format("Num Sensor Bytes : %d(0x%x)",
	                this.numSensorBytes, this.numSensorBytes));
	        Log.d(TAG, String.format("Rec seq number : %d",
	                this.recordSequenceNumber));
	
	        if ((this.flags & 0x01) == 0x01) {
	            try {
	                Calendar baseTimeCal = new GregorianCalendar();
	                baseTimeCal.setTimeZone(TimeZone.getTimeZone("GMT"));
	                baseTimeCal.set(this.year, this.month - 1, this.day, this.hour,
	                        this.minute, this.seconds);
	                Log.d(TAG,
	                        "Base Time present and has value : "
	                                + baseTimeCal.getTime().toString());
	            } catch (Exception e) {
	                Log.d(TAG, "Basetime was not of correct format ...");
	            }
	
	        }
	        if ((this.flags & 0x02) == 0x02) {
	            Log.d(TAG, "Data set index present and has value : "
	                    + this.dataSetIndex);
	        }
	        if ((this.flags & 0x04) == 0x04) {
	            Log.d(TAG, "Time offset present and has value :  "
	                    + this.timeOffset);
	        }
	        if ((this.flags & 0x08) == 0x08) {
	            Log.d(TAG, "Sensor Status is present and has value "
	                    + String.format("0x%x", this.sensorStatus));
	
	        }
	        if ((this.flags & 0x10) == 0x10) {
	
	        } else {
	            Log.d(TAG,
	                    "Data packet with data : "
	                            + CorentiumDeviceUtility.getStringFromByteVector(sensorSamples));
	
	        }
	        Log.d(TAG, " ");
	
	    }
	
	}
	
	/**
	 * A response on the record-access control point, decoded by opcode. Opcodes 0x01 and 0x02
	 * carry a record count, sensor index and data set index. 0x04 adds totals, 0x03 carries only a
	 * response code, and 0xF9 carries a two-byte command and 16 parameter bytes. Any other opcode
	 * leaves every field except opcode at its default.
	 */
	public static class CorentiumASRACPIndication {

	    byte opcode;
	    byte responseCode;
	
	    int command;
	    byte[] parameters;
	
	    int numRecords;
	    byte sensorIndex;
	    byte dataSetIndex;
	
	    int totalNumRec;
	    byte totalNumSensors;
	    byte totalNumSets;
	    public final String TAG = "CorentiumASRACPInd:";
	
	
	    /**
	     * Input under two bytes only logs. Inside a case, break leaves the switch, so a packet too
	     * short for its opcode keeps just the opcode and response code.
	     */
	    CorentiumASRACPIndication(byte[] data) {
	
	        if (data.length < 2) {
	            Log.d(TAG, "Data less than 2 bytes, cannot be an ASRACP indication !");
	
	        } else {
	            this.opcode = (byte) data[0];
	
	            switch (this.opcode) {
	                case 0x01: {
	                    this.responseCode = data[1];
	                    // Opcode 0x01 reads its payload only for response code 0 and at least six
	                    // bytes, and gives no log otherwise.
	                    if(this.responseCode == 0 && data.length >= 6)
	                    {
	                        this.numRecords = CorentiumDeviceDefines.BUILD_UINT16(data[3], data[2]);
	                        this.sensorIndex = (byte)data[4];
	                        this.dataSetIndex = (byte)data[5];
	                    }
	                }
	                break;
	            case 0x02:
	                {
	                    this.responseCode = data[1];
	                    // Opcode 0x02 needs six bytes whatever its response code.
	                    if (data.length < 6) {
	                        Log.d(TAG, "ASRACP indication too short (" + data.length + " bytes) !");
	                        break;
	                    }
	                    this.numRecords = CorentiumDeviceDefines.BUILD_UINT16(data[3], data[2]);
	                    this.sensorIndex = (byte)data[4];
	                    this.dataSetIndex = (byte)data[5];
	                }
	                break;
	                case 0x04: {
	                    {
	                        this.responseCode = data[1];
	                        // Opcode 0x04 needs ten bytes: record count at 2-3, indexes at 4 and
	                        // 5, total records at 6-7, sensor and set counts at 8 and 9.
	                        if (data.length < 10) {
	                            Log.d(TAG, "ASRACP indication too short (" + data.length + " bytes) !");
	                            break;
	                        }
	                        this.numRecords = CorentiumDeviceDefines.BUILD_UINT16(data[3], data[2]);
	                        this.sensorIndex = (byte)data[4];
	                        this.dataSetIndex = (byte)data[5];
	                        this.totalNumRec = CorentiumDeviceDefines.BUILD_UINT16(data[7], data[6]);
	                        this.totalNumSensors = (byte)data[8];
	                        this.totalNumSets = (byte)data[9];
	                    }
	                }
	                break;
	                case 0x03:
	                {
	                    this.responseCode = data[1];
	                }
	                break;
	            	// The cast is required because opcode is a signed byte: 0xF9 arrives as −7,
	            	// and the int literal 249 would never match.
	            	case (byte)0xF9: {
	
	                    this.responseCode = data[1];
	                    // Needs 20 bytes: opcode, response, two command bytes and 16 parameters.
	                    // Any bytes from index 20 on are ignored.
	                    if (data.length < getParamEndPosWithOffset()) {
	                        Log.d(TAG, "ASRACP indication too short (" + data.length + " bytes) !");
	                        break;
	                    }
	                    this.command = CorentiumDeviceDefines.BUILD_UINT16(data[3], data[2]);
	                    this.parameters = new byte[16];
	                    for(int i = 4; i < getParamEndPosWithOffset(); i++)
	                    {
	                        this.parameters[i-4] = data[i];
	                    }
	                }
	                break;
	            }
	        }
	
	    }
	
	    /**
	     * Parameters start at byte 4 and run 16 bytes, so they end at 20.
	     */
	    private int getParamEndPosWithOffset(){
	        return 4 + 16;
	    }
	
	    /**
	     * Prints the fields that opcodes 0x01 and 0x02 fill.
	     */
	    public void printFormatA() {
	        Log.d(TAG, "ASRACP Response :");
	        Log.d(TAG, "Opcode : " + this.opcode);
	        Log.d(TAG, "Response : " + this.responseCode);
	        Log.d(TAG, "Number of records : " + this.numRecords);
	        Log.d(TAG, "Sensor Index : " + this.sensorIndex);
	        Log.d(TAG, "Data Set Index : " + this.dataSetIndex);
	    }
	
	    /**
	     * Matches opcode 0x03, which carries only a response code.
	     */
	    public void printFormatB() {
	        Log.d(TAG, "ASRACP Response :");
	        Log.d(TAG, "Opcode : " + this.opcode);
	        Log.d(TAG, "Response : " + this.responseCode);
	    }
	
	    /**
	     * Matches opcode 0x04, with its totals.
	     */
	    public void printFormatC() {
	        Log.d(TAG, "ASRACP Response :");
	        Log.d(TAG, "Opcode :" + this.opcode);
	        Log.d(TAG, "Response : " + this.responseCode);
	        Log.d(TAG, "Number of records : " + this.numRecords);
	        Log.d(TAG, "Sensor Index : " + this.sensorIndex);
	        Log.d(TAG, "Data Set Index : " + this.dataSetIndex);
	        Log.d(TAG, "Total Number of Records : " + this.totalNumRec);
	        Log.d(TAG, "Total Number of Sensors : " + this.totalNumSensors);
	        Log.d(TAG, "Total Number of Data Sets : " + this.totalNumSets);
	    }
	    /**
	     * Matches opcode 0xF9; parameters stay null unless a long enough 0xF9 packet was parsed.
	     */
	    public void printFormatW() {
	        Log.d(TAG, "ASRACP Response :");
	        Log.d(TAG, "Opcode : " + this.opcode);
	        Log.d(TAG, "Response : " + this.responseCode);
	        Log.d(TAG, "Command : " + this.command);
	        Log.d(TAG, "Data: " + CorentiumDeviceUtility.getStringFromByteVector(this.parameters));
	    }
	
	}
	
	/**
	 * Groups a list of firmware image chunks with a write count and a start index; currentIndex
	 * begins at 0.
	 */
	public static class CorentiumFirmwareDataset
	{
		ArrayList<byte[]> imageData;
		int numWrites;
		int startIdx;
		int currentIndex;
		
		public CorentiumFirmwareDataset(ArrayList<byte[]> imageData, int numWrites, int startIdx)
		{
			this.imageData = imageData;
			this.numWrites = numWrites;
			this.startIdx = startIdx;
			this.currentIndex = 0;
		}
	}
	
	
	/**
	 * Metadata held as 256 slots indexed by tag number, where null means absent. It is parsed from
	 * and serialized to a 128-byte image of records. Each record is a length byte counting the tag
	 * plus data, then a tag byte, then the data. The image goes to the instrument as nine 19-byte
	 * packets.
	 */
	public static class CorentiumDataSetMetaData {
	
	    ArrayList<String> metaData;
	    int currentPart;
	    public final static String TAG="CorentiumDataSetMetaDat";


        /**
         * Returns the list itself, so edits through it change what getDataFromMetaDataLibrary
         * serializes.
         */
        public ArrayList<String> getMetaData()
        {
            return metaData;
        }

        /**
         * All 256 slots start null, which serializes to an image of zeros.
         */
        public CorentiumDataSetMetaData()
        {
            metaData = new ArrayList<String>(256);

            for (int ii=0; ii < 256; ii++)
            {
                metaData.add(null);
            }
            currentPart=0;
        }
	    /**
	     * Parses records from the start of the list. It stops when 128 bytes are consumed, the
	     * list ends, a length byte is zero, or a record would run past the end. For example, bytes
	     * 5 and 2 followed by four data bytes fill tag 2 with a four-character string, and the
	     * next record starts at index 6. A later record with the same tag replaces the earlier
	     * string.
	     */
	    public CorentiumDataSetMetaData(ArrayList<Byte> initialData)
	    {
            metaData = new ArrayList<String>(256);

            for (int ii=0; ii < 256; ii++)
            {
                metaData.add(null);
            }

            int entryStart = 0;
            while (entryStart < 128 && entryStart < initialData.size())
            {
                // Masking keeps lengths above 127 positive.
                int lengthOfData = initialData.get(entryStart++) & 0xff;
                if (lengthOfData == 0 || entryStart + lengthOfData > initialData.size())
                    break;

                //UM_DATA_LEN_nn, UM_DATA_OPCODE_nn, [UM_DATA_DATAn_nn..]

                // lengthOfData -1 for the op code ...

                lengthOfData -= 1;

                int dataStart = entryStart + 1;

                // Read after dataStart is set, so afterwards entryStart points at the first data
                // byte.
                byte umType = initialData.get(entryStart++);

                {
                    // This test is true only when lengthOfData is negative. A record whose length
                    // byte is 1 is a tag with no data bytes and gives an empty string.
                    if (dataStart > dataStart + lengthOfData)
                    {
                        Log.d(TAG, "CorentiumDataSetMetaData, trying to access out of bounds meta data");
                        break;
                    }

                    List<Byte> data = initialData.subList(dataStart, dataStart + lengthOfData);

                    try
                    {
                        // Decoded with the platform default charset, the same one
                        // getDataFromMetaDataLibrary encodes with.
                        String stringData = new String(CorentiumDeviceUtility.convertListToByteArray(data));

                        // The tag is a signed byte, so tags 0x80 and above become negative
                        // indexes. set then throws, the catch prints the error, and parsing goes
                        // on with the next record.
                        metaData.set(umType, stringData);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Skips the data so entryStart lands on the next length byte.
                entryStart += lengthOfData;
            }

            currentPart=0;
        }
	    /**
	     * Serializes non-null slots in ascending tag order into a fresh 128-byte array. Each
	     * record takes two header bytes plus its encoded length, and the length byte is set to
	     * size + 1 to match the parser. The first record that would pass 128 bytes ends the loop,
	     * so later tags are dropped even if they would fit. For example, a four-byte string under
	     * tag 2 is written as 5, 2 and its four bytes.
	     */
	    public byte[] getDataFromMetaDataLibrary()
        {

            byte[] data = new byte[128];
            int indx = 0;

            for (int idx=0; idx < 256; idx++)
            {
                String metaString = metaData.get(idx);
                if (metaString == null)
                    continue;
                byte[] bytebuf =  metaString.getBytes(Charset.defaultCharset());
                int size = bytebuf.length;

                if (indx + 2 + size > 128)
                {
                    Log.d(TAG, "Meta data in memory exceeds UM_SIZE (128)");
                    break;
                }
                data[indx++] = (byte)(size + 2 - 1);
                data[indx++] = (byte)idx;
                for (int ii = 0; ii < size && indx <= 128-1; ii++)
                {
                   data[indx++] = bytebuf[ii];
                }
            }

            byte [] paddedData = this.padOutWithZerosStartingAtIndex(data, indx);
            return paddedData;
        }
        /**
         * Writes zeros from index up to 126 and returns the same array.
         */
        private byte[] padOutWithZerosStartingAtIndex(byte[] arrayToBePadded , int index)
        {
            for (; index < 128-1; index++)
            {
                arrayToBePadded[index] = 0;
            }
            return arrayToBePadded;
        }

        /**
         * Logs each present slot under its symbolic tag name.
         */
        public void printMetaData()
        {
            for (int ii=0; ii < 256; ii++)
            {
                String val = metaData.get(ii);
                if (val == null)
                    continue;
                Log.d(TAG, CorentiumDataSetMetaData.getStringForMetaDataTag(ii) + " : " + val);
            }

        }
	
	    /**
	     * Maps tag numbers 0-39 to symbolic names; any other number gives UNKNOWN TAG.
	     */
	    public static  String getStringForMetaDataTag(int tagID)
	    {
	        String str = "UNKNOWN TAG";
	        switch(tagID)
	        {
	            case 0:
	                str = "CORDEVICE_UM_TAG_DATASETNAME";
	            break;
	            case 1:
	                str = "CORDEVICE_UM_TAG_GPS_POSITION";
	                break;
	            case 2:
	                str = "CORDEVICE_UM_TAG_NAME";
	                break;
	            case 3:
	                str = "CORDEVICE_UM_TAG_ADDR";
	                break;
	            case 4:
	                str = "CORDEVICE_UM_TAG_ZIPCODE";
	                break;
	            case 5:
	                str = "CORDEVICE_UM_TAG_ZIPPLACE";
	                break;
	            case 6:
	                str = "CORDEVICE_UM_TAG_ZIPALL";
	                break;
	            case 7:
	                str = "CORDEVICE_UM_TAG_COUNTY";
	                break;
	            case 8:
	                str = "CORDEVICE_UM_TAG_REGION";
	                break;
	            case 9:
	                str = "CORDEVICE_UM_TAG_CITY";
	                break;
	            case 10:
	                str = "CORDEVICE_UM_TAG_COUNTRY";
	                break;
	            case 11:
	                str = "CORDEVICE_UM_TAG_EMAIL";
	                break;
	            case 12:
	                str = "CORDEVICE_UM_TAG_PHONE";
	                break;
	            case 13:
	                str = "CORDEVICE_UM_TAG_CELLPHONE";
	                break;
	            case 14:
	                str = "CORDEVICE_UM_TAG_BUILDINGTYPE";
	                break;
	            case 15:
	                str = "CORDEVICE_UM_TAG_BUILDYEAR";
	                break;
	            case 16:
	                str = "CORDEVICE_UM_TAG_ROOMTYPE";
	                break;
	            case 17:
	                str = "CORDEVICE_UM_TAG_FLOOR";
	                break;
	            case 18:
	                str = "CORDEVICE_UM_TAG_GROUND";
	                break;
	            case 19:
	                str = "CORDEVICE_UM_TAG_VENTILATION";
	                break;
	            case 20:
	                str = "CORDEVICE_UM_TAG_LATLON";
	                break;
	            case 21:
	                str = "CORDEVICE_UM_TAG_NAME_2";
	                break;
	            case 22:
	                str = "CORDEVICE_UM_TAG_ADDR_2";
	                break;
	            case 23:
	                str = "CORDEVICE_UM_TAG_ZIPCODE_2";
	                break;
	            case 24:
	                str = "CORDEVICE_UM_TAG_ZIPPLACE_2";
	                break;
	            case 25:
	                str = "CORDEVICE_UM_TAG_ZIPALL_2";
	                break;
	            case 26:
	                str = "CORDEVICE_UM_TAG_COUNTY_2";
	                break;
	            case 27:
	                str = "CORDEVICE_UM_TAG_REGION_2";
	                break;
	            case 28:
	                str = "CORDEVICE_UM_TAG_CITY_2";
	                break;
	            case 29:
	                str = "CORDEVICE_UM_TAG_COUNTRY_2";
	                break;
	            case 30:
	                str = "CORDEVICE_UM_TAG_EMAIL_2";
	                break;
	            case 31:
	                str = "CORDEVICE_UM_TAG_PHONE_2";
	                break;
	            case 32:
	                str = "CORDEVICE_UM_TAG_CELLPHONE_2";
	                break;
            case 33:
                str = "CORDEVICE_UM_TAG_YEL_LEVEL";
                break;
	            case 34:
	                str = "CORDEVICE_UM_TAG_RED_LEVEL";
	                break;
	            case 35:
	                str = "CORDEVICE_UM_TAG_DAYS_LEVEL";
	                break;
	            case 36:
	                str = "CORDEVICE_UM_TAG_MAX_LIGHT";
	                break;
	            case 37:
	                str = "CORDEVICE_UM_TAG_MAX_SOUND";
	                break;
	            case 38:
	                str = "CORDEVICE_UM_TAG_START_DAYTIME";
	                break;
	            case 39:
	                str = "CORDEVICE_UM_TAG_END_DAYTIME";
	                break;
	        }
	        return str;
	    }

        /**
         * Each packet is a four-byte header of 0xF8, 0x04, 0 and an offset byte, followed by image
         * bytes. Parts 0-7 carry 15 bytes at offset part × 15; part 3 has offset 45 and image
         * bytes 45-59. Every result is 19 bytes long. Each call re-serializes the whole library,
         * so parts taken before and after a slot change describe different images.
         */
        public byte[] getPacketForInstrumentWrite(int part)
        {
            // This function takes the part (0-9) and creates an appropriate packet to be written to the attribute interface of the instrument
            byte[] packet;

            // Parts above 8 return 19 zero bytes without building the image; a negative part
            // reaches copyOfRange with a negative start and throws.
            if (part > 8)
            {
                packet = new byte[19];
                return packet;
            }

            byte[] dat = this.getDataFromMetaDataLibrary();
            byte[] commandVector = {(byte)0xf8, 0x04, 0, 0 };
            byte[] paddingLarge = {0, 0, 0, 0, 0, 0, 0};

            int startIdx, endIdx;


            // Part 8 sets the offset byte to 0x80, copies 8 bytes from index 120 and appends 7
            // zeros.
            if (part == 8)
            {
                startIdx = 8 * 15;
                commandVector[3] = (byte)0x80;
                endIdx = startIdx + 15 - 7;
            }
            else
            {
                commandVector[3] = (byte)(part * 15);
                startIdx = part * 15;
                endIdx = startIdx + 15;
            }

            ArrayList<Byte> packetData =  new ArrayList<Byte>();
            for (byte b:commandVector) {
                packetData.add(new Byte(b));
            }

            byte[] partialMeta = Arrays.copyOfRange(dat, startIdx, endIdx);
            for (byte b:partialMeta) {
                packetData.add(new Byte(b));
            }

            if (part == 8)
            {
                for (byte b:paddingLarge)
                {
                    packetData.add(new Byte(b));
                }
            }

            packet = new byte[packetData.size()];
            int ii = 0;
            for(Byte b:packetData)
            {
                packet[ii] = b.byteValue();
                ii++;
            }

                Log.d("METADATATEST", "Part: " + String.valueOf(part));
                Log.d("METADATATEST", CorentiumDeviceUtility.getStringFromByteVector(packet));

            return packet;
        }

        /**
         * Reads a four-byte count of seconds since 1904 from bytes 52-55 and converts it with the
         * scan-data epoch helper. Fewer than 56 bytes gives null.
         */
        @Nullable
        public static Date getCalibrationCertificateDateFromMetaData(ArrayList<Byte> data)
        {
            if(data.size() < 56)
            {
                Log.d(TAG, "Not enough data in the getCalibrationCertificateDateFromMetaData data");
                return null;
            }
            long seconds =
                    CorentiumDeviceDefines.BUILD_UINT32(data.get(55).byteValue(), data.get(54).byteValue(),data.get(53).byteValue(),data.get(52).byteValue());


            return CorentiumDeviceScanData.getDateFromSeconds(seconds);


        }



	}


    /**
     * One stored data set gathered from notifications. It holds fifteen byte lists indexed by
     * sensor, plus a base time and offset taken from one notification. It also holds a sample
     * count that only verify sets. Until verify succeeds, samples is 0 or -1, so the per-sample
     * helpers produce empty results.
     */
    public static class CorentiumDataSet {

        ArrayList< ArrayList<Byte> > sensorDataArrays;
        byte dataSet;
        public Date baseTime;
        public long timeoffset;
        int samples;
        public static final String TAG = "CorentiumDataSet";


        /**
         * Takes the set index, base time and offset from the notification. The base time only
         * carries real values when the notification had flag 0x01; otherwise it is built leniently
         * from zero fields.
         */
        public CorentiumDataSet(CorentiumASRNotification notif)
        {
            this.dataSet = notif.dataSetIndex;
            // The wire month is 1-based, hence the minus 1.
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            date.set(notif.year, notif.month - 1, notif.day, notif.hour, notif.minute, notif.seconds);
            date.set(Calendar.MILLISECOND, 0);
            this.baseTime = date.getTime();

            // The wire offset is in seconds; it is kept in milliseconds.
            this.timeoffset = notif.timeOffset*1000;
            // Holds fifteen empty lists, one per sensor index, so get works for every index from 0
            // to 14.
            this.sensorDataArrays = new ArrayList<ArrayList<Byte>>(15);
            for (int ii=0; ii < 15; ii++)
            {
                this.sensorDataArrays.add(new ArrayList<Byte>());
            }
        }

        /**
         * Counts samples per sensor by byte width: two bytes for indexes 0-4, four for index 5 and
         * one for index 14. Other indexes are not counted and log as null. The set is valid only
         * when these seven counts agree. For example, 48 bytes in each of lists 0-4, 96 in list 5
         * and 24 in list 14 give 24 samples. A mismatch logs every count and sets samples to -1.
         */
        boolean verify()
        {
            boolean isAllSensorDataInList = true;
            Integer [] sample = new Integer[15];

            for (int ii=0; ii < 15; ii++)
            {
                ArrayList<Byte> d = this.sensorDataArrays.get(ii);
                if (ii == 0)
                    sample[ii] = d.size()/2;
                else if (ii == 1)
                    sample[ii] = d.size()/2;
                else if (ii == 2)
                    sample[ii] = d.size()/2;
                else if (ii == 3)
                    sample[ii] = d.size()/2;
                else if (ii == 4)
                    sample[ii] = d.size()/2;
                else if (ii == 5)
                    sample[ii] = d.size()/4;
                else if (ii == 14)
                    sample[ii] = d.size()/1;
            }

            if(sample[0].intValue() == sample[1].intValue() &&
                    sample[0].intValue() == sample[2].intValue() &&
                    sample[0].intValue() == sample[3].intValue() &&
                    sample[0].intValue() == sample[4].intValue() &&
                    sample[0].intValue() == sample[5].intValue() &&
                    sample[0].intValue() == sample[14].intValue())
            {
                isAllSensorDataInList = true;
                samples = sample[0];
            }
            else
            {
                Log.d(TAG, "Number of samples in sensorDataArrays do not match !");
                for (int ii=0; ii < 15; ii++)
                {
                    Log.d(TAG, "SensorIndex[" + ii + "] Samples :" + sample[ii]);
                }

                isAllSensorDataInList = false;
                samples = -1;
            }

            return isAllSensorDataInList;
        }


        /**
         * Adds the stored offset to the base time in GMT; the offset is cast to int milliseconds
         * before adding.
         */
        public Date getStartDateOfDataSet()
        {
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            date.setTime(this.baseTime);
            date.add(Calendar.MILLISECOND, (int)(this.timeoffset));


            return date.getTime();
        }
    }

    /**
     * One decoded sample of a data set; it adds scaled values, a timestamp and a tamper flag to
     * the raw fields it inherits.
     */
    public static class CorentiumDeviceSensorDataPro extends CorentiumDeviceCurrentSensorDataPro{


        /**
         * A sample index at or past dataSet.samples returns with every field at its default and
         * measurementDate null. Samples are one hour apart, counted from base time plus offset.
         * Sample i reads bytes 2i and 2i+1 of lists 0-4, bytes 4i to 4i+3 of list 5 and byte i of
         * list 14, passing the higher index first as elsewhere.
         */
        public CorentiumDeviceSensorDataPro(CorentiumDataSet dataSet, long sample)
        {
            if (sample >= dataSet.samples)
                return;

            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTime(dataSet.baseTime);
            cal.add(Calendar.MILLISECOND , (int)(dataSet.timeoffset) );
            cal.add(Calendar.SECOND , (int)(3600*sample) );

            this.measurementDate = cal.getTime();

            ArrayList<Byte> oneDayData = dataSet.sensorDataArrays.get(0);
            // List 0 holds the one-day radon code; lists 1-5 hold hourly and long-term radon,
            // temperature, humidity and pressure, and list 14 the instrument flags.
            List<Byte> data = oneDayData.subList((int)(sample*2), (int)(sample*2)+2);
            this.radonConcOneDayRAW = CorentiumDeviceDefines.BUILD_UINT16((data.get(1)), (data.get(0)));
            this.radonConcOneDayF = CorentiumDeviceScanData.getRadonLevelFromScanRspDataBq(this.radonConcOneDayRAW);


            ArrayList<Byte> hourData = dataSet.sensorDataArrays.get(1);
            data = hourData.subList((int)(sample*2), (int)(sample*2)+2);
            this.radonConcHourRAW = CorentiumDeviceDefines.BUILD_UINT16(data.get(1), data.get(0));
            this.radonConcHourF = CorentiumDeviceScanData.getRadonLevelFromScanRspDataBq(this.radonConcHourRAW);

            ArrayList<Byte> longTermData = dataSet.sensorDataArrays.get(2);
            data = longTermData.subList((int)(sample*2), (int)(sample*2)+2);
            this.radonConcLongTermRAW = CorentiumDeviceDefines.BUILD_UINT16(data.get(1), data.get(0));
            this.radonConcLongTermF = CorentiumDeviceScanData.getRadonLevelFromScanRspDataBq(this.radonConcLongTermRAW);

            ArrayList<Byte> temperatureData = dataSet.sensorDataArrays.get(3);
            data = temperatureData.subList((int)(sample*2), (int)(sample*2)+2);
            this.temperatureRAW = CorentiumDeviceDefines.BUILD_UINT16(data.get(1), data.get(0));
            this.temperatureF = CorentiumDeviceScanData.getTemperatureFromDataSetData(this.temperatureRAW);

            ArrayList<Byte> humidityData = dataSet.sensorDataArrays.get(4);
            data = humidityData.subList((int)(sample*2), (int)(sample*2)+2);
            this.humidityRAW = CorentiumDeviceDefines.BUILD_UINT16(data.get(1), data.get(0));
            this.humidityF = CorentiumDeviceScanData.getHumidityFromDataSetData(this.humidityRAW);

            ArrayList<Byte> pressureData = dataSet.sensorDataArrays.get(5);
            data = pressureData.subList((int)(sample*4), (int)(sample*4)+4);
            this.pressureRAW = CorentiumDeviceDefines.BUILD_UINT32(data.get(3), data.get(2), data.get(1), data.get(0));
            this.pressureF = CorentiumDeviceScanData.getPressureFromDataSetData(this.pressureRAW);

            ArrayList<Byte> flagsData = dataSet.sensorDataArrays.get(14);
            data = flagsData.subList((int)(sample*1), (int)(sample*1)+1);

            this.instrumentFlags = (data.get(0));

            // top bit of the instrument flags is the accelerometer (tamper) indication
            byte accMeter =  (byte)0x80;
            // Both sides promote to int with sign extension. A flag byte with its top bit set
            // masks to 0xFFFFFF80, which equals (byte)0x80 as an int, −128. A clear top bit gives
            // 0.
            if( (this.instrumentFlags & accMeter) == accMeter)
            {
                this.tampering = true;
            }
            else
            {
                this.tampering = false;
            }
        }


        /**
         * Returns one decoded value per sample for sensor indexes 0-5. Any other index in 0-14
         * still walks the samples but adds nothing, and an index outside 0-14 makes the list
         * lookup throw. Each iteration decodes a whole sample object, so the cost covers every
         * sensor, not just the chosen one.
         */
        public static ArrayList<Float> getArrayListFromDataSet( byte sensorIndex, CorentiumDataSet dataSet)
        {

            byte[] sensorSamples = CorentiumDeviceUtility.convertListToByteArray(dataSet.sensorDataArrays.get(sensorIndex));
            ArrayList<Float> list = new ArrayList<Float>();

            if(sensorSamples != null)
            {
                for (int ii=0; ii < dataSet.samples; ii++)
                {
                    CorentiumDeviceSensorDataPro dataSample = new CorentiumDeviceSensorDataPro(dataSet, ii);

                    if (sensorIndex == 1)
                    {
                        list.add(new Float(dataSample.radonConcHourF));
                    }
                    else if (sensorIndex == 0)
                    {
                        list.add(new Float(dataSample.radonConcOneDayF));
                    }
                    else if (sensorIndex == 2)
                    {
                        list.add(new Float(dataSample.radonConcLongTermF));
                    }
                    else if (sensorIndex == 3)
                    {
                        list.add(new Float(dataSample.temperatureF));
                    }
                    else if (sensorIndex == 4)
                    {
                        list.add(new Float(dataSample.humidityF));
                    }
                    else if ( sensorIndex == 5)
                    {
                        list.add(new Float(dataSample.pressureF));

                    }
                }
            }
            else
            {
                list = new ArrayList<Float>();
            }

            return list;
        }

        /**
         * Returns one tamper flag per sample, taken from bit 0x80 of list 14.
         */
        public static  ArrayList<Boolean> getTamperArrayListFromDataSet(CorentiumDataSet dataSet)
        {
            byte[] sensorSamples = CorentiumDeviceUtility.convertListToByteArray(dataSet.sensorDataArrays.get(14));

            ArrayList<Boolean> list = new ArrayList<Boolean>();
            if(sensorSamples != null)
            {
                for (int ii=0; ii < dataSet.samples; ii++)
                {
                    CorentiumDeviceSensorDataPro dataSample = new CorentiumDeviceSensorDataPro(dataSet, ii);
                    list.add(new Boolean(dataSample.tampering));
                }
            }
            else
            {
                list = new ArrayList<Boolean>();
            }
            return list;
        }

        /**
         * Returns fifteen strings, one per sensor index, each holding the sample values joined by
         * commas. Indexes 0-5 are formatted with %f in the default locale, and index 14 as the
         * signed flag byte. Indexes 6-13 hold only the separators; with 3 samples they read ",,".
         * With no samples every entry is an empty string.
         */
        public static String[] getCSVVectorFromDataSet(CorentiumDataSet dataSet)
        {
            String[] allSensors = new String[15];

            for (int jj=0; jj < 15; jj++) {


                String vector = "";
                byte[] sensorSamples = CorentiumDeviceUtility.convertListToByteArray(dataSet.sensorDataArrays.get(jj));

                if(sensorSamples != null) {

                    for (int ii=0; ii < dataSet.samples; ii++)
                    {
                        CorentiumDeviceSensorDataPro dataSample = new CorentiumDeviceSensorDataPro(dataSet, ii);

                        if (jj == 1)
                        {
                            vector += String.format("%f",dataSample.radonConcHourF);
                        }
                        else if (jj == 0)
                        {
                            vector += String.format("%f",dataSample.radonConcOneDayF);
                        }
                        else if (jj == 2)
                        {
                            vector += String.format("%f",dataSample.radonConcLongTermF);
                        }
                        else if (jj == 3)
                        {
                            vector += String.format("%f",dataSample.temperatureF);
                        }
                        else if (jj == 4)
                        {
                            vector += String.format("%f",dataSample.humidityF);
                        }
                        else if ( jj == 5)
                        {
                            vector += String.format("%f",dataSample.pressureF);
                        } else if ( jj == 14)
                        {
                            vector += String.format("%d",dataSample.instrumentFlags);
                        }
                        if (ii < dataSet.samples-1) {
                            vector += ",";
                        }

                    }

                    allSensors[jj] = vector;
                } else {
                    allSensors[jj] = vector;
                }

            }

            return allSensors;
        }



        /**
         * Scaled values the sample constructor derives from the inherited raw fields.
         */
        float temperatureF;

        float humidityF;
        float pressureF;
        float dewPointF;

        /**
         * Timestamp of the sample; it stays null when the sample index was out of range.
         */
        Date measurementDate;


        float radonConcOneDayF;
        float radonConcHourF;
        float radonConcLongTermF;
        /**
         * Signed copy of the flag byte for the sample; its top bit drives tampering.
         */
        byte instrumentFlags;

        boolean tampering;
    }

}
