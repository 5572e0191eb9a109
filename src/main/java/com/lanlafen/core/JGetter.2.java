package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request payload for each device command and sends it through one shared CommandChannel.
 * Every method reconfigures that same channel, so a new call replaces whatever request was
 * configured before it.
 */
public class JGetter {
	private CommandChannel channel = new CommandChannel();
	
	public void formatSdCard(String deviceID,String type, int num, final 
		FormatSdCardCallback callback) {
	  	// Any exception is swallowed, including the NullPointerException from a null type string.
	  	// In that case no channel field is changed and the callback is never called.
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		// Payload layout is four header bytes, then one length byte, then the one-byte
	   		// parameters, then the UTF-8 string. The 6 here covers the header, the length byte and
	   		// num.
	   		byte[] a = new byte[tmpid.length + 6];

			// command header: the two type bytes, sent twice
			a[0] = (byte)0x10;
			a[1] = (byte)0x81;
			a[2] = a[0];
			a[3] = a[1];

			// The string's UTF-8 length must fit in one byte. The cast keeps only the low 8 bits,
			// so 300 bytes would be written as 44.
			a[4] = (byte) tmpid.length;
			// The cast keeps the low 8 bits of num, so 256 is sent as 0 and -1 as 0xFF.
			a[5] = (byte)num;

			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			// Cancelled before the device, tag, payload and listener are overwritten, so the
			// earlier request's settings are not mixed with this one's.
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("formatDeviceSDCard");
			this.channel.setPayload(a);
			// 4225 is 0x1081, the same two bytes written into the header. Each method keeps these
			// two values in step.
			this.channel.setExpectedCommand(4225);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					// Replies repeat the header, so data[4] is the status byte; 0 means success.
					// Values are read as signed bytes, so 0x80..0xFF arrive negative.
					int subtype = data[4];
					
					if(subtype == 0) {
						int param = data[5];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeFormatSDCardRet success");
						if (callback != null)
							callback.onResult(deviceID,subtype,param);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeFormatSDCardRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	public void getDeviceTime(String deviceID, String type, final 
		DeviceTimeCallback2 callback) {
	  	try {  
			byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 5];

			a[0] = (byte)0x10;
			a[1] = (byte)0x05;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			System.arraycopy(tmpid, 0, a, 5, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceTime");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4101);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						// The message type comes before the eight time bytes at data[6..13].
						int messtype = data[5];
						// big-endian 64-bit time value
						long longTime = (((long) data[6] & 0xFF) << 56)
										| (((long) data[7] & 0xFF) << 48)
										| (((long) data[8] & 0xFF) << 40)
										| (((long) data[9] & 0xFF) << 32)
										| (((long) data[10] & 0xFF) << 24)
										| (((long) data[11] & 0xFF) << 16)
										| (((long) data[12] & 0xFF) << 8)
										| (((long) data[13] & 0xFF));
						// Each byte is masked with 0xFF before shifting so a negative byte cannot
						// sign-extend over the higher bytes. For example, bytes 00 00 00 00 00 00
						// 01 00 give 256.
						if (callback != null)
							callback.onResult(deviceID,subtype,longTime,messtype);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceTimeRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	public void setDeviceLowPowerAlarmState(String deviceID, String mytest, int param1, int param2, final 
		LowPowerAlarmCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 7];

			a[0] = (byte)0x11;
			a[1] = (byte)0x50;
			a[2] = a[0];
			a[3] = a[1];
			
			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			a[6] = (byte)param2;
			System.arraycopy(tmpid, 0, a, 7, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("setDeviceLowPowerAlarmState");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4432);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int state = data[5];
						int alert = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceLowPowerAlarmStateRet success");
						if (callback != null)
							callback.onResult(deviceID,subtype,state,alert);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceLowPowerAlarmStateRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	public void getAutoScreenTime(String deviceID, String mytest, int param1, final 
		AutoScreenTimeCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0] = (byte)0x12;
			a[1] = (byte)0x54;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getAutoScreenTime");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4692);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAutoScreenTimeRet success");
						int state = data[5];
						int alert = data[6];
						if (callback != null)
							callback.onResult(deviceID,subtype,state,alert);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAutoScreenTimeRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	public void getDeviceVersion(String deviceID, String type, final 
		DeviceVersionCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 5];

			a[0] = (byte)0x10;
			a[1] = (byte)0x03;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			System.arraycopy(tmpid, 0, a, 5, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceVersion");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4099);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					Log.e("qq",mGroupid+" "+mTaskid);
					int subtype = data[4];
					String version;
					int childrenVersion = 0;
					boolean hasApk = false;
					int deviceType = 0;
					long timeStamp =0;
					boolean isSupportNewPlayback=false;
					// the reply layout depends on its length
					if(subtype == 0) {
						if(length == 14){
							// In this 14-byte form the third part is ((data[7] | data[8]) << 8) |
							// data[9]. Bytes 1, 2, 3 give 771, while the longer forms give 66051
							// for the same bytes. data[5] and data[6] are not masked, so values
							// above 127 print negative.
							version = ((int)data[5])+"."+((int)data[6])+"."+((((int)(data[7] & 0xff) | (int)(data[8] & 0xff)) << 8) | ((int)(data[9] & 0xff)));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							// deviceType is little-endian, low byte first: 0x34 then 0x12 gives
							// 0x1234 = 4660.
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8;
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,0,false);
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version));
						}else  if(length == 15){
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							// The 15-byte form widens deviceType to three bytes, with data[14] as
							// the high byte.
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8 | ((int)(data[14] & 0xff))<< 16;
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,0,false);
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version));
						} else if(length == 23){
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8 | ((int)(data[14] & 0xff))<< 16;
							// The 23-byte form adds an 8-byte big-endian timestamp at
							// data[15..22]. Shorter forms report 0.
							timeStamp = (((long) data[15] & 0xFF) << 56)
										| (((long) data[16] & 0xFF) << 48)
										| (((long) data[17] & 0xFF) << 40)
										| (((long) data[18] & 0xFF) << 32)
										| (((long) data[19] & 0xFF) << 24)
										| (((long) data[20] & 0xFF) << 16)
										| (((long) data[21] & 0xFF) << 8)
										| (((long) data[22] & 0xFF));
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,timeStamp,false);
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version));
						} else  if(length == 24){
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8 | ((int)(data[14] & 0xff))<< 16;
							timeStamp = (((long) data[15] & 0xFF) << 56)
										| (((long) data[16] & 0xFF) << 48)
										| (((long) data[17] & 0xFF) << 40)
										| (((long) data[18] & 0xFF) << 32)
										| (((long) data[19] & 0xFF) << 24)
										| (((long) data[20] & 0xFF) << 16)
										| (((long) data[21] & 0xFF) << 8)
										| (((long) data[22] & 0xFF));
							// Only exactly 0x01 sets the flag; any other value leaves it false.
							if(data[23] == 0x01){
								isSupportNewPlayback = true;
							}else{
								isSupportNewPlayback = false;
							}
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,timeStamp,isSupportNewPlayback);		
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version)+" isSupportNewPlayback:"+isSupportNewPlayback);      			
						}					
					}else{
						// Subtype 8 still carries childrenVersion, hasApk and deviceType, starting
						// at data[5] and with no version, so the version string is empty. Lengths
						// other than 9 or 10 call no callback.
						if(subtype == 8){
							if(length == 9){
								childrenVersion =(int)data[5];
								hasApk = (int)(data[6] & 0xFF) == 1;
								deviceType = ((int)(data[7] & 0xff)) | ((int)(data[8] & 0xFF))<< 8 ;
								if (callback != null)
									callback.onRecord(deviceID,subtype,deviceType,"",childrenVersion,hasApk,0,false);
							}else  if(length == 10){								
								childrenVersion =(int)data[5];
								hasApk = (int)(data[6] & 0xFF) == 1;
								deviceType = ((int)(data[7] & 0xff)) | ((int)(data[8] & 0xFF))<< 8 | ((int)(data[9] & 0xFF))<< 16 ;
								if (callback != null)
									callback.onRecord(deviceID,subtype,deviceType,"",childrenVersion,hasApk,0,false);
							}
						}else{
							if (callback != null)
							callback.onRecord(deviceID,subtype,0,"",0,false,0,false);
						}						
						// Logged for every non-zero subtype, including 8.
						Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet failed");
						
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	public void setDeviceManualRecordStateEx(String deviceID, String mytest, int param1, int param2, final 
		ManualRecordStateCallback callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 7];

			a[0] = (byte)0x10;
			a[1] = (byte)0x45;
			a[2] = a[0];
			a[3] = a[1];
			
			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			a[6] = (byte)param2;
			System.arraycopy(tmpid, 0, a, 7, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("setDeviceManualRecordStateEx");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4165);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int state = data[5];
						int time = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceManualRecordStateExRet success");
						if (callback != null)
							callback.onResult(deviceID,subtype,state,time);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceManualRecordStateExRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	
	public void getDeviceAfTrackState(String deviceID , String mytest, int param1, final 
		AfTrackStateCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0]= (byte)0x13;
			a[1]= (byte)0x22;
			a[2]= a[0];
			a[3]= a[1];

			a[4] = (byte) tmpid.length;
			a[5] =(byte) param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceAFTrackState");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4898);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int state = data[5];
						int canSet = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAFTrackState success:"+state+" "+canSet);
						if (callback != null)
							callback.onResult(deviceID,subtype,state,canSet);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAFTrackState failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	public void getDeviceVideoFormat(String deviceID, String type, int param1, final 
		VideoFormatCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0] = (byte)0x11;
			a[1] = (byte)0x42;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceVideoFormat");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4418);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceVideoFormatRet success");
						int state = data[5];
						int status = data[6];
						if (callback != null)
							callback.onResult(deviceID,subtype,state,status);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceVideoFormatRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	public void setDeviceMicValue(String deviceID, String type, int param1, int param2, final 
		MicValueCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 7];

			a[0] = (byte)0x11;
			a[1] = (byte)0x84;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			a[6] = (byte)param2;
			System.arraycopy(tmpid, 0, a, 7, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("setDeviceMicValue");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4484);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int micval = data[5];
						int isOn = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetMicValue success");
						if (callback != null)
							callback.onResult(deviceID,subtype,micval,isOn);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetMicValue failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	public void getDeviceAlarmIds(String deviceID, String mytest, int param1, final 
		AlarmIdsCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0] = (byte)0x12;
			a[1] = (byte)0x62;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceAlarmIDs");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4706);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int mGroupid, int mTaskid, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int index = data[5];
						int len = data[6];
						// Limits the id string to the bytes actually received past offset 7. With
						// length 10 and data[6] = 5, only 3 bytes are read. A negative result is
						// clamped to 0.
						int available = Math.min(length, data.length) - 7;
						if (len > available) {
							len = Math.max(available, 0);
						}
						// alarm ids arrive as one '_'-separated string
						String alarmids = len > 0 ? new String(data, 7, len) : "";	
						List<String> ids = new ArrayList<String>();
						if(len > 0){
							// split drops trailing empty pieces, so "1_2_" gives ["1", "2"], while
							// "1__2" keeps an empty middle entry.
							String[] alarmid = alarmids.split("_");          			
							for (String str : alarmid) {
								ids.add(str);
							}
						}
						if (callback != null)
							callback.onIndexedList(deviceID,subtype,index,ids);
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceAlarmIDsRet success:"+index);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceAlarmIDsRet failed");
						if (callback != null)
							callback.onIndexedList(deviceID,subtype,0,null);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

    // Interface for handling responses from a device.
    private interface ResponseHandler
    {
        /**
         * length is the number of valid bytes in data, which may be shorter than the array.
         */
        void onResponse(String deviceId, int groupId, int taskId, byte[] data, int length);
    }

	public interface FormatSdCardCallback {
		void onResult(String deviceId, int subtype, int num);
	}
	public interface DeviceTimeCallback2 {
		void onResult(String deviceId, int subtype, long longTime,int messType);
	}
	public interface LowPowerAlarmCallback2 {
		void onResult(String deviceId, int subtype, int state,int alerttype);
	}
	public interface AutoScreenTimeCallback2 {
		void onResult(String deviceId, int subtype, int state,int time);
	}
	/**
	 * data holds the timestamp from the 23- and 24-byte replies, and 0 otherwise.
	 */
	public interface DeviceVersionCallback {
		void onRecord(String deviceId,int subtype,int deviceType, String Version,int childrenVersion,boolean hasAPK,long data,boolean isSupportNewPlayback);
	}
	public interface ManualRecordStateCallback {
		void onResult(String deviceId, int subtype, int manualRecordType,int time);
	}
	public interface AfTrackStateCallback2 {
		void onResult(String deviceId, int subtype, int state,int canSet);
	}
	public interface VideoFormatCallback {
		void onResult(String deviceId, int subtype, int option,int status);
	}
	public interface MicValueCallback {
		void onResult(String deviceId, int subtype, int vol,int onOff);
	}
	public interface AlarmIdsCallback2 {
		/**
		 * alarmids is null on failure and may be empty on success.
		 */
		void onIndexedList(String deviceId, int subtype, int startindex,List<String> alarmids);
	}
}
