/*
 * Runs request and reply exchanges with a Bluetooth LE sensor device over GATT. Each operation
 * builds a command byte array, sets asracpState, writes the command with asracpCommandHandler,
 * then blocks polling until receiveASRACPIndication supplies the reply or about 20 seconds pass.
 * Bulk data such as base times, per-sensor time series and metadata arrives separately through
 * receiveASRNotification, which picks where to store each notification from the asracpState the
 * requesting method set. Results are cached on the shared Device (deviceData, batteryInfo,
 * timeInfo, nameInfo, bluetoothVersion), and getRecords and findSampleNumberForDate work only from
 * the counts and base times that runAfterDeviceConnectSequence caches.
 */
package com.cymetor.deviceio.bleio;

import android.bluetooth.BluetoothGattService;

import com.cymetor.utilities.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

// This class is a helper class for the device, it contains the
// operations against the device
public abstract class DeviceOperations 
{        
    public static final String TAG = "DeviceOperations";
    public static final boolean DBG = false;    
    
    /**
     * The device whose characteristics, blocking read and write helpers and cached deviceData
     * every operation goes through; set once by the constructor.
     */
    protected Device dev;    
    /**
     * Collects metadata notification payloads while asracpState is metaDataReadoutFirst112 or
     * metaDataReadoutLast16; this class only writes into it, so it must hold a stream before a
     * metadata readout starts.
     */
    protected ByteArrayOutputStream asrCurrentMetaData; 
    /**
     * One buffer per sensor, replaced by a new empty list at the start of each
     * getRecordsFromToInDataset call and filled by receiveASRNotification; a buffer's list
     * position equals the sensor index of the notification that opened it.
     */
    protected ArrayList<ByteArrayOutputStream> asrCurrentsensorData; 
    /**
     * Allowed clock skew in seconds; it is multiplied by 1000 where it is compared with
     * millisecond timestamps.
     */
    static final int DEVICEMAXTIMEDIFF = 60;    
    /**
     * Tells receiveASRNotification how to treat incoming notifications, so each command method
     * sets it before writing. It goes back to idle only after a reply arrives, and not at all
     * after an error reply in the setter methods or after retrieveMetadataForDataset.
     */
    protected  CymetorAsracpState asracpState = CymetorAsracpState.idle;
    /**
     * Hand-off slot between receiveASRACPIndication and the polling loop in
     * waitForASRACPIndication; volatile so a store made on another thread is seen by the loop
     * without a lock. Null means no reply yet for the current command.
     */
    protected volatile DeviceDataTypes.ASRACPIndication lastASRACPIndication = null;
    /**
     * Base time from the latest notification that carried one during a record readout; each
     * sensor's opening notification overwrites it, so sample times use the value from the last
     * sensor to report.
     */
    protected Date asrCurrentBaseTime;
    /**
     * Offset in seconds, added to asrCurrentBaseTime for the first sample; it is narrowed to int
     * when stored.
     */
    protected long asrCurrentTimeOffset;
    /**
     * Buffer position that notifications without a base time are appended to; it moves when a
     * notification with a base time opens the next sensor.
     */
    protected int asrCurrentSensorIndex;
    
    //---------------------------------------------------------------------------------------------------------
    // States for "FSM"    
    public  enum CymetorAsracpState 
    {
      /**
       * receiveASRNotification reads only readBaseTimeForDataSet, retrieveRecords,
       * metaDataReadoutFirst112 and metaDataReadoutLast16; in every other state it ignores
       * notifications.
       */
      idle
    , countDataSets
    , countRecords
    , retrieveTimeSeriesForAllSensors
    , metaDataReadoutFirst112 // 0-112 bytes
    , metaDataReadoutLast16 // 112-128 bytes
    , writingMetaData
    , setupNewMeasurement
    , setupNewMeasurementWaitingForOK
    , readFirmwareDateCode 
    , readFullSNDelayDuration
    , firmwareUpdateStarting
    , firmwareUpdateOngoing
    , firmwareUpdateEnding
    , readDateCodeFromDataSet
    , retrieveAllRecords
    , retrieveRecords
    , retrieveMetaData
    , retrieveLatestRecords
    , readBaseTimeForDataSet
    , runInstrumentCommand
    };
    
    
    /**
     * Only stores the device; no Bluetooth traffic happens until a method is called, and the
     * characteristics on the device must be assigned before any command is sent.
     */
    public DeviceOperations( Device device )
    {
        dev = device;                
    }        
    
    /**
     * Brings a freshly connected device to a usable state: aligns its clock, subscribes to its
     * characteristics, then walks every data set so deviceData holds each record count and base
     * time before isReady is set. getRecords and findSampleNumberForDate rely on those cached
     * values, so this sequence must run before them.
     */
    public void runAfterDeviceConnectSequence()
    {
        // First check if the date is correct as the first step
        dev.currentSensorDate = dev.readDeviceClock();                
        dev.currentSensorDate.getTime();
            
        // The difference is in milliseconds and the limit is 60 * 1000 = 60000 either way; a
        // device clock 90 s ahead gives 90000 and is rewritten, while one 30 s behind gives -30000
        // and is left as it is.
        if ( (dev.currentSensorDate.getTime()-new Date().getTime()) > DEVICEMAXTIMEDIFF*1000L 
                || (dev.currentSensorDate.getTime()-new Date().getTime()) < -DEVICEMAXTIMEDIFF*1000L  ) 
        {
            Log.d(TAG, "Device clock was more than an hour late/early, writing my time into device");            
            // A failed write is only logged, and the sequence carries on with the device clock
            // unchanged.
            DeviceDataTypes.DeviceDateTime devClock = new DeviceDataTypes.DeviceDateTime();
            boolean writ = dev.deviceWriteClock( devClock.getCurrentDateMessage() );

            if ( writ == false )
            {
                Log.d(TAG, "Device clock not written, something went wrong, device clock is still wrong !");                
            }
        }

        // Enable indications and notifications on the respective characteristics         
        dev.enableIndOrNotification( dev.asracpChar );
        // Both subscriptions come before any ASRACP command below, since asracpCommandHandler
        // waits for an indication and the bulk data comes in through receiveASRNotification.
        dev.enableIndOrNotification( dev.asrChar );

        // Read the static values from char      
        dev.readCurrentValues();
        
        // A missing reply gives 0, so the loop below does nothing and no record counts or base
        // times are cached.
        int totalDataSets = countDataSets();
        Log.d(TAG, "Total data sets on device : " + totalDataSets    );

        // For each data set, countRecordsInDataSet caches the record count and getBaseTime caches
        // the base time in deviceData; getRecords later skips data sets whose base time stayed
        // null.
        for ( byte index = 0; index < totalDataSets; index++ )
        {
            int numberOfRecordsInDataSet = countRecordsInDataSet( index );

           Log.d(TAG, "Records for data set " + index + " is " + numberOfRecordsInDataSet);                 
            Log.d(TAG, "Index " + index + " baseTime" + getBaseTime( index ));
            
        }        
        
        // Both reads are forced, so the cached battery and time info come from this connection
        // rather than from an earlier one.
        getTimeInfo(true);        
        getBatteryInfo(true);
        DeviceDataTypes.UISettings uiSettings = getUISettings();
        if ( uiSettings != null )
        {
            uiSettings.printUISettings();
        }

        // getNameAndVersion already stores its result in dev.nameInfo; this assignment repeats
        // that, and stores null when no reply came.
        dev.nameInfo = getNameAndVersion();
        readBTFirmwareVersion();     
        
        // Set after every step above has run, whether or not each step got a reply from the
        // device.
        dev.isReady = true;        
                  
    }
    
