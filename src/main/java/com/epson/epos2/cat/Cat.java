package com.epson.epos2.cat;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2CallbackCode;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The Cat class used to control the CAT device.
 */
public class Cat {
    /**
     * Indicates a service type of credit payment.
     */
    public static final int SERVICE_CREDIT = 0;

    /**
     * Indicates a service type of Debit payment.
     */
    public static final int SERVICE_DEBIT = 1;

    /**
     * Indicates a service type of UnionPay.
     */
    public static final int SERVICE_UNIONPAY = 2;

    /**
     * Indicates a service type of cash (EDY).
     */
    public static final int SERVICE_EDY = 3;

    /**
     * Indicates a service type of cash (iD).
     */
    public static final int SERVICE_ID = 4;

    /**
     * Indicates a service type of cash (nanaco).
     */
    public static final int SERVICE_NANACO = 5;

    /**
     * Indicates a service type of cash (QuicPay).
     */
    public static final int SERVICE_QUICPAY = 6;

    /**
     * Indicates a service type of cash (SUICA).
     */
    public static final int SERVICE_SUICA = 7;

    /**
     * Indicates a service type of cash (WAON).
     */
    public static final int SERVICE_WAON = 8;

    /**
     * Indicates a service type of point payment.
     */
    public static final int SERVICE_POINT = 9;

    /**
     * Indicates a service type of common service.
     */
    public static final int SERVICE_COMMON = 10;

    /**
     * Indicates a service type of NFC payment.
     */
    public static final int SERVICE_NFCPAYMENT = 11;

    /**
     * Indicates a service type of PiTaPa.
     */
    public static final int SERVICE_PITAPA = 12;

    /**
     * Indicates a service type of FISC.
     */
    public static final int SERVICE_FISC = 13;

    /**
     * Indicates a service type of QR payment.
     */
    public static final int SERVICE_QR = 14;

    /**
     * Indicates a service type of credit and debit payment.
     */
    public static final int SERVICE_CREDIT_DEBIT = 15;

    /**
     * Indicates a service type of Multi-IC.
     */
    public static final int SERVICE_MULTI = 16;

    /**
     * Indicates a the paymentCondition parameter of lump-sum payment.
     */
    public static final int PAYMENT_CONDITION_LUMP_SUM = 0;

    /**
     * Indicates a the paymentCondition parameter of bonus pay, one time.
     */
    public static final int PAYMENT_CONDITION_BONUS_1 = 1;

    /**
     * Indicates a the paymentCondition parameter of bonus pay, two-time.
     * At the time of settlement is gone this value corresponds to bonus payment.
     */
    public static final int PAYMENT_CONDITION_BONUS_2 = 2;

    /**
     * Indicates a the paymentCondition parameter of bonus pay, three-time.
     */
    public static final int PAYMENT_CONDITION_BONUS_3 = 3;

    /**
     * Indicates a the paymentCondition parameter of installment payment, one time.
     */
    public static final int PAYMENT_CONDITION_INSTALLMENT_1 = 4;

    /**
     * Indicates a the paymentCondition parameter of installment payment, two-time.
     * At the time of settlement it handled as divide payment.
     * At the time of queries to host it handle as POCKET ROUTING.
     */
    public static final int PAYMENT_CONDITION_INSTALLMENT_2 = 5;

    /**
     * Indicates a the paymentCondition parameter of Revolving payment.
     */
    public static final int PAYMENT_CONDITION_REVOLVING = 6;

    /**
     * Indicates a the paymentCondition parameter of the combination.
     * Parameter paymentCondition = PAYMENT_CONDITION_COMBINATION1,
     * installmentTimes and bonusTimes, both bonusUsedAmount is set to 0.
    **/
    public static final int PAYMENT_CONDITION_COMBINATION_1 = 7;

    /**
     * Indicates a the paymentCondition parameter of the combination.
     */
    public static final int PAYMENT_CONDITION_COMBINATION_2 = 8;

    /**
     * Indicates a the paymentCondition parameter of Debit payment.
     */
    public static final int PAYMENT_CONDITION_DEBIT = 9;

    /**
     * Indicates a the paymentCondition parameter of the electronic money payment.
     */
    public static final int PAYMENT_CONDITION_ELECTRONIC_MONEY = 10;

    /**
    * Indicates a the paymentCondition parameter of the other.
    */
    public static final int PAYMENT_CONDITION_OTHER = 11;

    /**
     * Indicates a the paymentCondition parameter of bonus pay, five-time.
     */
    public static final int PAYMENT_CONDITION_BONUS_5 = 13;

    /**
     * Indicates a the paymentCondition parameter of bonus pay, four-time.
     */
    public static final int PAYMENT_CONDITION_BONUS_4 = 12;

    /**
     * Indicates a the paymentCondition parameter of installment payment, other.
     * installmentTimes parameter, It is used as setting.
     */
    public static final int PAYMENT_CONDITION_INSTALLMENT_3 = 14;

    /**
     * Indicates a the paymentCondition parameter of the combination.
     * Parameter 3 paymentCondition = PAYMENT_CONDITION_COMBINATION3,
     * installmentTimes parameter, It is used as setting.
     */
    public static final int PAYMENT_CONDITION_COMBINATION_3 = 15;

    /**
     * Indicates a the paymentCondition parameter of the combination.
     * Parameter 4 paymentCondition = PAYMENT_CONDITION_COMBINATION4,
     * installmentTimes parameter, It is used as setting.
     */
    public static final int PAYMENT_CONDITION_COMBINATION_4 = 16;

    /**
     * Indicates a True.
     */
    public static final int TRUE = 1;

    /**
     * Indicates a False.
     */
    public static final int FALSE = 0;

    /**
     * Indicates a time-out default.
     */
    public static final int PARAM_DEFAULT = -2;

    /**
     * Indicates a Unused parameter.
     */
    private static final int PARAM_UNUSE = -4;

    /**
     * Result code written to the log when a method returns without throwing. It is never returned
     * to callers.
     */
    private static final int NO_EXCEPTION = 0;

    /**
     * Indicates the default value of time-out.
     */
    private static final int TIMEOUT_DEFAULT = -1;

    /**
     * Indicates the default value of time-out(Scan Code).
     */
    private static final int TIMEOUT_DEFAULT_SCANCODE = 60000;

    /**
     * Indicates the default value of time-out(Scan Data).
     */
    private static final int TIMEOUT_DEFAULT_SCANDATA = 150000;

    /**
     * Indicates the default value of time-out(Check Connection).
     */
    private static final int TIMEOUT_DEFAULT_CHECKCONNECTION = 0;

    /**
     * Display a status of POWER_ONLINE. The device has been turned on when the application is offline.
     */
    public static final int SUE_POWER_ONLINE = 2001;

    /**
     * Display a status of POWER_OFF_OFFLINE. The device has been turned off.
     */
    public static final int SUE_POWER_OFF_OFFLINE = 2004;

    /**
     * NearFull : Needs to replace data log paper.
     */
    public static final int SUE_LOGSTATUS_NEARFULL = 1;

    /**
     * OK : Did not need to replace data log paper.
     */
    public static final int SUE_LOGSTATUS_OK = 0;

    /**
     * Full : Need to replace data log paper.
     */
    public static final int SUE_LOGSTATUS_FULL = 2;

    /**
     * Indicates an event status when disconnection event occurs.
     */
    public static final int EVENT_RECONNECTING = 0;

    /**
     * Indicates an event status when reconnection event occurs.
     */
    public static final int EVENT_RECONNECT = 1;

    /**
     * Indicates an event status when disconnected to the device.
     */
    public static final int EVENT_DISCONNECT = 2;

    /**
     * Log-only result codes. 256 marks a String getter that returned "" or null. 257 marks
     * getStauts() returning null. Neither is thrown or returned.
     */
    private static final int RETURN_NULL_CHARACTER = 256;
    private static final int RETURN_NULL = 257;

    /**
     * 0 means no native handle: either creation failed or finalize has released it. All
     * state-changing operations and listener setters depend on this being non-zero.
     */
    private long mCatHandle = 0L;
    private Context mContext = null;

    private AuthorizeSalesListener mAuthorizeSalesListener = null;
    private AuthorizeVoidListener mAuthorizeVoidListener = null;
    private AuthorizeRefundListener mAuthorizeRefundLitener = null;
    private AuthorizeCompletionListener mAuthorizeCompletionListener = null;
    private AccessDailyLogListener mAccessDailyLogListener = null;
    private DirectIOCommandReplyListener mDirectIOCommandReplyListener = null;
    private CheckConnectionListener mCheckConnectionListener = null;
    private ClearOutputListener mClearOutputListener = null;
    private ScanCodeListener mScanCodeListener = null;
    private ScanDataListener mScanDataListener = null;
    private CashDepositListener mCashDepositListener = null;

