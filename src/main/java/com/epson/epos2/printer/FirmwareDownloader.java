/*
 * Fetches printer firmware information and files from a remote HTTPS service on behalf of one
 * printer. Each public request method (getFileList, getHistory, getFile) takes the single permit
 * of a shared semaphore, builds a request JSONObject into m_nextCommand, and starts a worker
 * thread running the matching Runnable. The worker opens a connection, writes the request through
 * sendRequestToServer (which serialises it with createOrderedJSONString), reads the reply and maps
 * it to an OnResultListener callback; getFile also streams the firmware body into the caller's
 * stream with progress callbacks. Worker paths return the permit through closeHttpConnection, so
 * requests run one at a time and a new call blocks until the previous worker has released.
 * Callbacks arrive on the worker thread under the object's monitor, the same lock used by the
 * listener setters.
 */
package com.epson.epos2.printer;

import com.epson.epos2.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareDownloader {

    /**
     * Raw product name from the constructor; history requests send it through useProductName, and
     * OnFileListGet passes it back to the listener.
     */
    private String m_productName;
    /**
     * Sent as ProductName in file-list and file requests, and echoed back in OnFileListGet.
     */
    private String m_requestName;
    /**
     * Sent as SerialNo in file-list and file requests; the constructor sets it to an empty string.
     */
    private String m_serialNumber;
    /**
     * Derivative taken from the second word of the firmware version, or empty when there is none
     * or it equals DEFAULT_DERIVATIVE; every request sends it.
     */
    private String m_derivative;
    private String m_printerFirmwareVersion;
    private Locale m_locale;
    /**
     * Request built by a public method before Thread.start and read by the worker; Thread.start
     * makes the write visible to the new thread. Null when the builder failed, which the worker
     * reports as UNKNOWN.
     */
    private JSONObject m_nextCommand;
    /**
     * Wraps the caller's stream for getFile; getFirmwareFile writes and flushes it but nothing
     * here closes it, so the caller keeps ownership of the underlying stream.
     */
    private BufferedOutputStream m_outputStream;
    private OnProgressListener m_onProgressListener;
    private OnResultListener m_onResultListener;
    /**
     * Cancel flag for a firmware download; set by stopDownload from another thread and polled
     * between reads in getFirmwareFile.
     */
    private boolean m_stopDownload;
    /**
     * One permit: a public request method acquires it and the worker gives it back through
     * closeHttpConnection, which serialises requests.
     */
    private Semaphore m_httpSemaphore;
    /**
     * Connection of the running worker; set by openHttpConnection and cleared by
     * closeHttpConnection.
     */
    private URLConnection m_urlConnection;
    private Thread m_httpThread;
    /**
     * Each read asks for up to 1 MiB (1024 * 1024 bytes); a fresh array is allocated for every
     * worker run.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Connect and read timeouts in milliseconds, 60 * 1000 = 60 seconds each.
     */
    private static final int TIMEOUT_CONNECT = 60 * 1000;
    private static final int TIMEOUT_READ = 60 * 1000;
    private static final String DOWNLOAD_URL = "https://www.epson-biz.com/api/firm/";
    private static final String JSON_KEY_FORMAT_NAME = "FormatName";
    private static final String JSON_KEY_COMM_SERVER = "CommServer";
    private static final String JSON_KEY_PRODUCT_NAME = "ProductName";
    private static final String JSON_KEY_PRINTER_FIRM_VER = "PrinterFirmVersion";
    private static final String JSON_KEY_SERIAL_NUMBER = "SerialNo";
    private static final String JSON_KEY_LANGUAGE = "Language";
    private static final String JSON_KEY_DERIVATIVE = "Derivative";
    private static final String JSON_KEY_TOOL_ID = "ToolID";
    private static final String JSON_KEY_COMMAND = "Command";
    private static final String JSON_KEY_PRODUCT = "Product";
    private static final String JSON_KEY_PRINTER_SPEC = "PrinterSpec";
    private static final String JSON_KEY_VERSION = "Version";
    /**
     * Emitted as the Rev field only by createOrderedJSONString; the request JSONObjects never
     * carry it.
     */
    private static final String JSON_FIXED_REV = "2";
    private static final String JSON_FIXED_FORMAT_NAME = "TMFirm-Form";
    private static final String JSON_FIXED_TOOL_ID = "ePOS SDK Android";
    private static final String JSON_COMMAND_GET_FILELIST = "GetFileList";
    private static final String JSON_COMMAND_GET_HISTORY = "GetHistory";
    private static final String JSON_COMMAND_GET_FILE = "GetFile";
    private static final String JSON_RESULT_KEY_VERSION = "Version";
    private static final String JSON_RESULT_NONE = "NONE";
    private static final String JSON_RESULT_KEY_HISTORY = "History";
    private static final String JSON_RESULT_KEY_ACCESS = "Access";
    private static final String JSON_RESULT_KEY_USER_CHECK = "UserCheck";
    private static final String JSON_ERROR_SERVER_CONGESTION = "ERROR_SERVER_CONGESTION";
    private static final String JSON_ERROR_WRONG_ID_PASSWORD = "ERROR_WRONG_ID_PASSWORD";
    private static final String JSON_ERROR_EXPIRED_PASSWORD = "ERROR_EXPIRED_PASSWORD";
    /**
     * A firmware version whose second word equals this value is treated as having no derivative,
     * so an empty Derivative is sent.
     */
    public static final String DEFAULT_DERIVATIVE = "ESC/POS";

    public static final String INTENT_KEY_DEVICE_NAME = "DEVICE_NAME";
    public static final String INTENT_KEY_SELECT_FIRMEWARE_INDEX = "SELECT_FIRMEWARE_INDEX";
    public static final String INTENT_KEY_TYPE_NAME = "TYPE_NAME";
    public static final String INTENT_KEY_FIRMWARE_VERESION = "FIRMWARE_VERSION";
    public static final String INTENT_KEY_TO_BE_UPDATED_VERESION = "TO_BE_UPDATED_VERSION";

    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_JA = "ja";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_IT = "it";
    public static final String LANGUAGE_DE = "de";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_PT = "pt";
    public static final String LANGUAGE_NL = "nl";
    public static final String LANGUAGE_RU = "ru";
    public static final String LANGUAGE_KO = "ko";
    public static final String UTF8 = "UTF-8";

    /**
     * OnFileListGet and OnHistoryGet carry successful query results, OnSuccess a completed
     * firmware download, and OnError any failure; all are invoked on the worker thread.
     */
    public interface OnResultListener {
        void OnSuccess();
        void OnError(Error error);
        void OnHistoryGet(String history);
        void OnFileListGet(String productName, String requestName, String[] versions);
    }

    /**
     * Receives the bytes written so far and the Content-Length of the firmware response after each
     * chunk.
     */
    public interface OnProgressListener {
        void OnDownloadFirmwareProgress(int currentLength, int totalLength);
    }

    /**
     * UNREACHABLE comes from a failed openHttpConnection; DISCONNECT from a failed send, an
     * IOException or a failed or stopped firmware copy; CONGESTION from an Access reply; the two
     * password errors only from a getFile UserCheck reply; FILE_NONE from a NONE Version or
     * History; UNKNOWN from any other reply.
     */
    public enum Error {
        UNREACHABLE,
        DISCONNECT,
        CONGESTION,
        WRONG_ID_PASSWORD,
        EXPIRED_PASSWORD,
        FILE_NONE,
        OUTPUT_STREAM,
        UNKNOWN,
    }

    /**
     * Splits printerFirmwareVersion on single spaces to find a derivative; the version string must
     * not be null, since split is called on it directly.
     */
    public FirmwareDownloader(String productName, String requestName, String printerFirmwareVersion) {
        m_productName = "";
        m_requestName = "";
        m_serialNumber = "";
        m_derivative = "";
        m_printerFirmwareVersion = "";
        m_locale = Locale.getDefault();
        m_nextCommand = null;
        m_outputStream = null;
        m_onProgressListener = null;
        m_onResultListener = null;
        m_stopDownload = false;
        m_httpSemaphore = new Semaphore(1);
        m_urlConnection = null;
        m_httpThread = null;

        m_productName = productName;
        m_requestName = requestName;
        m_printerFirmwareVersion = printerFirmwareVersion;

        // For example "1.00 XYZ" splits into two parts and gives derivative "XYZ", "1.00" gives
        // one part and leaves it empty, and "1.00 A B" gives three parts and also leaves it empty.
        String[] firmVerSplit = printerFirmwareVersion.split(" ");
        if (firmVerSplit.length == 2) {
            m_derivative = firmVerSplit[1];
        }

        // A derivative equal to DEFAULT_DERIVATIVE is blanked, so "1.00 ESC/POS" ends with an
        // empty derivative.
        if (m_derivative.equals(DEFAULT_DERIVATIVE)) {
            m_derivative = "";
        }
    }

    /**
     * The locale is read each time a request is built, so it must be set before the request method
     * is called to affect that request.
     */
    public void setLocale(Locale locale) {
        m_locale = locale;
    }

    public Locale getLocale() {
        return m_locale;
    }

    /**
     * Synchronized on the same monitor as the safeOn methods, so a listener cannot be replaced
     * while a callback to it is running.
     */
    public synchronized void setOnProgressListener(OnProgressListener progressListener) {
        m_onProgressListener = progressListener;
    }

    public synchronized void setOnResultListener(OnResultListener resultListener) {
        m_onResultListener = resultListener;
    }

    /**
     * After this, worker results are silently dropped because every safeOn method checks for null
     * first.
     */
    public synchronized void clearListeners() {
        m_onProgressListener = null;
        m_onResultListener = null;
    }

    /**
     * Takes effect only inside getFirmwareFile between reads; getFile resets the flag to false
     * before starting its worker, so calling this before getFile has no effect on that download.
     */
    public void stopDownload() {
        m_stopDownload = true;
    }

    /**
     * Only prepares the connection: URL.openConnection does not contact the server, and the
     * network exchange starts when sendRequestToServer asks for the output stream. Setting
     * doOutput makes an HTTP connection send the body as a POST.
     */
    private boolean openHttpConnection() {
        try {
            m_urlConnection = new URL(DOWNLOAD_URL).openConnection();
            m_urlConnection.setDoOutput(true);
            m_urlConnection.setConnectTimeout(TIMEOUT_CONNECT);
            m_urlConnection.setReadTimeout(TIMEOUT_READ);
            m_urlConnection.setRequestProperty("Content-type", "application/json");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Every worker path must reach this exactly once after the public method's acquire; if the
     * permit were not released, the next request method would block forever in acquire.
     */
    private void closeHttpConnection() {
        m_urlConnection = null;
        m_httpSemaphore.release();
    }

    /**
     * The safeOn methods share one pattern: they run under the object's monitor and skip the call
     * when no listener is set, so results that arrive after clearListeners are dropped rather than
     * failing.
     */
    private synchronized void safeOnSuccess() {
        if (m_onResultListener != null) {
            m_onResultListener.OnSuccess();
        }
    }

    /**
     * Adds the stored product and request names to the version list so the listener knows which
     * printer the list belongs to.
     */
    private synchronized void safeOnFileListGet(String[] versionList) {
        if (m_onResultListener != null) {
            m_onResultListener.OnFileListGet(m_productName, m_requestName, versionList);
        }
    }

    private synchronized void safeOnHistoryGet(String history) {
        if (m_onResultListener != null) {
            m_onResultListener.OnHistoryGet(history);
        }
    }

    private synchronized void safeOnError(Error error) {
        if (m_onResultListener != null) {
            m_onResultListener.OnError(error);
        }
    }

    private synchronized void safeOnProgress(int currentLength, int totalLength) {
        if (m_onProgressListener != null) {
            m_onProgressListener.OnDownloadFirmwareProgress(currentLength, totalLength);
        }
    }

    /**
     * Returns the text before the first colon, so "TCP:abc" gives "TCP"; a target with no colon
     * gives null, and a null target throws NullPointerException, which the catch also turns into
     * null.
     */
    private String getPortType(String target) {
        try {
            int index = target.indexOf(":");

            if (-1 == index) {
                return null;
            }

            return target.substring(0, index);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the GetFileList request tree: FormatName and CommServer (command and tool id) at the
     * root, and PrinterSpec/Product with request name, serial number, language and derivative.
     * Returns null on any failure, and the worker reports that as UNKNOWN.
     */
    private JSONObject createGetFileListJSONObject(String target) {
        JSONObject rootObj = new JSONObject();
        JSONObject commServer = new JSONObject();
        JSONObject printerSpec = new JSONObject();
        JSONObject product = new JSONObject();

        try {
            String sdkVersion = Log.getSdkVersion();
            // The tool id is the fixed tool name, a space, then the SDK version, or nothing when
            // the version is null.
            String toolId = JSON_FIXED_TOOL_ID + " " + (sdkVersion == null ?
                    "" : sdkVersion);
            String portType = getPortType(target);
            // When the target names a port type, it is appended in brackets, so a "TCP:..." target
            // adds " [TCP]".
            if (portType != null) {
                toolId = toolId + " [" + portType + "]";
            }

            rootObj.put(JSON_KEY_FORMAT_NAME, JSON_FIXED_FORMAT_NAME);
            commServer.put(JSON_KEY_COMMAND, JSON_COMMAND_GET_FILELIST);
            commServer.put(JSON_KEY_TOOL_ID, toolId);
            rootObj.put(JSON_KEY_COMM_SERVER, commServer);
            product.put(JSON_KEY_PRODUCT_NAME, m_requestName);
            product.put(JSON_KEY_SERIAL_NUMBER, m_serialNumber);
            product.put(JSON_KEY_LANGUAGE, langStringOf(m_locale));
            product.put(JSON_KEY_DERIVATIVE, m_derivative);
            printerSpec.put(JSON_KEY_PRODUCT, product);
            rootObj.put(JSON_KEY_PRINTER_SPEC, printerSpec);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return rootObj;
    }

    /**
     * Blocks until any earlier request has released the permit, then starts the worker. An
     * interrupt while waiting returns without starting a request and without any callback.
     */
    public void getFileList(String target) {
        try {
            m_httpSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        // A null result from the builder is passed on unchanged; the worker checks for it so that
        // it can release the permit and report the error.
        m_nextCommand = createGetFileListJSONObject(target);
        m_httpThread = new Thread(getFileListRunnable);
        m_httpThread.start();
    }

    private Runnable getFileListRunnable = new Runnable() {
        @Override
        public void run() {
            // Worker for getFileList: it opens and sends, reads the whole JSON reply, releases the
            // permit, then reports either the version list or an error.
            JSONObject result = null;

            if (m_nextCommand == null) {
                closeHttpConnection();
                safeOnError(Error.UNKNOWN);
                return;
            }

            // If the connection cannot be opened, the permit is released before the error
            // callback, so a listener may start a new request from inside OnError.
            if (!openHttpConnection()) {
                closeHttpConnection();
                safeOnError(Error.UNREACHABLE);
                return;
            }

            if (!sendRequestToServer(m_nextCommand)) {
                safeOnError(Error.DISCONNECT);
                closeHttpConnection();
                return;
            }

            try {
                InputStream is = m_urlConnection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                byte[] buffer = new byte[BUFFER_SIZE];
                int length = 0;
                // Reads until end of stream, collecting the whole reply in memory before parsing;
                // each read may return fewer bytes than the buffer holds.
                while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, length);
                }
                is.close();

                // The permit is returned as soon as the body has been read, so the next request
                // can start while this reply is still being parsed and reported.
                closeHttpConnection();

                result = new JSONObject(os.toString(UTF8));
                os.close();

                try {
                    // A reply with a Version key is a result: the value NONE means no files are
                    // available; otherwise it is a comma-separated list, so "a,b,c" reaches
                    // OnFileListGet as three entries.
                    String versions = result.getString(JSON_RESULT_KEY_VERSION);

                    if (versions.equals(JSON_RESULT_NONE)) {
                        safeOnError(Error.FILE_NONE);
                        return;
                    }

                    String[] versionArray = versions.split(",");
                    safeOnFileListGet(versionArray);
                } catch (JSONException e) {
                    // Without a Version key, the reply is read as an access error, and only
                    // ERROR_SERVER_CONGESTION maps to a specific error; a missing Access key gives
                    // UNKNOWN.
                    try {
                        String accessCode = result.getString(JSON_RESULT_KEY_ACCESS);

                        if (accessCode.equals(JSON_ERROR_SERVER_CONGESTION)) {
                            safeOnError(Error.CONGESTION);
                        } else {
                            safeOnError(Error.UNKNOWN);
                        }
                    } catch (JSONException e1) {
                        safeOnError(Error.UNKNOWN);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                safeOnError(Error.DISCONNECT);
                closeHttpConnection();
            } catch (JSONException e) {
                e.printStackTrace();
                safeOnError(Error.UNKNOWN);
            }
        }
    };

    /**
     * Builds the GetHistory request: unlike the other two builders it sends the name from
     * useProductName instead of m_requestName, and it has no serial number.
     */
    private JSONObject createGetHistoryJSONObject() {
        JSONObject rootObj = new JSONObject();
        JSONObject commServer = new JSONObject();
        JSONObject printerSpec = new JSONObject();
        JSONObject product = new JSONObject();

        try {
            String sdkVersion = Log.getSdkVersion();
            String toolId = JSON_FIXED_TOOL_ID + " " + (sdkVersion == null ?
                    "" : sdkVersion);
            rootObj.put(JSON_KEY_FORMAT_NAME, JSON_FIXED_FORMAT_NAME);
            commServer.put(JSON_KEY_COMMAND, JSON_COMMAND_GET_HISTORY);
            commServer.put(JSON_KEY_TOOL_ID, toolId);
            product.put(JSON_KEY_PRODUCT_NAME, useProductName());
            product.put(JSON_KEY_LANGUAGE, langStringOf(m_locale));
            product.put(JSON_KEY_DERIVATIVE, m_derivative);
            printerSpec.put(JSON_KEY_PRODUCT, product);
            rootObj.put(JSON_KEY_COMM_SERVER, commServer);
            rootObj.put(JSON_KEY_PRINTER_SPEC, printerSpec);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return rootObj;
    }

    /**
     * Same locking and thread start as getFileList, using the history builder and worker.
     */
    public void getHistory() {
        try {
            m_httpSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        m_nextCommand = createGetHistoryJSONObject();
        m_httpThread = new Thread(getHistoryRunnable);
        m_httpThread.start();
    }

    private Runnable getHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            // Worker for getHistory; it follows the getFileList worker step by step but reads the
            // History key and passes the raw string to OnHistoryGet.
            JSONObject result = null;

            if (m_nextCommand == null) {
                closeHttpConnection();
                safeOnError(Error.UNKNOWN);
                return;
            }

            if (!openHttpConnection()) {
                closeHttpConnection();
                safeOnError(Error.UNREACHABLE);
                return;
            }

            if (!sendRequestToServer(m_nextCommand)) {
                safeOnError(Error.DISCONNECT);
                closeHttpConnection();
                return;
            }

            try {
                InputStream is = m_urlConnection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                byte[] buffer = new byte[BUFFER_SIZE];
                int length = 0;
                while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, length);
                }
                is.close();

                closeHttpConnection();

                result = new JSONObject(os.toString(UTF8));
                os.close();

                try {
                    String history = result.getString(JSON_RESULT_KEY_HISTORY);

                    // A History value of NONE is reported as FILE_NONE rather than passed to the
                    // listener.
                    if (history.equals(JSON_RESULT_NONE)) {
                        safeOnError(Error.FILE_NONE);
                        return;
                    }

                    safeOnHistoryGet(history);
                } catch (JSONException e) {
                    try {
                        String accessCode = result.getString(JSON_RESULT_KEY_ACCESS);

                        if (accessCode.equals(JSON_ERROR_SERVER_CONGESTION)) {
                            safeOnError(Error.CONGESTION);
                        } else {
                            safeOnError(Error.UNKNOWN);
                        }
                    } catch (JSONException e1) {
                        safeOnError(Error.UNKNOWN);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                safeOnError(Error.DISCONNECT);
                closeHttpConnection();
            } catch (JSONException e) {
                e.printStackTrace();
                safeOnError(Error.UNKNOWN);
            }
        }
    };

    /**
     * Maps a Locale to one of the supported two-letter codes by the first two characters of
     * Locale.toString; for example "ja_JP" gives "ja", an unsupported language such as "zh_CN"
     * gives "en", and a string shorter than two characters also gives "en".
     */
    public static String langStringOf(Locale sys) {
        String lang = sys.toString();
        if (lang.length() < 2) {
            return LANGUAGE_EN;
        }
        if (lang.substring(0, 2).equals(LANGUAGE_JA)) {
            return LANGUAGE_JA;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_FR)) {
            return LANGUAGE_FR;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_IT)) {
            return LANGUAGE_IT;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_DE)) {
            return LANGUAGE_DE;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_ES)) {
            return LANGUAGE_ES;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_PT)) {
            return LANGUAGE_PT;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_NL)) {
            return LANGUAGE_NL;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_RU)) {
            return LANGUAGE_RU;
        }
        else if (lang.substring(0, 2).equals(LANGUAGE_KO)) {
            return LANGUAGE_KO;
        }
        else {
            return LANGUAGE_EN;
        }
    }

    /**
     * Builds the GetFile request: like the file-list request plus the wanted version under
     * CommServer and the printer firmware version under Product.
     */
    private JSONObject createGetFileJSONObject(String version) {
        JSONObject rootObj = new JSONObject();
        JSONObject commServer = new JSONObject();
        JSONObject printerSpec = new JSONObject();
        JSONObject product = new JSONObject();

        try {
            String sdkVersion = Log.getSdkVersion();
            String toolId = JSON_FIXED_TOOL_ID + " " + (sdkVersion == null ?
                    "" : sdkVersion);
            rootObj.put(JSON_KEY_FORMAT_NAME, JSON_FIXED_FORMAT_NAME);
            commServer.put(JSON_KEY_COMMAND, JSON_COMMAND_GET_FILE);
            commServer.put(JSON_KEY_TOOL_ID, toolId);
            commServer.put(JSON_KEY_VERSION, version);
            product.put(JSON_KEY_PRODUCT_NAME, m_requestName);
            product.put(JSON_KEY_SERIAL_NUMBER, m_serialNumber);
            product.put(JSON_KEY_LANGUAGE, langStringOf(m_locale));
            product.put(JSON_KEY_DERIVATIVE, m_derivative);
            product.put(JSON_KEY_PRINTER_FIRM_VER, m_printerFirmwareVersion);
            printerSpec.put(JSON_KEY_PRODUCT, product);
            rootObj.put(JSON_KEY_COMM_SERVER, commServer);
            rootObj.put(JSON_KEY_PRINTER_SPEC, printerSpec);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return rootObj;
    }

    /**
     * Takes the permit, then stores the request and the wrapped output stream before starting the
     * worker. The stream must stay open until OnSuccess or OnError arrives, because the worker
     * writes to it and nothing here closes it.
     */
    public void getFile(String version, OutputStream os) {
        try {
            m_httpSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        m_nextCommand = createGetFileJSONObject(version);
        m_outputStream = new BufferedOutputStream(os);
        // Clears any earlier stop request so that each download starts uncancelled.
        m_stopDownload = false;
        m_httpThread = new Thread(getFileRunnable);
        m_httpThread.start();
    }

    private Runnable getFileRunnable = new Runnable() {
        @Override
        public void run() {
            // Kept outside the try so that the finally block can close the input stream on every
            // path that opened it.
            InputStream is = null;
            JSONObject result = null;

            if (m_nextCommand == null) {
                closeHttpConnection();
                safeOnError(Error.UNKNOWN);
                return;
            }

            if (!openHttpConnection()) {
                closeHttpConnection();
                safeOnError(Error.UNREACHABLE);
                return;
            }

            if (!sendRequestToServer(m_nextCommand)) {
                safeOnError(Error.DISCONNECT);
                closeHttpConnection();
                return;
            }

            try {
                is = m_urlConnection.getInputStream();

                // A force-download content type marks a binary firmware body, which is copied with
                // progress callbacks; any other content type is read as a JSON error reply.
                if(m_urlConnection.getContentType().equals("application/force-download")) {
                    // A false return covers read or write failures, a missing Content-Length, a
                    // missing output stream and a stop request, all reported as DISCONNECT.
                    if (getFirmwareFile(is)) {
                        safeOnSuccess();
                    } else {
                        safeOnError(Error.DISCONNECT);
                    }
                } else {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int length = 0;
                    while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                        os.write(buffer, 0, length);
                    }

                    result = new JSONObject(os.toString(UTF8));
                    os.close();

                    // The error reply is checked in order: UserCheck for the two password errors,
                    // then Access for congestion, then a Version of NONE for FILE_NONE; anything
                    // else ends as UNKNOWN.
                    try {
                        String errCode = result.getString(JSON_RESULT_KEY_USER_CHECK);

                        if (errCode.equals(JSON_ERROR_WRONG_ID_PASSWORD)) {
                            safeOnError(Error.WRONG_ID_PASSWORD);
                        } else if (errCode.equals(JSON_ERROR_EXPIRED_PASSWORD)) {
                            safeOnError(Error.EXPIRED_PASSWORD);
                        } else {
                            safeOnError(Error.UNKNOWN);
                        }
                    } catch (JSONException e) {
                        try {
                            String accessCode = result.getString(JSON_RESULT_KEY_ACCESS);

                            if (accessCode.equals(JSON_ERROR_SERVER_CONGESTION)) {
                                safeOnError(Error.CONGESTION);
                            } else {
                                safeOnError(Error.UNKNOWN);
                            }
                        } catch (JSONException e1) {
                            try {
                                String versionResult = result.getString(JSON_KEY_VERSION);
                                if (versionResult.equals(JSON_RESULT_NONE) ) {
                                    safeOnError(Error.FILE_NONE);
                                } else {
                                    safeOnError(Error.UNKNOWN);
                                }
                            } catch (JSONException e2) {
                                safeOnError(Error.UNKNOWN);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                safeOnError(Error.DISCONNECT);
            } catch (JSONException e) {
                e.printStackTrace();
                safeOnError(Error.UNKNOWN);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {}
                closeHttpConnection();
            }
        }
    };

    /**
     * Writes the request as JSON text by hand so that keys go out in a fixed order and with a
     * fixed Rev field, instead of relying on JSONObject's own key order. Only the command name,
     * version and product fields are read from jsonObj, and the ToolID value is rebuilt from the
     * SDK version with a trailing space. String values are inserted as they stand, without JSON
     * escaping.
     */
    public String createOrderedJSONString(JSONObject jsonObj) {
        try {
            String command = jsonObj.getJSONObject(JSON_KEY_COMM_SERVER).getString(JSON_KEY_COMMAND);
            String sdkVersion = Log.getSdkVersion();
            String toolId = JSON_FIXED_TOOL_ID + " " + (sdkVersion == null ?
                    "" : sdkVersion);

            // The file-list layout is FormatName, Rev, CommServer {Command, ToolID}, then
            // PrinterSpec {Product {ProductName, SerialNo, Language, Derivative}}.
            if (command.equals(JSON_COMMAND_GET_FILELIST)) {
                return "{" +
                        "\"" + JSON_KEY_FORMAT_NAME + "\":\"" + JSON_FIXED_FORMAT_NAME + "\"" +
                        "," +
                        "\"Rev\":\"" + JSON_FIXED_REV + "\"" +
                        "," +
                        "\"" + JSON_KEY_COMM_SERVER + "\":{" +
                        "\"" + JSON_KEY_COMMAND + "\":" + "\"" +
                        JSON_COMMAND_GET_FILELIST + "\"" +
                        "," +
                        "\"" + JSON_KEY_TOOL_ID + "\":" +
                        "\"" + toolId + " " + "\"" +
                        "}" +
                        "," +
                        "\"" + JSON_KEY_PRINTER_SPEC + "\":{" +
                        "\"" + JSON_KEY_PRODUCT + "\":{" +
                        "\"" + JSON_KEY_PRODUCT_NAME + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_PRODUCT_NAME) + "\"" +
                        "," +
                        "\"" + JSON_KEY_SERIAL_NUMBER + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_SERIAL_NUMBER) + "\"" +
                        "," +
                        "\"" + JSON_KEY_LANGUAGE + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_LANGUAGE) + "\"" +
                        "," +
                        "\"" + JSON_KEY_DERIVATIVE + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_DERIVATIVE) + "\"" +
                        "}" +
                        "}" +
                        "}";
            }
            else if (command.equals(JSON_COMMAND_GET_FILE)) {
                // The file layout adds Version to CommServer and puts PrinterFirmVersion right
                // after ProductName in Product.
                return "{" +
                        "\"" + JSON_KEY_FORMAT_NAME + "\":\"" + JSON_FIXED_FORMAT_NAME + "\"" +
                        "," +
                        "\"Rev\":\"" + JSON_FIXED_REV + "\"" +
                        "," +
                        "\"" + JSON_KEY_COMM_SERVER + "\":{" +
                        "\"" + JSON_KEY_COMMAND+ "\":" + "\"" +
                        JSON_COMMAND_GET_FILE + "\"" +
                        "," +
                        "\"" + JSON_KEY_TOOL_ID + "\":" +
                        "\"" + toolId + " " + "\"" +
                        "," +
                        "\"" + JSON_KEY_VERSION + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_COMM_SERVER).
                            getString(JSON_KEY_VERSION) + "\"" +
                        "}" +
                        "," +
                        "\"" + JSON_KEY_PRINTER_SPEC + "\":{" +
                        "\"" + JSON_KEY_PRODUCT + "\":{" +
                        "\"" + JSON_KEY_PRODUCT_NAME + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_PRODUCT_NAME) + "\"" +
                        "," +
                        "\"" + JSON_KEY_PRINTER_FIRM_VER + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_PRINTER_FIRM_VER) + "\"" +
                        "," +
                        "\"" + JSON_KEY_SERIAL_NUMBER + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_SERIAL_NUMBER) + "\"" +
                        "," +
                        "\"" + JSON_KEY_LANGUAGE + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_LANGUAGE) + "\"" +
                        "," +
                        "\"" + JSON_KEY_DERIVATIVE + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_DERIVATIVE) + "\"" +
                        "}" +
                        "}" +
                        "}";
            }
            else if (command.equals(JSON_COMMAND_GET_HISTORY)) {
                // The history layout has no SerialNo or PrinterFirmVersion in Product.
                return "{" +
                        "\"" + JSON_KEY_FORMAT_NAME + "\":\"" + JSON_FIXED_FORMAT_NAME + "\"" +
                        "," +
                        "\"Rev\":\"" + JSON_FIXED_REV + "\"" +
                        "," +
                        "\"" + JSON_KEY_COMM_SERVER + "\":{" +
                        "\"" + JSON_KEY_COMMAND + "\":" +
                        "\"" + JSON_COMMAND_GET_HISTORY + "\"" +
                        "," +
                        "\"" + JSON_KEY_TOOL_ID + "\":" +
                        "\"" + toolId + " " +"\"" +
                        "}" +
                        "," +
                        "\"" + JSON_KEY_PRINTER_SPEC + "\":{" +
                        "\"" + JSON_KEY_PRODUCT + "\":{" +
                        "\"" + JSON_KEY_PRODUCT_NAME + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_PRODUCT_NAME) + "\"" +
                        "," +
                        "\"" + JSON_KEY_LANGUAGE + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_LANGUAGE) + "\"" +
                        "," +
                        "\"" + JSON_KEY_DERIVATIVE + "\":" +
                        "\"" + jsonObj.getJSONObject(JSON_KEY_PRINTER_SPEC).
                            getJSONObject(JSON_KEY_PRODUCT).getString(JSON_KEY_DERIVATIVE) + "\"" +
                        "}" +
                        "}" +
                        "}";
            }
            else {
                // An unknown command gives an empty string, and sendRequestToServer treats that as
                // a failed send, which the worker reports as DISCONNECT.
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Needs m_urlConnection set by openHttpConnection. Returns true only when the text was written
     * and both the writer and the stream closed without error.
     */
    boolean sendRequestToServer(JSONObject requestJson) {
        String requestString = createOrderedJSONString(requestJson);

        if (requestString.isEmpty()) {
            return false;
        }

        OutputStream os = null;
        try {
            // For an HTTP connection, asking for the output stream is what connects to the server,
            // so connect failures and timeouts show up here as an IOException.
            os = m_urlConnection.getOutputStream();
        } catch (IOException e) {
            return false;
        }

        OutputStreamWriter osw = null;
        boolean result = false;

        try {
            // The request is encoded as UTF-8 to match the Content-type header set in
            // openHttpConnection.
            osw = new OutputStreamWriter(os, UTF8);
            osw.write(requestString);

            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            // closing the writer flushes the request, so a failure here fails the send
            try {
                if (osw != null) {
                    osw.close();
                }
            } catch (Exception e) {
                result = false;
            }

            try {
                // A failure to close the raw stream returns false directly from the finally block,
                // which overrides any earlier result.
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
                return false;
            }
        }

        return result;
    }

    /**
     * Copies the firmware body from is into m_outputStream chunk by chunk and reports progress
     * after each chunk; returns true only when end of stream is reached without a stop request or
     * an IOException.
     */
    boolean getFirmwareFile(InputStream is) {
        int contentLength = m_urlConnection.getContentLength();
        int totalLength = 0;

        // A missing output stream or an unknown Content-Length (-1) fails the download before
        // anything is read.
        if(m_outputStream != null && contentLength != -1) {
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length = 0;
                while ((length = is.read(buffer, 0, buffer.length)) != -1) {

                    // The stop flag is checked after each read and before the chunk is written, so
                    // the bytes from the last read are dropped and the caller's stream holds only
                    // the earlier chunks.
                    if(m_stopDownload) {
                        return false;
                    }

                    m_outputStream.write(buffer, 0, length);
                    totalLength += length;

                    if (contentLength != -1) {
                        // For a 2,500,000-byte body read as 1,048,576, 1,048,576 and 402,848
                        // bytes, the progress calls are (1048576, 2500000), (2097152, 2500000) and
                        // (2500000, 2500000); smaller reads give more calls.
                        safeOnProgress(totalLength, contentLength);
                    }
                }
                // Flushing pushes the buffered tail into the caller's stream; without it, up to a
                // buffer's worth of firmware could remain inside the BufferedOutputStream.
                m_outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Used only by the history request: it swaps one product name for the name the service expects
     * and passes any other name through unchanged.
     */
    private String useProductName() {
        // TM-T88VI is looked up under a different product name
        if ("TM-T88VI".equals(m_productName)) {
            return "TM-T88VI-iUIB";
        }
        else {
            return m_productName;
        }
    }
}
