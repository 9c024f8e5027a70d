/*
 * Implements a USB transport over Android Open Accessory for accessories whose manufacturer
 * matches a fixed string. The calls must come in order: requestPermission waits for access and
 * stores the UsbManager, setUsbInfo picks an accessory by serial, and open opens its file
 * descriptor. open then wraps the descriptor in an output stream for write and starts a
 * StreamReadThread whose buffered bytes read collects. The descriptor is shared with a detach
 * broadcast receiver under one lock, so a removed accessory shows up as isPowerOn returning false;
 * close releases the stream, descriptor, thread and receiver.
 */
package com.epson.epsonio.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class AoaUsb extends Usb {

	/**
	 * Compared against each accessory's manufacturer in requestPermission; accessories reporting
	 * anything else are skipped.
	 */
	private static final String AOA_EPSON = "EPSON";

	private UsbManager mUsbManager = null;
	private UsbAccessory mUsbAccessory = null;
	private ParcelFileDescriptor mFileDescriptor = null;
	/**
	 * Guards mFileDescriptor, which open, clean, close, isPowerOn and the detach receiver all read
	 * or replace.
	 */
	private final Object mLockParcelFdObj = new Object();
	private FileOutputStream mOutputStream = null;
	private StreamReadThread mStreamReadThread = null;
	/**
	 * Static, so every instance shares the context stored by the latest open; close unregisters
	 * the receiver through it.
	 */
	private static Context mContext = null;

	/**
	 * Largest number of bytes passed to a single stream write; a 40000-byte write goes out as
	 * 16384, 16384 and 7232.
	 */
	protected static final int M_MAX_A0A_SENT_SIZE_AT_ONCE = 16384;

	
	//-------------------------------------------------------------------------
	//	INHERIT METHOD HOLD
	//-------------------------------------------------------------------------
	

	public final int getUsbType() {

		return 1;
	}

	/**
	 * Needs mUsbManager, which only a successful requestPermission sets. Returns 0 for the first
	 * accessory whose serial equals deviceName and 255 otherwise; accessories with a null serial
	 * or whose lookup throws are skipped.
	 */
	public int setUsbInfo(String deviceName) {
		
		if (this.mUsbManager == null || deviceName == null) {
			outputLogInfo();
			return 255;
		}
		
		UsbAccessory[] usbAccessory = null;
		try {
			usbAccessory = this.mUsbManager.getAccessoryList();
		} catch (Exception e) {
			// Handled by the null check below
		}
		
		if (usbAccessory == null) {
			outputLogInfo();
			return 255;
		}
		
		for (int i = 0; i < usbAccessory.length; i++ ) {
			try {
				String serial = usbAccessory[i].getSerial();
				if (serial == null) {
					outputLogInfo();
					continue;
				}
				
				if (serial.equals(deviceName)) {
					this.mUsbAccessory = usbAccessory[i];
					return 0;
				}
			} catch (Exception e) {
				outputLogInfo(e);
			}
		}
		
		return 255;
	}
	
	/**
	 * The flag is ignored and 0 is returned.
	 */
	public final int enableFlowControl(int flowControl) {

		return 0;
	}

	/**
	 * Reports 1 without asking the device; the array must have at least one element.
	 */
	public final int getOnlineTMStatus(int[] status) {
		
		status[0] = 1;
		return 0;
	}

	public final int getOnlineDMStatus(int[] result) {
		
		result[0] = 1;
		return 0;
	}

	/**
	 * time[0] is a budget in milliseconds shared by every matching accessory and reduced by each
	 * wait. Example: budget 3000 and permission granted after 1200 ms leaves time[0] at 1800 and
	 * the result 0.
	 */
	public final int requestPermission(Object context, String deviceName, int[] time) {
		
		UsbManager usbManager = (UsbManager)((Context) context).getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			outputLogInfo();
			return 2;
		}
		UsbAccessory[] usbAccessory = null;
		try {
			usbAccessory = usbManager.getAccessoryList();
		} catch (Exception e) {
			usbAccessory = null;
		}
		
		if (usbAccessory == null) {
			outputLogInfo();
			return 2;
		}
		
		int retVal = 2;
		for (int i = 0; i < usbAccessory.length; i++) {
			// Null entries in the accessory list are skipped.
			if (usbAccessory[i] == null) {
				outputLogInfo();
				continue;
			}
			int endTime = 0;
			
			// Only EPSON accessories are handled
			if(false == usbAccessory[i].getManufacturer().equals(AOA_EPSON)) {
				continue;
			}
			try {
				if (false == usbManager.hasPermission(usbAccessory[i])) {
					// The intent only serves as the permission callback; the grant is detected by
					// polling hasPermission below, not by receiving this broadcast.
					PendingIntent mPermissionIntent = PendingIntent.getBroadcast((Context)context, 0, new Intent("com.android.eposprint.USB_PERMISSION"),  PendingIntent.FLAG_IMMUTABLE);
					if(null == mPermissionIntent) {
						outputLogInfo();
						// Move to next.
						continue;
					}
					usbManager.requestPermission(usbAccessory[i], mPermissionIntent);
					
					long start = System.currentTimeMillis();
					// Polls every 100 ms until permission is granted, the budget runs out, or the
					// sleep is interrupted.
					while (false == usbManager.hasPermission(usbAccessory[i])){
						long end = System.currentTimeMillis();
						endTime = (int)(end - start);
						if(endTime < Long.MIN_VALUE || Long.MAX_VALUE < endTime) {
							outputLogInfo();
							break;
						}

						// On timeout time[0] is set to 0 and then reduced by endTime below, so it
						// ends below zero and the accessory is skipped.
						if (time[0] < endTime) {
							time[0] = 0;
							outputLogInfo();
							break;
						}
						
						try {
							Thread.sleep(100);
						} catch (Exception ignore) {
							break;
						}
					}
					
					// Consume the time spent waiting for the permission
					time[0] -= endTime;
					// An exhausted budget means this accessory does not count as permitted, even
					// if permission arrived.
					if (0 >= time[0]){
						continue;
					}
				}
				// Reached when permission was already held or was granted in time; once set, a
				// later failing accessory does not reset it.
				retVal = 0;
			} catch (Exception e) {
				outputLogInfo(e);
			}
		}
		
		if (0 != retVal) {
			return retVal;
		} else {
			// The manager is kept only on success; setUsbInfo and open both depend on it.
			this.mUsbManager = usbManager;
		}
		
		return retVal;
	}
	
	/**
	 * Registers the detach receiver first, and each failure path after that unregisters it again,
	 * so a failed open leaves nothing registered.
	 */
	public final int open(int handle, Object context) {
		
		if (this.mUsbManager == null
				|| this.mUsbAccessory == null
				|| context == null) {
			
			outputLogInfo();
			return 2;
		}
		
		// For USB intervention removed, register a broadcast receiver.
		mContext = (Context)context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
		// On detach the receiver closes mFileDescriptor, which makes isPowerOn return false.
		mContext.registerReceiver(this.mUsbReceiver, filter);
		
		FileDescriptor fileDescripter = null;
		
		synchronized (this.mLockParcelFdObj) {
			try {
				this.mFileDescriptor = this.mUsbManager.openAccessory(
						this.mUsbAccessory);
			} catch (Exception e) {
				this.mFileDescriptor = null;
			}
			
			if (this.mFileDescriptor == null) {
				
				// Nullify the broadcast receiver if you cannot get file descriptor
				
				mContext.unregisterReceiver(mUsbReceiver);
				outputLogInfo();
				return 2;
			}
			
			// Taken inside the lock so a detach cannot null the field between the null check and
			// this call.
			fileDescripter = mFileDescriptor.getFileDescriptor();
		}
		
		try {
			// The output stream and the reader thread share this descriptor: write goes through
			// the stream and read takes data from the thread.
			this.mOutputStream = new FileOutputStream(fileDescripter);
		} catch (Exception e) {
			this.clean();
			mContext.unregisterReceiver(mUsbReceiver);
			outputLogInfo(e);
			return 2;
		}
		
		// Thread for reading generation / start
		
		try {
			this.mStreamReadThread = new StreamReadThread();
			this.mStreamReadThread.startThread(fileDescripter);
		} catch (IllegalArgumentException ile) {
			this.clean();
			mContext.unregisterReceiver(mUsbReceiver);
			outputLogInfo(ile);
			return 2;
		} catch (Exception e) {
			this.clean();
			mContext.unregisterReceiver(mUsbReceiver);
			outputLogInfo(e);
			return 2;
		}
		
		// mHandle is set only when every step has succeeded.
		this.mHandle = handle;
		return 0;
	}

	/**
	 * <p>Run only at the time of failure in open processing.</p>
	 * <p>Closes the output stream and the file descriptor.</p>
	 */
	private final void clean() {
		
		// OutputStream close
		
		if (this.mOutputStream != null) {
			try {
				this.mOutputStream.close();
				this.mOutputStream = null;
			} catch (Exception e) {
				outputLogInfo(e);
			}
		}
		
		// FileDescriptor close
		
		synchronized (this.mLockParcelFdObj) {
			if (this.mFileDescriptor != null) {
				try {
					this.mFileDescriptor.close();
					this.mFileDescriptor = null;
				} catch (Exception e) {
					outputLogInfo(e);
				}
			}
		}
	}
	
	/**
	 * Needs a prior successful open, because the receiver is unregistered through the static
	 * context.
	 */
	public final int close() {
		
		mContext.unregisterReceiver(mUsbReceiver);
		
		boolean result = true;
		
		if (this.mOutputStream != null) {
			try {
				this.mOutputStream.close();
				this.mOutputStream = null;
			} catch (Exception e) {
				outputLogInfo(e);
				result = false;
			}
		}
		
		// The descriptor may already be null here if the detach receiver closed it.
		synchronized (this.mLockParcelFdObj) {
			if (this.mFileDescriptor != null) {
				try {
					this.mFileDescriptor.close();
					this.mFileDescriptor = null;
				} catch (Exception e) {
					outputLogInfo(e);
					result = false;
				}
			}
		}
		
		// The reader thread is stopped only after its descriptor has been closed.
		if (this.mStreamReadThread != null) {
			try {
				this.mStreamReadThread.stopThread();
				this.mStreamReadThread = null;
			} catch (Exception e) {
				outputLogInfo(e);
				result = false;
			}
		}
		
		// Accessory and manager are cleared only if every step succeeded; otherwise 255 is
		// returned and they stay set.
		if (result) {
			this.mHandle = -1;
			this.mUsbAccessory = null;
			this.mUsbManager = null;
			return 0;
		}
		
		return 255;
	}

	/**
	 * <p>Writes the data to the accessory.</p>
	 * @return 0 on success, 1 on invalid parameter, 3 on write failure,
	 *         4 on timeout, 5 when the data cannot be copied, 255 on other errors.
	 */
	public final int write(byte[] srcBuffer, int srcOffset, int srcLength, int[] timeoutMlisec, int[] writeLenArray) {
		byte[] usbWriteBuffer;
		
		if ((srcBuffer == null) || (writeLenArray == null) || (timeoutMlisec == null)) {
			return 1;
		}
		
		try {
			// Copies the caller's range first; a negative length or an out-of-range offset throws
			// and yields 5. A length of 0 skips the loop and returns 0.
			usbWriteBuffer = new byte[srcLength];
			System.arraycopy(srcBuffer, srcOffset, usbWriteBuffer, 0, srcLength);
		} catch (Exception e) {
			return 5;
		}
		
		// Write the data in chunks of at most 16 KB
		
		try {
			int loopTime = 0;
			int copyOffset = 0;
			long st = System.currentTimeMillis();
			int retVal = 0;
			while (srcLength > 0) {
				
				byte[] wk = new byte[M_MAX_A0A_SENT_SIZE_AT_ONCE];
				int divideSize = 0;
				divideSize = Math.min(srcLength, M_MAX_A0A_SENT_SIZE_AT_ONCE);
				int[] divideWriteSize = new int[1];
				
				System.arraycopy(usbWriteBuffer, copyOffset, wk, 0, divideSize);
				
				if (divideSize == 0){
					return 1;
				}
				
				if (this.mOutputStream == null) {
					return 3;
				}
				
				// Divide and write
				
				divideWriteSize[0] = 0;
				try {
					this.mOutputStream.write(wk, 0, divideSize);
					divideWriteSize[0] = divideSize;
				} catch (Exception e) {
					divideWriteSize[0] = 0;
					outputLogInfo(e);
					return 3;
				}
				
				srcLength -= divideSize;
				copyOffset += divideSize;
				// Added to the caller's value rather than assigned, so the caller must zero
				// writeLenArray[0] before calling.
				writeLenArray[0] += divideSize;
				
				if (divideWriteSize[0] == 0) {
					
					// Nothing was written: check the timeout and wait before retrying
					
					loopTime = (int)(System.currentTimeMillis() - st);
					if(loopTime < Long.MIN_VALUE || Long.MAX_VALUE < loopTime || loopTime > timeoutMlisec[0]) {
						retVal = 4;
						break;
					}
					Thread.sleep(20L);
				} else {
					retVal = 0;
				}
			}
			
			// On success the timeout budget is reduced by loopTime, which is measured only in the
			// retry branch and stays 0 when every chunk was written at once; on timeout the budget
			// is zeroed.
			if (retVal == 0) {
				
				// Record the amount of permissible
				
				timeoutMlisec[0] -= loopTime;
			} else if (4 == retVal) {
				timeoutMlisec[0] = 0;
			}
			
			return retVal;
			
		} catch (Exception e) {
			outputLogInfo(e);
			return 255;
		}
	}

	/**
	 * 
	 * @param readBuf is a buffer for reading.
	 * @param offsetPosOfReadBuf is offset position of a buffer for reading.
	 * @param readLenRequested is the number of readable bytes.
	 * @param timeOutMSec is time-out in milliseconds.
	 * @param readLenActualArray is the actual number of bytes read.
	 * @return the retval is below.<br>
	 *         0: Success.<br>
	 *         1: Invalid parameter.<br>
	 *         4: Timeout.<br>
	 *         5: Failed to copy the read data.<br>
	 *         255: Processing error.<br>
	 */
	public final int read(byte[] readBuf, int offsetPosOfReadBuf, int readLenRequested, int[] timeOutMSec, int[] readLenActualArray) {
		
		int retVal = 0;
		
		if ((readBuf == null) || (readLenActualArray == null) || (timeOutMSec == null)) {
			return 1;
		}
		
		if (readLenRequested == 0) {
			return 1;
		}
		
		long startTime = System.currentTimeMillis();
		
		int sentTotalValidData = 0;
		int loopTime = 0;
		boolean noDataSent = true;
		// Sized to the full request; each poll asks the reader thread only for the bytes still
		// missing.
		byte[] usbReadTempBuf = new byte[readLenRequested];
		
		try {
			for (;;) {
				
				// Take the data buffered by the reader thread until the requested length is reached
				
				int sentActualValidDataOfBuf = mStreamReadThread.read(usbReadTempBuf, 0, readLenRequested - sentTotalValidData);
				// Any positive result clears noDataSent, which decides below whether an empty poll
				// ends the loop.
				if (sentActualValidDataOfBuf > 0) {
					noDataSent = false;
				}
				
				if (sentActualValidDataOfBuf > 0) {
					
					int retval1 = 5;
					
					try {
						// Each chunk lands after the previous one because offsetPosOfReadBuf
						// advances by the bytes copied.
						System.arraycopy(usbReadTempBuf, 0, readBuf, offsetPosOfReadBuf, sentActualValidDataOfBuf);
						retval1 = 0;
					} catch (Exception ie) {
						retval1 = 5;
					}
					
					if (retval1 != 0) {
						retVal = 5;
						break;
					}
					
					sentTotalValidData += sentActualValidDataOfBuf;
					// Assigned the running total, unlike write, which adds to its counter.
					readLenActualArray[0] = sentTotalValidData;
	    			
					offsetPosOfReadBuf += sentActualValidDataOfBuf;
					if (sentTotalValidData == readLenRequested) {
						break;
					}
				}
				
				loopTime = (int)(System.currentTimeMillis() - startTime);
				if(loopTime < Long.MIN_VALUE || Long.MAX_VALUE < loopTime) {
					retVal = 4;
					break;
				}
				
				// The timeout is checked only while nothing has arrived; after the first bytes,
				// the loop ends instead on the first empty poll.
				if (sentTotalValidData == 0) {
				
					// The timeout applies only while no data has been received
					
					if (loopTime > timeOutMSec[0]) {
						retVal = 4;
						break;
					}
				}
				
				// Wait before polling again; stop once data has been received and no more arrives
				
				if (sentActualValidDataOfBuf > 0 || noDataSent) {
					try {
						Thread.sleep(20L);
					} catch (Exception e) {
						// Keep polling
					}
				} else {
					// Data arrived earlier but this poll returned none. Example: a request for 100
					// bytes that gets 60 and then 0 returns 0 with readLenActualArray[0] set to
					// 60.
					break;
				}
				
			}
		} catch (Exception e) {
			outputLogInfo(e);
			retVal = 255;
		}
		
		
		// On success the budget is reduced by the elapsed time, on timeout it is zeroed, and codes
		// 5 and 255 leave it unchanged.
		if (retVal == 0) {
			
			// Subtract the time required to read
			
			timeOutMSec[0] -= loopTime;
		} else if (4 == retVal){
			timeOutMSec[0] = 0;
		}
		
		return retVal;
	}

	/**
	 * True while the accessory descriptor is open; a detach or close makes it false.
	 */
	public final boolean isPowerOn() {
		
		synchronized (this.mLockParcelFdObj) {
			if (this.mFileDescriptor == null) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Compares the serial of the accessory chosen in setUsbInfo; a null serialNo never matches.
	 */
	public final boolean checkDevice(String serialNo) {
		
		if (this.mUsbAccessory == null) {
			return false;
		}
		
		String settedSerial = null;
		
		try {
			settedSerial = this.mUsbAccessory.getSerial();
		} catch (Exception e) {
			outputLogInfo(e);
			return false;
		}
		
		if (settedSerial == null) {
			return false;
		}
		
		if (settedSerial.equals(serialNo)) {
			return true;
		}
		
		return false;
	}
	
	
	//-------------------------------------------------------------------------
	// 	RECEIVER
	//-------------------------------------------------------------------------
	

	BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		// Closes only the descriptor; the stream, the reader thread and the registration are left
		// for close.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			outputLogInfo();
			
			if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) { // usb removed
				try {
					outputLogInfo();

					synchronized (mLockParcelFdObj) {
						if (mFileDescriptor != null) {
							mFileDescriptor.close();
							mFileDescriptor = null;
						}
					}
				} catch (Exception e) {
					outputLogInfo(e);
				}
			}
		}
	};


	/**
	 * Returns true whenever the accessory list is not null, whatever the manufacturer or number of
	 * entries.
	 */
	public static boolean isConnection(Object context) {
		
		UsbManager usbManager = (UsbManager)((Context) context).getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			return false;
		}
		UsbAccessory[] usbAccessory = null;
		try {
			usbAccessory = usbManager.getAccessoryList();
		} catch (Exception e) {
			usbAccessory = null;
		}
		
		if (usbAccessory == null) {
			return false;
		}
		
		return true;
	}
	
	public static String getDeviceName(Object context) {
		
		UsbManager usbManager = (UsbManager)((Context) context).getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			outputLogInfo();
			return null;
		}
		UsbAccessory[] usbAccessory = null;
		try {
			usbAccessory = usbManager.getAccessoryList();
		} catch (Exception e) {
			usbAccessory = null;
		}
		
		if (usbAccessory == null) {
			return null;
		}
		
		// The serial of the first accessory is used
		
		String devName = null;
		try {
			// Uses the first listed accessory without checking its manufacturer; an empty list
			// throws here and is caught, so null is returned.
			devName = usbAccessory[0].getSerial();
		} catch (Exception e) {
			outputLogInfo(e);
		}
		
		return devName;
	}
}