    private DirectIOListener mDirectIOListener = null;
    private StatusUpdateListener mStatusUpdateListener = null;
    private ConnectionListener mConnectionListener = null;
    /**
     * Static, so every Cat instance shares it. It holds the connection value from the most recent
     * getStauts() call on any instance. There is no synchronization.
     */
    static private int connection = 0;
    /**
     * Starts at TIMEOUT_DEFAULT (-1). scanCode, scanData and checkConnection each swap -1 for
     * their own default at call time. The other operations pass -1 through unchanged.
     */
    private int mTimeout = TIMEOUT_DEFAULT;
    /**
     * Starts in normal mode (FALSE). It is sent with each transaction, scan and DirectIO call.
     */
    private int mTrainingMode = Cat.FALSE;

    /**
     * A constructor.
     * @param context - An application context.
     * @throws Epos2Exception – An exception is thrown when the handle cannot be created.
     */
    public Cat(Context context) throws Epos2Exception {
        // Must stay the first statement. The log helpers below invoke the Method fields set here,
        // and while those fields are null every log call is silently dropped.
        initializeOuputLogFunctions(context);
        outputLogCallFunction("Cat", context);
        // Set before the native environment and the handle are created, so the storage path is
        // already in place when native code first runs.
        ConnectionInfo.setStoragePath(context);
        try{
            // The native environment is initialized by reflection. If the class or method cannot
            // be found, or the call throws, the failure is logged and printed. Construction then
            // goes on to create the handle regardless.
            Class obj = Class.forName("com.epson.epos2.NativeInitializer");
            Method method = obj.getDeclaredMethod("initializeNativeEnv", Context.class);
            method.setAccessible(true);
            // The Class object is passed as the receiver. For a static method the receiver is
            // ignored.
            method.invoke(obj, context);
        }catch(Exception e){
            outputException("Cat", e);
            e.printStackTrace();
        }

        // Stored before the handle is created. connect() later passes this same context to
        // nativeEpos2Connect.
        mContext = context;
        // If handle creation fails, its Epos2Exception leaves the constructor and no Cat is
        // returned. The object may still be finalized. finalize sees mCatHandle == 0 and skips the
        // native teardown.
        initializeCatInstance();
        // Logged only when the handle was created. A failed constructor leaves no event entry.
        outputLogEvent("Cat", context);
    }

    /**
     * construct a handle.
     */
    protected void initializeCatInstance() throws Epos2Exception {
        long[] pCat_out = new long[1];
        // The handle comes back through a one-element array because native code cannot assign to a
        // Java long argument.
        int errCode = nativeEpos2CreateHandle(pCat_out);

        if (errCode != Epos2CallbackCode.CODE_SUCCESS) {
            throw new Epos2Exception(errCode);
        }
        // Written only after a success code, so a failed creation leaves mCatHandle at 0 and every
        // later checkHandle() throws ERR_FAILURE.
        mCatHandle = pCat_out[0];
        // Clears the local out-array, so afterwards mCatHandle is the only holder of the handle
        // value.
        pCat_out[0] = 0L;
    }

    /**
     * Ends an instance of the CAT class and term all threads.
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs on the finalizer thread, not on the thread that used this object.
        outputLogCallFunction("finalize");

        // Listeners are cleared before the handle is torn down. A callback that arrives during
        // teardown finds a null listener and only logs.
        mAuthorizeSalesListener = null;
        mAuthorizeVoidListener = null;
        mAuthorizeRefundLitener = null;
        mAuthorizeCompletionListener = null;
        mAccessDailyLogListener = null;
        mDirectIOCommandReplyListener = null;
        mCheckConnectionListener = null;
        mClearOutputListener = null;
        mDirectIOListener = null;
        mStatusUpdateListener = null;
        mConnectionListener = null;

        try {
            // Zero means the handle was never created or was already released. Checking it avoids
            // passing 0 to native code and prevents a second destroy.
            if( mCatHandle != 0L ) {
                // Disconnect must come before destroy, because the handle cannot be used once
                // destroyed. The disconnect result is ignored because nothing can be reported from
                // a finalizer.
                nativeEpos2Disconnect(mCatHandle);
                nativeEpos2DestroyHandle(mCatHandle);
                // Cleared so that any later call on this object fails in checkHandle() with
                // ERR_FAILURE instead of reaching native code with a released handle.
                mCatHandle = 0L;
            }
        } finally {
            // super.finalize() runs even if a native call throws. In that case the return log line
            // below is skipped.
            super.finalize();
        }
        // Logged with handle 0, because mCatHandle was cleared above.
        outputLogReturnFunction("finalize",  NO_EXCEPTION);
    }

    /**
     * Guard run by every operation before it reaches native code. A zero handle gives ERR_FAILURE,
     * which keeps it distinct from the ERR_PARAM used for bad arguments.
     */
    protected void checkHandle() throws Epos2Exception {
        if( mCatHandle == 0L ) {
            throw new Epos2Exception(Epos2Exception.ERR_FAILURE);
        }
    }

