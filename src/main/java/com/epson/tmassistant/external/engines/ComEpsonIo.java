/*
 * Wraps one EpsonIo port and reports results as the RESULT_ codes. open and close set and clear
 * mPort, mDeviceType and mContext, and a null mPort means nothing is open. receive and send call
 * the port directly and turn EpsonIoException status 4 into RESULT_ERROR_TIME_OUT and every other
 * status into RESULT_ERROR_FAILER. bufferClear and sendRecive build a new ComEpsonIoEngine around
 * the current port and device type for each call, so open must come first.
 */
package com.epson.tmassistant.external.engines;

import android.content.Context;

import com.epson.epsonio.EpsonIo;
import com.epson.epsonio.EpsonIoException;

import java.util.ArrayList;

public class ComEpsonIo {
	private static final int RESPONSE_HEADER_GSI = 0x5F;

    public static final int RESULT_SUCCESS       = 0;
    public static final int RESULT_ERROR_PARAMETER = 1;
    public static final int RESULT_ERROR_OPEN = 2;
    public static final int RESULT_ERROR_NOT_OPEN = 3;
    public static final int RESULT_ERROR_TIME_OUT = 4;
    public static final int RESULT_ERROR_FAILER = 5;
    public static final int RESULT_ERROR_NOT_SUPPORT = 5;
    public static final int RESULT_ERROR_UNKNOWN = 255;

    public static final int GS_I_PRINTER_NAME = 67;
    public static final int GS_I_PRINTER_LANGUAGE = 69;
    public static final int GS_I_IMAGE_COMMPRESS = 96;
    public static final int GS_I_PRINTER_DPI = 110;
    public static final byte GS_I_110_MASK_DPI_203 = 2;

    private int mDeviceType = 0; 
    private EpsonIo mPort = null;
    private Context mContext = null;

    private static final int LOG_SIZE = 5;
    private static final int CMD_GS = 0x1D;

    /**
     * Both parse hooks return the response unchanged, so sendRecive hands back the raw bytes.
     */
    protected class ComEpsonIoEngine extends CommandBase {
        protected ComEpsonIoEngine(EpsonIo port, int deviceType) {
            super(port, deviceType);
        }

        @Override
        protected byte[] parseValue(byte[] response, byte cmd) {
            return response;
        }
        @Override
        protected byte[] parseValueHandshake(byte[] response, byte cmd, byte[] cmd2) {
            return response;
        }
    }

    public EpsonIo getEpsonIo(){
    	return mPort;
    }
    
    /**
     * Opening again first closes any existing port. On an EpsonIoException the fields are reset
     * and RESULT_ERROR_OPEN is returned; exceptions of other types are not caught.
     */
    public int open(int deviceType, String target, Context context){
    	int result = RESULT_ERROR_OPEN;

    	if(mPort != null){
    		this.close();
    	}
    	
    	mContext = null;
    	try {
    		if (context != null){
    			mContext = context;
    		}

    		mPort = new EpsonIo();
    		mDeviceType = deviceType;

            // context may be null, and it is then passed on as null.
            mPort.open(deviceType, target, null, mContext);
            result = RESULT_SUCCESS;
            
        } catch (EpsonIoException e) {
            mPort = null;
            mDeviceType = 0;
        	result = RESULT_ERROR_OPEN;
        }

    	return result;
    }

    /**
     * Returns RESULT_ERROR_NOT_OPEN when nothing is open. If the port's close throws, the fields
     * are kept, so a later close or open tries again.
     */
    public int close(){

        // コールされる側が起動されていないので、エラーとする
    	int result = RESULT_ERROR_NOT_OPEN;

    	if (mPort != null) {
    		try {
    			mPort.close();
    			mPort = null;
    			mDeviceType = 0;
    			if (mContext != null) {
    				mContext = null;
    			}
    			result = RESULT_SUCCESS;
    		} catch (EpsonIoException e) {
    			result = RESULT_ERROR_FAILER;
    		}
    	}

    	return result;
    }

    public int receive(byte[] data, int dataSize, int timeout, int[] readSize) {

        int result = RESULT_SUCCESS;

        // readSize must be non-null and non-empty. It is zeroed before the open check, so it reads
        // 0 on every error path.
        readSize[0] = 0;

        //オープンしているかチェック
        if (mPort ==  null) {
            return RESULT_ERROR_NOT_OPEN;
        }

        try {
            // Data is always read into the start of data.
            int read = mPort.read(data, 0, dataSize, timeout);
            readSize[0] = read;

        } catch (EpsonIoException e) {
            switch (e.getStatus()){
                case 4:
                    // タイムアウトを報告
                    result = RESULT_ERROR_TIME_OUT;
                    break;
                default:
                    // それ以外はエラー
                    result = RESULT_ERROR_FAILER;
                    break;
            }
        }

        return result;
    }

    /**
     * Unlike receive, writeSize is not zeroed first, so it keeps its old value on any error.
     */
    public int send(byte[] data, int dataSize, int timeout, int[] writeSize) {
        int result = RESULT_SUCCESS;

        //オープンしているかチェック
        if (mPort == null) {
            return RESULT_ERROR_NOT_OPEN;
        }

        try {
            // 送信データを送信
            int write = mPort.write(data, 0, dataSize, timeout);
            writeSize[0] = write;
        } catch (EpsonIoException e) {
            switch (e.getStatus()){
                case 4:
                    // タイムアウトを報告
                    result = RESULT_ERROR_TIME_OUT;
                    break;
                default:
                    // それ以外はエラー
                    result = RESULT_ERROR_FAILER;
                    break;
            }
        }

        return result;
    }

    /**
     * Runs the engine's bufferClear on whatever port is currently held.
     */
    public void bufferClear(){

    	// bufferクリアをおこなう
    	ComEpsonIoEngine cmd = new ComEpsonIoEngine(mPort, mDeviceType);
    	cmd.bufferClear();
    }

    public int sendRecive(byte[] request, ArrayList<Byte> response, int timeout) {
    	int receiveResult = RESULT_ERROR_OPEN;

    	//オープンしているかチェック
    	if (mPort == null) {
    		return RESULT_ERROR_NOT_OPEN;
    	}

    	ComEpsonIoEngine cmd = new ComEpsonIoEngine(mPort, mDeviceType);
    	int result = cmd.sendRecive(request, response, timeout);

    	// Maps the engine's EngineDef result to a RESULT_ code; any code not listed becomes
    	// RESULT_ERROR_FAILER.
    	if (result == EngineDef.SUCCESS) {
    		receiveResult = RESULT_SUCCESS;
    	}
    	else if (result == EngineDef.ERROR_PARAM) {
    		receiveResult = RESULT_ERROR_PARAMETER;
    	}
        else if (result == EngineDef.ERROR_TIME_OUT) {
            receiveResult = RESULT_ERROR_TIME_OUT;
        }
    	else {
    		receiveResult = RESULT_ERROR_FAILER;
    	}

    	return receiveResult;
    }
}
