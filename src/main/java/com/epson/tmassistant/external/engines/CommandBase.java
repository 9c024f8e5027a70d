/*
 * Sends command bytes to a printer over an EpsonIo port and collects its replies, leaving the
 * parsing of replies to subclasses through parseValue and parseValueHandshake. Every write goes
 * through send, and most reads go through the four-argument receive, which gathers chunks into a
 * list until a byte count is reached, a chunk ends in 0x00, or no more data arrives.
 * getSupportCommand, getValue and getValueHandshake build on that pair and pass the raw bytes to
 * the abstract parsers. The port, device type and printer name set at construction are shared by
 * every call, and firstResponseTime derives read waits from them. bufferClear and
 * printerStateReplyResponse poll with sleeps until a reply shows up or time runs out.
 */
package com.epson.tmassistant.external.engines;

import com.epson.epsonio.EpsonIo;
import com.epson.epsonio.EpsonIoException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *通信リクエスト/レスポンス処理
 *
 */
public abstract class CommandBase {

    /**
     *通信リクエストに対するレスポンスデフォルト受信バイト数
     */
    private static final int RESPONSE_MAXBYTE = 128;


    /**
     *応答待ちのスリープ時間(msec)
     */
    private static final int THREAD_SLEEP_TIME = 500;


    /**
     *送信時のタイムアウト時間(msec)
     */
    private static final int SEND_RESPONSE_TIMEOUT = 1000;
    /**
     * First-response wait for device types not matched in firstResponseTime, and for a TM-U220
     * over any connection.
     */
    private static final int FIRSTRESPONS_TIMEOUT_DEFAULT = 500;//default

    /**
     *Bluetoothで通信する場合のタイムアウト時間(msec)
     */
    private static final int FIRSTRESPONS_TIMEOUT_BT = 30000;


    /**
     *Bluetooth LEで通信する場合のタイムアウト時間(msec)
     */
    private static final int FIRSTRESPONS_TIMEOUT_BLE = 30000;


    /**
     *Wi-Fiで通信する場合のタイムアウト時間(msec)
     */
    private static final int FIRSTRESPONS_TIMEOUT_WIFI = 2000;

    /**
     *TM-U220用機種名
     */
    private static final String PRINTERNAME_TMU220 = "TM-U220";


    /***
     *バッファクリア時のバッファクリアコマンド
     */
    private static final byte CMD_BUFFER_CLEAR[] = new byte[]{0x10, 0x14, 0x08, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08};


    /**
     *バッファクリア時のレスポンス
     */
    private static final byte RESPONCE_BUFFER_CLEAR[] = new byte[]{0x37, 0x25, 0x00};

    //send
    private static final int SEND_TIMEOUT = 1000;//default
    /**
     * Short receive that getSupportCommand runs after parsing a reply to drain leftover bytes; the
     * result of that receive is discarded.
     */
    private static final int BUFFER_CLEAR_TIMEOUT = 100;

    /**
     *Receive
     */
    private static final int RECEIVE_TIMEOUT = 1000;



    /**
     * Matched against the EpsonIo.DEV_TYPE_* constants in firstResponseTime; 0 matches none of the
     * listed cases, so it gets the 500 ms default.
     */
    protected int mDeviceType = 0;
    /**
     * Compared with the TM-U220 name in firstResponseTime; setPrinterName turns null into an empty
     * string, but this constructor stores the value as given.
     */
    protected String mPrinterName = "";
    /**
     * While this is null, send and receive return ERROR_PARAM. bufferClear only reads from it
     * after send has succeeded, and send needs it to be non-null.
     */
    protected EpsonIo mEpsonIo = null;

    /**
     *コンストラクタ
     */
    protected CommandBase()
    {
        // Leaves the port null, so every exchange fails with ERROR_PARAM until a subclass assigns
        // mEpsonIo.
        super();
    }


    /**
     * コンストラクタ
     * @param		epsonIo		ポート
     * @param		deviceType	デバイスタイプ
     */
    protected CommandBase(EpsonIo epsonIo, int deviceType)
    {
        super();
        mEpsonIo = epsonIo;
        mDeviceType = deviceType;
    }