    /**
     * Start a connection between the POS System and the CAT device.
     * @param target - Set the communication type to establish a connection with the CAT device.
     * This communication type can be obtained from “target” returned by <code>Discovery.start()
     * </code> or from the target attribute “Cat “returned by <code>DiscoveryListener.onDiscovery()
     * </code>.
     * @param timeout – Set the processing wait time.
     * <dl>
     * <dt>Cat.PARAM_DEFAULT(-2)</dt>
     * <dt>0</dt>
     *    <dd>: Do not set a time limit.</dd>
     * <dt>1 to 999000</dt>
     *    <dd>: Set a time limit (unit ms).</dd>
     * </dl>
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        // The timeout goes straight to native code. It is not range-checked here, and it neither
        // reads nor changes mTimeout.
        outputLogCallFunction("connect", target, timeout);
        try {
            // A null target fails with ERR_PARAM before the handle check. On a zero handle, a null
            // target therefore reports ERR_PARAM, not ERR_FAILURE. An empty string is not rejected
            // here.
            if (target == null) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM);
            }

            checkHandle();

            // mContext is the context passed to the constructor.
            int res = nativeEpos2Connect(mCatHandle, target, timeout, mContext);
            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            // Every failure path logs the exception and the status, then rethrows the same object,
            // so the caller sees the original error code.
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout);
            throw e;
        }
        outputLogReturnFunction("connect",  NO_EXCEPTION, target, timeout);
    }

    /**
     * Disconnect the POS with the CAT device.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified.
     */
    public void disconnect() throws Epos2Exception {
        outputLogCallFunction("disconnect");
        try {
            checkHandle();
            // Only the native result decides success here. Calling it when not connected reports
            // whatever status native code returns.
            int res = nativeEpos2Disconnect(mCatHandle);
            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("disconnect", e);
            outputLogReturnFunction("disconnect", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("disconnect",  NO_EXCEPTION);
    }

    /**
     * Supply a device status.
     * @return - The device’s status.
     */
    public CatStatusInfo getStauts() {
        // The method name is spelled getStauts, while the log entry uses "getStatus". There is no
        // handle check and no exception: the native result is returned as is, which may be null.
        outputLogCallFunction("getStatus");
        CatStatusInfo catStatusInfo = nativeEpos2GetStatus(mCatHandle);
        if (catStatusInfo != null) {
            // A null result leaves the static connection value from the previous call in place.
            connection = catStatusInfo.getConnection();
        }

        // A null result is logged with RETURN_NULL (257) instead of a connection value.
        if (catStatusInfo != null) {
            outputLogReturnFunction("getStatus",  NO_EXCEPTION, "connection->" + connection);
        } else {
            outputLogReturnFunction("getStatus",  RETURN_NULL);
        }
        return catStatusInfo;
    }

    /**
     * Supply the error code information related to Point of Service for Java.
     * This error code information is effective when the exception “ERROR_OPOS_FAILURE” occurs.
     * @return - The error code information related to Point of Service for Java.
     */
    public int getOposErrorCode() {
        outputLogCallFunction("getOposErrorCode");
        // With no handle this returns 0 without a return log entry.
        if (mCatHandle == 0L) {
            return 0;
        }
        int resGetOposErrorCode = nativeEpos2GetOposErrorCode(mCatHandle);
        outputLogReturnFunction("getOposErrorCode",  resGetOposErrorCode);
        return resGetOposErrorCode;
    }

    /**
     * Complete sales.
     * Does not include any optional entries.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)/dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param amount - The sales amount without tax, an amount to be made available for the client
     *        (Point).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeSales(int service, int paymentCondition, int amount)
                                                                    throws Epos2Exception {
        // The short overloads log their own call and return around the full overload, which logs
        // again. One call therefore produces two pairs of entries, and a failure is logged and
        // reported twice before it reaches the caller.
        outputLogCallFunction("authorizeSales", service, paymentCondition, amount, mTimeout, mTrainingMode);
        try {
            // The outer check makes a zero handle fail here, before the full overload logs
            // anything.
            checkHandle();
            // Both counts go as PARAM_UNUSE (-4). That value is private, so application code
            // cannot name it. It is distinct from the public PARAM_DEFAULT (-2). The security
            // information goes as an empty string.
            authorizeSales(service, paymentCondition,
                            PARAM_UNUSE, PARAM_UNUSE, amount, "");

        } catch (Epos2Exception e) {
            outputException("authorizeSales", e);
            outputLogReturnFunction("authorizeSales", e.getErrorStatus(), service, paymentCondition, amount, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeSales",  NO_EXCEPTION, service, paymentCondition, amount, mTimeout, mTrainingMode);
    }

    /**
     * Complete sales.
     * Include optional settings.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param installmentTimes - Used as an installment time when INSTALLMENT1, INSTALLMENT2,
     *        and INSTALLMENT3 are set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param bonusTimes - Used as the number of bonuses when BONUS1, BONUS2, BONUS3,
     *        COMBINATION1, and COMBINATION2 are set for paymentCondition. In other cases,
     *        set it to Cat.PARAM_DEFAULT.
     * @param amount - The sales amount without tax, an amount to be made available for the client (Point).
     * @param additionalSecurityInformation- This value is intended for specific customer development
     *        purposes (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeSales(int service, int paymentCondition,
                        int installmentTimes, int bonusTimes, int amount,
                        String additionalSecurityInformation) throws Epos2Exception {
        outputLogCallFunction("authorizeSales", service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // Timeout and training mode come from the fields, not from arguments. mTimeout goes
            // through as is, so -1 reaches native code unchanged, unlike in scanCode, scanData and
            // checkConnection. amount fills the slot declared as bonusUsed.
            int res = nativeEpos2AuthorizeSale(mCatHandle, service, paymentCondition,
                            installmentTimes, bonusTimes, amount,
                            mTimeout, mTrainingMode, additionalSecurityInformation);
            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("authorizeSales", e);
            outputLogReturnFunction("authorizeSales", e.getErrorStatus(), service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeSales",  NO_EXCEPTION, service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
    }

    /**
     * Complete cancellations.
     * Does not include any optional entries.
     * @param service  - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition  - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param amount - The sales amount without tax, an amount to be made available for the client (Point).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeVoid(int service, int paymentCondition, int amount) throws Epos2Exception {
        outputLogCallFunction("authorizeVoid", service, paymentCondition, amount, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // Same defaults as the short authorizeSales: PARAM_UNUSE (-4) for both counts and ""
            // for the security information.
            authorizeVoid(service, paymentCondition, PARAM_UNUSE, PARAM_UNUSE, amount, "");

        } catch (Epos2Exception e) {
            outputException("authorizeVoid", e);
            outputLogReturnFunction("authorizeVoid", e.getErrorStatus(), service, paymentCondition, amount, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeVoid",  NO_EXCEPTION, service, paymentCondition, amount, mTimeout, mTrainingMode);
    }

    /**
     * Complete cancellations.
     * Include optional settings.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param installmentTimes - Used as an installment time when INSTALLMENT1, INSTALLMENT2,
     *        and INSTALLMENT3 are set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param bonusTimes  - Used as the number of bonuses when BONUS1, BONUS2, BONUS3, COMBINATION1,
     *        and COMBINATION2 are set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param amount - The sales amount without tax, an amount to be made available for the client (Point).
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *        (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeVoid(int service, int paymentCondition, int installmentTimes,
                        int bonusTimes, int amount, String additionalSecurityInformation)
                        throws Epos2Exception {
        outputLogCallFunction("authorizeVoid", service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // Same argument order as the sale call. amount lands in the native bonusUsed slot, and
            // mTimeout is passed unchanged, including -1.
            int res = nativeEpos2AuthorizeVoid(mCatHandle, service, paymentCondition,
                            installmentTimes, bonusTimes, amount,
                            mTimeout, mTrainingMode, additionalSecurityInformation);
            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("authorizeVoid", e);
            outputLogReturnFunction("authorizeVoid", e.getErrorStatus(), service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeVoid",  NO_EXCEPTION, service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
    }

    /**
     * Complete Refunds.
     * Does not include any optional entries.
     * @param service - Set a service type.
     *  * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param amount - The sales amount without tax, an amount to be made available for the client (Point).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeRefund(int service, int paymentCondition, int amount)
                                                                    throws Epos2Exception {
        outputLogCallFunction("authorizeRefund", service, paymentCondition, amount, mTimeout, mTrainingMode);
        try {
            checkHandle();
            // Same defaults as the other short overloads: PARAM_UNUSE (-4) for both counts and ""
            // for the security information.
            authorizeRefund(service, paymentCondition, PARAM_UNUSE, PARAM_UNUSE, amount, "");

        } catch (Epos2Exception e) {
            outputException("authorizeRefund", e);
            outputLogReturnFunction("authorizeRefund", e.getErrorStatus(), service, paymentCondition, amount, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeRefund",  NO_EXCEPTION, service, paymentCondition, amount, mTimeout, mTrainingMode);
    }

    /**
     * Complete Refunds.
     * Include optional settings.
     * @param service - Set a service type.
     *  * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param installmentTimes - Used as an installment time when INSTALLMENT1, INSTALLMENT2, and INSTALLMENT3
     *        are set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param bonusTimes - Used as the number of bonuses when BONUS1, BONUS2, BONUS3, COMBINATION1,
     *        and COMBINATION2 are set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param amount - The sales amount without tax, an amount to be made available for the client (Point).
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *        (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeRefund(int service, int paymentCondition,
            int installmentTimes, int bonusTimes, int amount, String additionalSecurityInformation)
                                                                    throws Epos2Exception {
        outputLogCallFunction("authorizeRefund", service, paymentCondition, installmentTimes, bonusTimes, amount, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // Same argument order as the sale call. amount lands in the native bonusUsed slot, and
            // mTimeout is passed unchanged, including -1.
            int res = nativeEpos2AuthorizeRefund(mCatHandle, service, paymentCondition,
                            installmentTimes, bonusTimes, amount,
                            mTimeout, mTrainingMode, additionalSecurityInformation);
            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("authorizeRefund", e);
            outputLogReturnFunction("authorizeRefund", e.getErrorStatus(), service, paymentCondition, installmentTimes, bonusTimes, amount, mTimeout, mTrainingMode, additionalSecurityInformation);
            throw e;
        }
        outputLogReturnFunction("authorizeRefund", NO_EXCEPTION, service, paymentCondition, installmentTimes, bonusTimes, amount, mTimeout, mTrainingMode, additionalSecurityInformation);
    }


    /**
     * Execute final settlement after completing the sales authorization transaction.
     * Does not include any optional entries.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param amount - The total sales amount authorized by authorizeSales.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeCompletion(int service, int paymentCondition, int amount)
                                                                    throws Epos2Exception {
        outputLogCallFunction("authorizeCompletion", service, paymentCondition, amount, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // Same defaults as the other short overloads: PARAM_UNUSE (-4) for both counts and ""
            // for the security information.
            authorizeCompletion(service, paymentCondition, PARAM_UNUSE, PARAM_UNUSE, amount, "");

        } catch (Epos2Exception e) {
            outputException("authorizeCompletion", e);
            outputLogReturnFunction("authorizeCompletion", e.getErrorStatus(), service, paymentCondition, amount, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeCompletion",  NO_EXCEPTION, service, paymentCondition, amount, mTimeout, mTrainingMode);
    }

    /**
     * Execute final settlement after completing the sales authorization transaction.
     * Include optional settings.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param paymentCondition - The payment type.
     * <dl>
     * <dt>CAT_PAYMENT_CONDITION_LUMP_SUM_PAY(0)</dt>
     *    <dd>: LUMP SUM PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_1(1)</dt>
     *    <dd>: BONUS1</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_2(2)</dt>
     *    <dd>: BONUS2</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_3(3)</dt>
     *    <dd>: BONUS3</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_4(12)</dt>
     *    <dd>: BONUS4</dd>
     * <dt>CAT_PAYMENT_CONDITION_BONUS_5(13)</dt>
     *    <dd>: BONUS5</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_1(4)</dt>
     *    <dd>: INSTALLMENT1</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_2(5)</dt>
     *    <dd>: INSTALLMENT2</dd>
     * <dt>CAT_PAYMENT_CONDITION_INSTALLMENT_3(14)</dt>
     *    <dd>: INSTALLMENT3</dd>
     * <dt>CAT_PAYMENT_CONDITION_REVOLVING(6)</dt>
     *    <dd>: REVOLVING</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_1(7)</dt>
     *    <dd>: COMBINATION1</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_2(8)</dt>
     *    <dd>: COMBINATION2</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_3(15)</dt>
     *    <dd>: COMBINATION3</dd>
     * <dt>CAT_PAYMENT_CONDITION_COMBINATION_4(16)</dt>
     *    <dd>: COMBINATION4</dd>
     * <dt>CAT_PAYMENT_CONDITION_DEBIT(9)</dt>
     *    <dd>: DEBIT PAY</dd>
     * <dt>CAT_PAYMENT_CONDITION_ELECTRONIC_MONEY(10)</dt>
     *    <dd>: ELECTRONIC MONEY</dd>
     * <dt>CAT_PAYMENT_CONDITION_OTHER(11)</dt>
     *    <dd>: OTHER</dd>
     * </dl>
     * @param installmentTimes - Used as an installment time when INSTALLMENT1, INSTALLMENT2,
     *        and INSTALLMENT3 set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param bonusTimes - Used as the number of bonuses when BONUS1, BONUS2, BONUS3, COMBINATION1,
     *        and COMBINATION2 are set for paymentCondition. In other cases, set it to Cat.PARAM_DEFAULT.
     * @param amount - The sales amount without tax, an amount to be made available for the client (Point).
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *        (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void authorizeCompletion(int service, int paymentCondition, int installmentTimes,
            int bonusTimes, int amount, String additionalSecurityInformation)  throws Epos2Exception {
        outputLogCallFunction("authorizeCompletion", service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // Same argument order as the sale call. amount lands in the native bonusUsed slot, and
            // mTimeout is passed unchanged, including -1.
            int res = nativeEpos2AuthorizeCompletion(mCatHandle, service, paymentCondition,
                            installmentTimes, bonusTimes, amount,
                            mTimeout, mTrainingMode, additionalSecurityInformation);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("authorizeCompletion", e);
            outputLogReturnFunction("authorizeCompletion", e.getErrorStatus(), service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("authorizeCompletion", NO_EXCEPTION, service, paymentCondition, installmentTimes, bonusTimes, amount, additionalSecurityInformation, mTimeout, mTrainingMode);
    }

    /**
     * Access the log file after the transaction, such as sending, terminating, and settling.
     * Does not include any optional entries.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_COMMON(10)</dt>
     *    <dd>: COMMON </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR (Unregistered)</dd>
     * <dt>CAT_.SERVICE_CREDIT_DEBIT(15)</dt>
     *    <dd>: CREDIT and DEBIT </dd>
     * <dt>CAT_.SERVICE_MULTI(16)</dt>
     *    <dd>: MULTI </dd>
     * </dl>
     * @param sequence - Set a data ID ranging from 0 to 9999.
     *     When the ID is set to 0, data records that has ever posted with the ID is obtained in the log file.
     *     Moreover, when the ID is 0 and accessing the log is once carried out, it no longer accesses
     *     until the ID changes.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void accessDailyLog(int service, int sequence) throws Epos2Exception
    {
        outputLogCallFunction("accessDailyLog", service, sequence, mTimeout, mTrainingMode);
        try {
            checkHandle();
            // Both dates go as "", which the doc describes as "date not specified".
            accessDailyLog(service, sequence, "", "");
        } catch (Epos2Exception e) {
            outputException("accessDailyLog", e);
            outputLogReturnFunction("accessDailyLog", e.getErrorStatus(), service, sequence, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("accessDailyLog", NO_EXCEPTION, service, sequence, mTimeout, mTrainingMode);
    }

    /**
     * Access the log file after the transaction, such as sending, terminating, and settling.
     * Include optional settings.
     * @param service - Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_COMMON(10)</dt>
     *    <dd>: COMMON </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR (Unregistered)</dd>
     * <dt>CAT_.SERVICE_CREDIT_DEBIT(15)</dt>
     *    <dd>: CREDIT and DEBIT </dd>
     * <dt>CAT_.SERVICE_MULTI(16)</dt>
     *    <dd>: MULTI </dd>
     * </dl>
     * @param sequence - Set a data ID ranging from 0 to 9999.
     *     When the ID is set to 0, data records that has ever posted with the ID is obtained in the log file.
     *     Moreover, when the ID is 0 and accessing the log is once carried out, it no longer accesses
     *     until the ID changes.
     * @param dateFrom - A date in the log file to establish the starting log time for the data.
     *     The data requested here includes the log of that date.
     *     The date should be given in the format “YYYYMMDD.”
     * @param dateTo - A date in the log file to establish the ending log time for the data.
     *     The data requested here includes the log of that date.
     *     Specifying "" means the date is not specified.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void accessDailyLog(int service, int sequence, String dateFrom, String dateTo)
        throws Epos2Exception {
        outputLogCallFunction("accessDailyLog", service, sequence, dateFrom, dateTo, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // sequence and the two date strings are sent as given, with no range or format check
            // in this class. dateFrom and dateTo arrive in the native sDate and eDate parameters.
            int res =nativeEpos2AccessDailyLog(mCatHandle,
                            service, sequence, mTimeout, mTrainingMode, dateFrom, dateTo);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("accessDailyLog", e);
            outputLogReturnFunction("accessDailyLog", e.getErrorStatus(), service, sequence, dateFrom, dateTo, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("accessDailyLog", NO_EXCEPTION, service, sequence, dateFrom, dateTo, mTimeout, mTrainingMode);
    }

    /**
     * Send command information to the device.
     * @param eventNumber - Number giving an instruction as to what the printer should execute.
     * This ranges from 0 to 65535.
     * @param data - Additional information related to instruction.
     * @param string - Additional information related to instruction.
     * @param timeout - Set the processing wait time. The unit is ms.
     *     Specifying 0 means no time limit is set. This ranges from 0 to 300000.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *     invalid parameter is specified.
    */
    public void sendDirectIOCommand(int eventNumber, int data, String string, int timeout)
        throws Epos2Exception {
        outputLogCallFunction("sendDirectIOCommand", eventNumber, data, string, timeout, mTrainingMode);
        try {
            checkHandle();
            // In both sendDirectIOCommand overloads the timeout comes from the argument, not from
            // mTimeout, and it is not range-checked here. The security information defaults to "".
            sendDirectIOCommand(eventNumber, data, string, timeout, "");
        } catch (Epos2Exception e) {
            outputException("sendDirectIOCommand", e);
            outputLogReturnFunction("sendDirectIOCommand", e.getErrorStatus(),eventNumber, data, string, timeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("sendDirectIOCommand", NO_EXCEPTION, eventNumber, data, string, timeout, mTrainingMode);
    }

    /**
     * Send command information to the device.
     * @param eventNumber - Number giving an instruction as to what the printer should execute. This ranges from 0 to 65535.
     * @param data - Additional information related to instruction.
     * @param string - Additional information related to instruction.
     * @param timeout - Set the processing wait time. The unit is ms. Specifying 0 means no time limit is set. This ranges from 0 to 300000.
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other invalid parameter is specified.
    */
    public void sendDirectIOCommand(int eventNumber, int data, String string, int timeout, String additionalSecurityInformation)
        throws Epos2Exception {
        outputLogCallFunction("sendDirectIOCommand", eventNumber, data, string, timeout, additionalSecurityInformation, mTrainingMode);
        try {
            checkHandle();

            // Training mode is still taken from mTrainingMode, although the timeout is per call.
            int res =nativeEpos2SendDirectIOCommand(mCatHandle, eventNumber, data, string, timeout, mTrainingMode, additionalSecurityInformation);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("sendDirectIOCommand", e);
            outputLogReturnFunction("sendDirectIOCommand", e.getErrorStatus(),eventNumber, data, string, timeout, additionalSecurityInformation, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("sendDirectIOCommand", NO_EXCEPTION, eventNumber, data, string, timeout,  additionalSecurityInformation,mTrainingMode);
    }

    /**
     * When the non-transaction process waiting time, POS application verify communication
     * between POS and CAT in order to guarantee the non-transactional reliability.
     * When communication processing between POS and CAT return, notice of the results of
     * processID and occurance from the listener.
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *     (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void checkConnection(String additionalSecurityInformation) throws Epos2Exception {
        outputLogCallFunction("checkConnection", additionalSecurityInformation, mTimeout);
        try {
            checkHandle();
            // -1 becomes 0 for this operation only. The doc of setTimeout gives 0 as "wait
            // forever". For example, mTimeout -1 sends 0 and mTimeout 5000 sends 5000. mTimeout
            // itself stays -1 for later calls.
            long timeout = mTimeout;
            if (timeout == TIMEOUT_DEFAULT) {
                timeout = TIMEOUT_DEFAULT_CHECKCONNECTION;
            }

            int res =nativeEpos2CheckConnection(mCatHandle, timeout, additionalSecurityInformation);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("checkConnection", e);
            outputLogReturnFunction("checkConnection", e.getErrorStatus(),additionalSecurityInformation, mTimeout);
            throw e;
        }
        outputLogReturnFunction("checkConnection", NO_EXCEPTION, additionalSecurityInformation, mTimeout);
    }

    /**
     * Initialize the device.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void clearOutput() throws Epos2Exception {
        // Has no arguments and no timeout. Completion is reported through the ClearOutputListener.
        outputLogCallFunction("clearOutput");
        try {
            checkHandle();

            int res =nativeEpos2ClearOutput(mCatHandle);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("clearOutput", e);
            outputLogReturnFunction("clearOutput", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("clearOutput", NO_EXCEPTION);
    }


    /**
     * Start recognition processing of the scan code.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void scanCode() throws Epos2Exception {
        outputLogCallFunction("scanCode");
        try {
            checkHandle();
            // The default is substituted in a local copy, so mTimeout keeps -1.
            int timeout = mTimeout;
            // For example, mTimeout -1 sends 60000 ms. Any explicit value, including 0, is sent
            // unchanged.
            if (timeout == TIMEOUT_DEFAULT) {
                timeout = TIMEOUT_DEFAULT_SCANCODE;
            }

            int res =nativeEpos2ScanCode(mCatHandle, timeout, mTrainingMode);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("scanCode", e);
            outputLogReturnFunction("scanCode", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("scanCode", NO_EXCEPTION);
    }


    /**
     * Start recognition processing of the scan code.
     * @param sequence - Set a data ID ranging from 0 to 9999.
     *     When the ID is set to 0, data records that has ever posted with the ID is obtained in the log file.
     *     Moreover, when the ID is 0 and accessing the log is once carried out, it no longer accesses
     *      until the ID changes.
     * @param additionalSecurityInformation - This value is intended for specific customer developement purposes
     *     (such as authentication functions).
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void scanData(int sequence, String additionalSecurityInformation) throws Epos2Exception {
        outputLogCallFunction("scanData");
        try {
            checkHandle();
            int timeout = mTimeout;
            // For example, mTimeout -1 sends 150000 ms. Any explicit value, including 0, is sent
            // unchanged.
            if (timeout == TIMEOUT_DEFAULT) {
                timeout = TIMEOUT_DEFAULT_SCANDATA;
            }

            int res =nativeEpos2ScanData(mCatHandle, timeout, mTrainingMode, sequence, additionalSecurityInformation);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("scanData", e);
            outputLogReturnFunction("scanData", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("scanData", NO_EXCEPTION);
    }

    /**
     * Inbound money procedure.
     * @param service -  Set a service type.
     * <dl>
     * <dt>CAT_.SERVICE_CREDIT(0)</dt>
     *    <dd>: Credit payment.</dd>
     * <dt>CAT_.SERVICE_DEBIT(1)</dt>
     *    <dd>: Debit payment.</dd>
     * <dt>CAT_.SERVICE_UNIONPAY(2) </dt>
     *    <dd>: UNIONPAY </dd>
     * <dt>CAT_.SERVICE_EDY(3)</dt>
     *    <dd>: EDY </dd>
     * <dt>CAT_.SERVICE_ID(4)</dt>
     *    <dd>: ID </dd>
     * <dt>CAT_.SERVICE_NANACO(5)</dt>
     *    <dd>: Nanaco </dd>
     * <dt>CAT_.SERVICE_QUICPAY(6)</dt>
     *    <dd>: QcPay </dd>
     * <dt>CAT_.SERVICE_SUICA(7)</dt>
     *    <dd>: SUICA </dd>
     * <dt>CAT_.SERVICE_WAON(8)</dt>
     *    <dd>: WAON </dd>
     * <dt>CAT_.SERVICE_POINT(9)</dt>
     *    <dd>: POINT </dd>
     * <dt>CAT_.SERVICE_NFCPAYMENT(11)</dt>
     *    <dd>: NFCPayment </dd>
     * <dt>CAT_.SERVICE_PITAPA(12)</dt>
     *    <dd>: PiTaPa </dd>
     * <dt>CAT_.SERVICE_FISC(13)</dt>
     *    <dd>: FISC </dd>
     * <dt>CAT_.SERVICE_QR(14)</dt>
     *    <dd>: QR </dd>
     * </dl>
     * @param sequence - Set a data ID ranging from 0 to 9999.
     *     When the ID is set to 0, data records that has ever posted with the ID is obtained in the log file.
     *     Moreover, when the ID is 0 and accessing the log is once carried out, it no longer accesses
     *     until the ID changes.
     * @param amount - Inbound amount.
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void cashDeposit(int service,  int sequence, int amount) throws Epos2Exception {
        outputLogCallFunction("cashDeposit", service, sequence, amount, mTimeout, mTrainingMode);
        try {
            checkHandle();

            // mTimeout goes through unchanged, including -1. No per-operation default is applied
            // for deposits.
            int res =nativeEpos2CashDeposit(mCatHandle, service, sequence, amount, mTimeout, mTrainingMode);

            if (res != Epos2CallbackCode.CODE_SUCCESS) {
                throw new Epos2Exception(res);
            }
        } catch (Epos2Exception e) {
            outputException("cashDeposit", e);
            outputLogReturnFunction("cashDeposit", e.getErrorStatus(), service, sequence, amount, mTimeout, mTrainingMode);
            throw e;
        }
        outputLogReturnFunction("cashDeposit", NO_EXCEPTION, service, sequence, amount, mTimeout, mTrainingMode);
    }

    /**
     * Set a time-out for a response from the CAT device.
     * @param value - Unit(millisecond).
     *     -1：Default Value.
     *        Setting default value（checkConnection():0,scanCode():60000,scanData():150000）
     *     0：Wait forever.
     *     1 to 999 000：Set a time out.
     * @throws  Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *          invalid parameter is specified.
     */
    public void setTimeout(int value) throws Epos2Exception {
        outputLogCallFunction("setTimeout", value);
        try {
            // The handle is checked before the value, so on a zero handle even a valid value fails
            // with ERR_FAILURE rather than ERR_PARAM.
            checkHandle();
            // The accepted values are -1, or 0 to 999000 inclusive. For example, 999000 is stored,
            // while 999001 and -2 (PARAM_DEFAULT) throw ERR_PARAM. On rejection mTimeout keeps its
            // previous value.
            if (value != TIMEOUT_DEFAULT) {
                if (value < 0 || value > 999000) {
                    throw new Epos2Exception(Epos2Exception.ERR_PARAM);
                }
            }
            // Only stored here. It is read by value at the start of each later operation, so a
            // call already issued keeps the timeout it started with.
            mTimeout = value;
        } catch (Epos2Exception e) {
            outputException("setTimeout", e);
            outputLogReturnFunction("setTimeout", e.getErrorStatus(), value);
            throw e;            
        }
        outputLogReturnFunction("setTimeout", NO_EXCEPTION, value);
    }

    /**
     * Obtain the current time-out setting.
     * @return  - Set the current set time-out value(millisecond).
     *     -1：Default Value.
     *        Setting default value（checkConnection():0,scanCode():60000,scanData():150000）
     *     0：Wait forever.
     *     1 to 999 000：Set a time out.
     */ 
    public int getTimeout() {
        // Returns the stored value, which may be -1. Callers wanting the effective timeout must
        // apply the per-operation defaults themselves.
        outputLogCallFunction("getTimeout", mTimeout);
        return mTimeout;
    }

    /**
     * Establish the training mode settings for the transaction sought by the CAT device.
     * @param value - Set the operating mode to the transaction sought by the CAT device.
     * TRUE(1)：Training mode
     * FALSE(0)：Normal mode
     * @throws Epos2Exception – An exception is thrown when the Epos2Exception is specified or any other
     *         invalid parameter is specified.
     */
    public void setTrainingMode(int value) throws Epos2Exception {
        outputLogCallFunction("setTrainingMode", value);
        try {
            checkHandle();
            // Only TRUE (1) or FALSE (0) are accepted. For example, 2 throws ERR_PARAM and the
            // mode stays unchanged.
            if ((value != TRUE) && (value != FALSE)) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM);
            }
            // Read by value at each later transaction, scan or DirectIO call.
            mTrainingMode = value;
        } catch (Epos2Exception e) {
            outputException("setTrainingMode", e);
            outputLogReturnFunction("setTrainingMode", e.getErrorStatus(), value);
            throw e;  
        }
        outputLogReturnFunction("setTrainingMode", NO_EXCEPTION, value);
    }

    /**
     * Establish the training mode settings for the transaction sought by the CAT device.
     * @return  - Set the current set of operating modes to the transaction sought by the CAT device.
     * TRUE(1)：Training mode
     * FALSE(0)：Normal mode
     */
     public int getTrainingMode() {
        outputLogCallFunction("getTrainingMode", mTrainingMode);
        return mTrainingMode;
    }

    /**
     * Set the event listener when completing the sales authorization transaction.
     * @param l - The authorizeSalesListener instance.
     */
    public void setAuthorizeSalesEventListener(AuthorizeSalesListener l) {
        outputLogCallFunction("setAuthorizeSalesEventListener", l);
        // With a zero handle the listener is silently not stored and no exception is thrown. After
        // finalize, this leaves the field null. Passing null clears the listener.
        if( mCatHandle != 0L ) {
            if (l != null) {
                mAuthorizeSalesListener = l;
            } else {
                mAuthorizeSalesListener = null;
            }
        }
    }

    /**
     * Set the event listener when completing cancellation transaction.
     * @param l - The authorizeVoidListener instance.
     */
    public void setAuthorizeVoidEventListener(AuthorizeVoidListener l) {
        // Same rule as the other setters: ignored when the handle is 0, and null clears.
        outputLogCallFunction("setAuthorizeVoidEventListener", l);
        if( mCatHandle != 0L ) {
            if (l != null) {
                mAuthorizeVoidListener = l;
            } else {
                mAuthorizeVoidListener = null;
            }
        }
    }

    /**
      * Set event listener when completing refund transaction.
     * @param l - The authorizeRefundListener instance.
     */
    public void setAuthorizeRefundEventListener(AuthorizeRefundListener l) {
        outputLogCallFunction("setAuthorizeRefundEventListener", l);
        if( mCatHandle != 0L ) {
            if (l != null) {
                mAuthorizeRefundLitener = l;
            } else {
                mAuthorizeRefundLitener = null;
            }
        }
    }
    
    /**
     * Set event listener for when the final settlement transaction is complete.
     * @param l - The authorizeCompletionListener instance.
     */
    public void setAuthorizeCompletionEventListener(AuthorizeCompletionListener l) {
        outputLogCallFunction("setAuthorizeCompletionEventListener", l);
        if( mCatHandle != 0L ) {
            if (l != null) {
                mAuthorizeCompletionListener = l;
            } else {
                mAuthorizeCompletionListener = null;
            }
        }
    }

    /**
     * Set event listener for when the data upload is completed.
     * @param l - The accessDailyLogListener instance.
     */
     public void setAccessDailyLogEventListener(AccessDailyLogListener l) {
        outputLogCallFunction("setAccessDailyLogEventListener", l);
        if( mCatHandle != 0L ) {
            if (l != null) {
                mAccessDailyLogListener = l;
            } else {
                mAccessDailyLogListener = null;
            }
        }
    }

    /**
     * Set the event listener for when the command which ruled by sendDirectIOCommand() is completed.
     * @param l - The directIOCommandReplyListener instance.
     */
    public void setDirectIOCommandReplyEventListener(DirectIOCommandReplyListener l) {
        outputLogCallFunction("setDirectIOCommandReplyEventListener", l);
        // Returns early on a zero handle, so the check that follows always holds. The behaviour
        // matches the setters without the early return.
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mDirectIOCommandReplyListener = l;
            } else {
                mDirectIOCommandReplyListener = null;
            }
        }
    }

    /**
     * Set the event listener for when the communication on non-transactional reliability guarantees
     *   when processing is complete.
     * @param l - The checkConnectionListener instance.
     */
     public void setCheckConnectionEventListener(CheckConnectionListener l) {
        outputLogCallFunction("setCheckConnectionEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mCheckConnectionListener = l;
            } else {
                mCheckConnectionListener = null;
            }
        }
    }

    /**
     * Set event listener for when device initialization processing is completed.
     * @param l - The clearOutputListener instance.
     */
    public void setClearOutputEventListener(ClearOutputListener l) {
        outputLogCallFunction("setClearOutputEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mClearOutputListener = l;
            } else {
                mClearOutputListener = null;
            }
        }
    }

