/*
 * Collects a device response from an EpsonIo into a list of bytes, reading in chunks of up to 128
 * bytes. Reading stops when the time budget runs out, when a read reports status 4, when a chunk
 * ends with the terminal byte, or when a requested byte count is reached.
 */
package com.epson.tmassistant.external.engines;

import com.epson.epsonio.EpsonIo;
import com.epson.epsonio.EpsonIoException;

import java.util.ArrayList;

public class BaseEngine {

    public final static byte RESPONSE_TERMINAL = 0;
    public final static int RESPONSE_MAXBYTE = 128;
    public final static int SEND_RESPONSE_TIMEOUT = 1000;

    /**
     * Uses SEND_RESPONSE_TIMEOUT as the budget; it is compared against System.currentTimeMillis
     * differences, so it is in milliseconds.
     */
    public void receiveResponse(EpsonIo io, ArrayList<Byte> response, long byteSize) throws EpsonIoException {
        this.receiveResponse(io, response, byteSize, SEND_RESPONSE_TIMEOUT);
    }

    /**
     * A byteSize of 0 or less means read until a chunk ends with RESPONSE_TERMINAL; otherwise read
     * until at least byteSize bytes have arrived. Bytes are appended to response, which is never
     * cleared here.
     */
    public void receiveResponse(EpsonIo io, ArrayList<Byte> response, long byteSize, long timeout) throws EpsonIoException {

        int readLen = 0;
        byte[] resptemp = null;

        long totalReadLen = 0;
        long t = System.currentTimeMillis();
        long estimatedTime = System.currentTimeMillis() - t;

        while (true){
            resptemp = new byte[RESPONSE_MAXBYTE];
            estimatedTime = System.currentTimeMillis() - t;
            // The remaining budget is recomputed on each pass and used as that read's timeout, so
            // the whole loop stays within timeout.
            long time  = timeout - estimatedTime;

            // Only a negative remainder ends the loop, so a remainder of exactly 0 still allows
            // one more read with a zero timeout.
            if (time < 0) {
                // 時間切れ
                break;
            }

            // 受信に失敗するまで読み出す
            try {
                readLen = io.read(resptemp, 0, RESPONSE_MAXBYTE, (int)time);
            }
            catch(EpsonIoException e){
                if(e.getStatus() == 4){
                    // タイムアウトは例外を無視して終了
                    break;
                }
                else{
                    // Any other failure propagates, and bytes already appended stay in response.
                    throw e;
                }
            }

            totalReadLen += readLen;
            for (int i = 0; i < readLen; i++) {
                response.add(resptemp[i]);
            }
            if((byteSize <= 0) && (readLen > 0)){
                // Only the last byte of each chunk is tested. For example a chunk 41 00 42 does
                // not stop the loop because it ends in 42.
                if (resptemp[readLen - 1] == RESPONSE_TERMINAL) {
                    // 終端まで読みだしたら終了
                    break;
                }
            }
            else if(byteSize <= totalReadLen){
                    // byteSize以上の受信が完了
                    break;
            }
        }
    }
}