    protected CommandBase(EpsonIo epsonIo, int deviceType, String pritnerName) {
        super();

        mEpsonIo = epsonIo;
        mDeviceType = deviceType;
        mPrinterName = pritnerName;
    }

    /**
     *コマンドを発行しサポート確認を行う
     *
     *@param		cmd		コマンド
     *@param		mode	モード
     *@return	判定結果
     */
    protected boolean isSupportCommand(byte[] cmd, byte mode)
    {
        // A command counts as supported only when send and receive both succeed and parseValue
        // returns non-null.
        return	getSupportCommand(cmd, mode) != null;
    }


    /**
     *コマンドを発行しレスポンスを返却する(戻り値の解析あり)
     *
     *@param		cmd		コマンド
     *@param		mode	モード
     *@return	解析結果(失敗時はnull)
     */
    protected byte[] getSupportCommand(byte[] cmd, byte mode)
    {
        byte result[] = null;
        // Appended after the caller's command; these are the same GS 'r' 1 bytes that
        // printerStateReplyResponse sends as its status query. For example, a 2-byte cmd gives a
        // 5-byte buffer with this sequence at offsets 2 to 4.
        byte sendCommand[] = new byte[] {CommandDef.GS, 0x72, 0x01};

        byte[] tmpCommand = new byte[cmd.length +  sendCommand.length];

        System.arraycopy(cmd, 0, tmpCommand, 0, cmd.length);
        System.arraycopy(sendCommand, 0, tmpCommand, cmd.length, sendCommand.length);

        boolean isSuccess = false;
        int result_code = send(tmpCommand, SEND_RESPONSE_TIMEOUT);
        if (result_code == EngineDef.SUCCESS) {
            isSuccess = true;
        }

        if (isSuccess == false) {
            return result;
        }


        int[] receiveErrorCode = new int[1];
        // Reads until a chunk ends in 0x00 or no more data follows; on any receive failure, result
        // stays null.
        byte[] array = receive(RECEIVE_TIMEOUT, receiveErrorCode);
        if (receiveErrorCode[0] == EngineDef.SUCCESS) {
            result = parseValue(array, mode);
            // Passes a null error code, so the bytes and status from this drain are ignored
            // whatever happens.
            receive(BUFFER_CLEAR_TIMEOUT, null);
        }

        return result;
    }


    /**
     *getSupportCommandのレスポンス解析部
     *
     *@param		value		返却バイト文字列
     *@param		arg			引数
     *@return		返却バイト文字列
     */
    protected abstract byte[] parseValue(byte[] value, byte arg);


    /**
     *コマンドを発行しレスポンスを返却する(戻り値の解析なし)
     *
     *@param		tmpCommand	コマンド
     *@param		errorCode	戻り値
     *@return	解析結果(失敗時はnull)
     */
    protected byte[] getValue(byte[] tmpCommand, byte terminater, int timeout, int errorCode[])
    {
        byte value[] = null;

        boolean isSuccess = false;
        // When this send fails, the method returns before errorCode is written, so the caller's
        // array keeps its previous value.
        int result_code = send(tmpCommand, SEND_RESPONSE_TIMEOUT);
        if (result_code == EngineDef.SUCCESS) {
            isSuccess = true;
        }

        if (isSuccess == false) {
            return value;
        }

        int receiveErrorCode = EngineDef.SUCCESS;

        ArrayList<Byte> buf = new ArrayList<Byte>();
        // nBytes of 0 selects the mode that reads until a chunk ends in 0x00.
        receiveErrorCode = receive(buf, 0, timeout);
        if (EngineDef.SUCCESS == receiveErrorCode) {
            byte[] cmmand = arrayToList(buf);
            value = parseValue(cmmand, terminater);
        }
        // A receive failure and a parse that returns null both become ERROR_RECEIVE_DATA, so a
        // caller cannot tell a timeout apart from a bad reply.
        if (EngineDef.SUCCESS != receiveErrorCode || value == null) {
            receiveErrorCode = EngineDef.ERROR_RECEIVE_DATA;//response data NG
        }

        if (null != errorCode) {
            errorCode[0] = receiveErrorCode;
        }

        return value;
    }