    // Assigns the characteristics used by the operations, returns false
    // if any of them is missing
    boolean assignAllCharacteristics()
    {
        BluetoothGattService service;
        boolean result = true;
        
        // Returns true without touching any characteristic when isWave() is false. Otherwise each
        // lookup still runs after a miss, so every characteristic found gets assigned, and the
        // result is false if the first service or any of its eight characteristics is absent.
        if ( !dev.isWave() ) // Only the Wave has its characteristics assigned here
        {
            return true;
        }
                  
        // Current value service characteristics        
        service = dev.btGatt.getService( UUID.fromString("B42E1f6E-ADE7-11E4-89D3-123B93f75CBA") );
        
        if ( service != null )
        {
            dev.currentSensorTimeChar = service.getCharacteristic( UUID.fromString("00002A08-0000-1000-8000-00805f9b34fb") );
            if ( dev.currentSensorTimeChar == null )
            {
                result = false;
            }
                        
            dev.asracpChar = service.getCharacteristic( UUID.fromString("B42E24FA-ADE7-11E4-89D3-123B93F75CBA") );
            if ( dev.asracpChar == null )
            {
                result = false;
            }
            
            dev.asrChar = service.getCharacteristic( UUID.fromString("B42E27AC-ADE7-11E4-89D3-123B93F75CBA") );
            if ( dev.asrChar == null )
            {
                result = false;
            }
            
            dev.currentSensorRadonOneDayChar = service.getCharacteristic( UUID.fromString("B42E01AA-ADE7-11E4-89D3-123B93F75CBA") );
            if ( dev.currentSensorRadonOneDayChar == null )
            {
                result = false;
            }
            
            dev.currentSensorRadonLongTermChar = service.getCharacteristic( UUID.fromString("B42E0A4C-ADE7-11E4-89D3-123B93F75CBA") );
            if ( dev.currentSensorRadonLongTermChar == null )
            {
                result = false;
            }
            
            dev.currentSensorCombinedStatusChar = service.getCharacteristic( UUID.fromString("b42e1348-ade7-11e4-89d3-123b93f75cba") );
            if ( dev.currentSensorCombinedStatusChar == null )
            {
                result = false;
            }
            
            dev.currentSensorTemperatureChar = service.getCharacteristic( UUID.fromString("00002A6E-0000-1000-8000-00805f9b34fb") );
            if ( dev.currentSensorTemperatureChar == null )
            {
                result = false;
            }
            
            dev.currentSensorHumidityChar = service.getCharacteristic( UUID.fromString("00002A6F-0000-1000-8000-00805f9b34fb") );
            if ( dev.currentSensorHumidityChar == null )
            {
                result = false;
            }            
        } 
        else 
        {
            result = false;
        }
        
        // Bluetooth SIG Device information service
            service = dev.btGatt.getService( UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb") );
            
            // Unlike the first service, a missing service here ends the method at once with false,
            // whatever result held.
            if ( service == null )
            {
                return false; 
            }
            else 
            {
                // This lookup does not affect result, so a device lacking this characteristic
                // still passes the check.
                dev.btSigDisFirmwareRevisionChar = service.getCharacteristic( UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb") );
            }
                    
        return result;
    }
    
    /**
     * Reads the firmware revision characteristic and caches the text in dev.bluetoothVersion; a
     * failed read caches and returns an empty string rather than null.
     */
    public String readBTFirmwareVersion()
    {
        byte[] vector = dev.readCharacteristicBlocking( dev.btSigDisFirmwareRevisionChar ); 
        if ( vector != null )
        {        
            // Decoded with the platform default charset, which is UTF-8 on Android.
            dev.bluetoothVersion = new String( vector );
            return dev.bluetoothVersion;
        }
        else 
        {
            dev.bluetoothVersion = "";
            return "";
        }
    }                    
    
    /**
     * Sends a count command and reads the data-set total from the reply, caching it in deviceData.
     * Unlike most commands here it leaves asracpState as it was.
     */
    public int countDataSets()
    {                
        byte[] sendValue = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA( 
          (byte)4
        , (byte)1
        , (byte)15
        , (byte)0x0E
        , (byte)0x0 // Dataset
        , 0
        , 0
        );
        
        DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );        
        
        if ( indication != null )
        {
            // totalNumSets is a byte; it is widened to int for the return value.
            byte totalDataSets = indication.totalNumSets;
            dev.deviceData.setTotalDataSets(totalDataSets);
            // Cleared after use so a stale reply cannot satisfy the next wait; every method here
            // that consumes an indication does the same.
            lastASRACPIndication = null;
            return totalDataSets;
        }
        
        Log.d(TAG, "countDataSets: Indication not received !");
        // Zero doubles as the failure value, so a caller cannot tell a device with no data sets
        // from a missing reply.
        return 0;
    }
    
    /**
     * Same command shape as countDataSets but with 0x0 in the fourth position and the data-set
     * index in the fifth; the reply's numRecords is cached at that index of dataSetRecords.
     */
    public int countRecordsInDataSet( byte dataSetIndex )
    {
        byte[] sendValue = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA( 
          (byte)4
        , (byte)1
        , (byte)15
        , (byte)0x0
        , dataSetIndex
        , 0
        , 0
        );
        
        DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );        
        
        if ( indication != null )
        {
            int records = indication.numRecords;
            // getRecords, findSampleNumberForDate and the record fetchers all read this cached
            // count back.
            dev.deviceData.dataSetRecords.set( dataSetIndex, records );
            lastASRACPIndication = null;
            return records;            
        }
        else 
        {
            Log.d(TAG, "countRecordsInDataSet: Indication not received !");
            // A missing reply returns 0 and leaves any earlier cached count in place.
            return 0;
        }
    }
    
     
 // This will use cached values from the device
   public Date getBaseTime( byte dataSetIndex ) 
   {
       // Check if a basetime exists in the device saved values
       if (  dev.deviceData.dataSetDateArray.get( dataSetIndex ) != null )
       {
           // A cached base time returns at once with no Bluetooth traffic; the cache is filled by
           // receiveASRNotification, not by this method's reply.
           return  dev.deviceData.dataSetDateArray.get( dataSetIndex );
       }
       
       byte[] sendValue = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA( 
               (byte)1
             , (byte)5
             , (byte)15
             , (byte)0x0
             , (byte)dataSetIndex
             , 0
             , 0 );
       
       // Set before the write so base-time notifications that arrive during the exchange are
       // stored by receiveASRNotification into dataSetDateArray.
       asracpState = CymetorAsracpState.readBaseTimeForDataSet; 
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                     
       if ( indication != null )
       {
           lastASRACPIndication = null;
           
            // An error code is only logged; the method still returns whatever the slot holds,
            // which stays null if no notification with both a base time and a data-set index
            // arrived.
            if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getBaseTime: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }
            
            
            asracpState = CymetorAsracpState.idle;   
            return dev.deviceData.dataSetDateArray.get( dataSetIndex );
       }
       else 
       {
           Log.d(TAG, "getBaseTime: Indication not received !");
       }
       