    /**
     * Set event listener for when the scan code recognition processing is completed.
     * @param l - The scanCodeEventListener instance.
     */
    public void setScanCodeEventListener(ScanCodeListener l) {
        outputLogCallFunction("setScanCodeEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mScanCodeListener = l;
            } else {
                mScanCodeListener = null;
            }
        }
    }

    /**
     * Set event listener for when the card or code recognition processing is completed.
     * @param l - The scanDataEventListener instance.
     */
    public void setScanDataEventListener(ScanDataListener l) {
        outputLogCallFunction("setScanDataEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mScanDataListener = l;
            } else {
                mScanDataListener = null;
            }
        }
    }

    /**
     * Set event listener for when the money transaction is complete.
     * @param l - The cashDepositEventListener instance.
     */
     public void setCashDepositEventListener(CashDepositListener l) {
        outputLogCallFunction("setCashDepositEventListener", l);
        if( mCatHandle != 0L ) {
            if (l != null) {
                mCashDepositListener = l;
            } else {
                mCashDepositListener = null;
            }
        }
    }

    /**
     * Set the event listener for when the sendDirectIOCommand() transaction is completed.
     * @param l - The directIOListener instance.
     */
    public void setDirectIOEventListener(DirectIOListener l) {
        outputLogCallFunction("setDirectIOEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mDirectIOListener = l;
            } else {
                mDirectIOListener = null;
            }
        }
    }
    
    /**
     * Set the event listener to recieve the return values from the device.
     * @param l - The statusUpdateEventListener instance.
     */
    public void setStatusUpdateEventListener(StatusUpdateListener l) {
        outputLogCallFunction("setStatusUpdateEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mStatusUpdateListener = l;
            } else {
                mStatusUpdateListener = null;
            }
        }
    }
    
    /**
     * Set the connection event listener for when communication between the POS System and the CAT device
     *    interrupted or when the communication reconnected.
     * @param l - The connectionEventListener instance.
     */
    public void setConnectionEventListener(ConnectionListener l) {
        outputLogCallFunction("setConnectionEventListener", l);
        if( mCatHandle == 0L ) {
            return;
        }

        if( mCatHandle != 0L ) {
            if (l != null) {
                mConnectionListener = l;
            } else {
                mConnectionListener = null;
            }
        }
    }
    
    /**
     * Callback function for when the transaction to complete sales authorization is completed.
     * @param code -  Result of transaction.
     * @param sequence - Data ID.
     * @param service - Service type.
     * @param result - Result of the transaction.
     */
    private void onCatAuthorizeSales(int code, int sequence,
                        int service, final AuthorizeResult result) {
        // Private and never called in this class, so it can only be reached by name through JNI or
        // reflection. Keep the name and parameter types unchanged. Any exception from the listener
        // or from logging is swallowed, and the return log entry is then skipped.
        outputLogCallFunction("onCatAuthorizeSales", code, sequence, service, result, this);
        try {
            if (mAuthorizeSalesListener != null) {
                mAuthorizeSalesListener.onCatAuthorizeSales(this, code, sequence, service,
                                                      result);
                // Logged only after the listener returns normally.
                outputLogEvent("onCatAuthorizeSales", "code->", code ,"sequence->", sequence, "service->", service, "result->", result, this);
            }
            outputLogReturnFunction("onCatAuthorizeSales",  NO_EXCEPTION, code, sequence, service, result, this);
        } catch (Exception e) { /* No processing */ }
    }

    /**
     * Callback function for when the transaction to cancel is completed.
     * @param code - Result of transaction.
     * @param sequence - Data ID.
     * @param service - Service type.
     * @param result - Result of the transaction.
     */
    private void onCatAuthorizeVoid(int code, int sequence,
                        int service, final AuthorizeResult result) {
        // Same contract as onCatAuthorizeSales: reached only by name, and listener exceptions are
        // swallowed.
        outputLogCallFunction("onCatAuthorizeVoid", code, sequence, service, result, this);
        try {
            if (mAuthorizeVoidListener != null) {
                mAuthorizeVoidListener.onCatAuthorizeVoid(this, code, sequence, service,
                                                      result);
                outputLogEvent("onCatAuthorizeVoid", "code->",code, "sequence->", sequence, "service->",service, "result->", result , this);
            }
            outputLogReturnFunction("onCatAuthorizeVoid", NO_EXCEPTION, code, sequence, service, result, this);
        } catch (Exception e) { /* No processing */ }
    }

    /**
     * Callback function for when the transaction to refund is completed.
     * @param code - Result of transaction.
     * @param sequence - Data ID.
     * @param service - Service type.
     * @param result - Result of the transaction.
     */
    private void onCatAuthorizeRefund(int code, int sequence,
                        int service, final AuthorizeResult result) {
        // Reads the field named mAuthorizeRefundLitener, set by setAuthorizeRefundEventListener.
        // Listener exceptions are swallowed.
        outputLogCallFunction("onCatAuthorizeRefund", code, sequence, service, result, this);
        try {
            if (mAuthorizeRefundLitener != null) {
                mAuthorizeRefundLitener.onCatAuthorizeRefund(this, code, sequence, service,
                                                      result);
                outputLogEvent("onCatAuthorizeRefund", "code->",code, "sequence->", sequence, "service->" , service, "result->" , result, this );
            }
            outputLogReturnFunction("onCatAuthorizeRefund", NO_EXCEPTION, code, sequence, service, result, this);
        } catch (Exception e) { /* No processing */ }
    }

   /**
     * Callback function for when the transaction of final settlement is completed.
     * @param code -  Result of transaction.
     * @param sequence - Data ID.
     * @param service - Service type.
     * @param result - Result of the transaction.
     */
    private void onCatAuthorizeCompletion(int code, int sequence,
                        int service, final AuthorizeResult result) {
        // Same contract as the other authorize callbacks: reached only by name, and listener
        // exceptions are swallowed.
        outputLogCallFunction("onCatAuthorizeCompletion", code, sequence, service, result, this);
        try {
            if (mAuthorizeCompletionListener != null) {
                mAuthorizeCompletionListener.onCatAuthorizeCompletion(this, code, sequence, service,
                                                      result);
                outputLogEvent("onCatAuthorizeCompletion", "code->", code ,"sequence->", sequence, "service->", service, "result->", result, this );
            }
            outputLogReturnFunction("onCatAuthorizeCompletion",  NO_EXCEPTION, code, sequence, service, result, this);
        } catch (Exception e) { /* No processing */ }
    }

    /**
     * Callback function for when the data upload is done.
     * @param code -  Result of transaction.
     * @param sequence - Data ID.
     * @param service - Service type.
     * @param dailyLog - The log entries.
     * @param logCount - Number of valid entries in dailyLog.
     */
    private void onCatAccessDailyLog(int code, int sequence,
                        int service, final DailyLog[] dailyLog, int logCount) {
        // Reached only by name. The whole body is inside a catch-all, so any failure silently
        // skips the listener.
        outputLogCallFunction("onCatAccessDailyLog", code, sequence, service, dailyLog, logCount, this);
        try {
            // Copies exactly logCount entries. For example, an array of 5 with logCount 3 gives a
            // list of the first 3, and logCount 0 still delivers an empty list. A negative count,
            // a count larger than the array, or a null array with a positive count throws inside
            // the try. The listener is then never called.
            ArrayList<DailyLog> dailyLogArrayList = new ArrayList<DailyLog>(logCount);
            for (int i = 0; i < logCount; ++i) {
                dailyLogArrayList.add(dailyLog[i]);
            }

            if (mAccessDailyLogListener != null) {
                mAccessDailyLogListener.onCatAccessDailyLog(this, code, sequence,
                                           service, dailyLogArrayList);
                outputLogEvent("onCatAccessDailyLog", "code->", code ,"sequence->", sequence, "service->", service, "dailyLogArrayList->", dailyLogArrayList, this );
            }
            outputLogReturnFunction("onCatAccessDailyLog",  NO_EXCEPTION, code, sequence, service, dailyLog, logCount, this);
        } catch (Exception e) { /* No processing */ }
    }

    /**
     * Callback function for when the command sending progress is done.
     * @param code - Result of transaction.
     * @param command - Number giving an instruction as to what the device should execute.
     * @param data - Additional information related to instruction.
     * @param string - Additional information related to instruction.
     * @param sequence - Data ID.
     * @param service - Service type.
     * @param result - Result of the transaction.
     */
     private void onCatDirectIOCommandReply(int code,  int command, int data, String string,
                                      int sequence,  int service, final DirectIOResult result) {
        // Unlike the authorize callbacks, this one has no try/catch. An exception from the
        // listener propagates to whatever invoked this callback.
        outputLogCallFunction("onCatDirectIOCommandReply", code, command, data, string, sequence, service, result, this);

        if (mDirectIOCommandReplyListener != null) {
            mDirectIOCommandReplyListener.onCatDirectIOCommandReply(this, code, command, data,
                                                       string, sequence, service, result);
            outputLogEvent("onCatDirectIOCommandReply", "code->",  code , "command->",  command, "data->", data, "string->", string,
                            "sequence->", sequence,  "service->", service, "result->", result, this);
        }
        outputLogReturnFunction("onCatDirectIOCommandReply",  NO_EXCEPTION, code, command, data, string, sequence, service, result, this);
    }

    /**
     * Callback function for when the communication between POS and CAT is done.
     * @param code - Result of transaction.
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *        (such as authentication functions).
     */
     private void onCatCheckConnection(int code, String additionalSecurityInformation) {
        // No try/catch: a listener exception propagates to the invoker and the return log entry is
        // skipped.
        outputLogCallFunction("onCatCheckConnection", code, additionalSecurityInformation, this);

        if (mCheckConnectionListener != null) {
            mCheckConnectionListener.onCatCheckConnection(this, code, additionalSecurityInformation);
            outputLogEvent("onCatCheckConnection", "code->",  code , "additionalSecurityInformation->", additionalSecurityInformation, this);
        }
        outputLogReturnFunction("onCatCheckConnection",  NO_EXCEPTION, code, additionalSecurityInformation, this);
    }

    /**
     * Callback function for when the device initialization transaction in completed.
     * @param code - Result of transaction.
     * @param abortCode - Abort transaction code.
     */
     private void onCatClearOutput(int code, int abortCode) {
        // No try/catch: a listener exception propagates to the invoker and the return log entry is
        // skipped.
        outputLogCallFunction("onCatClearOutput", code, abortCode, this);

        if (mClearOutputListener != null) {
            mClearOutputListener.onCatClearOutput(this, code, abortCode);
            outputLogEvent("onCatClearOutput", "code->",  code , "abortCode->",  abortCode, this);
        }
        outputLogReturnFunction("onCatClearOutput",  NO_EXCEPTION, code, abortCode, this);
    }

    /**
     * Callback function for when the code recognition process is done.
     * @param code - Result of transaction.
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *        (such as authentication functions).
     */
     private void onCatScanCode(int code, String additionalSecurityInformation) {
        // No try/catch: a listener exception propagates to the invoker and the return log entry is
        // skipped.
        outputLogCallFunction("onCatScanCode", code, additionalSecurityInformation, this);

        if (mScanCodeListener != null) {
            mScanCodeListener.onCatScanCode(this, code, additionalSecurityInformation);
            outputLogEvent("onCatScanCode", "code->", code ,"additionalSecurityInformation->", additionalSecurityInformation,this);
        }
        outputLogReturnFunction("onCatScanCode",  NO_EXCEPTION, code, additionalSecurityInformation, this);
    }

    /**
     * Callback function for when the card recognition process is done.
     * @param code - Result of transaction.
     * @param additionalSecurityInformation - This value is intended for specific customer development purposes
     *        (such as authentication functions).
     */
     private void onCatScanData(int code, String additionalSecurityInformation) {
        // No try/catch: a listener exception propagates to the invoker and the return log entry is
        // skipped.
        outputLogCallFunction("onCatScanData", code, additionalSecurityInformation, this);

        if (mScanDataListener != null) {
            mScanDataListener.onCatScanData(this, code, additionalSecurityInformation);
            outputLogEvent("onCatScanData", "code->", code ,"additionalSecurityInformation->", additionalSecurityInformation,this);
        }
        outputLogReturnFunction("onCatScanData",  NO_EXCEPTION, code, additionalSecurityInformation, this);
    }
    

   /**
    *  Callback function for when the deposit money transaction is completed.
    *  @param code -  Result of transaction.
    *  @param sequence - Data ID.
    *  @param service - Divisions of service.
    *  @param depositResult - Inbound money procedure.
    */
    public void onCatCashDeposit(int code, int sequence, int service,
                                                         CashDepositResult depositResult) {
        // Public, unlike the other callbacks, so application code can call it directly. It then
        // behaves exactly like a device-raised deposit result. Listener exceptions are swallowed.
        outputLogCallFunction("onCatCashDeposit", this, code, sequence, service, depositResult);
        try {
            if (mCashDepositListener != null) {
                mCashDepositListener.onCatCashDeposit(this, code, sequence, service, depositResult);
                outputLogEvent("onCatCashDeposit", "code->", code ,"sequence->", sequence, "service->", service, "result->", depositResult, this);
            }
            outputLogReturnFunction("onCatCashDeposit",  NO_EXCEPTION, code, sequence, service, depositResult, this);
        } catch (Exception e) { /* No processing */ }
    }

    /**
     * Callback function for when the command sending transaction has been done.
     * @param eventNumber - Number giving an instruction as to what the printer should execute.
     * @param data - Additional information related to instruction.
     * @param string - Additional information related to instruction.
     */
     private void onCatDirectIO(int eventNumber, int data, String string) {
        // No try/catch: a listener exception propagates to the invoker.
        outputLogCallFunction("onCatDirectIO", eventNumber, data, string, this);

        if (mDirectIOListener != null) {
            mDirectIOListener.onCatDirectIO(this, eventNumber, data, string);
            outputLogEvent("onCatDirectIO", "eventNumber->", eventNumber,"data->", data, "string->",string, this);
        }
        outputLogReturnFunction("onCatDirectIO",  NO_EXCEPTION, eventNumber, data, string, this);
    }

    /**
     * Callback function to acquire sndValue (The return value from the device).
     * @param status - Return value depends on the device.
     */
 private void onCatStatusUpdate(int status) {
        // status is passed through untouched. Its meaning, such as the SUE_* values, depends on
        // the device.
        outputLogCallFunction("onCatStatusUpdate", status, this);

        if (mStatusUpdateListener != null) {
            mStatusUpdateListener.onCatStatusUpdate(this, status);
            outputLogEvent("onCatStatusUpdate", "status->",status, this);
         }
        outputLogReturnFunction("onCatStatusUpdate",  NO_EXCEPTION, status, this);
    }

    /**
     * Callback function for when communication between POS and CAT is interrupted or reconnected.
     * @param connectEvent - The connection states to CAT.
     *    EVENT_RECONNECTING(0):Reconnecting.
     *    EVENT_RECONNECT(1):Reconnect.
     *    EVENT_DISCONNECT(2):Disconnect.
     */
    private void onConnection(int connectEvent) {
        // connectEvent is one of the EVENT_* values. It is forwarded without a range check.
        outputLogCallFunction("onConnection", connectEvent, this);

        if (mConnectionListener != null) {
            mConnectionListener.onConnection(this, connectEvent);
            outputLogEvent("onConnection", "eventType->", connectEvent);
        }
        outputLogReturnFunction("onConnection", NO_EXCEPTION, connectEvent, this);
    }

    /**
     * Get the administrator’s name registered during provisioning.
     * @return - The administrator’s name registered during provisioning.
     */
     public String getAdmin() {
        outputLogCallFunction("getAdmin");

        // With no handle this returns "" rather than null. With a handle, a null from native code
        // is returned as null. Both cases log RETURN_NULL_CHARACTER.
        if( mCatHandle == 0L ) {
            outputLogReturnFunction("getAdmin",  RETURN_NULL_CHARACTER);
            return "";
        }

        // The string from native code is returned without copying or trimming.
        String strGetAdmin = nativeEpos2GetAdmin(mCatHandle);
        if (strGetAdmin != null) {
            outputLogReturnFunction("getAdmin",  NO_EXCEPTION, strGetAdmin);
        } else {
            outputLogReturnFunction("getAdmin",  RETURN_NULL_CHARACTER);
        }

        return strGetAdmin;
    }


    /**
     * Obtain the line number (0 to 9999) assigned during provisioning.
     * @return  - The line number (0 to 9999) assigned during provisioning.
     */
     public String getLocation(){
        outputLogCallFunction("getLocation");

        // With no handle this returns "" rather than null, matching getAdmin.
        if( mCatHandle == 0L ) {
            outputLogReturnFunction("getLocation",  RETURN_NULL_CHARACTER);
            return "";
        }

        // Returned as a String even though the documented value is a number from 0 to 9999.
        // Callers must parse it, and it may be null.
        String strGetLocation = nativeEpos2GetLocation(mCatHandle);
        if (strGetLocation != null) {
            outputLogReturnFunction("getLocation",  NO_EXCEPTION, strGetLocation);
        } else {
            outputLogReturnFunction("getLocation",  RETURN_NULL_CHARACTER);
        }

        return strGetLocation;
    }

    /**
     * Every caller passes amount as the sixth argument, so it arrives in the parameter this
     * declaration names bonusUsed. The order of JNI arguments is positional. Keep amount, timeout,
     * trainingMode and additionalSecurityInformation in this order on both sides. The int
     * arguments widen to long implicitly.
     */
    protected native int nativeEpos2AuthorizeSale(long catHandle, int service, long paymentCondition,
            long installmentTimes, long bonusTimes ,long bonusUsed, long timeout, int trainingMode,
            String additionalSecurityInformation);

    protected native int nativeEpos2AuthorizeVoid(long catHandle, int service,
            long paymentCondition, long installmentTimes , long bonusTimes , long bonusUsed, long timeout,
                                                int trainingMode, String additionalSecurityInformation);

    protected native int nativeEpos2AuthorizeRefund(long catHandle, int service,
            long paymentCondition, long installmentTimes , long bonusTimes , long bonusUsed, long timeout,
                                                int trainingMode, String additionalSecurityInformation);

    protected native int nativeEpos2AuthorizeCompletion(long catHandle, int service,
            long paymentCondition, long installmentTimes , long bonusTimes , long bonusUsed, long timeout,
                                                int trainingMode, String additionalSecurityInformation);

    /**
     * sDate and eDate receive dateFrom and dateTo, in that order.
     */
    protected native int nativeEpos2AccessDailyLog(long catHandle, int service,
            long sequence, long timeout, int trainingMode, String sDate, String eDate);

    /**
     * timeout is an int here, while the other native timeouts are long. eventNumber and data widen
     * from int.
     */
    protected native int nativeEpos2SendDirectIOCommand(long catHandle,  long eventNumber, long data,
            String string, int timeout, int trainingMode, String additionalSecurityInformation);

    protected native int nativeEpos2CheckConnection(long catHandle, long timeout,
                                                String additionalSecurityInformation);

    protected native int nativeEpos2ClearOutput(long catHandle);

    protected native int nativeEpos2ScanCode(long catHandle, long timeout, int trainingMode );

    protected native int nativeEpos2ScanData(long catHandle, long timeout,
                            int trainingMode, long sequence, String additionalSecurityInformation);

    protected native int nativeEpos2CashDeposit(long catHandle, int service,
                            long sequence, long amount, long timeout, int trainingMode);

    /**
     * May return null. getStauts() relies on that and keeps the previous connection value.
     */
    protected native CatStatusInfo nativeEpos2GetStatus(long catHandle);

    protected native int nativeEpos2GetOposErrorCode(long catHandle);

    /**
     * catHandle is an out-parameter: native code writes the new handle into element 0 of a
     * length-1 array.
     */
    private native int nativeEpos2CreateHandle(long[] catHandle);

    private native int nativeEpos2DestroyHandle(long catHandle);

    /**
     * The context is typed Object on the native side. connect() passes mContext.
     */
    private native int nativeEpos2Connect(long catHandle, String target, long timeout, Object context);

    private native int nativeEpos2Disconnect(long catHandle);

    protected native String nativeEpos2GetAdmin(long catHandle);

    protected native String nativeEpos2GetLocation(long catHandle);

    /*
     * Output the log
     */
    private Class<?> mClassOutputLog = null;
    private Method mOutputLogCallFunctionMethod = null;
    private Method mOutputLogReturnFunctionMethod = null;
    private Method mOutputExceptionMethod = null;
    private Method mOutputLogEventMethod = null;
    private Method mReadLogSettingsMethod = null;
    /**
     * Every exception is caught and printed, so construction always continues. If a lookup fails
     * partway, the Method fields after it stay null. Their helpers then hit a NullPointerException
     * inside their own try and drop the entry.
     */
    private void initializeOuputLogFunctions(Context context) throws Epos2Exception {
        try{
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            // getDeclaredMethod matches exact parameter types. These arrays must mirror the
            // OutputLog declarations: a primitive long for the handle and Object[] for the
            // trailing arguments. A mismatch makes the lookup throw, and logging for that helper
            // is lost.
            Class[] argCallFunctions = {String.class, long.class, Object[].class};
            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogCallFunction", argCallFunctions);
            mOutputLogCallFunctionMethod.setAccessible(true);

            // The extra int carries the result code that outputLogReturnFunction receives.
            Class[] argReturnFunctions = {String.class, long.class, int.class, Object[].class};
            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogReturnFunction", argReturnFunctions);
            mOutputLogReturnFunctionMethod.setAccessible(true);

            Class[] argException = {String.class, long.class, Exception.class};
            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod("outputException", argException);
            mOutputExceptionMethod.setAccessible(true);

            Class[] argLogEvent = {String.class, long.class, Object[].class};
            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod("outputLogEvent", argLogEvent);
            mOutputLogEventMethod.setAccessible(true);

            // readLogSettings takes only the context. It runs once per Cat instance, inside the
            // constructor.
            Class[] argReadLogSettings = {Context.class};
            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod("readLogSettings", argReadLogSettings);
            mReadLogSettingsMethod.setAccessible(true);
            // The Class object is passed as the receiver. For a static method the receiver is
            // ignored. A failure here happens after all Method fields are set, so logging still
            // works with whatever settings were in effect.
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the entry of a public method or callback. It never throws, so it can be called before
     * checkHandle and inside catch blocks.
     */
    private void outputLogCallFunction(String functionName, Object... args) {
        try {
            // The handle is passed so that every log line carries the handle value. invoke boxes
            // mCatHandle to Long and unboxes it for the long parameter. args goes as a single
            // Object[] element that matches the Object[] parameter. Any failure is swallowed, so
            // logging never changes what the caller sees.
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, functionName, mCatHandle, args);
        } catch (Exception e) {
        }
    }

    /**
     * resultCode is NO_EXCEPTION (0) on success, the Epos2Exception status on failure, or
     * RETURN_NULL_CHARACTER / RETURN_NULL for getters that return nothing usable.
     */
    private void outputLogReturnFunction(String functionName, int resultCode, Object... args) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, functionName, mCatHandle, resultCode, args);
        } catch (Exception e) {
        }
    }

    private void outputException(String functionName, Exception e) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, functionName, mCatHandle, e);
        } catch (Exception ex) {
        }
    }

    /**
     * Logs that a listener was actually invoked. Callers call it only after the listener returns,
     * so an event line means the listener completed without throwing.
     */
    private void outputLogEvent(String functionName, Object... args) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, functionName, mCatHandle, args);
        } catch (Exception e) {
        }
    }

    static {
        try {
           // Runs once, when the class is first initialized, so the library is loaded before any
           // constructor or native method can run. Only NoClassDefFoundError is swallowed. If the
           // library cannot be found, loadLibrary throws UnsatisfiedLinkError. That is an Error,
           // so it leaves the initializer unchanged, and every later use of Cat then fails with
           // NoClassDefFoundError.
           System.loadLibrary("epos2");
        }
        catch (NoClassDefFoundError error) {
        }
    }
}