    /**
     *バッファクリアコマンドを送信し、レスポンスを待つ
     */
    public void bufferClear() {
        // Used as the timeout of every read below, so one read can block for 30 s on Bluetooth or
        // BLE.
        long waitTime = firstResponseTime();
        ArrayList<Byte> buf = new ArrayList<Byte>();

        if (send(CMD_BUFFER_CLEAR, SEND_RESPONSE_TIMEOUT) != EngineDef.SUCCESS) {
            return;
        }

        long startTime = System.currentTimeMillis();
        // 最大15秒間レスポンスを待つ
        while (15000L - (System.currentTimeMillis() - startTime) >= 0L) {
            byte[] responseBytes = new byte[RESPONSE_MAXBYTE];
            int responseSize = 0;
            try {
                responseSize = mEpsonIo.read(responseBytes, 0, RESPONSE_MAXBYTE, (int) waitTime);
            } catch (EpsonIoException e) {
                return;
            }
            // A read of zero bytes, or a read error, ends the wait silently; the method returns
            // void, so callers cannot tell this apart from a matched reply.
            if (responseSize <= 0) {
                return;
            }

            for (int count = 0; count < responseSize; count++) {
                buf.add(responseBytes[count]);
            }

            // Fewer than 3 bytes gathered so far, which is not enough to compare with the expected
            // reply.
            if (buf.size() < RESPONCE_BUFFER_CLEAR.length) {
                threadSleep(THREAD_SLEEP_TIME);
                continue;
            }

            // 受信データの末尾とバッファクリアのレスポンスを比較
            byte[] tail = new byte[RESPONCE_BUFFER_CLEAR.length];
            int index = 0;
            // Compares the last 3 bytes of everything gathered, so a reply split across reads
            // still matches. For example, with 5 bytes in buf, indexes 2 to 4 are copied.
            for (int count = buf.size() - RESPONCE_BUFFER_CLEAR.length; count < buf.size(); count++) {
                tail[index] = buf.get(count);
                index++;
            }
            if (true == Arrays.equals(tail, RESPONCE_BUFFER_CLEAR)) {
                return;
            }

            threadSleep(THREAD_SLEEP_TIME);
        }
    }


    /**
     *コマンドを発行しレスポンスを返却する(Handshakeあり)
     *
     *@param		cmmand		コマンド
     *@param		mode		モード
     *@return	受信データ(失敗時はnull)
     */
    protected byte[] getValueHandshake(byte[] cmmand, byte mode, int timeout, int[] responseCode)
    {
        byte[] result = null;

        int stat = EngineDef.SUCCESS;
        ArrayList<Byte> value = new ArrayList<Byte>();

        boolean isSuccess = false;
        int result_code = send(cmmand, SEND_RESPONSE_TIMEOUT);
        if (result_code == EngineDef.SUCCESS) {
            isSuccess = true;
        }

        if (isSuccess == false) {
            return result;
        }

        byte[] out = null;
        // 解析結果の制御コードが0x40になるまで受信を繰り返す
        do {
            int[] receiveErrorCode = new int[1];
            byte[] array = receive(timeout, receiveErrorCode);
            if (receiveErrorCode[0] != EngineDef.SUCCESS) {
                stat = receiveErrorCode[0];
                break;
            }

            // Recreated on each pass, so a parser that never writes out leaves out[0] at 0 and the
            // loop keeps going until a receive fails.
            out = new byte[1];
            byte[] parsed = parseValueHandshake(array, mode, out);
            if (parsed == null) {
                stat = EngineDef.ERROR_RECEIVE_DATA;
                break;
            }

            for (int index = 0; index < parsed.length; index++) {
                value.add(parsed[index]);
            }
            // -1 selects the 1000 ms default in send; the result of the ACK send is not checked.
            this.send(new byte[]{CommandDef.ACK}, -1);
        } while (0x40 != out[0]);

        // Even on success, arrayToList returns null if the parsed blocks held no bytes.
        if (stat == EngineDef.SUCCESS) {
            result = arrayToList(value);
        } else {
            // On any error, a CAN ends the handshake and the blocks already collected are dropped.
            this.send(new byte[]{CommandDef.CAN}, -1);
        }

        if (null != responseCode) {
            responseCode[0] = stat;
        }

        return result;
    }