       // Reached only when no reply came: returns the current time, which is not cached, and
       // asracpState stays readBaseTimeForDataSet.
       return new Date();
   }
    
   /**
    * Writes the delay and duration parameters as a format V command with first argument 1; true
    * only for a reply with response code 0, while a missing reply or any nonzero code gives false.
    */
   public boolean setDelayAndDuration( DeviceDataTypes.DelayAndDuration delayAndDuration )
   {    
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(  
         1
      , delayAndDuration.getParameters() );
       
       asracpState = CymetorAsracpState.runInstrumentCommand; 
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                     
       if ( indication != null )
       {
           lastASRACPIndication = null;                      
            if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "setDelayAndDuration: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
                return false;
            }                        
                        
            asracpState = CymetorAsracpState.idle;
            return true;            
       }
       
       return false;
       
   }
   
   /**
    * Sends one firmware-update command built from operand, offset and drSize; true only on a zero
    * response code.
    */
   public boolean fwUpdate( byte operand, int offset, int drSize )
   { 
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFirmWareUpdate( operand, offset, drSize );
       
       asracpState = CymetorAsracpState.runInstrumentCommand; 
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                     
       if ( indication != null )
       {
           lastASRACPIndication = null;                      
            if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "fwUpdate: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
                return false;
            }                        
                        
            asracpState = CymetorAsracpState.idle;              
            return true;            
       }
       
       return false;
   }
   
   
   /**
    * Writes data as a format V command with first argument 3; the result follows the same rule as
    * setDelayAndDuration.
    */
   public boolean buf16Write( byte[] data )
   {
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV( 3, data );
              
       asracpState = CymetorAsracpState.runInstrumentCommand; 
      
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                    
      if ( indication != null )
      {
          lastASRACPIndication = null;                      
           if ( indication.responseCode != 0 )
           {
               Log.d(TAG, "buf16Write: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
               return false;
           }                        
                       
           asracpState = CymetorAsracpState.idle;              
           return true;            
      }
      
      return false;
   }

   /**
    * Writes the colour values with first argument 6, the same number getSetRadonColor reads back
    * with; true only on response code 0.
    */
   public boolean setRadonColor( DeviceDataTypes.RadonColorValues colors )
   {             
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(  
         6
      ,  colors.getParameters() );
              
       asracpState = CymetorAsracpState.runInstrumentCommand; 
      
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                    
      if ( indication != null )
      {
          lastASRACPIndication = null;                      
           if ( indication.responseCode != 0 )
           {
               Log.d(TAG, "setRadonColor: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
               return false;
           }                        
                       
           asracpState = CymetorAsracpState.idle;
           return true;
      }
      
      return false;

   }   
   
   /**
    * Writes the settings with first argument 8, matching getUISettings; on success it also logs
    * the reply through printFormatIW.
    */
   public boolean setUISettings( DeviceDataTypes.UISettings settings )
   {             
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(  
         8
      ,  settings.getParameters() );
              
       asracpState = CymetorAsracpState.runInstrumentCommand; 
      
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                    
      if ( indication != null )
      {
          lastASRACPIndication = null;                      
           if ( indication.responseCode != 0 )
           {
               Log.d(TAG, "setUISettings: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
               return false;
           }                                       
           asracpState = CymetorAsracpState.idle;              
           indication.printFormatIW();
           return true;            
      }
      
      return false;

   }
   
   /**
    * Sends the command parameters with first argument 98 and reports success like setUISettings; a
    * null command is rejected before anything is written, so asracpState is not touched.
    */
   public boolean runUICommand( DeviceDataTypes.UICommand command )
   {               
       if (command == null )
       {
           return false;
       }
       
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(  
         98
      ,  command.getParameters() );
              
       asracpState = CymetorAsracpState.runInstrumentCommand; 
      
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
                    
      if ( indication != null )
      {
          lastASRACPIndication = null;                      
           if ( indication.responseCode != 0 )
           {
               Log.d(TAG, "runUICommand: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
               return false;
           }                                       
           asracpState = CymetorAsracpState.idle;              
           indication.printFormatIW();
           return true;            
      }
      
      return false;

   }
       
   /**
    * Starts a metadata readout for one data set: while asracpState is metaDataReadoutFirst112,
    * receiveASRNotification appends each notification without a base time to asrCurrentMetaData.
    * The returned object is built from the serial number alone, not from those bytes.
    */
   public DeviceDataTypes.DeviceMetaData retrieveMetadataForDataset( byte dataSetIndex )
   {
       // Send opcode
                                
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatA( 
               (byte)1
             , (byte)4
             , (byte)15
             , (byte)13
             , (byte)dataSetIndex
             , 384
             , 65535 );
       
       asracpState = CymetorAsracpState.metaDataReadoutFirst112;                           
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );       
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
           // Check if the asracp response code is OK 
           if ( indication.responseCode != 0 )
           {
               Log.d(TAG, "retrieveMetaDataForDataset: Received error response: " + asracpResponseCodeToString(indication.responseCode)  );
               // Only a nonzero response code gives null; a missing reply still reaches the return
               // below.
               return null;                                              
           }        
       }
                         
           // asracpState is left at metaDataReadoutFirst112, so notifications that arrive later
           // keep being appended to asrCurrentMetaData.
           return new DeviceDataTypes.DeviceMetaData( dev.serialNumber.toString() );
   }
   
   /**
    * Reads back with first argument 1, the number setDelayAndDuration writes with, passing a
    * zero-filled 16-byte parameter block. An error code is logged but the reply's parameters are
    * still parsed, so only a missing reply returns null.
    */
   public DeviceDataTypes.DelayAndDuration getDelayAndDuration()
    {    
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
               1
             , new byte[16] );
      
       asracpState = CymetorAsracpState.runInstrumentCommand;
                 
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       DeviceDataTypes.DelayAndDuration delayAndDuration = null;
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getDelayAndDuration: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            } 
           
           asracpState = CymetorAsracpState.idle;
                    
           delayAndDuration = new DeviceDataTypes.DelayAndDuration( indication.parameters );
           
           delayAndDuration.printDelayAndDuration();
            
       }  
       else 
       {
           Log.d(TAG, "getDelayAndDuration: Indication not received !");
       }
       
       return delayAndDuration;
    }    
   
   /**
    * Same read-back pattern with first argument 5; the parsed value is also cached in
    * dev.nameInfo, which keeps its old value when no reply comes.
    */
   public DeviceDataTypes.NameAndVersion getNameAndVersion()
    {    
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
               5
             , new byte[16] );
       
       asracpState = CymetorAsracpState.runInstrumentCommand;
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       DeviceDataTypes.NameAndVersion nameAndVersion = null;
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getNameAndVersion: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;

            nameAndVersion = new DeviceDataTypes.NameAndVersion( indication.parameters );    
            dev.nameInfo = nameAndVersion;   
       }  
       else 
       {
           Log.d(TAG, "getNameAndVersion: Indication not received !");
       }
       
       return nameAndVersion;
    }
   
   /**
    * Reads back the colours written by setRadonColor (first argument 6) and logs them; null only
    * when no reply arrives.
    */
   public DeviceDataTypes.RadonColorValues getSetRadonColor()
   {    
      byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
              6
            , new byte[16] );
      
      asracpState = CymetorAsracpState.runInstrumentCommand;
      
      DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
      
      DeviceDataTypes.RadonColorValues rcv = null;
      
      if ( indication != null )
      {
          lastASRACPIndication = null;
        
          if ( indication.responseCode != 0 )
           {
               Log.d(TAG, "getSetRadonColor: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
           }  
           asracpState = CymetorAsracpState.idle;
            
           rcv = new DeviceDataTypes.RadonColorValues( indication.parameters );    
           rcv.printRadonColors();   
      }  
      else 
      {
          Log.d(TAG, "getSetRadonColor: Indication not received !");
      }
      
      return  rcv;
   }       
   
   /**
    * Read-back with first argument 7; the parameters are parsed even when the response code is
    * nonzero.
    */
   public DeviceDataTypes.ForcedSensorReadValues getforcedSensorReadValues()
    {    
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
               7
             , new byte[16] );
       
       asracpState = CymetorAsracpState.runInstrumentCommand;
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       DeviceDataTypes.ForcedSensorReadValues fsrValue = null;
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getforcedSensorReadValues: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;

            fsrValue = new DeviceDataTypes.ForcedSensorReadValues( indication.parameters );    
              
       }  
       else 
       {
           Log.d(TAG, "getforcedSensorReadValues: Indication not received !");
       }
       
       return fsrValue;
    }
   
      
   /**
    * Read-back with first argument 8, the counterpart of setUISettings; null only without a reply.
    */
   public DeviceDataTypes.UISettings getUISettings()
    {
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
               8
             , new byte[16] );
       
       asracpState = CymetorAsracpState.runInstrumentCommand;
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       DeviceDataTypes.UISettings uiSettings = null; 
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getUISettings: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;
            
            uiSettings = new DeviceDataTypes.UISettings( indication.parameters );    
           
       }  
       else 
       {
           Log.d(TAG, "getUISettings: Indication not received!");
       }
       
       return uiSettings;
    }
   
   /**
    * Read-back with first argument 9; the reply parameters are parsed as a single DeviceSample and
    * logged.
    */
   public DeviceDataTypes.DeviceSample getTimeseriesLast()
    {
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
               9
             , new byte[16] );
       
       asracpState = CymetorAsracpState.runInstrumentCommand;
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       DeviceDataTypes.DeviceSample sample = null;
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getTimeseriesLast: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;

            sample = new DeviceDataTypes.DeviceSample( indication.parameters );    
            Log.d(TAG, "getTimeseriesLast: Got Sample:\r\n" + sample.toString());  
       }  
       else 
       {
           Log.d(TAG, "getTimeseriesLast: Indication not received !");
       }
       
       return sample;
    }
  
   /**
    * Read-back with first argument 10, parsed as one DeviceSample; getRecords calls it repeatedly
    * in its fast path, taking one sample per call.
    */
   public DeviceDataTypes.DeviceSample getTimeseriesPrev()
    {
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
               10
             , new byte[16] );
       
       asracpState = CymetorAsracpState.runInstrumentCommand;
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
    
       DeviceDataTypes.DeviceSample sample = null;
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getTimeseriesPrev: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;

            sample = new DeviceDataTypes.DeviceSample( indication.parameters );    
            Log.d(TAG, "getTimeseriesPrev: Got Sample:\r\n" + sample.toString());  
       }  
       else 
       {
           Log.d(TAG, "getTimeseriesPrev: Indication not received !");
       }
       
       return sample;
    }
    
   
   /**
    * With forceReadFromDevice false and a cached value present, returns the cache with no traffic;
    * otherwise reads with first argument 11 and replaces dev.batteryInfo.
    */
   public DeviceDataTypes.BatteryInfo getBatteryInfo( boolean forceReadFromDevice )
   { 
       if ( !forceReadFromDevice && dev.batteryInfo != null )
       {
           return dev.batteryInfo;
       }
               
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
                 11
               , new byte[16]
               );
       
       asracpState = CymetorAsracpState.runInstrumentCommand; 
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getBatteryInfo: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;
            
            dev.batteryInfo = new DeviceDataTypes.BatteryInfo( indication.parameters );
            dev.batteryInfo.printBatteryInfo();
       }  
       else 
       {
           // A missing reply returns null but leaves any earlier dev.batteryInfo cached, unlike
           // getTimeInfo, which clears its cache.
           return null;
       }
       
       return dev.batteryInfo;
   }
   
   
   /**
    * Read-back with first argument 12; nothing is cached, so each successful call parses and logs
    * a fresh result.
    */
   public DeviceDataTypes.DebugInfo getDebugInfo(  )
   { 
     
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
          12
          , new byte[16]
        );
       
       asracpState = CymetorAsracpState.runInstrumentCommand; 
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getDebugInfo: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;
            
            DeviceDataTypes.DebugInfo di = new DeviceDataTypes.DebugInfo( indication.parameters );
            di.printDiagnosticsInfo();
            return di;
            
       }  
       else 
       {
           Log.d(TAG, "getDebugInfo: Indication not received !");
           return null;
       }       
   }
   
   /**
    * Cached like getBatteryInfo, but read with first argument 13 into dev.timeInfo.
    */
   public DeviceDataTypes.TimeInfo getTimeInfo( boolean forceReadFromDevice )
   { 
       if ( !forceReadFromDevice && dev.timeInfo != null)
       {
           return dev.timeInfo;
       }
       
       byte[] sendValue = DeviceASRACPCommandBuilder.buildASRACPCommandFormatReadbackV( 
             13
           , new byte[16]
           );
       
       asracpState = CymetorAsracpState.runInstrumentCommand; 
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
       
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getBaseTime: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
            asracpState = CymetorAsracpState.idle;
                       
            dev.timeInfo  = new DeviceDataTypes.TimeInfo( indication.parameters );
            dev.timeInfo.printTimeInfo();
            return dev.timeInfo;      
       }  
       else 
       {
           Log.d(TAG, "getTimeInfo: Indication not received !");
           // Clearing the cache makes the next unforced call read from the device again instead of
           // returning the earlier value.
           dev.timeInfo = null;
           return null;
       }               
   }
   
   
   // The begin and end is for the dataset
   public ArrayList<DeviceDataTypes.DeviceSample> getRecordsFromToInDataset( int startRecord, int endRecord, byte datasetIndex )
   {       
       // Clamp the range to the records the data set holds. Example with 100 records: start 0, end
       // 150 becomes the last index, 99, in the first check.
       // Start 90, end 120 passes the first check and becomes 99.
       if ((  endRecord - startRecord)  > dev.deviceData.getRecordCountForDataSet(datasetIndex) )                    
       {
           endRecord = dev.deviceData.getRecordCountForDataSet(datasetIndex) - 1;
       }
       
       if (endRecord > dev.deviceData.getRecordCountForDataSet(datasetIndex) - 1 )
       {
           endRecord = dev.deviceData.getRecordCountForDataSet(datasetIndex)-1;                 
       }
     
      
       // A fresh list per call. receiveASRNotification inserts each sensor's buffer at its sensor
       // index, and ArrayList.add(index, element) rejects an index beyond the current size, so
       // sensors must open in order 0, 1, 2 and so on.
       asrCurrentsensorData = new ArrayList(); 
       
       // Nine separate commands, one per sensor index 0 to 8, each for the same record range; each
       // pass sets retrieveRecords before writing so that sensor's notifications are buffered.
       for (int index = 0; index < 9; index++)
       {                
     
       byte[] sendValue = DeviceWaveASRACPCommandBuilder.buildASRACPCommandFormatA( 
               (byte)1
             , (byte)4
             , (byte)15
             , (byte) index // The sensor we want 
             , (byte) datasetIndex
             , (int)startRecord
             , (int)endRecord
             );
       
       asracpState = CymetorAsracpState.retrieveRecords;                
       
       DeviceDataTypes.ASRACPIndication indication = asracpCommandHandler( sendValue );
    
       if ( indication != null )
       {
           lastASRACPIndication = null;
         
           if ( indication.responseCode != 0 )
            {
                Log.d(TAG, "getRecordsFromNowAndBackwards: Received error response :" + asracpResponseCodeToString(indication.responseCode)  );
            }  
                        
            asracpState = CymetorAsracpState.idle;           
       }  
       else 
       {
           Log.d(TAG, "getRecordsFromNowAndBackwards: Indication not received !");
       }
     
       }
       
      
       
       // Fewer than nine buffers means at least one sensor never sent its opening notification;
       // the whole fetch is then dropped rather than returning partial samples.
       if ( asrCurrentsensorData.size() < 9 )
       {
           Log.d(TAG, "Did not receive data for all sensors !");
           return new ArrayList<DeviceDataTypes.DeviceSample>();
       }
       
       int arraySizeByteVector = asrCurrentsensorData.get(0).toByteArray().length;      
                      
       // The count comes from sensor 0 alone; 20 buffered bytes mean 10 samples returned.
       int numberOfSamplesReturned = arraySizeByteVector/2; // One sample is 2 bytes
       
       int numberOfRequestedSamples = endRecord - startRecord + 1;
       
       // A mismatch is only logged; the loop below still walks every requested index and checks
       // lengths per sample.
       if ( numberOfSamplesReturned != numberOfRequestedSamples )
       {
           Log.d(TAG,"We requested " + numberOfRequestedSamples + " but got only " + numberOfSamplesReturned );
       }
       
       // The argument is only an initial capacity; the list starts empty, and it is also what this
       // method returns.
       dev.deviceData.lastRecordsFetched = new ArrayList( endRecord - startRecord );
       printTempArrays(asrCurrentsensorData);                       
       
       // Six of the nine buffers are used, those at positions 0, 3, 4, 1, 6 and 8.
       byte[] radon24HVector = asrCurrentsensorData.get(0).toByteArray();
       byte[] temperatureVector = asrCurrentsensorData.get(3).toByteArray();
       byte[] humidityVector = asrCurrentsensorData.get(4).toByteArray();
       byte[] alsVector = asrCurrentsensorData.get(1).toByteArray();
       byte[] poloniumCountVector =  asrCurrentsensorData.get(6).toByteArray();
       byte[] radonCountVector =  asrCurrentsensorData.get(8).toByteArray();
                                        
       for (int index = 0; index < numberOfRequestedSamples; index++)
       {                                    
            // Record numbers follow the fetched range. With start 90 and 10 requested samples they
            // run 90 to 99.
            int realIndex = startRecord + index;
            // Sample time is base time plus the offset in seconds plus one hour per index. With a
            // base time of 12:00:00, offset 30 and index 2, the sample is stamped 14:00:30.
            DeviceDataTypes.DeviceSample singleSampleResult = new DeviceDataTypes.DeviceSample( asrCurrentBaseTime.getTime() + (long)(1000*asrCurrentTimeOffset) + index*3600L*1000L);
            singleSampleResult.recordNumber = realIndex;
            singleSampleResult.datasetIndex = datasetIndex;
            // Only the radon, temperature and humidity vectors are length-checked; index 4 needs
            // at least 10 bytes in each.
            if ( radon24HVector.length < (index*2)+2 || temperatureVector.length < (index*2)+2 || humidityVector.length < (index*2)+2 )
               {
                    Log.d(TAG, "Arraylength to short, did not receive all the data we need !");
                    Log.d(TAG, "radon24HVector.length : " + radon24HVector.length);
                    Log.d(TAG, "temperatureVector.length : " + temperatureVector.length);                    
                    Log.d(TAG, "humidityVector.length : " + humidityVector.length);
               } 
               else
               {                               
            	    singleSampleResult.radonBytes = Arrays.copyOfRange( radon24HVector, index*2, (index*2)+2 );
                    singleSampleResult.temperatureBytes = Arrays.copyOfRange( temperatureVector, index*2, (index*2)+2 );
                    singleSampleResult.humidityBytes = Arrays.copyOfRange( humidityVector, index*2, (index*2)+2 );
                    singleSampleResult.alsBytes = Arrays.copyOfRange( alsVector, index*2, (index*2)+2 );
                    singleSampleResult.poloniumCountBytes = Arrays.copyOfRange( poloniumCountVector, index*2, (index*2)+2 );
                    // The count vector holds one byte per sample, so it is sliced by index rather
                    // than by index*2.
                    singleSampleResult.radonCountBytes = Arrays.copyOfRange( radonCountVector, index, index+1 );
                    singleSampleResult.device = dev;
                     
                    dev.deviceData.lastRecordsFetched.add(index, singleSampleResult);
                    Log.d(TAG, singleSampleResult.toString());                    
               }
            }
          
         return dev.deviceData.lastRecordsFetched;          
   }
   
   /**
    * Fetches the newest numberOfRecordsBackwards records. With 100 cached records and 24
    * requested, the range is 76 to 99.
    */
   public ArrayList<DeviceDataTypes.DeviceSample> getRecordsFromNowAndBackwards( int numberOfRecordsBackwards, byte dataSetIndex )
   {        
     return getRecordsFromToInDataset( dev.deviceData.dataSetRecords.get( dataSetIndex ) - numberOfRecordsBackwards, 
       dev.deviceData.dataSetRecords.get(dataSetIndex) -1, dataSetIndex );
   }
   
   /**
    * Fetches records 0 through numberOfRecordsBackwards inclusive, before clamping; 10 asks for 0
    * to 10, eleven records.
    */
   public ArrayList<DeviceDataTypes.DeviceSample> getRecordsFromStartToRecordNr( int numberOfRecordsBackwards, byte dataSetIndex )
   {          
     return getRecordsFromToInDataset( 0,   numberOfRecordsBackwards, dataSetIndex );
   }   
   
   public ArrayList<DeviceDataTypes.DeviceMetaData> getMetadata( long from, long to )
   {      
       return new ArrayList<DeviceDataTypes.DeviceMetaData>();
   }  
   
   /**
    * Logs each per-sensor buffer's length and its contents as rendered by
    * Device.getStringFromByteVector; the counter matches the buffer's list position, which is its
    * sensor index.
    */
   private void printTempArrays( ArrayList<ByteArrayOutputStream> sensorData )
    {
        int index = 0;
        
        for ( Iterator<ByteArrayOutputStream> it = sensorData.iterator(); it.hasNext(); ) 
        {
            ByteArrayOutputStream tempOut = it.next(); 
            byte[] tempByteArray = tempOut.toByteArray();
            Log.d(TAG, "Array for sensorIndex " + index + " length " + tempByteArray.length);
            Log.d(TAG, "Data: " + Device.getStringFromByteVector( tempByteArray ) );
            
            index++;
        }
    }
    
        
   /**
    * Collects samples between from and to, both milliseconds since the epoch, across data sets,
    * using only the base times and record counts cached in deviceData. Data sets starting at or
    * after from are fetched whole; those starting before from that still hold records at from are
    * fetched from the matching sample on.
    */
   public ArrayList<DeviceDataTypes.DeviceSample> getRecords( long from, long to )
    {       
        ArrayList<DeviceDataTypes.DeviceSample> vector = new ArrayList<DeviceDataTypes.DeviceSample>();        
       
        ArrayList<Integer> datasetsToFetchSomeRecordsFrom = new ArrayList();
        ArrayList<Integer> datasetsToFetchAllRecordsFrom = new ArrayList();
        
        Log.d(TAG, "getRecords: From: " + new Date(from) + "(" + from + ") To: " + new Date(to) + "("+to+")");
        
        // Without cached base times no data set can be placed in time, so an empty list is
        // returned.
        if ( dev.deviceData.dataSetDateArray == null )
        {
            return new ArrayList<DeviceDataTypes.DeviceSample>();
        }
        
        if ( dev.deviceData.dataSetDateArray.size() == 0 )
        {
            return new ArrayList<DeviceDataTypes.DeviceSample>();
        }
        
        for (int index = 0; index < dev.deviceData.dataSetDateArray.size(); index++)
        {
            Date baseDate = dev.deviceData.dataSetDateArray.get(index);
            // Null base times, left where getBaseTime got no base-time notification, are skipped.
            if ( baseDate == null )
            {
                continue;
            }
            // Classification looks only at from, so a data set starting after to is still fetched
            // in full.
            if ( from <= baseDate.getTime() )
            {
                datasetsToFetchAllRecordsFrom.add(index);
            }
            
            // A data set covers one hour per record, and the cast to long comes before the
            // multiplication, so the product does not overflow int. Base 10:00 with 5 records
            // reaches 15:00, so from 12:00 picks it for a partial fetch, while from 16:00 picks
            // neither list.
            if ( from > baseDate.getTime()
              &&  from <=  baseDate.getTime()  + (long)dev.deviceData.dataSetRecords.get(index)*3600*1000 ) // Date includes the latest datapoint            
            {                
                datasetsToFetchSomeRecordsFrom.add(index);
            }
        }
        
        for (int index = 0; index < datasetsToFetchSomeRecordsFrom.size(); index++ )
        {
            Log.d(TAG, "DataSets to fetch some records from :" + datasetsToFetchSomeRecordsFrom.get( index ));            
        }
        
        for (int index = 0; index < datasetsToFetchAllRecordsFrom.size(); index++ )
        {
            Log.d(TAG, "DataSets to fetch all records from :" + datasetsToFetchAllRecordsFrom.get( index ));                        
        }
                
        for ( Integer datasetID:  datasetsToFetchAllRecordsFrom ) // In those datasets we want to retrieve all we have 
        {           
            // Asking for as many records backwards as the set holds gives the range 0 to count
            // minus 1.
            vector.addAll(dev.operations.getRecordsFromNowAndBackwards( dev.deviceData.dataSetRecords.get(datasetID) , datasetID.byteValue() ));
        }
        
        Integer firstSampleNumber = 0;
        Integer lastSampleNumber = 0;
                        
        for ( Integer datasetID:  datasetsToFetchSomeRecordsFrom ) // In those datasets we only want the records in the period
        {
            // Both dates become hour offsets from the data set's base time; the end can be the
            // record count itself when to lies past the last record.
            firstSampleNumber = findSampleNumberForDate(from, datasetID.byteValue());
            lastSampleNumber = findSampleNumberForDate(to, datasetID.byteValue());
            
            // A negative number ends the whole call and returns only what earlier data sets
            // contributed.
            if (firstSampleNumber < 0 ||  lastSampleNumber < 0)
            {
                Log.d(TAG, "We are in the wrong dataset, cannot continue !");
                return vector;
            }
            else
            {
                // We always want the current data (ie. no more than 24 hours) via a faster fetch
                if ( datasetID == 0 && lastSampleNumber == dev.deviceData.getRecordCountForDataSet(datasetID.byteValue()) )
                {
                    // Fast path only for data set 0 when the range reaches its end. With 100
                    // records, from mapping to 90 and to mapping to 100, that is 11 samples, under
                    // 24, so getTimeseriesPrev is called up to 11 times.
                    if (lastSampleNumber-firstSampleNumber+1 < 24)  // Less than twenty-four samples
                    {
                        int numberOfSamples = lastSampleNumber - firstSampleNumber + 1;
                        Log.d(TAG, "We want the last " + numberOfSamples + " records, doing fastrack");
                        
                        // Caps the number of calls at the records the data set holds.
                        if ( numberOfSamples > dev.deviceData.dataSetRecords.get(datasetID) )
                        {
                            numberOfSamples = dev.deviceData.dataSetRecords.get(datasetID);                            
                        }
                        
                        for (int index = 0; index < numberOfSamples; index++)
                        {
                            DeviceDataTypes.DeviceSample sample = this.getTimeseriesPrev();
                            if ( sample == null )
                            {
                                // A missing reply stops the loop, and the samples gathered so far
                                // are kept.
                                break;
                            }
                            sample.datasetIndex = 0;
                            vector.add( sample );
                        }
                        // Returns at once, so any later data sets in the partial list are not
                        // fetched.
                        return vector;
                    }
                }
            }
            
            // lastSampleNumber may equal the record count; getRecordsFromToInDataset clamps it to
            // the last index.
            vector.addAll( dev.operations.getRecordsFromToInDataset( firstSampleNumber, lastSampleNumber, datasetID.byteValue() ) );                                 
        }
        
        return vector;
    }

	
	/**
	 * Converts a millisecond timestamp into an hour offset from the data set's cached base time,
	 * rounding down. Base 10:00 and date 12:59 give 2; a date before the base, or a data-set index
	 * outside the cached array, gives -1.
	 */
	public int findSampleNumberForDate( long date, byte dataset )
    {
        if (dev.deviceData == null || dev.deviceData.dataSetDateArray.size() <= dataset) return -1;
        
        Date baseDate = dev.deviceData.dataSetDateArray.get(dataset);
        
        if ( date >= baseDate.getTime() )
        {
            long sampleNummer= (date - baseDate.getTime()) / (3600*1000);
            
            // The result is capped at the record count, one past the last index, so a date far
            // past the data set maps to its end.
            if ( sampleNummer > dev.deviceData.dataSetRecords.get(dataset) )
            {
                return dev.deviceData.dataSetRecords.get(dataset);
            }
            else 
            {
                return (int)sampleNummer;
            }            
        } 
        else
        {
            Log.d(TAG, "findSampleNumberForDate: date is before basetime, try another dataset.");
            return -1;
        }                
    } 
    
    /**
     * Routes each data notification by asracpState, which the requesting method set before writing
     * its command; notifications that arrive in any other state are dropped.
     */
    public void receiveASRNotification( DeviceDataTypes.ASRNotification asrNotification )
    {
        if ( asracpState == CymetorAsracpState.readBaseTimeForDataSet )
        {
            if ( asrNotification.hasBaseTime() && asrNotification.hasDataSetIndex() )
            {
                // Stored only when the notification carries both a base time and a data-set index;
                // getBaseTime reads the slot back after its reply arrives.
                dev.deviceData.dataSetDateArray.set( asrNotification.dataSetIndex, asrNotification.getBaseTime() );
            }
        } 
        
        else if ( asracpState == CymetorAsracpState.retrieveRecords  ) // This is the time series
        {
            // A notification with a base time opens a new sensor: it records the sensor index,
            // inserts an empty buffer at that position, and captures the base time and offset used
            // for sample timestamps.
            if ( asrNotification.hasBaseTime() )
            {
                asrCurrentSensorIndex = asrNotification.sensorIndex;
                asrCurrentsensorData.add(asrNotification.sensorIndex, new ByteArrayOutputStream());
                // Read basetime here
                asrCurrentBaseTime = asrNotification.getBaseTime();
                asrCurrentTimeOffset = (int)asrNotification.timeOffset;
            }
            else
            {
                // Every other notification appends its samples to the buffer of the sensor opened
                // last, so a sensor's data must follow its opening notification.
                ByteArrayOutputStream tempStream = asrCurrentsensorData.get(asrCurrentSensorIndex);
                try {
                    tempStream.write(asrNotification.sensorSamples);
                } catch (IOException e) {
                    Log.d(TAG, "IOException while storing of temporary data");
                }
            }            
        } else if ( asracpState == CymetorAsracpState.metaDataReadoutFirst112  ) 
        {
            // Notifications carrying a base time are skipped here; all others are appended to
            // asrCurrentMetaData.
            if ( !asrNotification.hasBaseTime() ) // Check if notification has metadata
            {
                ByteArrayOutputStream tempStream = asrCurrentMetaData;
                try {
                    tempStream.write(asrNotification.sensorSamples);
                } catch (IOException e) {
                    Log.d(TAG, "IOException while storing  of temporary data");
                }
            }            
        } else if ( asracpState == CymetorAsracpState.metaDataReadoutLast16  ) 
        {
            if ( !asrNotification.hasBaseTime() ) // Check if notification has metadata
            {
                ByteArrayOutputStream tempStream = asrCurrentMetaData;
                try {
                    // The size is checked before writing, so the buffer can end past 128 bytes: at
                    // 120 bytes a 16-byte payload is still written, giving 136.
                    if ( tempStream.size() < 128 )
                    {
                        tempStream.write(asrNotification.sensorSamples);
                    }                    
                } catch (IOException e) {
                    Log.d(TAG, "IOException while storing  of temporary data");
                }
            }            
        } 
    }
    
    /**
     * Stores the reply for the thread blocked in waitForASRACPIndication; it takes no lock, so it
     * can run while that thread holds the monitor in asracpCommandHandler.
     */
    public void receiveASRACPIndication( DeviceDataTypes.ASRACPIndication asracpIndication )              
    {                      
      lastASRACPIndication = asracpIndication;
    }
        
    // Blocks until an indication comes from the device, bound by a timeout
    private boolean waitForASRACPIndication()
    {
        // 200 ticks of 100 ms: the counter reaches -1 after the 201st sleep, so a wait gives up
        // after about 20 seconds.
        int timeOut = 200;
        
        // This returns as soon as the field is non-null, so every caller must reset
        // lastASRACPIndication to null after taking the result. A leftover indication is cleared
        // by asracpCommandHandler before each write.
        while ( lastASRACPIndication == null )
        {
                try {
                    // An interrupted sleep is logged and the loop goes on, still counting that
                    // pass toward the timeout.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();                   
                }
                
           if ((--timeOut) < 0)
           {
               Log.d( TAG, "waitForASRACPIndication: Timed out");
               return false;
           }            
        }        
        
        return true;
    }

   // Global handler for writing commands to the ASRACP device,
    // the data is retrieved with notifications and indications    
    public DeviceDataTypes.ASRACPIndication asracpCommandHandler( byte[] message )
    {  
        lastASRACPIndication = null;
        // A failed write returns null at once without waiting; callers treat that the same as a
        // timeout.
        if ( !dev.writeCharacteristicBlocking( dev.asracpChar, message ) )
        {
            Log.d(TAG, "asracpCommandHandler, write characteristic failed !");
            return null;
        }
                  
        // Only the wait is inside the monitor, so two callers can both write their commands before
        // either waits; the reply taken is whatever indication sits in the shared field.
        synchronized ( this )
        {      
           if ( waitForASRACPIndication() )
           {
               return lastASRACPIndication;               
           }
        }

        return null;
    }
    
    /**
     * Maps a response code to a label with the number appended; the byte is signed, so anything
     * outside 0 to 5, negative values included, falls to the default. 7 gives "Reserved (7)".
     */
    public String asracpResponseCodeToString( byte errorCode )
    {        
        switch (errorCode)
        {
            case 0:            
                return "Success (" + errorCode  + ")";
            case 1:            
                return  "Unknwon Opcode ("+ errorCode  + ")";
            case 2:           
                return  "Invalid Operand ("+ errorCode + ")";
            case 3:           
                return "Unsupported Operand ("+ errorCode + ")";
            case 4:                
                return "Abort Unsuccessful ("+ errorCode + ")";
            case 5:                  
                return "Procedure Not Completed ("+ errorCode + ")";
            default:
                return "Reserved (" + errorCode + ")";
        }        
    }
    
  /**
   * Returns the device clock as milliseconds since the epoch, read fresh from the device on each
   * call.
   */
  public long readDeviceClock()
    {
      return dev.readDeviceClock().getTime();
    }   
}