    /**
     *getValueHandshakeのレスポンス解析部
     *
     *@param		value		返却バイト文字列
     *@param		arg			引数
     *@param		out			解析結果の制御コード
     *@return		返却バイト文字列
     */
    protected abstract byte[] parseValueHandshake(byte[] value, byte arg, byte[] out);

    /**
     * Send
     *
     * @param commands   Send data
     * @param timeout Timeout interval
     * @return Function result
     */
    protected int send(byte[] commands, int timeout)
    {
        if (mEpsonIo == null) {
            return EngineDef.ERROR_PARAM;
        }

        if ((commands == null)) {
            return EngineDef.ERROR_PARAM;
        }

        try {
            // -1 selects the 1000 ms default; any other value goes straight to write.
            if (-1 == timeout) {
                timeout = SEND_RESPONSE_TIMEOUT;
            }

            mEpsonIo.write(commands, 0, commands.length, timeout);
        }
        catch (Exception e) {
            // Any exception from write, including runtime ones, becomes ERROR_COMMUNICATION.
            return EngineDef.ERROR_COMMUNICATION;
        }

        return EngineDef.SUCCESS;
    }

    /**
     * Send and receive
     *
     * @param buf        Receive data
     * @param cmd        Send data
     * @param waitMillis Timeout interval
     * @return Function result
     */
    protected int sendRecive(byte[] cmd,
                             ArrayList<Byte> buf,
                             int waitMillis) {
        int errStat = EngineDef.SUCCESS;
        if (mEpsonIo == null) {
            return EngineDef.ERROR_PARAM;
        }
        if (cmd == null) {
            return EngineDef.ERROR_PARAM;
        }

        // waitMillis serves as both the send and the receive timeout; receive applies the same -1
        // substitution itself.
        errStat = send(cmd, -1 == waitMillis ? SEND_RESPONSE_TIMEOUT : waitMillis);
        if (errStat != EngineDef.SUCCESS) {
            return errStat;
        }

        errStat = receive(buf, 0, waitMillis);
        return errStat;
    }

    /**
     * Receive
     *
     * @param buf        Receive data
     * @param waitMillis Timeout interval
     * @param nBytes     Receive bytes
     * @return Function result
     */
    private int receive(ArrayList<Byte> buf, long nBytes, int waitMillis) {
        // Uses 0x00 as the end marker when nBytes is 0.
        return receive(buf, nBytes, waitMillis, true);
    }

    /**
     * Receive
     *
     * @param waitMillis Timeout interval
     * @param errorCode  Function result
     * @return Receive data (null on failure)
     */
    private byte[] receive(int waitMillis, int[] errorCode) {
        ArrayList<Byte> buf = new ArrayList<Byte>();
        int errStat = receive(buf, 0, waitMillis);
        if (errorCode != null) {
            errorCode[0] = errStat;
        }
        return errStat == EngineDef.SUCCESS ? arrayToList(buf) : null;
    }

    /**
     * Receive
     *
     * @param buf                Receive data
     * @param waitMillis         Timeout interval
     * @param nBytes             Receive bytes
     *                           if nBytes is set, terminateCoeFlg is ignored.
     * @param terminateCoeFlg    Whether to use 0x00 as the end code
     * @return Function result
     */
    protected int receive(ArrayList<Byte> buf, long nBytes, int waitMillis, boolean terminateCoeFlg) {
        int errStat = EngineDef.SUCCESS;

        if (mEpsonIo == null) {
            return EngineDef.ERROR_PARAM;
        }

        if (buf == null) {
            return EngineDef.ERROR_PARAM;
        }

        try {
            if (-1 == waitMillis) {
                waitMillis = SEND_RESPONSE_TIMEOUT;
            }

            long totalByte = 0;

            int responseSize = 0;
            long startTime = System.currentTimeMillis();

            byte[] responseBytes = null;
            while (true) {
                if (nBytes != 0) {
                    // In fixed-length mode, each buffer is sized to the bytes still missing. For
                    // example, nBytes 10 after 4 bytes read gives a 6-byte buffer.
                    responseBytes = new byte[(int) (nBytes - totalByte)];
                } else {
                    responseBytes = new byte[RESPONSE_MAXBYTE];
                }
                // This is the remaining budget, but each read below is still given the full
                // waitMillis, so the total time can run well past waitMillis.
                long responseCheckTime = waitMillis - (System.currentTimeMillis() - startTime);
                if (responseCheckTime < 0) {
                    return EngineDef.ERROR_TIME_OUT;
                }

                try {
                    responseSize = mEpsonIo.read(responseBytes, 0, responseBytes.length, waitMillis);
                } catch (EpsonIoException e) {
                    // Any other status is rethrown and caught by the outer handler, which turns it
                    // into ERROR_COMMUNICATION.
                    if (e.getStatus() == 4) {	// timeout
                        return EngineDef.ERROR_TIME_OUT;
                    } else {
                        throw e;
                    }
                }

                totalByte += responseSize;
                for (int count = 0; count < responseSize; count++) {
                    buf.add(responseBytes[count]);
                }

                // Fixed-length mode finishes once the count is reached; zero-byte reads just loop
                // until the time check fails.
                if (nBytes > 0) {
                    if (totalByte > 0 && (nBytes <= totalByte)) {
                        return EngineDef.SUCCESS;
                    }
                    continue;
                }

                if (responseSize > 0) {
                    // Only the last byte of the latest chunk is checked, so a 0x00 earlier in a
                    // chunk does not end the read. With the flag off, any non-empty chunk ends it.
                    if (terminateCoeFlg) {
                        if (responseBytes[responseSize - 1] == 0) {
                            break;
                        }
                    } else {
                        break;
                    }
                } else if (totalByte > 0) {
                    // no more data after something was received
                    break;
                }
            }

        } catch (Exception e) {
            // Bytes already added to buf stay there when this error is returned.
            errStat = EngineDef.ERROR_COMMUNICATION;
        }

        return errStat;
    }

    /**
     *バイト列をUTF-8の文字列に変換する
     *
     *@param		ret		バイト列
     *@param		len		変換するバイト数
     *@return	文字列
     */
    protected static String byteToString(byte ret[], int len) {
        String ret_val = "";

        if (ret == null) {
            return ret_val;
        }

        try {
            // len must not exceed ret.length; an out-of-range len throws from the String
            // constructor, and this method does not catch that.
            ret_val =  new String(ret, 0, len, "UTF-8");
        }
        catch(UnsupportedEncodingException unsup) {
            return ret_val;
        }

        return ret_val;
    }
    /**
     *バイト列を数値に変換する
     *
     *@param		ret		バイト列
     *@param		len		変換するバイト数
     *@return	数値
     */
    protected static int byteToInt(byte ret[], int len) {
        int ret_val = 0;

        if (ret == null) {
            return ret_val;
        }

        String tmp = "";


        try {
            // Decodes the first len bytes as decimal text, with the same len precondition as
            // byteToString.
            tmp =  new String(ret, 0, len, "UTF-8");;

        }
        catch(UnsupportedEncodingException unsup) {
            ret_val = 0;
        }

        try {
            // For example, the bytes "123" with len 3 give 123, while "12a" or an empty slice give
            // 0, so 0 also stands for unparsable input.
            ret_val = Integer.parseInt(tmp);
        } catch(NumberFormatException e) {
            ret_val = 0;
        }

        return ret_val;
    }

    /**
     *buf内で指定した値を見つけるまで検索する
     *@param		buf			検索対象バッファ
     *@param		start		検索開始位置
     *@param		value		検索する値
     *@return	配列内の位置 見つからない場合-1
     */
    protected int findValue(final byte[] buf, int start, final byte value) {
        int result = -1;
        // Returns the first match at or after start; a start at or past the end gives -1.
        for (int count = start; count < buf.length; count++) {
            if (value == buf[count]) {
                result = count;
                break;
            }
        }
        return result;
    }


    /**
     *buf内で指定した文字列の末尾を見つけるまで検索する
     *検索対象の文字列の末尾を返す
     *@param		buf		検索対象バッファ
     *@param		start	検索開始位置
     *@return	endCode(含む)の配列内の位置 見つからない場合-1
     */
    protected int findTerminater(final byte[] buf, int start) {
        // Searches for the first 0x00 byte at or after start.
        return findValue(buf, start, CommandDef.Terminate);
    }

    protected int findSepareter(final byte[] buf, int start) {
        // Searches for the first 0x1F byte at or after start.
        return findValue(buf, start, CommandDef.Separeter);
    }


    /**
     *リスト → byte[]変換
     * receiveで指定したリストをbyteに変換する
     *@param		cmd		受信データリスト
     *@return	byte[]
     */
    protected byte[] arrayToList(ArrayList<Byte> cmd) {
        byte[] result = null;

        // A null or empty list gives null rather than an empty array, so callers treat no bytes
        // like a failure.
        if ((cmd != null) && (cmd.size() > 0)) {
            result = new byte[cmd.size()];
            for (int count = 0; count < cmd.size(); count++) {
                result[count] = cmd.get(count);
            }
        }

        return result;
    }

/**
     *コマンド取得.
     *機種ごとに異なる場合こちらで設定
     *@param		cmd				コマンド
     *@param		commandValue	コマンド値
     *@return	byte[]
     */
    protected byte[] getCommand(final byte cmd, final byte[] commandValue) {
        // Returns null here; subclasses override it where a model needs different command bytes.
        return null;
    }



    /**
     *Sleep（waitTime：指定した時間）
     *@param		waitTime	待ち時間（msec）
     */
    protected void threadSleep(int waitTime) {
        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            // Sleep ends early on interrupt; catching the exception clears the thread's interrupt
            // status and nothing restores it.
            ;
        }
    }


    /**
     *コマンドレスポンス待ち時間取得
     *@return	時間(msec)
     */
    protected long firstResponseTime() {
        // Checked before the device type, so a TM-U220 over Bluetooth waits 500 ms rather than
        // 30000 ms.
        if(true == mPrinterName.equals(PRINTERNAME_TMU220)) {
            return FIRSTRESPONS_TIMEOUT_DEFAULT;
        }

        long waitTime = FIRSTRESPONS_TIMEOUT_DEFAULT;
        // Bluetooth, BLE and TCP each pick their own timeout. Every other value keeps 500 ms.
        switch (mDeviceType)

        {
            case EpsonIo.DEV_TYPE_BLUETOOTH:
                waitTime = FIRSTRESPONS_TIMEOUT_BT;		// 30s
                break;
            case EpsonIo.DEV_TYPE_BLE:
                waitTime = FIRSTRESPONS_TIMEOUT_BLE;	// 30s
                break;
            case EpsonIo.DEV_TYPE_TCP:
                // TCP connections wait 2000 ms.
                waitTime = FIRSTRESPONS_TIMEOUT_WIFI;
                break;
            default:
                // Keep default
        }

        return waitTime;
    }

    protected void setPrinterName(String printerName) {
        // Replaces null with an empty string, so the equals call in firstResponseTime cannot fail
        // on it.
        if (printerName != null) {
            mPrinterName = printerName;
        } else {
            mPrinterName = "";
        }
    }

    /**
     *プリンタステータス問い合わせコマンドの送信を行う
     *@param		timeout		タイムアウト
     *@return	実行結果
     */
    public int printerStateReplyResponse(int timeout) {
        int errStat = EngineDef.SUCCESS;

        byte[] escCommand = new byte[] {CommandDef.GS, 'r', 1};

        errStat = send(escCommand, SEND_RESPONSE_TIMEOUT);
        if (errStat != EngineDef.SUCCESS) {
            return errStat;
        }

        // Any non-empty reply counts as success; its contents are not checked. Each failed pass
        // costs up to 1 s of receive plus a 500 ms sleep, so with a timeout of 0 exactly one pass
        // still runs.
        long startTime = System.currentTimeMillis();

        //timeoutまでループ
        while (timeout - (System.currentTimeMillis() - startTime) >= 0) {
            // The error code is ignored, because a null response already covers every failure.
            byte[] response = receive(RECEIVE_TIMEOUT, new int[1]);

            //応答あり
            if (response != null && response.length > 0) {
                return EngineDef.SUCCESS;
            }

            threadSleep(THREAD_SLEEP_TIME);
        }

        //返事なし
        return EngineDef.ERROR_TIME_OUT;
    }

}
